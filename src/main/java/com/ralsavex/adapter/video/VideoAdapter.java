/*
 * Binds VideoEntity rows into item_video_record with a cover, a title, an info line and a time
 * line. The wording of the info and time lines depends on the type set for the whole adapter.
 */
package com.ralsavex.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.entity.video.VideoEntity;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.ImageShowUtil;

/**
 * My videos: type 1 lists bought videos (teacher, purchase time), type 2 uploaded ones (sales,
 * upload time).
 */
public class VideoAdapter extends RecyclerAdapter<VideoEntity> {

    /**
     * Any value other than 1 gets the uploaded-video wording, not only 2.
     */
    private int type = 1;

    public VideoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_video_record);
    }

    /**
     * Affects only rows bound afterwards; it does not notify, so call a notify method to redraw
     * rows already on screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The title falls back to videoName when it is null or empty.
     */
    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, VideoEntity item) {
        ImageShowUtil.getInstance().loadImage(mContext, (ImageView) itemView.findViewById(R.id.iv_video_photo), item.photo);
        ((TextView) itemView.findViewById(R.id.tv_video_title)).setText(
                TextUtils.isEmpty(item.title) ? item.videoName : item.title);
        ((TextView) itemView.findViewById(R.id.tv_video_info)).setText(
                type == 1 ? "老师：" + item.nickName : "已售 " + item.totalSales);
        ((TextView) itemView.findViewById(R.id.tv_video_time)).setText(
                (type == 1 ? "购买于 " + item.payTime : "上传于 " + item.addTime) + "  时长 " + item.videoDuration);
    }
}
