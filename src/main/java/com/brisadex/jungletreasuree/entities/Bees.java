/*
 * Flying enemy that guards a rectangle read from a map object: the constructor derives a movement
 * zone from it, update advances the Spine animation and calls move each frame unless the enemy is
 * knocked away or frozen, and draw places the skeleton at the bounding circle. move chases the
 * player's centre while that centre is inside the zone, otherwise drifts back toward the top
 * corner on the player's side, then clamps the circle into the zone. move reads the delta field,
 * so update must store it before moving.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class Bees extends DynamicEnemy {

    AnimationState state;

    float WIDTH = 30;
    float HEIGHT;

    private float minX, maxX, maxY, minY;

    public Bees(Game game, MapObject object) {
        super(game, false);

        Rectangle rect = ((RectangleMapObject) object).getRectangle();

        boolean startLeft = Boolean.parseBoolean(object.getProperties().get("startLeftSide", String.class));

        setSkel(new Skeleton(assets.ghostData));
        skel.setSlotsToSetupPose();
        state = new AnimationState(new AnimationStateData(assets.ghostData));
        state.setAnimation(0, "idle", true);

        // The zone is inset by the radius on the left and right and spans four tiles down from 30
        // above the rectangle's bottom; with 64-pixel tiles and rect.y 100, y runs from 130 down
        // to -126.
        minX = rect.x + WIDTH;
        maxX = rect.x + rect.width - WIDTH;
        maxY = rect.y + WIDTH;
        minY = maxY - game.mapLayer.getTileHeight() * 4;

        boundingCircle.y = rect.y;

        if (startLeft) {
            boundingCircle.x = minX;
            moveRight = true;
        } else {
            boundingCircle.x = maxX;
            moveRight = false;
        }
        boundingCircle.setRadius(WIDTH);

        // Speed grows 2 per level from 180 and is capped at 220, so level 5 gives 190 and level 25
        // gives 230, cut to 220.
        speed = game.level * 2 + 180;

        if (speed > 220)
            speed = 220;

        skel.setX(boundingCircle.x + boundingCircle.radius / 2);
        skel.setY(boundingCircle.y + boundingCircle.radius / 2);

        solid = true;
    }

    private void move() {

        // Get player middle point
        float px = game.player.boundingBox.x + game.player.boundingBox.width / 2;
        float py = game.player.boundingBox.y + game.player.boundingBox.height / 2;

        float ex = boundingCircle.x;
        float ey = boundingCircle.y;

        // Outside the zone the enemy does not move this frame.
        if (ex < minX || ex > maxX || ey > maxY || ey < minY)
            return;

        float angle;

        float distToLeftCorner = distance(minX, maxY, ex, ey);
        float distToRightCorner = distance(maxX, maxY, ex, ey);
        float chaseZoneX = minX + boundingCircle.radius / 2;

        // Player centre strictly inside the zone, with its left edge pushed in by half the radius:
        // fly straight at it and face the way the step goes.
        if (px > chaseZoneX && px < maxX && py > minY && py < maxY) {
            // Determine angle of the line between chaser and player
            angle = MathUtils.atan2(py - ey, px - ex);
            // Travel along the angle at a certain speed
            float stepX = MathUtils.cos(angle) * delta * speed;
            boundingCircle.x += stepX;
            boundingCircle.y += MathUtils.sin(angle) * delta * speed;

            moveRight = stepX > 0;

        } else if (distToLeftCorner <= 3 || distToRightCorner <= 3) {
            moveRight = px > boundingCircle.radius / 2 + ex;
        } else if(px < ex){
            angle = MathUtils.atan2(maxY - ey, minX - ex);

            float multiplier = 1f;
            if(distToLeftCorner<40){
                multiplier = Math.max(0.1f, distToLeftCorner / 40);
            }

            // Update boundingCircle position
            boundingCircle.x += MathUtils.cos(angle) * delta * speed * multiplier;
            boundingCircle.y += MathUtils.sin(angle) * delta * speed * multiplier;
        }else if(px > boundingCircle.radius / 2 + ex){
            angle = MathUtils.atan2(maxY - ey, maxX - ex);

            float multiplier = 1f;
            if(distToRightCorner<40){
                multiplier = Math.max(0.1f, distToRightCorner / 40);
            }

            // Update boundingCircle position
            boundingCircle.x += MathUtils.cos(angle) * delta * speed * multiplier;
            boundingCircle.y += MathUtils.sin(angle) * delta * speed * multiplier;
        }

        // Make sure the ghost cannot leave its designated zone
        if (boundingCircle.x > maxX) boundingCircle.x = maxX;
        if (boundingCircle.x < minX) boundingCircle.x = minX;
        if (boundingCircle.y > maxY) boundingCircle.y = maxY;
        if (boundingCircle.y < minY) boundingCircle.y = minY;
    }

    private float distance(float px, float py, float ex, float ey) {
        float dx = px - ex;
        float dy = py - ey;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.delta = delta;

        skel.getRootBone().setScale(scale * game.freezeScale);

        // A destroyed enemy (flying is set in destroyed) or a frozen one keeps its bone scale
        // updated but neither animates nor moves.
        if (flying) return;

        if (freeze()) return;

        state.update(delta);

        move();
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);
        flying = true;
        // Awards 50 points at the circle position offset by half the radius on each axis.
        game.addScore(boundingCircle.x + boundingCircle.radius / 2, boundingCircle.y + boundingCircle.radius / 2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;

        // Facing comes from the last horizontal direction set in move; rotation is only written to
        // the root bone when positive.
        skel.setFlipX(moveRight);

        skel.setX(boundingCircle.x);
        skel.setY(boundingCircle.y - 20);

        if (rotation > 0) {
            skel.findBone("root").setRotation(rotation);
        }

        // The pose must be applied and world transforms recomputed before rendering, or the
        // skeleton draws its previous pose.
        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }

}
