package com.ralsavex.widget;

import android.widget.Button;

/**
 * The actions of {@link LoginRegisterPopupWindow}.
 */
public interface LoginRegisterListener {

    void callBackRegister();

    /**
     * loginBtn is the popup's login button, for the caller to show the request's progress on.
     */
    void callBackLogin(String username, String password, Button loginBtn);

    void callBackQQLogin();

    void callBackWXLogin();
}
