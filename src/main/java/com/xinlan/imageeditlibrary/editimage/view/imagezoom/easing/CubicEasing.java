/*
 * Cubic easing curves map elapsed time to a value from begin to begin+change; time is divided by
 * duration first, so duration must not be zero.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom.easing;

/**
 * 立方曲线缓动
 */
public class CubicEasing implements Easing {
    //缓出
    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        // Example: halfway through, t = 0.5 - 1 = -0.5, giving begin + 0.875 × change.
        double t = (time /= duration) - 1;
        return change * ((t) * (t) * (t) + 1) + begin;
    }

    //缓入缓出
    @Override
    public double easeInOut(double time, double begin, double change, double duration) {
        double t;
        // Time is rescaled to 0..2; the first half eases in, and the second half mirrors it.
        if ((time /= duration / 2) < 1)
            return change / 2 * (time) * (time) * (time) + begin;
        t = time - 2;
        return change / 2 * ((t) * (t) * (t) + 2) + begin;
    }
}
