package com.brisadex.jungletreasuree.blueprints;

import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;

/**
 * Enemy on boundingBox that patrols along x between startPoint and endPoint, turning at each end.
 * actualSpeed is its signed step for the frame, kept up to date from moveRight and speed.
 */
public abstract class HorizontalEnemy extends DynamicObject {
    protected boolean shell, slide;

    protected HorizontalEnemy(Game game, MapObject object) {
        super(game);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Computed after the base update, so actualSpeed uses this frame's delta.
        updateVelocity();
    }

    protected void updateVelocity() {
        actualSpeed = (moveRight ? 1 : -1) * speed * delta;
    }

    protected void moveHorizontal() {
        if (flying)
            return;
        boundingBox.x += actualSpeed;
        // Snapping onto the end point stops overshoot from building up. This relies on startPoint
        // <= endPoint.
        if (moveRight && boundingBox.x >= endPoint) {
            boundingBox.x = endPoint;
            moveRight = false;
        } else if (!moveRight && boundingBox.x <= startPoint) {
            boundingBox.x = startPoint;
            moveRight = true;
        }
    }

    /**
     * Reaction to being stomped by the player: knocked off like any other hit.
     */
    public void hit() {
        // The hit comes from the player's centre at half force, so the enemy flies away from the
        // player at 250 units/s.
        destroyed(0.5f, game.player.boundingBox.x + game.player.boundingBox.width / 2);
    }
}
