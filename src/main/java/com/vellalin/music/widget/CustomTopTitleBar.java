/*
 * A title bar inflated from custom_top_title_bar, holding a back image, a title text, a right
 * image button and a right text. The two-argument constructor reads customTopTitleBar attributes
 * for the title, the right text and right button visibility, which defaults to hidden. INVISIBLE
 * still reserves the button's space. Clicks on the back image, right image and right text go to
 * public listener fields, set directly or through setters; a missing listener makes the click do
 * nothing. Setters change the title, right text and visibility after construction.
 */
package com.vellalin.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.music.R;

public class CustomTopTitleBar extends RelativeLayout {


    //右侧是否显示按钮
    private boolean isShowTopRight;
    /**
     * Used when the XML does not set the right button's visibility.
     */
    private static final boolean IS_SHOW_TOP_RIGHT=false;
    /**
     * The two-argument constructor replaces this with whatever getString(3) returns, null
     * included, and the one-argument constructor never applies it.
     */
    private String topTitle="蘑菇音乐";
    private String rightTitle="";


    private ImageView leftBtn;

    private ImageView rightBtn;

    private TextView topTitleTv;

    private RelativeLayout ll_top_title_bar;

    private TextView rightSaveTv;

    public CustomTopTitleBar(Context context){
        // No attributes are read here, so the texts and right button visibility stay as the
        // inflated layout defines them.
        super(context, null);
        initView(context);
    }

    public CustomTopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates and assigns the views before the attribute values are applied to them.
        initView(context);

        TypedArray t=context.obtainStyledAttributes(attrs, R.styleable.customTopTitleBar);
        // Raw indices follow positions in the customTopTitleBar array: 1 is right button
        // visibility, 3 the title, 2 the right text.
        isShowTopRight=t.getBoolean(1,IS_SHOW_TOP_RIGHT);
        topTitle=t.getString(3);
        rightTitle=t.getString(2);

        topTitleTv.setText(topTitle);
        // Only the right text is guarded against null; the title is set even when getString
        // returned null.
        if (rightTitle != null) {
            rightSaveTv.setText(rightTitle);
        }

        // INVISIBLE hides the button but keeps its space, unlike GONE.
        rightBtn.setVisibility(isShowTopRight?VISIBLE:INVISIBLE);

        t.recycle();

    }

    public void setRightBtnVisible(boolean isShowTopRight){
        rightBtn.setVisibility(isShowTopRight?VISIBLE:INVISIBLE);
    }

    /**
     * Despite the parameter name, this toggles the right text view, not the right button.
     */
    public void setSaveVisible(boolean isShowTopRight){
        rightSaveTv.setVisibility(isShowTopRight?VISIBLE:INVISIBLE);
    }

    public void setSaveText(String text){
        rightSaveTv.setText(text);
    }


    //初始化视图
    private void initView(Context context){
        // attachToRoot true makes the layout's views children of this bar, so findViewById finds
        // them.
        LayoutInflater.from(context).inflate(R.layout.custom_top_title_bar,this, true);

        leftBtn= (ImageView) findViewById(R.id.top_back_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);

        topTitleTv= (TextView) findViewById(R.id.top_title_tv);
        ll_top_title_bar= (RelativeLayout) findViewById(R.id.ll_top_title_bar);

        rightSaveTv = (TextView) findViewById(R.id.right_save);
        rightSaveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightSaveListener != null){
                    rightSaveListener.onClick(view);
                }
            }
        });


        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leftClickListener!=null) leftClickListener.onClick(v);
            }
        });

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightClickListener!=null) rightClickListener.onClick(v);
            }
        });


    }

    public void setTopTitle(String title){
        topTitleTv.setText(title);
    }



    public void setRightBgImg(Context context, int drawbleResId){
        // Sets the view's background, so any image content the button already has stays drawn on
        // top.
        rightBtn.setBackground(ContextCompat.getDrawable(context,drawbleResId));

    }



    public interface LeftClickListener{
        public void onClick(View v);
    }

    public interface RightClickListener{
        public void onClick(View v);
    }

    public interface RightSaveListener {
        void onClick(View v);
    }

    /**
     * Public fields read at click time, so assigning them directly works as well as using the
     * setters.
     */
    public LeftClickListener leftClickListener;
    public RightClickListener rightClickListener;
    public RightSaveListener rightSaveListener;


    public void setLeftClickListener(LeftClickListener leftClickListener){
        this.leftClickListener=leftClickListener;
    }

    public void setRightClickListener(RightClickListener rightClickListener){
        this.rightClickListener=rightClickListener;
    }

    public void setRightSaveListener(RightSaveListener rightSaveListener) {
        this.rightSaveListener = rightSaveListener;
    }
}
