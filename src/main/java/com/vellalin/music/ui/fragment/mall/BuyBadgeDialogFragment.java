/*
 * Purchase dialog for a mall item. The caller sets the image URL, name, unit price and listener
 * before showing it, because initView reads those fields once. Confirm parses the entered count
 * and, for a positive count, dismisses the dialog and passes the count to the
 * PurchaseConfirmListener. Cancel just dismisses.
 */
package com.vellalin.music.ui.fragment.mall;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

/**
 * 商城的购买对话框：商品的图片、名称和单价，填写数量后确认，交给 PurchaseConfirmListener
 */
public class BuyBadgeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String imageUrl;
    private String mountName;
    private int price;
    /**
     * Optional: with no listener set, a confirm only closes the dialog.
     */
    private PurchaseConfirmListener listener;
    private EditText numEt;

    public static BuyBadgeDialogFragment newInstance() {
        BuyBadgeDialogFragment f = new BuyBadgeDialogFragment();
        f.setStyle(STYLE_NO_TITLE, 0);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_badge;
    }

    @Override
    protected void initView(View view) {
        ImageLoader.getInstance().displayImage(getActivity(), (ImageView) view.findViewById(R.id.buy_image_iv), imageUrl);
        ((TextView) view.findViewById(R.id.buy_name_tv)).setText(mountName);
        ((TextView) view.findViewById(R.id.buy_price_tv)).setText(String.format("单价 %d蘑菇币", price));
        numEt = (EditText) view.findViewById(R.id.buy_num_et);
        view.findViewById(R.id.buy_confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.buy_cancel_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_confirm_tv) {
            String text = numEt.getText().toString().trim();
            // Blank input counts as 0; for example, "  3 " trims to "3" and parses to 3.
            int num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            // Zero or a negative count shows a toast and keeps the dialog open, so the listener
            // only ever receives counts of 1 or more.
            if (num <= 0) {
                ToastUtils.show("请输入购买数量");
                return;
            }
            // The dialog is dismissed before the listener runs; the listener still receives this
            // instance as its dialog argument.
            dismiss();
            if (listener != null) {
                listener.onPositive(this, num);
            }
        } else {
            // Any other registered click, which here is only the cancel view, just closes the
            // dialog.
            dismiss();
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public void setOnClickListener(PurchaseConfirmListener listener) {
        this.listener = listener;
    }
}
