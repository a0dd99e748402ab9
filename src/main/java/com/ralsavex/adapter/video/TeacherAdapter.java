/*
 * Lists teachers as selectable names. The selected flag lives on each TeacherEntity, and bind
 * copies it onto the TextView's selected state.
 */
package com.ralsavex.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.adapter.RecyclerAdapter;
import com.ralsavex.entity.video.VideoRecordEntity;
import com.vellalin.music.R;

/**
 * The teachers to filter bought videos by; the selected one is marked.
 */
public class TeacherAdapter extends RecyclerAdapter<VideoRecordEntity.TeacherEntity> {

    public TeacherAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_video_teacher);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, View itemView, VideoRecordEntity.TeacherEntity item) {
        TextView name = (TextView) itemView.findViewById(R.id.tv_teacher_name);
        name.setText(item.nickName);
        name.setSelected(item.isSelected);
    }

    public void setSelectedPosition(int position) {
        // Marks only the entry at position and clears every other one, then redraws all rows; a
        // position outside the list clears them all.
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).isSelected = i == position;
        }
        notifyDataSetChanged();
    }
}
