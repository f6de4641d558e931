package com.brisadex.jungletreasuree.utils;

/**
 * Plain holder of two floats for the tween engine (see TweenableAccessor).
 */
public class Tweenable {
    /**
     * Both values start at 0.
     */
    private float x, y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
