package com.brisadex.jungletreasuree.blueprints;

import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.values.Physics;
import com.badlogic.gdx.maps.MapObject;

/**
 * Enemy on boundingBox that moves along y between startPoint (bottom) and endPoint (top). It hurts
 * the player on contact whether or not it is solid.
 */
public abstract class VerticalEnemy extends DynamicObject {
    protected boolean affectedByGravity;
    protected float jumpSpeed;

    protected VerticalEnemy(Game game, MapObject object) {
        super(game);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // checkPlayerCollision ignores solid, so only a flying enemy stops hurting here. The base
        // update also hurts the player when solid.
        if (!flying)
            checkPlayerCollision();
    }

    /**
     * Jump cycle: launched from startPoint at jumpSpeed, slowed by HIGH_VERT_GRAV, so with
     * jumpSpeed = sqrt(60 * span) it peaks at endPoint, then falls back and is launched again.
     * Velocity and position share a time unit of 1/6 s, which makes a 240-unit leap last 1.3 s.
     */
    protected void moveGravity() {
        // Enemies without gravity leave velocityY and y to their own code.
        if (!affectedByGravity)
            return;
        float t = delta * 6;
        velocityY -= Physics.HIGH_VERT_GRAV * t;
        boundingBox.y += velocityY * t;
        // Landing at or below startPoint snaps back to it, so each launch starts from the same
        // height and reaches the same peak.
        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    protected void checkPlayerCollision() {
        if (boundingBox.overlaps(game.player.boundingBox))
            hurtPlayer(boundingBox.x + boundingBox.width / 2);
    }
}
