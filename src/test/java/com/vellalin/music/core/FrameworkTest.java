/*
 * Each test drives the real class under Robolectric. The permission tests call
 * onRequestPermissionsResult by hand and read the result code the activity set. The lifecycle
 * tests read a calls list kept on the screen or page instance. The adapter test lays a
 * RecyclerView out by hand so it can click a row and compare what the two listeners received.
 */
package com.vellalin.music.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app's screens rest on: permissions, hook order, lazy loading, list clicks. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * Robolectric only records the intent started by the caller, so the permission screen is then
     * built from that intent. Request code 7 is simply what the caller passes in.
     */
    private static ActivityController<PermissionsActivity> askFor(String permission) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 7, permission);
        Intent request = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionsActivity.class, request).setup();
    }

    @Test
    public void permissionGrantedReturnsGranted() {
        ActivityController<PermissionsActivity> c = askFor(Manifest.permission.CAMERA);
        PermissionsActivity activity = c.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED. The permission is also granted in
        // the shadow application so that its state agrees with the result passed by hand.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }

    @Test
    public void permissionDeniedAsksAndQuitReturnsDenied() {
        PermissionsActivity activity = askFor(Manifest.permission.CAMERA).get();
        // -1 is PackageManager.PERMISSION_DENIED. The denial must show an AlertDialog rather than
        // finish the activity straight away.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button quits. Idling lets the click's posted work run before the test
        // checks that the activity finished with PERMISSIONS_DENIED.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());
    }

    public static class Screen extends AbsBaseActivity {
        /**
         * The list is kept on the instance and read from the activity after setup, and it records
         * hooks in the order the base class calls them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int setLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData() {
            // Records whether the layout is already set and compositeSubscription already exists
            // when initData runs; the expected "initData:true:true" fails if either happens later.
            calls.add("initData:" + (findViewById(android.R.id.text1) != null) + ":" + (compositeSubscription != null));
        }

        @Override
        protected void initViewAndEvent(Bundle savedInstanceState) {
            calls.add("initViewAndEvent");
        }
    }

    @Test
    public void contentAndFieldsComeFirstThenInitDataThenInitViewAndEvent() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(Arrays.asList("initData:true:true", "initViewAndEvent"), screen.calls);
    }

    public static class Page extends AbsLazyBaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getContentViewId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViewsAndEvents(View view) {
            calls.add("initViewsAndEvents");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        /**
         * Loads only once the view is prepared, the page is visible, and no load has happened yet.
         * Clearing isFirstLoad is what makes the second true hint in the test do nothing.
         */
        @Override
        protected void lazyLoad() {
            // as the app's fragments do
            if (!isPrepared || !isVisibleToUser || !isFirstLoad) return;
            isFirstLoad = false;
            initData();
        }

        @Override
        protected void swipeRefreshListener() {
        }
    }

    @Test
    public void lazyPageLoadsOnlyOnceItIsPreparedAndShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page hidden = new Page();
        // With the hint false before the page is added, creating its view records
        // initViewsAndEvents but nothing loads.
        hidden.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hidden).commitNow();
        assertEquals(Arrays.asList("initViewsAndEvents"), hidden.calls);
        hidden.setUserVisibleHint(true);
        // The repeated true hint checks that initData still runs only once.
        hidden.setUserVisibleHint(true);
        assertEquals(Arrays.asList("initViewsAndEvents", "initData"), hidden.calls);
    }

    @Test
    public void tappingARowGivesItsPositionThenItsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // convert writes each item's text into text1 of the platform row layout.
        QuickAdapter<String> adapter = new QuickAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        final List<Object> seen = new ArrayList<>();
        adapter.setOnItemPosition(new BaseQuickAdapter.OnItemPosition() {
            @Override
            public void onItemPosition(int position) {
                seen.add(position);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                seen.add(tag);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        adapter.addAll(Arrays.asList("钢琴", "声乐", "街舞"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The fixed 480x800 size and the manual measure and layout make the RecyclerView create
        // its rows right away, so findViewByPosition(2) returns the third row instead of null.
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View third = list.getLayoutManager().findViewByPosition(2);
        assertEquals("街舞", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());
        // The click must report position 2 first and then the row's tag, which the assertion
        // expects to be the third item itself.
        third.performClick();
        assertEquals(Arrays.asList((Object) 2, "街舞"), seen);
    }
}
