// Stand-in for the Periscope heart layout (its module here holds only BezierEvaluator): addHeart() floats a heart up along a BezierEvaluator curve.
package io.soldevex.periscopelibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF4081, 0xFFFF5252, 0xFFFFC107, 0xFF7C4DFF, 0xFF40C4FF};

    private final Random random = new Random();
    private final int heartSize;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartSize = (int) (30 * getResources().getDisplayMetrics().density);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(heartDrawable(COLORS[random.nextInt(COLORS.length)]));
        addView(heart, new LayoutParams(heartSize, heartSize));

        int width = Math.max(getWidth() - heartSize, 0);
        int height = Math.max(getHeight() - heartSize, 0);
        PointF start = new PointF(width / 2f, height);
        PointF end = new PointF(random.nextInt(width + 1), 0);
        PointF control1 = new PointF(random.nextInt(width + 1), height / 2f + random.nextInt(height / 2 + 1));
        PointF control2 = new PointF(random.nextInt(width + 1), random.nextInt(height / 2 + 1));

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                heart.setY(point.y);
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        heart.setX(start.x);
        heart.setY(start.y);
        animator.start();
    }

    private static ShapeDrawable heartDrawable(int color) {
        Path path = new Path();
        path.moveTo(12, 21);
        path.cubicTo(-2, 11, 4, 1, 12, 7);
        path.cubicTo(20, 1, 26, 11, 12, 21);
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 24, 24));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
