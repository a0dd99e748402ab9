/*
 * Shows the guard privilege page, where a radio group switches between a gold and a silver plan.
 * initView binds the views, initListener maps radio changes to setDetail, and initData loads the
 * banner and selects gold only on its first call. setDetail swaps the mount and tip images and
 * loads the plan's privilege text. It turns that text into HTML with inline image tags and renders
 * it through an image getter that scales each image to a fixed line height.
 */
package com.vellalin.music.ui.fragment.mall;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.vellalin.music.R;

public class MallGuardFragment extends LFragment {

    private static final String TAG = "MallGuardFragment";

    private RadioGroup guard_mode_rg;
    private ImageView guard_mount_iv;
    private ImageView guard_banner_iv;
    private ImageView open_tip_iv;
    private TextView guard_privilege_detail_tv;
    /**
     * Keeps later initData calls from resetting the user's choice back to gold.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_guard;
    }

    @Override
    protected void initListener() {
        guard_mode_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the silver button, including -1 when the group is cleared, is
                // treated as gold.
                if (checkedId == R.id.guard_silver_rb) {
                    setDetail(false);
                } else
                    setDetail(true);
            }
        });
    }

    @Override
    protected void initData() {
        Glide.with(getActivity()).load(R.drawable.guard_banner).into(guard_banner_iv);
        if (isFirst) {
            setDetail(true);
            isFirst = false;
        }
    }

    @Override
    protected void initView(View inflate) {
        initViewWithNoInjector(inflate);
    }

    private void initViewWithNoInjector(View rootView) {
        guard_mode_rg = (RadioGroup) rootView.findViewById(R.id.guard_mode_rg);
        guard_mount_iv = (ImageView) rootView.findViewById(R.id.guard_mount_iv);
        guard_banner_iv = (ImageView) rootView.findViewById(R.id.guard_banner_iv);
        open_tip_iv = (ImageView) rootView.findViewById(R.id.open_tip_iv);
        guard_privilege_detail_tv = (TextView) rootView.findViewById(R.id.guard_privilege_detail_tv);
    }

    final void setDetail(boolean gold) {
        // When called directly, check fires the change listener, which re-enters setDetail with
        // the same flag; the inner check is a no-op because that button is already checked, so the
        // nesting stops after one level.
        guard_mode_rg.check(gold ? R.id.guard_gold_rb : R.id.guard_silver_rb);

        String detail;

        if (gold) {
            guard_mount_iv.setImageResource(R.drawable.car_lsls);
            detail = getString(R.string.guard_privilege_gold);
            open_tip_iv.setImageResource(R.drawable.guard_picture02);
        } else {
            guard_mount_iv.setImageResource(R.drawable.car_hanma);
            detail = getString(R.string.guard_privilege_silver);
            open_tip_iv.setImageResource(R.drawable.guard_picture03);
        }

        // the img sources are drawable resource ids, resolved by the image getter
        detail = detail.replaceAll("#p#", "<img src='2130838012' />")
                .replaceAll("#s_m#", "<img src='2130838228' />")
                .replaceAll("#s_y#", "<img src='2130838227' />")
                .replaceAll("#g_m#", "<img src='2130838065' />")
                .replaceAll("#g_y#", "<img src='2130838064' />")
                .replaceAll("\n", "<br/>");
        // Html.fromHtml calls the getter once per img tag; the null tag handler leaves unknown
        // tags unhandled.
        guard_privilege_detail_tv.setText(Html.fromHtml(
                detail,
                getImageGetterInstance(),
                null));
    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                LogUtils.debug(TAG,"getDrawable() called with: source = [" + s + "]");
                // The height is 1.5 times the 14 text-size dimension; for example, a 28 px
                // dimension gives 42 px.
                int maxHeight = (int) (getResources().getDimension(R.dimen.d_textsize_14)*1.5);
                // Expects a numeric source such as those inserted in setDetail; a non-numeric
                // source would throw NumberFormatException.
                int resId = Integer.parseInt(s);
                Drawable drawable = getResources().getDrawable(resId);
                // The width keeps the drawable's aspect ratio; for example, a 60×30 image with a
                // 42 px height becomes 84 px wide, and a result that truncates to 0 falls back to
                // the intrinsic width.
                int width = (int) (drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight() * maxHeight);
                if (width == 0) {
                    width = drawable.getIntrinsicWidth();
                }
                drawable.setBounds(0,0, width,maxHeight);
                return drawable;
            }
        };
        return imgGetter;
    }
}
