package com.ralsavex.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.entity.video.VideoEntity;
import com.vellalin.music.R;
import com.vellalin.music.core.utils.ImageShowUtil;

import java.util.Locale;

/**
 * A room's videos with a check box on each one not bought yet; taps on the row (rl_root) and on
 * the box (cb_select) go to the item-child listener.
 */
public class VideoListAdapter extends RecyclerAdapter<VideoEntity> {

    public VideoListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_room_video);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, VideoEntity item) {
        ImageShowUtil.getInstance().loadImage(mContext, (ImageView) itemView.findViewById(R.id.iv_video_photo), item.photo);
        ((TextView) itemView.findViewById(R.id.tv_video_title)).setText(item.title);
        ((TextView) itemView.findViewById(R.id.tv_video_time)).setText("时长 " + item.videoDuration);
        ((TextView) itemView.findViewById(R.id.tv_video_price)).setText(item.isBuy ? "已购买"
                : String.format(Locale.getDefault(), "%d蘑菇币", item.price));
        CheckBox select = (CheckBox) itemView.findViewById(R.id.cb_select);
        select.setVisibility(item.isBuy ? View.INVISIBLE : View.VISIBLE);
        select.setChecked(item.isSelected);
        setChildClick(holder, itemView.findViewById(R.id.rl_root));
        setChildClick(holder, select);
    }

    public void setItemSelected(int position, boolean selected) {
        getItem(position).isSelected = selected;
        notifyItemChanged(position);
    }

    public void toggleSelected(int position) {
        setItemSelected(position, !getItem(position).isSelected);
    }

    /**
     * True when every video not bought yet is selected (and there is one).
     */
    public boolean isAllSelected() {
        boolean any = false;
        for (VideoEntity video : getData()) {
            if (!video.isBuy) {
                if (!video.isSelected) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * Selects or clears every video not bought yet.
     */
    public void setAllSelected(boolean selected) {
        for (VideoEntity video : getData()) {
            if (!video.isBuy) {
                video.isSelected = selected;
            }
        }
        notifyDataSetChanged();
    }
}
