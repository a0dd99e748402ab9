/*
 * Shows one course category tab: the tab index and a serialized CourseListEntity come in through
 * the fragment arguments, a banner is loaded for that index, and the tab's course entries fill a
 * three-column grid. Span sizes for the grid are decided by SectionedSpanSizeLookup, which is
 * given both the adapter and the layout manager. Clicking an entry's text or a section header
 * opens SearchActivity with that text as keyword and fromCategory set to true. All setup happens
 * in initViewsAndEvents; initData and the refresh hook are empty.
 */
package com.vellalin.music.ui.activity.courseclassification;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vellalin.music.R;
import com.vellalin.music.bean.courese.CourseEntity;
import com.vellalin.music.bean.courese.CourseListEntity;
import com.vellalin.music.core.adapter.SectionedSpanSizeLookup;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.ui.activity.seach.SearchActivity;

import java.util.List;

public class CourseClassificationChannelFragment extends AbsLazyBaseFragment {


    private CourseCategoryAdapter adapter;
    private RecyclerView rv;
    private int position;
    private CourseListEntity courseListEntity;
    private ImageView courseAdvIv;
    // Banner image per category tab, indexed by position
    private String[] courseAdvs = {
            "http://video.media.example/poster/%E5%99%A8%E4%B9%90banner.jpg",
            "http://video.media.example/poster/%E5%A3%B0%E4%B9%90banner.jpg",
            "http://video.media.example/poster/%E8%A1%97%E8%88%9Ebanner.jpg",
            "http://video.media.example/poster/%E6%97%A9%E6%95%99banner.jpg",
    };

    /**
     * Returns a fragment without arguments, so the caller must set a Bundle holding "position" and
     * "data" before the view is created, or getArguments() yields null in initViewsAndEvents.
     */
    public static CourseClassificationChannelFragment getInstance() {
        return new CourseClassificationChannelFragment();
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // position indexes courseListEntity.data, so it must be within the data list; a banner is
        // loaded only when courseAdvs has an entry for it.
        position = getArguments().getInt("position");
        courseListEntity = (CourseListEntity) getArguments().getSerializable("data");
        adapter = new CourseCategoryAdapter(context);
        courseAdvIv = (ImageView) getView(view, R.id.course_adv_iv);

        // With the four banners above, positions 0 to 3 get an image and position 4 or higher
        // loads none.
        if (position < courseAdvs.length) {
            ImageShowUtil.getInstance().loadImage(context, courseAdvIv, courseAdvs[position]);
        }
        rv = (RecyclerView) getView(view, R.id.recycler_view);

        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));

        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        // Only the entries of the selected tab reach the adapter; a position past the end of
        // courseListEntity.data throws here.
        List<CourseEntity> allTagList = courseListEntity.data.get(position).list;
        adapter.setData(allTagList);

        adapter.setOnTextClickListener(new CourseCategoryAdapter.OnTextClickListener() {
            @Override
            public void onTextClick(String text) {
                Bundle b = new Bundle();
                b.putString("keyword", text);
                b.putBoolean("fromCategory", true);
                jump2Activity(SearchActivity.class, b);
            }
        });
        //监听头部TEXTVIEW点击
        adapter.setOnHeaderClickListener(new CourseCategoryAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderTextClick(String text) {
                Bundle b = new Bundle();
                b.putString("keyword", text);
                b.putBoolean("fromCategory", true);
                jump2Activity(SearchActivity.class, b);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_classification_channel;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void swipeRefreshListener() {

    }
}
