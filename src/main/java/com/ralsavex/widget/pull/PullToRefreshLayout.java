/*
 * Lets the grid be pulled down at its top or up at its bottom, moving it half the finger's travel
 * to reveal a hint bar behind it. The grid gets touches until onInterceptTouchEvent sees a move
 * past the touch slop in a direction the grid allows. From then on onTouchEvent runs a state
 * machine from IDLE to PULLING, and on release either to WORKING, which calls the listener, or
 * back to IDLE. WORKING lasts until refreshFinish or loadMoreFinish is called, which resets
 * everything 500 ms later.
 */
package com.ralsavex.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多。内容是布局里的 PullableGridView：到顶时下拉、到底时上拉，拉过提示一行的高度后松手，
 * 就调 OnRefreshListener；做完后调 refreshFinish / loadMoreFinish（0 成功，1 失败）收回
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Only IDLE lets startPull begin a new pull; during WORKING moves are ignored and a release
     * does nothing.
     */
    private static final int IDLE = 0, PULLING = 1, WORKING = 2;

    private final int hintHeight;
    private final int touchSlop;
    private PullableGridView content;
    private TextView head, foot;
    private OnRefreshListener listener;
    private int state = IDLE;
    private boolean down;
    private float downY, offset;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold is 50 dp in pixels, e.g. 100 px at density 2.0; the grid must be pulled
        // this far to trigger, and it stays at exactly this offset while working.
        hintHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the hints are inserted at index 0, which shifts the grid's index; the
        // layout's first child must be a PullableGridView or this cast throws.
        content = (PullableGridView) getChildAt(0);
        head = addHint(ALIGN_PARENT_TOP);
        foot = addHint(ALIGN_PARENT_BOTTOM);
    }

    /** 提示放在内容后面，内容拉开时露出来 */
    private TextView addHint(int rule) {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight);
        lp.addRule(rule);
        // Index 0 draws the bar before the grid, so it stays covered until the grid is translated
        // away.
        addView(hint, 0, lp);
        return hint;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 手指移过 touchSlop 且内容已在顶部（往下）或底部（往上）时开始拉 */
    private boolean startPull(float dy) {
        // The direction is fixed here from the sign of dy and kept for the whole pull, e.g. with a
        // 16 px slop, dy = 20 at the top sets down = true.
        if (state == IDLE && (dy > touchSlop && content.canPullDown() || dy < -touchSlop && content.canPullUp())) {
            state = PULLING;
            down = dy > 0;
        }
        return state == PULLING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Returning true once a pull has started sends the rest of the gesture to onTouchEvent;
        // until then the grid scrolls normally.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true keeps the gesture here when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move measures from the original downY; the clamp below keeps the offset on
                // the side the pull started, so moving back past the start leaves the grid at 0.
                if (startPull(ev.getY() - downY)) {
                    // 内容只跟手指走一半的路
                    offset = down ? Math.max(0, (ev.getY() - downY) / 2) : Math.min(0, (ev.getY() - downY) / 2);
                    content.setTranslationY(offset);
                    // With hintHeight 100: a finger 150 px below downY gives offset 75, not
                    // enough; 250 px gives 125, which switches to the release prompt.
                    boolean enough = Math.abs(offset) >= hintHeight;
                    hint().setVisibility(VISIBLE);
                    hint().setText(down ? (enough ? "释放立即刷新" : "下拉刷新") : (enough ? "释放立即加载" : "上拉加载更多"));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel are handled alike: past the threshold the work starts, short
                // of it the grid snaps back.
                if (state == PULLING && Math.abs(offset) >= hintHeight) {
                    state = WORKING;
                    content.setTranslationY(down ? hintHeight : -hintHeight);
                    hint().setText(down ? "正在刷新..." : "正在加载...");
                    if (down) {
                        // No null check, so setOnRefreshListener must be called before a pull can
                        // be released past the threshold.
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                } else if (state == PULLING) {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private TextView hint() {
        // Relies on down still holding the direction of the pull that started the work, which
        // startPull cannot change while WORKING.
        return down ? head : foot;
    }

    private void reset() {
        state = IDLE;
        offset = 0;
        content.setTranslationY(0);
        head.setVisibility(INVISIBLE);
        foot.setVisibility(INVISIBLE);
    }

    /** 刷新结束：0 成功，1 失败；结果显示一会儿后收回 */
    public void refreshFinish(int result) {
        // Any result other than 0 shows the failure text, e.g. 2 counts as failure.
        finish(result == 0 ? "刷新成功" : "刷新失败");
    }

    /** 加载更多结束：0 成功，1 失败 */
    public void loadMoreFinish(int result) {
        finish(result == 0 ? "加载成功" : "加载失败");
    }

    private void finish(String text) {
        hint().setText(text);
        // The reset is posted whatever the state, so a finish call outside WORKING also snaps the
        // grid back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 500);
    }
}
