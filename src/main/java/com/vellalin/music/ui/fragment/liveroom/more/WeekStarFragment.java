/*
 * Week-star page of the contribution ranking. newInstance stores the given list under the "list"
 * argument key and overrides nothing else of ContributionFragment.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.os.Bundle;

import com.ralsavex.entity.ContributionEntity;

import java.util.ArrayList;

/**
 * 贡献榜的“周星”页：最近 7 天送礼最多的人，与其他贡献页同样显示
 */
public class WeekStarFragment extends ContributionFragment {

    public static WeekStarFragment newInstance(ArrayList<ContributionEntity.ListEntity> list) {
        WeekStarFragment fragment = new WeekStarFragment();
        Bundle arg = new Bundle();
        arg.putParcelableArrayList("list", list);
        fragment.setArguments(arg);
        return fragment;
    }
}
