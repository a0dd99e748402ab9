/*
 * Shows the game help as a bottom-styled dialog with two tabs, game rules and card types, chosen
 * through a RadioGroup. Changing the tab swaps the frame's background drawable, and it shows the
 * scroll view only for the rules tab. The close image dismisses the dialog. initView must fill the
 * view fields before initListener and initData use them.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.vellalin.music.R;

/**
 * 帮助提示对话框
 */
public class NiuniuHelpDialog extends BaseDialogFragment implements View.OnClickListener{


    /**
     * Holds the tab's content as a background image, so switching tabs only changes this drawable.
     */
    FrameLayout nn_help_bg_fl;
    ScrollView nn_help_sv;
    private ImageView nn_help_close_iv;
    private RadioGroup help_type_rg;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_help;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window exists, so it can still shape the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_BottomDialog);
    }

    @Override
    protected void initData() {
        // RadioGroup.check fires no change callback if this button is already checked or the
        // listener is not attached yet; in that case the frame keeps the background and scroll
        // state that the layout gives it.
        help_type_rg.check(R.id.help_type_game_rule);
    }

    @Override
    protected void initListener() {
        nn_help_close_iv.setOnClickListener(this);

        help_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 after a clearCheck, matches no case and leaves the
                // view as it was.
                switch (checkedId){
                    case R.id.help_type_game_rule:
                        nn_help_bg_fl.setBackgroundResource(R.drawable.nn_help_game_rule_bg);
                        nn_help_sv.setVisibility(View.VISIBLE);
                        break;
                    case R.id.help_type_card_type:
                        nn_help_bg_fl.setBackgroundResource(R.drawable.nn_help_card_type_bg);
                        // INVISIBLE keeps the scroll view's space in the layout, so the frame does
                        // not resize when the card-type tab is shown.
                        nn_help_sv.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View mContentView) {
        nn_help_bg_fl = (FrameLayout) mContentView.findViewById(R.id.nn_help_bg_fl);
        help_type_rg = (RadioGroup) mContentView.findViewById(R.id.help_type_rg);
        nn_help_sv = (ScrollView) mContentView.findViewById(R.id.nn_help_sv);
        nn_help_close_iv = (ImageView) mContentView.findViewById(R.id.nn_help_close_iv);

        nn_help_sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void onClick(View v) {
        // Only the close image is registered with this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.nn_help_close_iv:
                dismiss();
                break;
        }
    }
}
