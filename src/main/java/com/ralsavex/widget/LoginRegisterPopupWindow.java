/*
 * Inflates the login layout into a focusable, full-width PopupWindow and acts as the click
 * listener for all four buttons. Clicks are dispatched by view id to the matching
 * LoginRegisterListener callback. No button click closes the popup, so callers use dismiss. The
 * login button is kept so it can be handed to the listener together with the entered credentials.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.vellalin.music.R;

/**
 * The login popup at the bottom of the screen: user name and password, login, register, QQ and
 * WeChat login. Each button goes to the LoginRegisterListener.
 */
public class LoginRegisterPopupWindow implements View.OnClickListener {

    /**
     * Used only to find the window for showAtLocation; the popup is not positioned relative to
     * this view.
     */
    private final View anchor;
    private final LoginRegisterListener listener;
    private final PopupWindow popupWindow;
    private final EditText usernameET;
    private final EditText userPasswordET;
    private final Button loginBT;

    public LoginRegisterPopupWindow(Context context, Activity activity, View anchor, LoginRegisterListener listener) {
        this.anchor = anchor;
        this.listener = listener;
        // Inflated without a parent, because the PopupWindow supplies the container.
        View popupView = activity.getLayoutInflater().inflate(R.layout.liveroom_login_popup, null);
        usernameET = (EditText) popupView.findViewById(R.id.liveRoom_login_username_et);
        userPasswordET = (EditText) popupView.findViewById(R.id.liveRoom_login_userPassword_et);
        loginBT = (Button) popupView.findViewById(R.id.liveRoom_login_bt);
        loginBT.setOnClickListener(this);
        popupView.findViewById(R.id.liveRoom_register_bt).setOnClickListener(this);
        popupView.findViewById(R.id.liveRoom_login_wx_tv).setOnClickListener(this);
        popupView.findViewById(R.id.liveRoom_login_qq_tv).setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the EditTexts can receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background lets outside touches and the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorWhite)));
        // Resizes the popup when the soft keyboard opens, so the fields stay visible.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show() {
        // Zero offsets place the popup flush at the bottom center, and the anchor must already be
        // attached to a window.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveRoom_login_bt:
                // Texts are read at click time and passed untrimmed, so empty fields arrive as
                // empty strings.
                listener.callBackLogin(usernameET.getText().toString(), userPasswordET.getText().toString(), loginBT);
                break;
            case R.id.liveRoom_register_bt:
                listener.callBackRegister();
                break;
            case R.id.liveRoom_login_qq_tv:
                listener.callBackQQLogin();
                break;
            case R.id.liveRoom_login_wx_tv:
                listener.callBackWXLogin();
                break;
            default:
                break;
        }
    }
}
