/*
 * Shows a center-styled dialog that asks the user to log in. Its single image button closes the
 * dialog and opens the member login screen for a result with request code 100, through the host
 * activity.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;

/**
 * 提示登录
 */
public class NiuniuLoginDialog extends BaseDialogFragment implements View.OnClickListener{


    /**
     * Set in initView; initListener needs it to be non-null.
     */
    ImageView nn_login_btn;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate so that it takes effect before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_CenterDialog);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        nn_login_btn.setOnClickListener(this);
    }

    @Override
    protected void initView(View mContentView) {
        nn_login_btn = (ImageView) mContentView.findViewById(R.id.nn_login_btn);
    }


    @Override
    public void onClick(View v) {
        // Only the login button is wired to this listener.
        switch (v.getId()){
            case R.id.nn_login_btn:
                // The dialog is dismissed before startActivityForResult is handed the host activity,
                // MemberLoginActivity and 100.
                dismiss();
                ActivityLauncher.startActivityForResult(getActivity(), MemberLoginActivity.class, 100);
                break;
        }
    }
}
