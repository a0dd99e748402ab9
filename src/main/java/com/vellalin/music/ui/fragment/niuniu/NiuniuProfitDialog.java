/*
 * Shows a round's profit results in a bottom dialog that cannot be cancelled. Callers pass a
 * NiuniuData through setNiuniuData before the dialog is shown. initData then picks win or lose
 * backgrounds from the sign of the total. It fills in the total, the four numbered profits, and
 * the top player's coins and nickname, and colours each number through getColorByProfit. The close
 * image is the only way to dismiss the dialog.
 */
package com.vellalin.music.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.entity.NiuniuData;
import com.vellalin.music.R;

/**
 * 牛牛收益榜
 */
public class NiuniuProfitDialog extends BaseDialogFragment {

    /**
     * Read only in initData; if it is null there, every view keeps its layout defaults.
     */
    private NiuniuData niuniuData;
    private ImageView close_iv;

    private RelativeLayout profit_root_rl;

    private LinearLayout profit_max_user_info_ll;

    private TextView total_profit_tv;

    private TextView num1_profit_tv;
    private TextView num2_profit_tv;
    private TextView num3_profit_tv;
    private TextView num4_profit_tv;

    private TextView max_coin_tv;
    private TextView max_nickname_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_profit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_BottomDialog);
        // A back press or a touch outside the dialog will not dismiss it, so the close_iv listener
        // must stay in place.
        setCancelable(false);
    }

    @Override
    protected void initData() {
        if (niuniuData != null) {
            // Only a negative total picks the lose art; a total of zero shows the win backgrounds.
            if (niuniuData.totalProfit < 0) {
                profit_root_rl.setBackgroundResource(R.drawable.nn_profit_lose_bg);
                profit_max_user_info_ll.setBackgroundResource(R.drawable.shape_round_blue);
            } else {
                profit_root_rl.setBackgroundResource(R.drawable.nn_profit_win_bg);
                profit_max_user_info_ll.setBackgroundResource(R.drawable.shape_round_red);
            }

            // Each number is drawn as a plain decimal int, so -250 shows as "-250" in the lose
            // colour.
            total_profit_tv.setText(String.format("%d", niuniuData.totalProfit));
            total_profit_tv.setTextColor(getColorByProfit(niuniuData.totalProfit));

            num1_profit_tv.setText(String.format("%d", niuniuData.num1profit));
            num1_profit_tv.setTextColor(getColorByProfit(niuniuData.num1profit));
            num2_profit_tv.setText(String.format("%d", niuniuData.num2profit));
            num2_profit_tv.setTextColor(getColorByProfit(niuniuData.num2profit));
            num3_profit_tv.setText(String.format("%d", niuniuData.num3profit));
            num3_profit_tv.setTextColor(getColorByProfit(niuniuData.num3profit));
            num4_profit_tv.setText(String.format("%d", niuniuData.num4profit));
            num4_profit_tv.setTextColor(getColorByProfit(niuniuData.num4profit));

            max_coin_tv.setText(String.format("%d", niuniuData.maxCoin));
            // maxCoin is coloured by the same sign rule as the profits, although no background
            // depends on it.
            max_coin_tv.setTextColor(getColorByProfit(niuniuData.maxCoin));
            max_nickname_tv.setText(niuniuData.maxNickname);
        }

    }

    /**
     * Returns the lose colour for any value below zero and the win colour for zero and above; for
     * example, 0 gives the win colour.
     */
    private int getColorByProfit(int profit){
        if (profit < 0) {
            return getResources().getColor(R.color.nn_lose_text_color);
        }else{
            return getResources().getColor(R.color.nn_win_text_color);
        }
    }

    @Override
    protected void initListener() {
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {


        profit_root_rl = (RelativeLayout) view.findViewById(R.id.profit_root_rl);

        profit_max_user_info_ll = (LinearLayout) view.findViewById(R.id.profit_max_user_info_ll);

        total_profit_tv = (TextView) view.findViewById(R.id.total_profit_tv);

        num1_profit_tv = (TextView) view.findViewById(R.id.num1_profit_tv);
        num2_profit_tv = (TextView) view.findViewById(R.id.num2_profit_tv);
        num3_profit_tv = (TextView) view.findViewById(R.id.num3_profit_tv);
        num4_profit_tv = (TextView) view.findViewById(R.id.num4_profit_tv);

        max_coin_tv = (TextView) view.findViewById(R.id.max_coin_tv);
        max_nickname_tv = (TextView) view.findViewById(R.id.max_nickname_tv);
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
    }

    /**
     * Must be called before the dialog's views are set up, because the data is applied only once,
     * in initData.
     */
    public void setNiuniuData(NiuniuData data){
        this.niuniuData = data;
    }

}
