package com.weltevan.cn.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * @Title: BezierEvaluator
 * @Package: com.weltevan.cn.widget
 * @Description: evaluates a point on a curve between the start and end values using two control points
 */

public class BezierEvaluator implements TypeEvaluator<PointF>{
    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        // Weights are (1-t)^3, 3(1-t)^2*t, 3(1-t)*t^2 and t^3, so time 0 returns the start point and
        // time 1 returns the end point.
        float timeLeft = 1.0f - time;
        // A new PointF is made on every call, so the evaluator never hands out the same object
        // twice.
        PointF point = new PointF();

        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3.0f * timeLeft * timeLeft * time * (controlPoint1.x)
                + 3.0f * timeLeft * time * time * (controlPoint2.x)
                + time * time * time * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3.0f * timeLeft * timeLeft * time * (controlPoint1.y)
                + 3.0f * timeLeft * time * time * (controlPoint2.y)
                + time * time * time * (endValue.y);

        return point;
    }
}
