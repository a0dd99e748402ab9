package com.vellalin.music.core.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.vellalin.music.core.adapter.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout. Subclasses bind each item in {@link #convert}; taps on a
 * row are reported to {@link OnItemPosition} (the row's position) and then to
 * {@link OnItemClickListener} (the row's item).
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<H> {

    private static final int ANIMATION_DURATION = 300;

    /** The animation of {@link #openDefaultAnimation()}: the item fades in. */
    private static final BaseAnimation ALPHA_IN = new BaseAnimation() {
        @Override
        public Animator[] getAnimators(View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    };

    /** The context the adapter was made with; convert bodies use it (MineCourseActivity). */
    protected final Context context;
    // The rest is private, so that the subclasses' convert bodies keep seeing their outer classes'
    // fields of the same names.
    private final int layoutResId;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemPosition onItemPosition;
    private boolean rippleEffect = true;
    private BaseAnimation loadAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(Context context, @LayoutRes int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(H helper, T item);

    /** Wraps an inflated item view in the holder type. */
    protected abstract H createHelper(View itemView);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // The press ripple goes only on rows whose layout sets no background of its own.
        if (rippleEffect && itemView.getBackground() == null) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            itemView.setBackgroundResource(value.resourceId);
        }
        final H helper = createHelper(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onItemPosition != null) {
                    onItemPosition.onItemPosition(position);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, data.get(position));
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = helper.getAdapterPosition();
                if (onItemClickListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                onItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(H helper, int position) {
        convert(helper, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Runs the load animation on each row the first time it comes into view. */
    @Override
    public void onViewAttachedToWindow(H helper) {
        super.onViewAttachedToWindow(helper);
        int position = helper.getLayoutPosition();
        if (loadAnimation == null || position <= lastAnimatedPosition) {
            return;
        }
        for (Animator animator : loadAnimation.getAnimators(helper.itemView)) {
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
        lastAnimatedPosition = position;
    }

    public List<T> getData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /** Appends the items; null or an empty list changes nothing. */
    public void addAll(List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Removes every item. Rows added afterwards animate in again. */
    public void clear() {
        data.clear();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemPosition(OnItemPosition onItemPosition) {
        this.onItemPosition = onItemPosition;
    }

    /** Whether rows get the press ripple; on by default. Takes effect for rows created afterwards. */
    public void openRippleEffect(boolean rippleEffect) {
        this.rippleEffect = rippleEffect;
    }

    /** Rows fade in the first time they are shown. */
    public void openDefaultAnimation() {
        openLoadAnimation(ALPHA_IN);
    }

    /** Rows run the given animation the first time they are shown. */
    public void openLoadAnimation(BaseAnimation animation) {
        this.loadAnimation = animation;
    }

    public interface OnItemClickListener {

        /** @param tag the tapped row's item */
        void onItemClick(View v, Object tag);

        void onItemLongClick(View v, int position);
    }

    public interface OnItemPosition {

        void onItemPosition(int position);
    }
}
