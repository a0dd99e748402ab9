/*
 * A menu-styled dialog fragment listing teachers to filter by. The host gives it data through
 * setData and a callback through setOnItemSelectedListener before showing it. initView binds the
 * RecyclerView and builds mAdapter, which initData and initListener then use, so initView must
 * come first. initData prepends a selected sentinel row with nickName "全部" and an empty roomId.
 * The list given to setData is changed in place.
 */
package com.vellalin.music.module.videorecord;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.BaseDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavex.adapter.video.TeacherAdapter;
import com.ralsavex.entity.video.VideoRecordEntity.TeacherEntity;
import com.vellalin.music.R;

import java.util.List;

public class VideoRecordFilterDialog extends BaseDialogFragment {

    public static VideoRecordFilterDialog newInstance() {
        VideoRecordFilterDialog fragment = new VideoRecordFilterDialog();
        // Applies the MenuDialog theme with the normal dialog style.
        fragment.setStyle(STYLE_NORMAL, R.style.MenuDialog);
        return fragment;
    }

    @BindView(R.id.rv_filter_list)
    RecyclerView rvFilterList;

    /**
     * Package-private so the tap handler can read it.
     */
    TeacherAdapter mAdapter;
    private List<TeacherEntity> teacherList;
    OnTeacherSelectedListener onItemSelectedListener;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_record_filter;
    }

    @Override
    protected void initData() {

        // A null list leaves the adapter without data.
        if (teacherList != null) {
            // The nickName check stops a second insert when the dialog is shown again; an empty
            // list gets no sentinel.
            if (teacherList.size() > 0 && !"全部".equals(teacherList.get(0).nickName)) {
                TeacherEntity entity = new TeacherEntity();
                entity.nickName = "全部";
                entity.isSelected = true;
                entity.roomId = "";
                teacherList.add(0, entity);
            }
            mAdapter.setData(teacherList);
        }
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                mAdapter.setSelectedPosition(position);
                // The listener is called only when there are more than two rows; with just the
                // sentinel and one teacher, a tap only closes the dialog.
                if (onItemSelectedListener != null && mAdapter.getItemCount() > 2) {
                    onItemSelectedListener.onTeacherSelected(
                            mAdapter.getItem(position));
                }
                dismiss();

            }

        });

    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        rvFilterList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Disables the overscroll glow at the list's edges.
        rvFilterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new TeacherAdapter(rvFilterList);
        rvFilterList.setAdapter(mAdapter);
    }

    public void setData(List<TeacherEntity> list) {
        // Stored only; the adapter picks it up on the next initData.
        teacherList = list;
    }

    public void setOnItemSelectedListener(OnTeacherSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
