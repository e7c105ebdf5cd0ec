/*
 * Computes points along a quadratic Bezier curve for property animation: the animator passes the
 * fraction t with the start and end points, and the fixed control point from the constructor bends
 * the path between them.
 */
package com.cyveren.everydayattention.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Describe:二阶贝塞尔曲线估值器（加入购物车的抛物线动画）
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF mControlPoint;

    public BezierTypeEvaluator(PointF controlPoint) {
        this.mControlPoint = controlPoint;
    }

    /**
     * B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P2
     */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float u = 1 - t;
        float x = u * u * startValue.x + 2 * t * u * mControlPoint.x + t * t * endValue.x;
        float y = u * u * startValue.y + 2 * t * u * mControlPoint.y + t * t * endValue.y;
        return new PointF(x, y);
    }
}
