/*
 * Lists preset gift counts plus a custom entry in a single-choice ListView. A click looks up the
 * number by position. A preset is remembered and closes the dialog, while the custom entry leaves
 * it open and delivers -1. Either way, the number then goes to both optional listeners.
 */
package com.ralsavex.widget.live;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 选礼物数量：几个常用的数量和“自定义”。选了数量就关闭；“自定义”回调 -1，由调用方打开输入框
 */
public class ChooseNumberDialog extends Dialog {

    /**
     * -1 marks the custom entry; labels are built from this array, so list positions match its
     * indexes.
     */
    private static final int[] NUMBERS = {1, 10, 30, 66, 188, 520, 1314, -1};

    private final ListView listView;
    private OnChooseNumberListener onChooseListener;
    private ChooseNumberListener onNumberChosenListener;
    /** 最近选中的常用数量的位置 */
    private int lastSelection;

    public ChooseNumberDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String[] items = new String[NUMBERS.length];
        for (int i = 0; i < NUMBERS.length; i++) {
            items[i] = NUMBERS[i] == -1 ? "自定义" : String.valueOf(NUMBERS[i]);
        }
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int number = NUMBERS[position];
                // Choosing the custom entry leaves lastSelection unchanged. Before any preset is
                // chosen, lastSelection is 0, the position of 1.
                if (number != -1) {
                    lastSelection = position;
                    dismiss();
                }
                if (onChooseListener != null) {
                    onChooseListener.onChoose(number);
                }
                if (onNumberChosenListener != null) {
                    onNumberChosenListener.onNumberChosen(number);
                }
            }
        });
        setContentView(listView);
    }

    public void setOnChooseListener(OnChooseNumberListener listener) {
        onChooseListener = listener;
    }

    public OnChooseNumberListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnNumberChosenListener(ChooseNumberListener listener) {
        onNumberChosenListener = listener;
    }

    /** 标出第 position 项为选中 */
    public void setSelection(int position) {
        // This only marks the row as checked; it neither updates lastSelection nor notifies
        // listeners, and valid positions run from 0 to 7.
        listView.setItemChecked(position, true);
    }

    /**
     * After 66 is chosen, this returns 3.
     */
    public int getLastSelection() {
        return lastSelection;
    }
}
