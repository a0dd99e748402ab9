/*
 * Computes points along a cubic Bezier curve for Android property animation: the two control
 * points are fixed at construction, while the animator passes the fraction t and the end points on
 * each call.
 */
package io.soldevex.periscopelibrary;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue,
    PointF endValue) {
        // 这里就是贝塞尔曲线的估值公式
        float oneMinusT = 1.0f - t;
        PointF result
                = new PointF();
        // Weights are (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3; at t=0.5 they are 0.125, 0.375,
        // 0.375, 0.125.
        result.x = oneMinusT * oneMinusT * oneMinusT * (startValue.x) + 3 * oneMinusT * oneMinusT * t * (pointF1.x) + 3 * oneMinusT * t * t * (pointF2.x) + t * t * t * (endValue.x);
        result.y = oneMinusT * oneMinusT * oneMinusT * (startValue.y) + 3 * oneMinusT * oneMinusT * t * (pointF1.y) + 3 * oneMinusT * t * t * (pointF2.y) + t * t * t * (endValue.y);
        return result;
    }
}
