/*
 * Enemy base whose box flag decides how it moves, hurts, gets knocked off and is culled. With box
 * true, update and skipDraw hand over to DynamicObject and its boundingBox logic. Otherwise, the
 * same steps run on boundingCircle, and boundingBox is not moved at all.
 */
package com.brisadex.jungletreasuree.blueprints;

import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.values.Physics;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;

/**
 * Enemy whose own code does all its moving. box chooses its shape: boundingBox when true,
 * boundingCircle otherwise.
 */
public abstract class DynamicEnemy extends DynamicObject {
    public Circle boundingCircle = new Circle();
    public boolean box;
    protected float scale = 1;

    protected DynamicEnemy(Game game, boolean box) {
        super(game);
        this.box = box;
    }

    @Override
    public void update(float delta) {
        // A box enemy keeps the inherited step whole, including the boundingBox death fall.
        if (box) {
            super.update(delta);
            return;
        }
        this.delta = delta;
        // Same spin and 900-unit gravity fall as DynamicObject.updateDeathAnimation, but applied
        // to the circle, since the inherited fall would move only boundingBox.
        if (flying) {
            rotation += delta * 360;
            velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
            boundingCircle.x += velocityX * delta;
            boundingCircle.y += velocityY * delta;
            if (boundingCircle.y < -200)
                active = false;
        } else if (solid && Intersector.overlaps(boundingCircle, game.player.boundingBox)) {
            // Circle.x is the centre, so the knock-back side is judged from the enemy's middle.
            hurtPlayer(boundingCircle.x);
        }
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);
        // super set velocityX from boundingBox, which a circle enemy does not move, so it is set
        // again from the circle: x 100 hit at 90 with force 0.6 gives +300, away to the right.
        if (!box)
            velocityX = (boundingCircle.x < hitX ? -500 : 500) * force;
    }

    @Override
    protected boolean skipDraw() {
        return box ? skipDraw(boundingBox) : skipDraw(boundingCircle);
    }
}
