/*
 * Builds a plant enemy that rises from a rectangle map object's position, holds at its top, sinks
 * back and waits before rising again. All timings and distances are read from the map object's
 * properties. update sets a signed, rounded-up per-frame step, and move advances the cycle. move
 * alternates between a cooldown wait and a travel leg, and on the first frame of each leg it
 * starts the "raise" or "set" animation. Spine events named "idle" and "down" then switch the
 * track from the listener. Destruction awards 50 points and plays a sound.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.VerticalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.AnimListener;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class Eater extends VerticalEnemy {

    AnimationState state;

    /**
     * Collision box size; the 120-unit height extends below the tile so the plant can emerge from
     * beneath it.
     */
    float WIDTH = 40;
    float HEIGHT = 120;

    /**
     * Timer fields: timeUp is the hold at the top, cooldown the wait at the bottom, and cooldownT
     * the countdown move uses for either. flipT is not read here.
     */
    float timeUp;
    float cooldown;
    float cooldownT;
    float flipT;

    /**
     * Marks whether the current leg has already started its animation, so each animation is set
     * only once per leg.
     */
    boolean moving;

    public Eater(Game game, MapObject obj) {
        super(game, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        setSkel(new Skeleton(assets.venusData));
        // The skin name is the level type as text, so the skeleton data needs a skin with that
        // exact name.
        skel.setSkin(String.valueOf(game.levelType));
        skel.setSlotsToSetupPose();
        AnimationStateData stateData = new AnimationStateData(assets.venusData);
        // Crossfades every animation change over half a second, including changes made from the
        // event listener.
        stateData.setDefaultMix(0.5f);
        state = new AnimationState(stateData);
        state.setAnimation(0, "down", true);
        state.addListener(listener);

        skel.setX(rect.x + game.mapLayer.getTileWidth()/2);
        skel.setY(rect.y);

        // The box is sunk below the tile: with 70-high tiles, y = rect.y - (120 - 70) - 5 = rect.y
        // - 55.
        boundingBox.set(rect.x + game.mapLayer.getTileWidth()/2 - WIDTH/2, rect.y-(HEIGHT-game.mapLayer.getTileHeight())-5, WIDTH, HEIGHT);
        // The "speed", "cooldown", "timeUp" and "travelDst" properties must all be present,
        // because Float.parseFloat throws on null or non-numeric text.
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class));

        // The random offset shifts each instance's wait by up to one second either way, so several
        // plants with the same property fall out of step.
        cooldown = Float.parseFloat(obj.getProperties().get("cooldown", String.class)) + MathUtils.random(-1f, 1f);
        timeUp = Float.parseFloat(obj.getProperties().get("timeUp", String.class));

        startPoint = boundingBox.y;
        // travelDst is measured upward from the sunken starting box position.
        endPoint = Float.parseFloat(obj.getProperties().get("travelDst", String.class)) + boundingBox.y;

        moveUp = true;

        cooldownT = cooldown;
        drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        if (!flying)  {
            // The step is rounded up, so any positive speed moves at least one unit per frame; for
            // example, speed 100 at delta 0.016 gives 1.6, which becomes 2, and it is negated when
            // descending.
            actualSpeed = (moveUp ? 1 : -1) * MathUtils.ceil(speed*delta);
            state.update(delta);
            move();
        }
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);

        game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    /**
     * Cycle: wait while cooldownT is non-negative, rise to endPoint, hold for timeUp + 1, sink to
     * startPoint, wait for cooldown, and repeat. Clearing moving during each wait lets the next
     * leg restart its animation.
     */
    void move() {
        if (cooldownT >= 0) {
            cooldownT -= delta;
            moving = false;
        } else {
            if (moveUp)  {
                boundingBox.y += actualSpeed;

                if (!moving) {
                    state.setAnimation(0, "raise", false);
                    moving = true;
                }

                if (boundingBox.y >= endPoint) {
                    boundingBox.y = endPoint;
                    // The hold at the top runs one second longer than the timeUp property.
                    cooldownT = timeUp+1;
                    moveUp = false;
                }
            } else {
                boundingBox.y += actualSpeed;

                if (!moving) {
                    state.setAnimation(0, "set", false);
                    moving = true;
                }

                if (boundingBox.y <= startPoint) {
                    boundingBox.y = startPoint;
                    cooldownT = cooldown;
                    moveUp = true;
                }
            }
        }
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        // Only positive rotations are pushed to the root bone; zero or negative values leave the
        // bone's rotation as it was.
        if (rotation > 0) skel.findBone("root").setRotation(rotation);
        skel.setX(boundingBox.x+WIDTH/2);
        // The skeleton is drawn 10 units below the box bottom.
        skel.setY(boundingBox.y - 10);
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    /**
     * Reacts to named Spine events: "idle" loops the idle animation, and "down" plays "down" once,
     * replacing whatever track 0 holds.
     */
    AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
        @Override
        public void event(int trackIndex, Event event) {
            if (event.getData().getName().equals("idle")) state.setAnimation(0, "idle", true);
            if (event.getData().getName().equals("down")) state.setAnimation(0, "down", false);
        }
    });

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
