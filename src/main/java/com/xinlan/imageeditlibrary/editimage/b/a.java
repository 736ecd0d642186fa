/*
 * Holds a crop aspect ratio as two fixed integers, read through a() and b(), plus a list position
 * set through a(int).
 */
package com.xinlan.imageeditlibrary.editimage.b;

/**
 * 裁剪比例 x:y，x 为 -1 表示自由裁剪
 */
public class a {
    private final int x;
    private final int y;
    private int index;

    public a(int x, int y) {
        this.x = x;
        this.y = y;
    }

    //在比例列表中的位置
    public void a(int index) {
        this.index = index;
    }

    public int a() {
        return x;
    }

    public int b() {
        return y;
    }
}
