package com.vellalin.music.widget.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The tags of a {@link TagFlowLayout}: the data and the view that shows each item.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;

    public TagAdapter(T[] datas) {
        tagDatas = Arrays.asList(datas);
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
