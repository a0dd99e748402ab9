/*
 * Row holder for one member: the constructor looks up the avatar and nickname views once, so
 * binding only sets their content.
 */
package com.vellalin.music.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.music.R;

public class DescHolder extends RecyclerView.ViewHolder {

    public ImageView ivAvatar;
    public TextView nicknameTv;

    public DescHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nicknameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
    }
}
