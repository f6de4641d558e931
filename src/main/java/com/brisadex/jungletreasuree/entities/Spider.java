/*
 * A spider enemy that either follows a looping polygon path or patrols inside a map rectangle,
 * chosen by poly. The constructor sizes a 50 by 50 box, sets the patrol limits, picks a speed and
 * prepares a Spine skeleton with a looping move animation. Each update lets the superclass run
 * first. Unless frozen or flying, it then updates velocity and moves along the path or the patrol
 * line. When destroyed it adds score, and updateDeathAnimation lets it fall under gravity until it
 * drops below y -200.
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

public class Spider extends HorizontalEnemy
{
    private boolean poly;
    float WIDTH = 50f;
    float HEIGHT = 50f;
    private AnimationState state;
    private float[] point;
    private int target;
    private int offset;

    public Spider(Game game, MapObject mapObject, boolean poly) {
        super(game, mapObject);

        Rectangle r = new Rectangle();

        this.poly = poly;

        if (poly){
            point = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
            target = 0;
            // In poly mode r is a 50 by 50 square centred on the first vertex, so startPoint and
            // endPoint below both equal r.x.
            r.set(point[target] - WIDTH / 2f, point[target + 1] - HEIGHT / 2f, WIDTH, HEIGHT);


        }
        else {
            // offset is read only for rectangle spiders and only moves the skeleton's starting x
            // by 70 per unit.
            if (mapObject.getProperties().containsKey("offset"))
                offset = Integer.parseInt(mapObject.getProperties().get("offset", String.class));
            else
                offset = 0;
            r = ((RectangleMapObject) mapObject).getRectangle();
        }

        startPoint = r.x;
        // The patrol runs from the rectangle's left edge to its right edge minus the spider width,
        // so the box stays inside; e.g. x 100 and width 400 give 100 to 450.
        endPoint = r.x + r.width - WIDTH;
        // The box is centred vertically in r.
        boundingBox.set(r.x, r.y + r.height/2f-HEIGHT/2f, WIDTH, HEIGHT);
        // Speed grows by 2 per level plus up to 5 random units and is capped at 220; e.g. base 150
        // at level 40 gives at least 230 before the cap.
        speed = Float.parseFloat(mapObject.getProperties().get("speed", String.class)) + MathUtils.random(5f) + game.level*2;
        if (speed > 220)
            speed = 220;

        setSkel( new Skeleton(assets.spiderData));
        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x+ boundingBox.width/2f + offset*70);
        skel.setY(boundingBox.y - boundingBox.height/2f);

        state = new AnimationState(new AnimationStateData(assets.spiderData));
        state.setAnimation(0, "move", true);
        this.solid = true;

        if (poly)
            newPoint();

    }

    @Override
    public void update(float delta) {

        super.update(delta);

        if (freeze())
            return;

        // Animation time is scaled by speed, so at speed 100 it runs at real time and faster
        // spiders step faster.
        state.update(Math.abs(speed)*delta*0.01f);

        // A flying spider does not walk.
        if (!flying){
            updateVelocity();
            if (poly)
                moveInLine();
            else
                moveHorizontal();
        }

    }

    /**
     * Target skips two floats per vertex and wraps to 0 after the last pair, so the path loops;
     * the start is the current box centre.
     */
    private void newPoint() {
        // advance to the next polygon vertex, wrapping back to the first one
        target += (target >= point.length - 2) ? -point.length + 2 : 2;
        startX = boundingBox.x + boundingBox.width / 2f;
        startY = boundingBox.y + boundingBox.height / 2f;
        endX = point[target];
        endY = point[target + 1];
        distance = (float) (Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2)));
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;
        moving = true;
    }

    private void moveInLine() {
        if (moving) {
            // A fixed 0.02 step replaces delta, so path speed does not follow frame time.
            boundingBox.x += directionX * speed * 0.02f;
            boundingBox.y += directionY * speed * 0.02f;

            if (Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2f - startX, 2) + Math.pow(boundingBox.y + boundingBox.height / 2f - startY, 2)) >= distance) {
                boundingBox.x = endX - boundingBox.width / 2f;
                boundingBox.y = endY - boundingBox.height / 2f;
                moving = false;
                newPoint();
            }
        }
    }


    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 150);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void updateDeathAnimation() {
        // Gravity is scaled by delta * 60, so one update at 60 per second applies OBJ_GRAVITY
        // once.
        velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
        boundingBox.y += velocityY * delta;
        if (boundingBox.y < -200)
            active = false;
    }

    private float endX, endY, startX, startY, distance, directionX, directionY;
    private boolean moving;


    @Override
    public void draw() {
        if (skipDraw())
            return;
        if (!poly)
            skel.setFlipX(moveRight);
        // The skeleton is placed at the box bottom centre on every draw, so the offset placement
        // from the constructor lasts only until the first draw.
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x+ boundingBox.width/2f);
        // The root bone is rotated only when rotation is positive.
        if (rotation > 0)
            skel.findBone("root").setRotation( rotation );
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
