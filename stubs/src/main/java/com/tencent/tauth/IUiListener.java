// Stand-in for the Tencent QQ connect SDK (not served here): the sign-in result callbacks.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
