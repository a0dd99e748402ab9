package com.vellalin.music.live.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.music.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page of the face panel. Each cell (layout face_gridview_item) is a LinearLayout whose first
 * child shows the emoticon and whose second, hidden child holds its asset path, which the panel's
 * click handler reads back.
 */
public class FaceGVAdapter extends BaseAdapter {

    private final List<String> list;
    private final Context context;

    public FaceGVAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_gridview_item, parent, false);
        }
        ImageView faceIv = (ImageView) convertView.findViewById(R.id.face_iv);
        TextView faceTv = (TextView) convertView.findViewById(R.id.face_tv);
        String png = list.get(position);
        faceTv.setText(png);
        try {
            InputStream in = context.getAssets().open(png);
            faceIv.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            faceIv.setImageDrawable(null);
        }
        return convertView;
    }
}
