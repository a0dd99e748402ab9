/*
 * Exercises the singer application form and the trial pre-live screen as a signed-in user. The
 * application test submits after each step, so each missing item gives its own toast: name first,
 * then the ID card photo, then the title photo. pickAndCrop fills a photo slot by choosing the
 * album in the picker dialog, returning a content URI, writing bytes into the crop screen's output
 * file and answering the crop screen. The trial test covers the review dialogs, the title length
 * rule and a second start that keeps the entered title.
 */
package com.vellalin.music.ui.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.cache.LivePushDataCache;
import com.vellalin.music.BackendRule;
import com.vellalin.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier version's anchor side: applying to be a singer, and the pre-live screens. */
@RunWith(RobolectricTestRunner.class)
public class AnchorApplyTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void applyingRefusesMissingFieldsPicksBothPhotosThroughTheCropAndUploads() throws Exception {
        BackendRule.signIn("tk-10001");
        ApplySingerActivity apply = Robolectric.buildActivity(ApplySingerActivity.class).setup().get();
        View submit = apply.findViewById(R.id.auth_apply_agree_bt);
        // An empty form must stop at the name check; once name, mobile number and ID number are
        // filled, the next refusal is the missing ID card photo.
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.auth_apply_name_et)).setText("王小明");
        ((EditText) apply.findViewById(R.id.auth_apply_mobileNumber_et)).setText("13800000001");
        ((EditText) apply.findViewById(R.id.auth_apply_idCard_et)).setText("11010519900307123X");
        submit.performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        // each photo from the album, cropped into a new file
        pickAndCrop(apply, R.id.auth_apply_idCard_iv);
        submit.performClick();
        assertEquals("请上传职称照片", ShadowToast.getTextOfLatestToast());
        pickAndCrop(apply, R.id.auth_apply_titlePage_iv);

        apply.findViewById(R.id.auth_apply_protocol_tv).performClick();
        // The protocol link must open WebActivity, named by class string, with the protocol
        // address in its url extra.
        Intent protocol = shadowOf(apply).getNextStartedActivity();
        assertEquals("com.vellalin.music.ui.activity.WebActivity", protocol.getComponent().getClassName());
        assertEquals("http://m.app.example/room/applyprotocol", protocol.getStringExtra("url"));

        submit.performClick();
        BackendRule.settle();
        // With both photos in place, the submit goes to the backend and must end with a dialog
        // showing the submitted-for-review text.
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("申请已提交，我们会在三个工作日内完成审核", done.getContentView().getText().toString());
        assertTrue(done.isShowing());

        // the same form through com.base.http
        done.dismiss();
        // The second button submits the same filled form; only that a dialog shows is checked, not
        // its text.
        apply.findViewById(R.id.auth_apply_agree_bt_2).performClick();
        BackendRule.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTrialStartScreenOffersToApplyOrToGoLiveOnTrial() {
        BackendRule.signIn("tk-10001");
        ActivityController<AuthLiveStartActivity> controller = Robolectric.buildActivity(AuthLiveStartActivity.class).setup();
        AuthLiveStartActivity start = controller.get();
        BackendRule.settle();
        // Without approval the screen first shows a not-approved dialog; its negative button must
        // lead to a second dialog that offers class now, the trial path.
        MaterialDialog review = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未通过审核", review.getTitleView().getText().toString());
        review.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("现在可以开课啦！", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        EditText title = start.findViewById(R.id.title_et);
        // This title runs past 15 characters and must be refused with the length toast; the short
        // title after it passes.
        title.setText("今晚弹一首很长很长的钢琴曲给大家听");
        start.findViewById(R.id.start_live_tv).performClick();
        assertEquals("标题不能超过15字！", ShadowToast.getTextOfLatestToast());
        title.setText("钢琴试播");
        start.findViewById(R.id.start_live_tv).performClick();
        // Going live on trial must start VideoLivePushAuthActivity, set liveType to 1 in the
        // LivePushDataCache singleton and finish this screen.
        assertEquals(VideoLivePushAuthActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, LivePushDataCache.getInstance().liveType);
        assertTrue(start.isFinishing());

        // A new start screen must refill the title field with the last title used, and the
        // positive button of its latest dialog must open ApplySingerActivity.
        controller = Robolectric.buildActivity(AuthLiveStartActivity.class).setup();
        BackendRule.settle();
        assertEquals("钢琴试播", ((EditText) controller.get().findViewById(R.id.title_et)).getText().toString());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ApplySingerActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks from the album in the picker dialog; answers the crop screen as it does, with the picture in its output file. */
    private static void pickAndCrop(Activity apply, int slot) throws Exception {
        apply.findViewById(slot).performClick();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's list is not laid out by itself, so it is measured at 480 wide and laid out
        // at 480 by 400 to create its view holders; position 1 must be the album entry, which
        // starts ACTION_GET_CONTENT.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        items.layout(0, 0, 480, 400);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/7")));
        // The album result must lead straight to the crop screen, whose EXTRA_OUTPUT names the
        // file the cropped picture is read from.
        Intent crop = shadowOf(apply).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The output file is written before the result arrives, so the form finds a non-empty file
        // when it handles the crop result.
        write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void write(Uri uri) throws Exception {
        // The output URI's path is opened as a local file and five fixed bytes are written to it.
        FileOutputStream out = new FileOutputStream(new File(uri.getPath()));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
    }
}
