/*
 * Covers the 练习 tab inside MainActivity, the paged list in MineCourseActivity, and profile editing
 * in MineEditActivity against the BackendRule backend. setUp signs in and sets isGrant, so the
 * gift notice counts as already given. tearDown finishes every tracked activity and clears sticky
 * EventBus events, so screens and events from one test do not reach the next. List rows are found
 * by measuring and laying out the list, which creates its view holders. The avatar tests run pick
 * or capture, then a real UCropActivity, then the upload; cropAndUpload hands the crop's result
 * back itself.
 */
package com.vellalin.music.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.BackendRule;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.exercise.MineCourseActivity;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.vellalin.music.ui.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 练习 tab (study figures, my plan, recommendations), all my courses, and profile editing. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseAndProfileTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendRule.signIn("tk-10001");
        SPUtils.put(app, "isGrant", true);
    }

    @After
    public void tearDown() {
        AppManager.getAppManager().finishAllActivity();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(View root, int listId, int position) {
        return row((RecyclerView) root.findViewById(listId), position);
    }

    /**
     * The width is exactly 1080 and the height unspecified, then the layout box is 4000 tall, so
     * several rows get holders. A position outside the laid-out rows returns null, which becomes a
     * NullPointerException here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Runs the crop screen the app started, hands its answer back, and waits for the upload. */
    private static void cropAndUpload(Activity edit) {
        UCropActivity cropper = next(edit, UCropActivity.class);
        // Whatever result the crop activity set, success or error, is forwarded unchanged to the
        // edit screen.
        shadowOf(edit).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        BackendRule.settle();
    }

    @Test
    public void exerciseTabShowsStudyFiguresOpensAndRemovesThePlanCourse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("mineExercise").getView();
        // These are the study figures the backend returns for this account.
        assertEquals("21", text(tab, R.id.studyHourTv));
        assertEquals("1", text(tab, R.id.lessonCountTv));
        assertEquals(4, count(tab, R.id.recommendLearningRv));
        assertEquals(1, count(tab, R.id.myCourseRv));
        row(tab, R.id.myCourseRv, 0).findViewById(R.id.layoutItemMyCourse).performClick();
        // The plan row passes its course id to CurriculumActivity as the courseId extra.
        assertEquals("c101", next(main, CurriculumActivity.class).getIntent().getStringExtra("courseId"));

        // Deleting the only plan course leaves the plan empty.
        row(tab, R.id.myCourseRv, 0).findViewById(R.id.deleteIv).performClick();
        BackendRule.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // an empty plan turns into the add-lesson prompt, whose button leads to the home tab
        assertEquals(View.GONE, tab.findViewById(R.id.layoutMineLessons).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutAddLesson).getVisibility());
        tab.findViewById(R.id.addLessonIv).performClick();
        assertTrue(!main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void allMyCoursesPageToTheEndAndRemoveOne() {
        // Signs in again with another account, replacing setUp's login. Its list holds two
        // courses.
        BackendRule.signIn("tk-10002");
        MineCourseActivity courses = Robolectric.buildActivity(MineCourseActivity.class).setup().get();
        BackendRule.settle();
        RecyclerView list = courses.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Scrolling asks for the next page. The count staying at 2 shows that the list already
        // reached its end.
        list.smoothScrollBy(0, 10);
        BackendRule.settle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Read before the delete, so the check afterwards confirms that the first row was removed
        // and the second moved up.
        String second = text(row(list, 1), R.id.mineCourseTv);
        row(list, 0).findViewById(R.id.deleteIv).performClick();
        BackendRule.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(second, text(row(list, 0), R.id.mineCourseTv));
    }

    @Test
    public void profileEditsAvatarNicknameSexBirthdayAndAddressAndTheMineTabShowsThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(R.id.mine_data_edit_btn).performClick();
        MineEditActivity edit = next(main, MineEditActivity.class);

        // avatar from the gallery, through the crop step, uploaded
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.membercenter_avatar_iv).performClick();
        // Position 1 of the choice list is the gallery entry, which starts ACTION_PICK.
        row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), 1).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picture that is gone by the time it is cropped: the crop fails and says so
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        cropAndUpload(edit);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png"));
        // The same pick intent is answered again, this time with the written file, and the flow
        // succeeds.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(edit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.membercenter_userinfo_ll).performClick();
        MaterialDialog nick = (MaterialDialog) ShadowDialog.getLatestDialog();
        nick.getInputEditText().setText("新昵称");
        nick.getActionButton(DialogAction.POSITIVE).performClick();
        edit.findViewById(R.id.rb_sex_male).performClick();
        edit.findViewById(R.id.birthday_ll).performClick();
        // The birthday uses the platform DatePickerDialog. Its month is zero-based, so 2 becomes 3
        // and the stored birthday is 2001-3-5.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2001, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the date button posted before the next tap.
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.address_ll).performClick();
        MaterialDialog address = (MaterialDialog) ShadowDialog.getLatestDialog();
        address.getInputEditText().setText("杭州市西湖区");
        address.getActionButton(DialogAction.POSITIVE).performClick();
        edit.findViewById(R.id.right_save).performClick();
        BackendRule.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The mine tab in the still-running MainActivity shows the new nickname. The stored user
        // JSON holds the rest: male as sex "1", the birthday, the address and the uploaded avatar.
        assertEquals("新昵称", text(mine, R.id.mine_name_tv));
        String stored = (String) SPUtils.get(app, "user_status_json", "");
        // The stored JSON is the failure message, so it is shown whole when any field is missing.
        assertTrue(stored, stored.contains("\"sex\":\"1\"") && stored.contains("2001-3-5")
                && stored.contains("杭州市西湖区") && stored.contains("upload/avatar-10001"));
    }

    @Test
    public void cameraGetsAContentAddressAndItsPhotoGoesThroughTheCropToTheUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.settle();
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.mine_data_edit_btn).performClick();
        MineEditActivity edit = next(main, MineEditActivity.class);
        edit.findViewById(R.id.membercenter_avatar_iv).performClick();
        // Position 0 is the camera entry. Its capture intent must carry a content Uri in
        // EXTRA_OUTPUT, not a file one.
        row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), 0).performClick();
        Intent take = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // the camera's part: the photo written to the address it was handed
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers with no data intent, so the app must read the photo from the address
        // it handed out.
        shadowOf(edit).receiveResult(take, Activity.RESULT_OK, null);
        cropAndUpload(edit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
