/*
 * Feeds a RecyclerView with organization members grouped by type. Each OrganizationMemberEntity is
 * one section: its header shows memberType and each row shows one member's avatar and nickname.
 * setData swaps in the list and redraws; SectionedRecyclerViewAdapter asks for section and row
 * counts, then calls the create and bind methods here with a section index and a position within
 * that section. No section has a footer.
 */
package com.vellalin.music.ralsavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.bean.OrganizationMemberEntity;
import com.vellalin.music.core.adapter.SectionedRecyclerViewAdapter;
import com.vellalin.music.core.utils.ImageShowUtil;

import java.util.List;

/**
 * @describe 机构成员列表
 */

public class MemberListSectionedAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {


    private Context mContext;
    private LayoutInflater mInflater;
    private SparseBooleanArray mBooleanMap;

    public List<OrganizationMemberEntity> allTagList;

    public MemberListSectionedAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBooleanMap = new SparseBooleanArray();
    }

    /**
     * The list is kept by reference, not copied; notifyDataSetChanged makes the RecyclerView
     * rebuild every section.
     */
    public void setData(List<OrganizationMemberEntity> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        // A null or empty list gives zero sections, so nothing is drawn before setData supplies
        // data.
        if (isEmpty(allTagList)) {
            return 0;
        }
        return allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null or empty member list gives a header with no rows, for example 3 members give 3
        // rows and null gives 0.
        int memberCount = 0;
        if (!isEmpty(allTagList.get(section).memberEntityList)) {
            memberCount = allTagList.get(section).memberEntityList.size();
        }
        return memberCount;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Returns false for every section, matching the footer factory that returns null and the
        // empty footer bind.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.item_member_list_tag, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DescHolder(mInflater.inflate(R.layout.item_member_list, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(DescHolder holder, int section, final int position) {
        // position indexes the section's member list, not the whole adapter.
        String nickName = allTagList.get(section).memberEntityList.get(position).nickname;
        String avatarUrl = allTagList.get(section).memberEntityList.get(position).avatarUrl;
        // Visibility is set on every bind, so a recycled row hidden for an empty nickname shows
        // again for a member who has one.
        holder.nicknameTv.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
        holder.nicknameTv.setText(nickName);

        // The avatar is hidden for an empty URL, but the load call below still runs for it.
        holder.ivAvatar.setVisibility(TextUtils.isEmpty(avatarUrl) ? View.GONE : View.VISIBLE);
        ImageShowUtil.getInstance().
                loadAvatarRound(mContext, holder.ivAvatar, avatarUrl);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, final int section) {
        String memberType = allTagList.get(section).memberType;
        // A section whose memberType is null or empty hides its header title.
        holder.titleView.setVisibility(TextUtils.isEmpty(memberType) ? View.GONE : View.VISIBLE);
        holder.titleView.setText(memberType);

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    /**
     * Treats null the same as an empty list.
     */
    private boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }
}
