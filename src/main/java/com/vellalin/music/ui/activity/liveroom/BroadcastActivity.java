/*
 * Lets a viewer in the current live room post a paid broadcast message of up to 50 characters.
 * View setup finds the input, counter, tip and confirm views and builds a blocking progress
 * dialog. Listener setup wires the click handler and a watcher that keeps the counter current and
 * trims anything past 50 characters. Data setup reads the room id, builds the API client and
 * fetches the price shown in the tip, leaving the screen if that fetch fails. A confirm click with
 * non-empty text sends it, tagged with the room id, on an IO thread and reports the result on the
 * main thread.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.manager.LiveDataManager;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.BaseSubscriber;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.RoomModel;
import com.vellalin.music.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * 广播
 */
public class BroadcastActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    EditText wordInput;
    TextView countView;
    TextView tipView;
    MaterialDialog sendingDialog;
    /**
     * Filled as current length over the cap, for example 12 typed characters give "12/50".
     */
    String countFormat = "%d/%d";
    /**
     * The %d slot receives the broadcast price in the price callback of initializeData.
     */
    String tipFormat = "提示：发布一次需要%d蘑菇币\n\t\t\t\t\t消息内容不能超过50个字符";
    private TextWatcher textWatcher;
    private String roomId;
    private CggApi api;

    /**
     * Shows the non-cancelable dialog first; it is closed only from onCompleted or onError, so it
     * stays up for the whole request. The common request parameters are extended with the room id
     * and the text, and the subscription is kept in the inherited subscription field.
     */
    private void sendWord(String word) {
        sendingDialog.show();
        Map<String, String> paramMap = ApiHelper.getCommonParams(activityContext);
        paramMap.put("rid", roomId);
        paramMap.put("word", word);
        subscription = api.sendBroadcast(paramMap)
                .debounce(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<RalsavexBaseEntity>() {

                    @Override
                    public void onCompleted() {
                        sendingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("网络不给力");
                        LogUtils.e("BroadcastActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                        sendingDialog.dismiss();
                    }

                    @Override
                    public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                        // Only a status of "1" counts as success: the input is cleared, which also
                        // resets the counter through the watcher. Any other status shows the
                        // server's info text and keeps the typed text for another try.
                        if ("1".equals(ralsavexBaseEntity.status)) {
                            wordInput.setText("");
                            ToastUtils.show("发布成功");
                        } else {
                            ToastUtils.show(ralsavexBaseEntity.info);
                        }
                    }

                });
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_broadcast);
    }

    @Override
    protected void initializeView() {
        wordInput = (EditText) findViewById(R.id.broadcast_et);
        confirmButton = (Button) findViewById(R.id.broadcast_confirm_btn);
        countView = (TextView) findViewById(R.id.broadcast_count_tv);
        tipView = (TextView) findViewById(R.id.broadcast_tip_tv);
        // cancelable(false) stops back presses and outside taps from closing the dialog, and
        // progress(true, 0) makes it an indeterminate spinner.
        sendingDialog = new MaterialDialog.Builder(activityContext)
                .title(R.string.sending)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void initializeListener() {
        confirmButton.setOnClickListener(this);
        // The watcher's fields carry state between callbacks: onTextChanged stores the new text,
        // and afterTextChanged reads it during the same edit.
        textWatcher = new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                lastText = text;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is written before any trimming; when trimming happens, the corrected
                // count comes from the later pass that setText triggers.
                countView.setText(String.format(countFormat, editable.length(), 50));
                selectionStart = wordInput.getSelectionStart();
                selectionEnd = wordInput.getSelectionEnd();
                if (lastText.length() > 50) {
                    // Removes the characters over the cap just before the cursor plus any selected
                    // range. For example, typing a 51st character at the end puts the cursor at 51,
                    // so delete(50, 51) drops that character and the length is back to 50.
                    int excess = lastText.length() - 50;
                    editable.delete(selectionStart - excess, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again; the text now fits the cap, so that pass
                    // skips this branch and only updates the counter.
                    wordInput.setText(editable);
                    // the text is shorter now, keep the cursor inside it
                    wordInput.setSelection(Math.min(tempSelection, wordInput.length()));
                }
            }
        };
        wordInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initializeData() {
        // Shows 0/50 before any typing, since the watcher updates the counter only on edits. Uses
        // countView, so initializeView must already have run.
        countView.setText(String.format(countFormat, 0, 50));
        // The room id is read once here and sent with every message from this screen.
        roomId = LiveDataManager.getInstance().roomId;
        api = ApiHelper.createApi(CggApi.class, activityContext);
        subscription = RoomModel.getInstance().getSpecialGiftPrice(new BaseSubscriber(activityContext) {
            @Override
            public void onFailure() {
                // After the base failure handling the screen closes, so nothing can be sent
                // without a known price.
                super.onFailure();
                onBackPressed();
            }

            @Override
            public void onNext(Object o) {
                // The result is cast to SpecialGiftPrice, and its broadcastPrice fills the tip.
                showPrice((SpecialGiftPrice) o);
            }

            public void showPrice(SpecialGiftPrice price) {
                tipView.setText(String.format(tipFormat, price.broadcastPrice));
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.broadcast_confirm_btn:
                String wordTemp = wordInput.getText().toString();
                // TextUtils.isEmpty rejects null or zero-length text before any request is made;
                // text made only of spaces still goes through.
                if (TextUtils.isEmpty(wordTemp)) {
                    ToastUtils.show("广播内容不能为空");
                } else {
                    sendWord(wordTemp);
                }
                break;
        }
    }

}
