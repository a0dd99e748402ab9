/*
 * Builds and shows a dialog from give_present_layout, centered and sized to its content, with a
 * tip text, a close icon and an enter button. setTitle and setUrl return this, so calls can be
 * chained before showShareDialog. Both buttons dismiss the dialog, and the enter button also runs
 * the caller's EnterCallback.
 */
package com.vellalin.music.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.music.R;

public class GivePresentDialog {

    /**
     * The activity owns the dialog window, while mContext is used only to inflate the layout.
     */
    private final Activity mActivity;
    private final Context mContext;

    /**
     * A null or empty value leaves the layout's own tip text in place.
     */
    private String content;

    public GivePresentDialog(Activity activity,Context context){
        this.mActivity=activity;
        this.mContext=context;
    }

    public GivePresentDialog setUrl(String url){
        return this;
    }

    public GivePresentDialog setTitle(String content){
        this.content=content;
        return this;
    }


    public void showShareDialog(final EnterCallback mEnterCallback){
        View view = LayoutInflater.from(mContext).inflate(R.layout.give_present_layout, null);
        final Dialog dialog = new Dialog(mActivity,R.style.umeng_share_dialog);
        dialog.setContentView(view);

        // The dialog is shown before the listeners and window attributes are set; both are applied
        // to the already visible dialog.
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //关闭弹窗事件
                    case R.id.closeDialogIv:
                        dialog.dismiss();
                        break;
                    case R.id.enterBtn:
                        // The dialog closes before the callback runs, so whatever the callback
                        // opens is not covered by it.
                        dialog.dismiss();
                        //进入附近页面
                        mEnterCallback.enterCallback();
                        break;
                }
                // Runs after every click once the switch is done; dismissing a Dialog that is no
                // longer showing has no effect.
                dialog.dismiss();
            }
        };


        Button enter = (Button) view.findViewById(R.id.enterBtn);
        TextView tipTypeTv= (TextView) view.findViewById(R.id.tipTypeTv);
        ImageView closeDialogIv = (ImageView) view.findViewById(R.id.closeDialogIv);

        if (!TextUtils.isEmpty(content)){
            tipTypeTv.setText(content);
        }

        enter.setOnClickListener(listener);
        closeDialogIv.setOnClickListener(listener);

        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the decor padding lets the wrap-content window fit the inflated layout
            // alone.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }


    public interface EnterCallback{
        void enterCallback();
    }
}
