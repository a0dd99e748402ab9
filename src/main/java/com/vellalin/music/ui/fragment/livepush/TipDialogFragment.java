/*
 * Shows a confirm or notice dialog with an icon, HTML-formatted content and one or two buttons.
 * Callers set the mode, the texts and a TipDialogListener through the setters before showing it.
 * initView reads all of them once when the view is built, so later calls to the setters have no
 * effect. A tap on either button reports to the listener, if one is set, and then dismisses the
 * dialog. showDialog first removes any fragment already shown under the same tag.
 */
package com.vellalin.music.ui.fragment.livepush;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.music.R;

public class TipDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView tip_iv;
    private TextView negative_tv, positive_tv, content_tv;
    private TipDialogListener onClickListener;
    private Context mContext;
    private String content;
    private String positiveText, negativeText;
    /**
     * true gives two buttons and the warn icon, false hides the negative button and shows the
     * success icon.
     */
    private boolean isChooseDialog = true;
    /**
     * -1 marks "no resource set", so the String text or the default label is used instead.
     */
    private int positiveTextRes = -1;
    private int negativeTextRes = -1;
    /**
     * 0 marks "no resource set", and then the String content is shown.
     */
    private int contentRes;
    private RelativeLayout cancel_area;
    public static final String TAG = "TipDialogFragment";

    public static TipDialogFragment newInstance() {
        TipDialogFragment f = new TipDialogFragment();
        /* 设置 dialog 的风格和 theme */
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CenterDialog);
        return f;
    }

    private void initData() {

    }

    private void initListener() {
        negative_tv.setOnClickListener(this);
        positive_tv.setOnClickListener(this);
        cancel_area.setOnClickListener(this);
    }

    private void initView(View v) {
        tip_iv = (ImageView) v.findViewById(R.id.tip_iv);
        negative_tv = (TextView) v.findViewById(R.id.negative_tv);
        positive_tv = (TextView) v.findViewById(R.id.positive_tv);
        content_tv = (TextView) v.findViewById(R.id.content_tv);
        cancel_area = (RelativeLayout) v.findViewById(R.id.cancel_area);

        // All configuration is applied here, once, when the view is created.
        if (!isChooseDialog) {
            negative_tv.setVisibility(View.GONE);
            tip_iv.setImageResource(R.drawable.tip_success);
        } else {
            negative_tv.setVisibility(View.VISIBLE);
            tip_iv.setImageResource(R.drawable.tip_warn);
        }

        // A resource id wins over a String, and an empty String falls back to the built-in label.
        // For example, setPositiveText("OK") with no resource shows "OK", while
        // setPositiveText("") shows R.string.positive.
        if (positiveTextRes != -1) {
            positive_tv.setText(positiveTextRes);
        } else if (!TextUtils.isEmpty(positiveText)) {
            positive_tv.setText(positiveText);
        } else {
            positive_tv.setText(R.string.positive);
        }

        if (negativeTextRes != -1) {
            negative_tv.setText(negativeTextRes);
        } else if (!TextUtils.isEmpty(negativeText)) {
            negative_tv.setText(negativeText);
        } else {
            negative_tv.setText(R.string.negative);
        }

        // The content is parsed as HTML, so markup in the message is rendered rather than shown as
        // plain text.
        if (contentRes != 0) {
            content_tv.setText(Html.fromHtml(getString(contentRes)));
        } else {
            content_tv.setText(Html.fromHtml(content));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_area:
                dismiss();
                break;
            case R.id.negative_tv:
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (onClickListener != null)
                    onClickListener.onNegativeClick(TipDialogFragment.this);
                dismiss();
                break;
            case R.id.positive_tv:
                if (onClickListener != null)
                    onClickListener.onPositiveClick(TipDialogFragment.this);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.dialog_tip, container, false);
        /* 初始化View */
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* 初始化数据 */
        initData();
    }

    /**
     * Takes effect only if called before the view is created.
     */
    public void IsChooseDialog(boolean bool) {
        this.isChooseDialog = bool;
    }

    public void setMsg(int resId) {
        this.contentRes = resId;
    }


    public void setMsg(String msg) {
        this.content = msg;
    }

    public void setNegativeText(int resId) {
        this.negativeTextRes = resId;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setOnClickListener(TipDialogListener listener) {
        this.onClickListener = listener;
    }

    public void setPositiveText(int resId) {
        this.positiveTextRes = resId;
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    /**
     * 显示Dialog
     */
    public void showDialog(android.support.v4.app.FragmentManager manager, String tag) {
        // Removes any fragment already registered under the tag and records that removal on the
        // back stack in its own transaction. show() then adds this dialog in a second transaction.
        android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
        android.support.v4.app.Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            // 移除同 tag 的旧 Fragment
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        show(manager, tag);
    }
}
