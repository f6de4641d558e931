/*
 * Flying enemy that either patrols horizontally through its superclass or, when built from a
 * polygon, loops through the polygon's vertices in order. update advances the flap animation at a
 * rate tied to speed, then, while not knocked away, updates velocity and moves along whichever
 * path applies; newPoint and moveInLine hand off to each other at every vertex. Once destroyed,
 * updateDeathAnimation drops it under gravity until it falls out of the level.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.values.Physics;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class Birdie extends HorizontalEnemy {

    float WIDTH = 50;
    float HEIGHT = 30;

    private AnimationState state;

    private boolean poly, moving;
    private float[] point;
    private float startX, endX, startY, endY;
    private float directionX, directionY, distance;
    private int target;

    public Birdie(Game game, MapObject object, boolean poly) {
        super(game, object);

        Rectangle rect = new Rectangle();
        this.poly = poly;

        // Polygon vertices come as flat x,y pairs; the 50 by 30 box starts centred on the first
        // vertex.
        if (poly) {
            point = ((PolygonMapObject) object).getPolygon().getTransformedVertices();
            target = 0;

            rect.set(point[target] - WIDTH / 2, point[target + 1] - HEIGHT / 2, WIDTH, HEIGHT);

        }else{
            rect = ((RectangleMapObject) object).getRectangle();
        }

        startPoint = rect.x;
        endPoint = rect.x + rect.width - WIDTH;
        boundingBox.set(rect.x, rect.y + rect.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);

        // Speed is the map's speed property plus up to 5 at random plus 2 per level, capped at
        // 300; speed 200 on level 10 gives 220 to 225.
        speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(5f) + game.level * 2;

        if (speed > 300)
            speed = 300;

        setSkel(new Skeleton(assets.birdData));
        skel.setSlotsToSetupPose();

        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y - boundingBox.height / 2);
        skel.setSkin(String.valueOf(game.levelType));

        state = new AnimationState(new AnimationStateData(assets.birdData));
        state.setAnimation(0, "flap", true);


        solid = true;

        // newPoint flips the skeleton, so it must run after setSkel.
        if (poly) newPoint();
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        // Animation time scales with speed, so speed 200 plays one second of animation per real
        // second; freezing stops it.
        state.update(Math.abs(speed) * delta * 0.005f);

        if(!flying) {
            updateVelocity();

            if (poly)
                moveInLine();
            else
                moveHorizontal();
        }
    }

    private void newPoint() {

        // Steps to the next pair and wraps to the first: with 4 vertices the array has 8 entries
        // and target 6 becomes 6 - 8 + 2 = 0. The constructor's call therefore sends the bird from
        // vertex 0 toward vertex 1.
        target += target >= point.length - 2 ? -point.length + 2 : 2;

        startX = boundingBox.x + boundingBox.width / 2;
        startY = boundingBox.y + boundingBox.height / 2;

        endX = point[target];
        endY = point[target + 1];

        // Direction is the unit vector from the box centre to the target; distance is the leg
        // length that moveInLine compares against.
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));

        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;

        moving = true;

        // Flip image in x direction
        skel.setFlipX(startX < endX);
    }

    private void moveInLine(){

        if(moving) {
            boundingBox.x += directionX * speed * delta;
            boundingBox.y += directionY * speed * delta;

            // Progress is measured from the leg start, so overshooting in one frame still ends the
            // leg; the centre is then snapped onto the vertex before the next leg begins.
            double distance2 = Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2 - startX, 2) + Math.pow(boundingBox.y + boundingBox.height / 2 - startY, 2));

            if (distance2 >= distance) {
                boundingBox.x = endX - boundingBox.width / 2;
                boundingBox.y = endY - boundingBox.height / 2;
                moving = false;
                newPoint();
            }
        }
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void updateDeathAnimation() {
        // Update velocity y with Gravity
        velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
        // Update bounds y
        boundingBox.y += velocityY * delta;

        // Deactivated once it has fallen below y = -200.
        if (boundingBox.y < -200)
            active = false;
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;

        // In polygon mode facing is set once per leg by newPoint, so moveRight is only used for
        // horizontal patrol.
        if (!poly)
            skel.setFlipX(moveRight);

        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width / 2);

        if (rotation > 0) {
            skel.findBone("root").setRotation(rotation);
        }

        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

}
