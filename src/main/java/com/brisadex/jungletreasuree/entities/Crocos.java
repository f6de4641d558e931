/*
 * Builds a gravity-driven enemy from a rectangle map object and renders it with a Spine skeleton
 * on a looping "move" track. The constructor turns the rectangle's height into a jump speed for
 * the inherited gravity step. Each frame, update advances the animation, the physics and the
 * player check, unless the enemy is frozen or flying. draw then copies the bounding box and a
 * velocity-based tilt onto the skeleton. Destruction awards 50 points at the box centre and plays
 * a sound.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.VerticalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class Crocos extends VerticalEnemy {

    /**
     * Collision size in world units; the box is centred on the tile's midpoint, and draw uses half
     * of each value to place the skeleton.
     */
    float WIDTH = 35;
    float HEIGHT = 65;

    int frame;
    float frameT;

    AnimationState state;
    AnimationStateData animData;

    public Crocos(Game game, MapObject obj) {
        super(game, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        setSkel(new Skeleton(assets.crocData));
        skel.setSlotsToSetupPose();
        // Builds the animation state from the same skeleton data, so "move" must exist in
        // assets.crocData; it loops on track 0.
        state = new AnimationState(new AnimationStateData(assets.crocData));
        state.setAnimation(0, "move", true);

        // This placement lasts only until the first draw, which re-anchors the skeleton to the
        // bounding box centre.
        skel.setX(rect.x + game.mapLayer.getTileWidth()/2);
        skel.setY(rect.y);

        startPoint = rect.y;
        endPoint = rect.y + rect.height;

        // The box is centred horizontally on the first tile's midpoint, for example rect.x 140
        // with 70-wide tiles gives x = 140 + 35 - 17.5 = 157.5, and its bottom sits at the
        // rectangle's bottom.
        boundingBox.set(rect.x + game.mapLayer.getTileWidth()/2 - WIDTH/2, rect.y, WIDTH, HEIGHT);

        float movement = (endPoint - startPoint);

        affectedByGravity = true;
        drawOrder = -1;

        // The jump speed grows with the square root of the rectangle height; for a height of 140,
        // sqrt(140 * 60) is about 91.7.
        jumpSpeed = (float) Math.sqrt(movement*60);
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);

        game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Nothing below runs while frozen, so the animation, movement and player check all pause
        // together.
        if (freeze()) return;

        if (!flying)  {
            state.update(delta);
            moveGravity();
            checkPlayerCollision();

            updateTilt();
        }
    }

    /**
     * Maps vertical velocity to a tilt of twice its value, clamped to ±90; for example velocityY
     * 20 gives 40, anything at or above 45 gives 90, and 0 gives 0.
     */
    void updateTilt() {
        if (velocityY > 0) {
            if (velocityY < 45) rotation = velocityY*2;
            else rotation = 90;
        } else  {
            if (velocityY > -45) rotation = velocityY*2;
            else rotation = -90;
        }
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        // The tilt is applied to the root bone, so the whole skeleton rotates around its root.
        skel.findBone("root").setRotation(rotation);

        // The skeleton is anchored at the box centre, using WIDTH and HEIGHT rather than the box's
        // stored size.
        skel.setX(boundingBox.x + WIDTH/2);
        skel.setY(boundingBox.y + HEIGHT/2);

        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
