/*
 * Shows a report form for the current room: the reporter id from preferences, the room id from the
 * shared CaseOneContext instance, and the local date and time. The text box is held to 140
 * characters and a live counter shows the length. On submit the trimmed text is checked and posted
 * while a progress dialog is shown. The text watcher is attached in initializeListener and
 * detached in onDestroy.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.app.CaseOneContext;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.vellalin.music.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Kept as a field so onDestroy can detach the same instance it attached.
     */
    private TextWatcher textWatcher;
    private TextView userText, roomText, timeText;
    TextView countText;
    EditText contentEdit;
    private String userId, roomId;
    /**
     * Rendered as current length over limit, for example "12/140".
     */
    String countFormat = "%d/%d";
    MaterialDialog reportDialog;
    /**
     * Shows the blocking progress dialog first, then posts the room id with the report text. The
     * dialog is dismissed in both onCompleted and onError, so it does not stay up after the
     * request ends. debounce only passes on a value once 800 ms pass with no newer one.
     */
    private void reportRoom(String content){
        reportDialog.show();
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        params.put("rid", roomId);
        params.put("report_explain", content);
        api.reportRoom(params)
            .debounce(800L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // The text is cleared only on completion, so after an error the user's
                            // report stays in the box for another try.
                            contentEdit.setText("");
                            reportDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("网络不给力");
                            LogUtils.log("ReportActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                            reportDialog.dismiss();
                        }

                        @Override
                        public void onNext(Object o) {
                            RalsavexBaseEntity entity = (RalsavexBaseEntity)o;
                            ToastUtils.show(entity.info);
                        }
                    });
    }

    private CggApi api;
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initializeView() {
        userText = (TextView)this.findViewById(R.id.report_user_tv);
        roomText = (TextView)this.findViewById(R.id.report_room_tv);
        timeText = (TextView)this.findViewById(R.id.report_time_tv);
        contentEdit = (EditText)this.findViewById(R.id.report_et);
        countText = (TextView)this.findViewById(R.id.report_count_tv);
    }

    @Override
    protected void initializeListener() {
        textWatcher = new TextWatcher() {
            // Holds the whole text after the latest change; afterTextChanged reads it to measure
            // the overflow.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastText = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the text before any trimming, so it can briefly read above 140. The
                // trimming below changes the text again, which runs this watcher once more and
                // rewrites the counter.
                countText.setText(String.format(countFormat, editable.length(), 140));
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // Drop the character just typed once the 140-character limit is exceeded
                if (lastText.length() > 140) {
                    // Deletes the characters over the limit before the cursor. For example, with
                    // the cursor at 141, characters 140 to 141 are removed.
                    int excess = lastText.length() - 140;
                    editable.delete(selectionStart - excess, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText resets the cursor, so the position saved before the deletion is
                    // applied again on the next line.
                    contentEdit.setText(editable);
                    contentEdit.setSelection(tempSelection);
                }
            }
        };
        contentEdit.addTextChangedListener(textWatcher);
        // Indeterminate progress dialog with autoDismiss off; only reportRoom shows and dismisses
        // it.
        reportDialog = new MaterialDialog.Builder(activityContext)
                .title(R.string.sending)
                .content(R.string.please_wait)
                .autoDismiss(false)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void initializeData() {
        api = ApiHelper.createApi(CggApi.class, activityContext);
        // Falls back to an empty string when no user id has been stored, and the cast assumes the
        // stored value is a String.
        userId = (String)PreferenceUtils.get(activityContext, "userid","");
        // The room id comes from the shared app context singleton instead of the intent, so it
        // must be set before this screen opens.
        roomId = CaseOneContext.getInstance().roomId;
        // DateFormat.getInstance gives the default locale's short date and time style, and the
        // time shown is when the screen opened, not when the report is sent.
        DateFormat format = SimpleDateFormat.getInstance();
        Date date = new Date();
        String timeStr = format.format(date);
        userText.setText(String.format("举报人：%s", userId));
        roomText.setText(String.format("举报房间：%s", roomId));
        timeText.setText(String.format("举报日期：%s", timeStr));
        countText.setText(String.format(countFormat, 0, 140));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_button:
                this.onBackPressed();
                break;

            case R.id.title_right_text:
                // Trimming makes whitespace-only input count as empty. The minimum of 2 applies
                // after trimming, so " a " is rejected, while the watcher already keeps the length
                // at 140 or less.
                String content = contentEdit.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.show("举报内容不能为空!");
                }else if(content.length()<2){
                    ToastUtils.show("请输入完整的举报内容！");
                }else{
                    reportRoom(content);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher before the base class tears down the activity.
        contentEdit.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }
}
