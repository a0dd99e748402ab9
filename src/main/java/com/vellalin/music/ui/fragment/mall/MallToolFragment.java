/*
 * Tool section of the mall: the same list-and-buy flow, with kind "tool".
 */
package com.vellalin.music.ui.fragment.mall;

/**
 * 商城--道具：买到的道具放进直播间送礼的仓库
 */
public class MallToolFragment extends MallMountFragment {

    @Override
    protected String getKind() {
        return "tool";
    }
}
