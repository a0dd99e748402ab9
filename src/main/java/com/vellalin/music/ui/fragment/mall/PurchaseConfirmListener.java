/*
 * Confirm callback of a mall purchase dialog, which passes the chosen count.
 */
package com.vellalin.music.ui.fragment.mall;

import android.support.v4.app.DialogFragment;

/**
 * 商城购买对话框的确认：num 为购买的数量
 */
public interface PurchaseConfirmListener {

    void onPositive(DialogFragment dialog, int num);
}
