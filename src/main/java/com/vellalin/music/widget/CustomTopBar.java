/*
 * A horizontal top bar inflated from custom_top_bar, holding an app name image, a search text and
 * a right image. customTopBar XML attributes choose which of the three are shown; by default the
 * name and search are visible and the right image is gone. Clicks on the search text and the right
 * image are passed to listeners set through the setters, and with no listener set a click does
 * nothing. setRightBg and getRightImageView let callers change the right image or reach it
 * directly.
 */
package com.vellalin.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.music.R;

public class CustomTopBar extends LinearLayout{


    /**
     * Stays null until setHistoryOnClickListener is called; the click handler checks for that.
     */
    HistoryOnClickListener historyOnClickListener;

    SearchTvOnClickListener searchTvOnClickListener;

    // 是否显示App名称
    private final boolean DEFAULT_SHOW_APP_NAME = true;

    // 是否显示搜索按钮
    private final boolean DEFAULT_SHOW_SEARCH = true;

    // 是否显示历史按钮
    private final boolean DEFAULT_SHOW_HISTORY = false;



    private boolean isShowAppName;
    private boolean isShowSearch;
    /**
     * Controls visibility of historyIv, the right image.
     */
    private boolean topBarHistoryShow;

    private ImageView appNameTv;
    private TextView searchTv;
    private ImageView historyIv;

    public CustomTopBar(Context context){
        this(context, null);
    }

    public CustomTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before the attributes are applied, because it assigns the three views
        // whose visibility is set below.
        initView(context);
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.customTopBar);

        // Raw indices are used instead of generated constants, so each read depends on the
        // attribute's position in the customTopBar array: 0 is the app name, 2 search, 1 history.
        isShowAppName=typedArray.getBoolean(0,DEFAULT_SHOW_APP_NAME );
        isShowSearch=typedArray.getBoolean(2,DEFAULT_SHOW_SEARCH);
        topBarHistoryShow=typedArray.getBoolean(1,DEFAULT_SHOW_HISTORY);
        typedArray.recycle();

        // GONE also frees the hidden view's space in the horizontal layout.
        appNameTv.setVisibility(isShowAppName?VISIBLE:GONE);
        searchTv.setVisibility(isShowSearch?VISIBLE:GONE);
        historyIv.setVisibility(topBarHistoryShow?VISIBLE:GONE);
    }

    public void setRightBg(Context context,int drawableResId){
        // The drawable is looked up through the context passed here and replaces the image
        // content, not the background.
        historyIv.setImageDrawable(ContextCompat.getDrawable(context,drawableResId));
    }


    public ImageView getRightImageView(){
        return historyIv;
    }

    private void initView(Context context){
        // With attachToRoot true, the inflated views become children of this bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_top_bar,this, true);
        appNameTv = (ImageView) findViewById(R.id.app_name_tv);
        searchTv= (TextView)findViewById(R.id.top_search_tv);
        historyIv= (ImageView) findViewById(R.id.top_bar_history_iv);

        searchTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set at any point after
                // construction.
                if(searchTvOnClickListener!=null) searchTvOnClickListener.onClick(v);
            }
        });

        historyIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(historyOnClickListener != null) historyOnClickListener.onClick(v);
            }
        });
    }


    public interface HistoryOnClickListener{
         void onClick(View v);
    }
    public interface SearchTvOnClickListener {
        void onClick(View v);
    }

    public void setSearchTvOnClickListener(SearchTvOnClickListener searchTvOnClickListener){
        this.searchTvOnClickListener=searchTvOnClickListener;
    }

    public void setHistoryOnClickListener(HistoryOnClickListener historyOnClickListener){
        this.historyOnClickListener=historyOnClickListener;
    }
}
