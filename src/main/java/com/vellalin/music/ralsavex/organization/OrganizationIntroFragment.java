/*
 * Shows one HTML passage taken from the fragment's arguments as styled text in a single text view.
 * It fetches nothing itself, so its data, lazy-load and refresh hooks are empty.
 */
package com.vellalin.music.ralsavex.organization;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.core.base.AbsLazyBaseFragment;

/**
 * Shows one HTML part of an organization (its introduction or its recruitment notice), passed in
 * the "partial_html" argument.
 */
public class OrganizationIntroFragment extends AbsLazyBaseFragment {

    /**
     * Returns a fragment with no arguments. The caller has to set a bundle holding "partial_html",
     * because initViewsAndEvents reads getArguments() without a check.
     */
    public static OrganizationIntroFragment getInstance() {
        return new OrganizationIntroFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_organization_intro;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        TextView tvIntro = getView(view, R.id.tv_intro);
        String html = getArguments().getString("partial_html");
        // Null or empty HTML shows a placeholder string instead.
        tvIntro.setText(TextUtils.isEmpty(html) ? "暂无内容" : Html.fromHtml(html));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void swipeRefreshListener() {
    }
}
