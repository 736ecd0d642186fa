/*
 * Easing curves that map elapsed time to a value that goes from begin to begin + change over
 * duration.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom.easing;

/**
 * 缓动曲线
 */
public interface Easing {
    double easeOut(double time, double begin, double change, double duration);

    double easeInOut(double time, double begin, double change, double duration);
}
