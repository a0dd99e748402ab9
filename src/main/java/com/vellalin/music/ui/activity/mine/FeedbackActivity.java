/*
 * Collects feedback text of up to 140 characters and submits it. A TextWatcher keeps an "n/140"
 * counter current and cuts text that goes over the limit. The title bar's submit action checks the
 * trimmed text, shows a progress dialog built in initData, and sends the text through HttpMethods
 * with an RxJava Subscriber. The subscription is kept in the base class's compositeSubscription.
 */
package com.vellalin.music.ui.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.widget.CustomTopTitleBar;

import rx.Subscriber;
import rx.Subscription;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AbsBaseActivity {
    private CustomTopTitleBar customTopTitleBar;
    private EditText feedback_et;
    private MaterialDialog progressDialog;
    private TextView feedback_count_tv;
    /**
     * Typed length first, then the limit, e.g. "12/140".
     */
    private String countFormat = "%d/%d";
    /**
     * Compared against String length, so it counts UTF-16 chars rather than visible characters.
     */
    private static final int limit = 140;
    private TextWatcher watcher;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setSaveVisible(true);
        customTopTitleBar.setSaveText("提交");
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customTopTitleBar.setRightSaveListener(new CustomTopTitleBar.RightSaveListener() {
            @Override
            public void onClick(View view) {
                // Checks run on the trimmed text, so "a " is rejected as too short, and the
                // trimmed form is what is submitted.
                String content = feedback_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("反馈信息不能为空！");
                } else if (content.length() < 2) {
                    ToastUtil.show("请输入完整的反馈信息！");
                } else {
                    commitFeedback(content);
                }
            }
        });

        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_count_tv = (TextView) findViewById(R.id.feedback_count_tv);
        // Starts the counter at "0/140" before the first edit.
        feedback_count_tv.setText(String.format(countFormat, 0, limit));
        /**
         * 监听文本变化，更新字数并限制输入长度。
         */
        watcher = new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text so afterTextChanged can measure it against the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any cut; the setText below feeds the
                // shortened text back through this watcher, so the counter ends at the cut length.
                feedback_count_tv.setText(String.format(countFormat, s.length(), limit));
                selectionStart = feedback_et.getSelectionStart();
                selectionEnd = feedback_et.getSelectionEnd();
                // Over the limit, the range from the characters over it before the cursor to the
                // selection end is removed. The cursor is then put back at its old end, or at the end of the
                // shortened text if that comes first.
                if (temp.length() > limit) {
                    // Pasting to a total of 150 with the cursor at 150 gives excess 10, deletes
                    // 140 to 150, and puts the cursor at min(150, 140) = 140.
                    int excess = temp.length() - limit;
                    s.delete(selectionStart - excess, selectionEnd);
                    int tempSelection = Math.min(selectionEnd, s.length());
                    // setText moves the cursor, so the cursor position computed above is applied
                    // afterwards.
                    feedback_et.setText(s);
                    feedback_et.setSelection(tempSelection);
                }
            }
        };
        feedback_et.addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {
        // Non-cancelable with an indeterminate spinner; commitFeedback uses this instance, so it
        // must exist before any submit.
        progressDialog = new MaterialDialog.Builder(mContext)
                .title("正在提交")
                .content("请等待...")
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    private void commitFeedback(String content) {
        progressDialog.show();
        Subscription subscription = HttpMethods.getInstance().commitFeedback(new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {
                feedback_et.setText("");
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ToastUtil.show("提交失败，请重试！");
            }

            @Override
            public void onNext(VellalinBaseEntity vellalinBaseEntity) {
                // The server message is shown and the screen finishes whatever the message says.
                ToastUtil.show(vellalinBaseEntity.message);
                finish();
            }
        }, content);
        // Added to the base class's compositeSubscription alongside this screen's other
        // subscriptions.
        compositeSubscription.add(subscription);
    }
}
