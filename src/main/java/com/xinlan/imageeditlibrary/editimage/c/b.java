/*
 * An immutable 3x3 matrix. The constructor and a() both copy the array, so no caller can change
 * the values held. c() returns the inverse as a new instance and expects nine values.
 */
package com.xinlan.imageeditlibrary.editimage.c;

/**
 * 3x3 矩阵，按行存放九个值（与 android.graphics.Matrix.getValues 的顺序相同）
 */
public class b {
    private final float[] v;

    public b(float[] values) {
        v = values.clone();
    }

    //九个值（副本）
    public float[] a() {
        return v.clone();
    }

    /**
     * 逆矩阵：伴随矩阵除以行列式。不可逆时抛出 ArithmeticException。
     */
    public b c() {
        double a0 = v[0], a1 = v[1], a2 = v[2], b0 = v[3], b1 = v[4], b2 = v[5], c0 = v[6], c1 = v[7], c2 = v[8];
        double[] adj = {
                b1 * c2 - b2 * c1, a2 * c1 - a1 * c2, a1 * b2 - a2 * b1,
                b2 * c0 - b0 * c2, a0 * c2 - a2 * c0, a2 * b0 - a0 * b2,
                b0 * c1 - b1 * c0, a1 * c0 - a0 * c1, a0 * b1 - a1 * b0};
        // Expands the determinant along the first row. Example: [2,0,10, 0,2,20, 0,0,1] gives det
        // 4, and the inverse is [0.5,0,-5, 0,0.5,-10, 0,0,1].
        double det = a0 * adj[0] + a1 * adj[3] + a2 * adj[6];
        if (det == 0) throw new ArithmeticException("matrix not invertible");
        float[] r = new float[9];
        for (int i = 0; i < 9; i++) r[i] = (float) (adj[i] / det);
        return new b(r);
    }
}
