/*
 * Holds one short-lived particle that starts at a rectangle's or circle's position with that
 * shape's size. It drifts in a random direction at 100 to 150 units per second. The caller
 * supplies the alpha on each update and the region to draw. The particle is drawn at a random
 * scale between 0.3 and 0.6.
 */
package com.brisadex.jungletreasuree.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class Effect {

    float posX, posY;
    private float w, h;
    private float alpha;
    /**
     * The random heading in degrees, together with the speed, fixes a straight-line drift for the
     * particle's whole life.
     */
    private float angle = MathUtils.random(360);
    float speed = MathUtils.random(100, 150);
    private float size = MathUtils.random(0.3f, 0.6f);

    Effect(Rectangle rect) {
        posX = rect.x;
        posY = rect.y;
        w = rect.width;
        h = rect.height;
    }

    Effect(Circle circle) {
        posX = circle.x;
        posY = circle.y;
        w = circle.radius*2;
        h = circle.radius*2;
    }

    /**
     * The alpha is stored for the next draw rather than computed here, so fading is controlled by
     * the caller.
     */
    public void update(float delta, float alpha) {
        this.alpha = alpha;

        posX += MathUtils.cosDeg(angle)*speed*delta;
        posY += MathUtils.sinDeg(angle)*speed*delta;
    }

    void draw(SpriteBatch batch, TextureRegion region) {
        batch.setColor(1,1,1,alpha);
        // The region is centred on the position and scaled about its centre. Restoring white
        // afterwards keeps the tint from carrying over to later batch draws.
        batch.draw(region, posX - w/2, posY - h/2, w/2, h/2, w, h, size, size, 0);
        batch.setColor(1,1,1,1);
    }
}
