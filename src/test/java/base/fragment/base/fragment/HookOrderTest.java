/*
 * Checks the order in which the base activity, fragment-activity, fragment, dialog-fragment and
 * lazy-fragment classes call their subclasses' hooks. Each nested subclass appends a marker to the
 * shared static calls list from the hooks it overrides. Each test clears that list, drives a
 * lifecycle through Robolectric, then compares the list with the expected sequence. The :noView
 * suffix from record makes a hook that runs before its layout exists show up as a mismatch.
 */
package base.fragment.base.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The order in which the earlier version's base classes run their subclasses' hooks. */
@RunWith(RobolectricTestRunner.class)
public class HookOrderTest {

    /**
     * Shared by every nested subclass and every test, so each test clears it before acting to keep
     * earlier entries out of its comparison.
     */
    static final List<String> calls = new ArrayList<>();

    /** Records a hook, and whether the content view was there when it ran. */
    static void record(String hook, View content) {
        // An empty suffix means the view was found. A hook that runs before the layout is set gets
        // null and records "initializeView:noView", which fails the comparison.
        calls.add(hook + (content != null ? "" : ":noView"));
    }

    /**
     * Overrides all seven BaseActivity hooks that the first test expects, and each one appends its
     * own name.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void setContentLayout() {
            // The platform layout contains android.R.id.text1, so the later initializeView can
            // prove that the content was already set.
            setContentView(android.R.layout.simple_list_item_1);
            calls.add("setContentLayout");
        }

        @Override
        protected void initializeView() {
            record("initializeView", findViewById(android.R.id.text1));
        }

        @Override
        protected void findViews() {
            calls.add("findViews");
        }

        @Override
        protected void initializeListener() {
            calls.add("initializeListener");
        }

        @Override
        protected void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        protected void initializeData() {
            calls.add("initializeData");
        }

        @Override
        protected void loadData() {
            calls.add("loadData");
        }
    }

    @Test
    public void baseActivityLaysOutThenFindsViewsThenListenersThenData() {
        calls.clear();
        // setup drives create, start, resume and visible, so every hook the base class calls
        // during creation has run before the assertion.
        Robolectric.buildActivity(Screen.class).setup();
        assertEquals(Arrays.asList("setContentLayout", "initializeView", "findViews", "initializeListener",
                "bindListeners", "initializeData", "loadData"), calls);
    }

    public static class TabScreen extends BaseFragmentActivity {
        @Override
        protected void setContentView() {
            setContentView(android.R.layout.simple_list_item_1);
            calls.add("setContentView");
        }

        @Override
        protected void initializeView() {
            record("initializeView", findViewById(android.R.id.text1));
        }

        @Override
        protected void initializeListener() {
            // Records whether mContext already points at the activity when listeners are set up;
            // the expected "initializeListener:true" fails if the base class assigns it later.
            calls.add("initializeListener:" + (mContext == this));
        }

        @Override
        protected void initializeData() {
            calls.add("initializeData");
        }
    }

    @Test
    public void baseFragmentActivitySetsContextThenViewThenListenersThenData() {
        calls.clear();
        Robolectric.buildActivity(TabScreen.class).setup();
        assertEquals(Arrays.asList("setContentView", "initializeView", "initializeListener:true", "initializeData"), calls);
    }

    /**
     * initView receives the inflated root, so a null text1 there would mean the layout from
     * getLayoutId had not been inflated yet.
     */
    public static class Page extends LFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View view) {
            record("initView", view.findViewById(android.R.id.text1));
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    public static class Dialog extends BaseDialogFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View view) {
            record("initView", view.findViewById(android.R.id.text1));
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void fragmentsAndDialogsInflateThenInitViewThenListenerThenData() {
        // The host is built before the list is cleared, and the fragment is added into
        // android.R.id.content of this running activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        calls.clear();
        // commitNow creates the fragment's view synchronously, so the page's three entries land
        // before the dialog's three.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page()).commitNow();
        // show commits asynchronously, so the main looper is idled next to let the dialog fragment
        // build its view before the assertion.
        new Dialog().show(host.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("initView", "initListener", "initData", "initView", "initListener", "initData"), calls);
    }

    public static class LazyPage extends LazyFragment {
        @Override
        protected void lazyLoad() {
            // isVisible is the inherited field, and recording it shows that the hook ran only
            // after the hint became true.
            calls.add("lazyLoad:" + isVisible);
        }
    }

    @Test
    public void lazyFragmentLoadsOnlyWhenShownToTheUser() {
        calls.clear();
        LazyPage page = new LazyPage();
        // The false hint must produce no call and the true one exactly one, with no host or view
        // attached at all.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("lazyLoad:true"), calls);
    }
}
