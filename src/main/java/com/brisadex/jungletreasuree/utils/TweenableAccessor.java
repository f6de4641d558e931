/*
 * Lets the tween engine read and write a Tweenable's x and y through slots 0 and 1 of its value
 * arrays; the tween type is ignored.
 */
package com.brisadex.jungletreasuree.utils;

import aurelienribon.tweenengine.TweenAccessor;

public class TweenableAccessor implements TweenAccessor<Tweenable> {
    @Override
    public int getValues(final Tweenable target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getX();
        returnValues[1] = target.getY();
        return 1;
    }

    @Override
    public void setValues(Tweenable target, int tweenType, float[] newValues) {
        target.setX(newValues[0]);
        target.setY(newValues[1]);

    }
}
