/*
 * Patrolling ground enemy placed from a rectangle map object: it walks back and forth between the
 * rectangle's left edge and its right edge minus its own width, easing up from a stop after each
 * turn. A Spine skeleton drives the visuals, and animation events feed back into its state:
 * reaching an end plays "jump" and then queues "walk", a "flip" event reverses direction, and a
 * "dead" event after a hit starts a fade that ends by deactivating the worm. update advances the
 * animation, moves the worm and fades it, while draw syncs the skeleton to the bounding box before
 * rendering.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.AnimListener;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class Wormie extends HorizontalEnemy {
    /**
     * Acceleration factor from 0 to 1 that scales speed; it is reset to 0 at each turn so the worm
     * eases back up.
     */
    private float acc;
    float WIDTH = 60, HEIGHT = 30;
    /**
     * alpha is the drawn opacity and falls toward targetAlpha, which drops to 0 only on the "dead"
     * animation event.
     */
    private float targetAlpha, alpha;
    AnimationState state;
    private Bone rootBone;

    public Wormie(Game game, MapObject obj){
        super(game, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();
        startPoint = rect.x;
        // Subtracting WIDTH keeps the whole 60-unit box inside the rectangle; x=100 and width=300
        // give a range of 100 to 340.
        endPoint = rect.x+rect.width-WIDTH;
        boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
        // Requires a numeric "speed" property, otherwise parsing throws. A value of "50" at level
        // 3 gives 56 plus up to 5 at random, so 56 to 61, before the 200 cap.
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class)) + MathUtils.random(5f) + game.level*2;
        if(speed > 200)
            speed = 200;

        targetAlpha = alpha = 1;

        setSkel(new Skeleton(assets.crabData));
        skel.setSkin(game.levelType + "");
        skel.setSlotsToSetupPose();
        // The skeleton origin sits at the bottom centre of the bounding box, the same placement
        // draw repeats each frame.
        skel.setX(boundingBox.x + boundingBox.width/2);
        skel.setY(boundingBox.y);

        final AnimationStateData data = new AnimationStateData(assets.crabData);
        data.setMix("walk", "die", 0.1f);
        data.setMix("jump", "die", 0.1f);
        data.setMix("walk", "jump", 0.1f);
        state = new AnimationState(data);
        state.setAnimation(0, "walk", true);
        // Animation events: "dead" starts the fade-out, "flip" turns the worm around
        state.addListener(new AnimListener(new AnimListener.OnEventListener() {
            @Override
            public void event(int trackIndex, Event e) {
                String eventName = e.getData().getName();
                if(eventName.equals("dead")){
                    targetAlpha = 0;
                }else if(eventName.equals("flip")){
                    // Direction changes only here, on the jump animation's event, not where the
                    // edge is detected.
                    moveRight= !moveRight;
                }
            }
        }));

        rootBone = skel.findBone("root");

        solid = true;
    }

    @Override
    public void hit() {
        // Going non-solid stops moveHorizontal, and clearing the tracks drops any queued walk so
        // "die" plays without returning to walking.
        solid = false;
        speed = 0;
        game.playSound(assets.enemy_hitS, 1);
        state.clearTracks();
        state.setAnimation(0, "die", false);

        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 100);
    }

    private boolean anim(String name){
        // True only when track 0 is playing the named animation; an empty track gives false.
        return state.getCurrent(0) != null && state.getCurrent(0).getAnimation().getName().equals(name);
    }

    @Override
    public void moveHorizontal(){
        if(!anim("jump") && solid){
            if(acc < 1){
                // Reaches full speed after half a second; at acc 0.5, speed 100 and delta 0.016
                // the worm moves 0.8 units.
                acc += delta * 2;
                if(acc > 1)
                    acc = 1;
            }
            actualSpeed = (moveRight?1:-1) * (delta * speed) * acc;

            if(moveRight){ //right
                boundingBox.x += actualSpeed;
                if(boundingBox.x >= endPoint && !anim("jump")){
                    // Clamping to the end stops overshoot; the jump plays once with the walk
                    // queued after it, and moveHorizontal skips movement until it finishes.
                    boundingBox.x = endPoint;
                    acc = 0;
                    state.setAnimation(0, "jump", false);
                    state.addAnimation(0, "walk", true, 0);
                }
            }else{
                boundingBox.x += actualSpeed;
                if(boundingBox.x <= startPoint && !anim("jump")){
                    boundingBox.x = startPoint;
                    acc = 0;
                    state.setAnimation(0, "jump", false);
                    state.addAnimation(0, "walk", true, 0);
                }
            }
        }
    }

    @Override
    public void update(float delta){
        super.update(delta);
        if(freeze()) return;

        if(anim("walk")){
            // While walking, the animation advances in proportion to this frame's movement, so it
            // holds still while acc is 0 and speeds up with the worm.
            state.update(Math.abs(actualSpeed) * delta * 0.5f);
        }else{
            state.update(delta);
        }

        // While flying, only the animation runs; movement and fading are skipped.
        if(flying)
            return;

        moveHorizontal();

        // Fades at one unit per second, about one second after "dead"; once alpha drops below 0
        // the worm is deactivated.
        if(alpha > targetAlpha){
            alpha -= delta;
            if(alpha<0){
                alpha = 0;
                active = false;
            }
        }
    }

    @Override
    public void destroyed(float force, float hitX){
        super.destroyed(force, hitX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw(){
        if(skipDraw()) return;

        // The pose is rebuilt each frame: opacity, facing, optional root rotation and position are
        // set before the animation state and world transform are applied.
        skel.getColor().a = alpha;
        // The skeleton is mirrored while moving right.
        skel.setFlipX(moveRight);
        if(rotation != 0 && rootBone != null){
            rootBone.setRotation(rotation);
        }
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width/2);
        state.apply(skel);
        skel.updateWorldTransform();

        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
