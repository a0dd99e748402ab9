/*
 * Hides the soft keyboard through InputUtil; hide and hideSoftInput do exactly the same.
 */
package base.fragment.base.fragment.util;

import android.app.Activity;

import com.vellalin.music.core.utils.InputUtil;

/**
 * 软键盘工具，交给 core.utils.InputUtil
 */
public class KeyboardUtils {

    public static void hide(Activity activity) {
        InputUtil.hideSoftInputView(activity);
    }

    public static void hideSoftInput(Activity activity) {
        InputUtil.hideSoftInputView(activity);
    }
}
