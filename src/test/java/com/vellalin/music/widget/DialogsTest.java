/*
 * Opens the share dialog and the gift notice on a set-up Robolectric activity and reads each one
 * back through ShadowDialog.getLatestDialog. Each test clicks one button, then checks what that
 * click produced (a toast or a callback) and that the dialog has closed.
 */
package com.vellalin.music.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The share dialog (Umeng share stand-in) and the gift-course notice. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aShareButtonReachesTheShareServiceAndTheResultIsShown() {
        // With true as the third argument, the test expects the QR-code block to be visible.
        new UmengShareDialog(activity, activity, true).showShareDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_qr_code).getVisibility());
        dialog.findViewById(R.id.liveRoom_share_wxcircle_rl).performClick();
        // The expected toast is the failure message that names WEIXIN_CIRCLE.
        assertEquals("分享失败：WEIXIN_CIRCLE 客户端未安装", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theGiftNoticeShowsItsTextAndEnterRunsTheCallback() {
        // The callback records each call here, so "[enter]" below means it ran exactly once.
        final List<String> calls = new ArrayList<>();
        // setTitle returns the dialog itself, which lets the test chain it straight into
        // showShareDialog.
        new GivePresentDialog(activity, activity).setTitle("赠送您7天蘑菇VIP").showShareDialog(new GivePresentDialog.EnterCallback() {
            @Override
            public void enterCallback() {
                calls.add("enter");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("赠送您7天蘑菇VIP", ((TextView) dialog.findViewById(R.id.tipTypeTv)).getText().toString());
        dialog.findViewById(R.id.enterBtn).performClick();
        assertEquals("[enter]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
