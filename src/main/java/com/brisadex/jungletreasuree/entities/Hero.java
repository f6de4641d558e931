/*
 * Drives the player character of a libGDX tile-map platformer. It reads keyboard and multi-touch
 * input, applies walking, jumping, gravity and ladder climbing to a bounding rectangle, and
 * resolves collisions against tiles flagged by properties and against the objects in game.objects.
 * update is the per-frame entry point: it advances the Spine animation state, picks death, ladder
 * or normal movement, then runs horizontal motion, immunity blinking, tile pickups and pipe
 * travel; draw is called separately to pose and render the skeleton. Button alphas, power-up
 * timers (pwrUpT slots 0 magnet, 1 shield, 2 flash, 3 freeze), the camera tween and the object
 * list are shared with Game. alive starts false, so until reset runs, update takes the death
 * branch.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.brisadex.jungletreasuree.utils.PlayerAlert;
import com.brisadex.jungletreasuree.utils.TiledHelper;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Hero {


    //Initialization variables
    public Skeleton skel;
    /**
     * Spine state with several tracks layered at once: 0 for the main body animation, 1 for
     * climbing, 2 for wings, 3 for the throw, and 10 to 13 for power-up overlays.
     */
    public AnimationState state;
    /**
     * gameOver makes the game-over sound and dialog fire only once per death.
     */
    public boolean alive, gameOver;
    Game game;
    /**
     * Blink clock for damage immunity; restarted at 0.25 whenever it drops below zero while
     * immortalTimer runs.
     */
    private float fadeTimer;
    private Rectangle boxCollision;
    /**
     * Platform rectangle touched on the previous frame, compared by reference, so a second
     * straight frame on the same horizontal Platform lets it carry the player.
     */
    private Rectangle prevBoxColl = new Rectangle();
    /**
     * World-space collision box (bottom-left origin, 35 by 55) that every tile and object test
     * uses; draw receives the render position separately.
     */
    public Rectangle boundingBox;
    /**
     * puff, puffFrame and puffFrameT step through assets.puffR in draw and stop after the last
     * frame.
     */
    private boolean puff;
    private int puffFrame;
    private float puffFrameT;
    // Animation variables
    private String lastAnimation = "idle";
    private String curSkin = "";
    private Random gen = new Random();
    /**
     * Track indices for state; the power-up and hurt tracks are public so removePower callers can
     * clear them by number.
     */
    private static final int ANIM_DEFAULT = 0;
    private static final int ANIM_CLIMB = 1;
    private static final int ANIM_WINGS = 2;
    private static final int ANIM_SHOT = 3;
    public static final int ANIM_SHIELD = 10;
    public static final int ANIM_SPEED = 11;
    public static final int ANIM_MAGNET = 12;
    public static final int ANIM_FREEZE = 13;
    public static final int ANIM_HURT = 20;
    // Touch pointer variables
    private int rightPointer = -1;
    private int leftPointer = -1;
    private int upPointer = -1;
    private int downPointer = -1;
    private int shootPointer = -1;
    private int[] powerUpPointer = {-1, -1, -1, -1};
    /**
     * Touch handler that maps screen pixels into an 800 by 480 space with y pointing up before
     * hit-testing Game's button rectangles.
     */
    private InputAdapter playerInput = new InputAdapter() {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Only pointer ids 0 to 4 are tracked; other touches are still reported as handled.
            if (pointer < 5) {
                // Example: on a 1600 by 960 screen, a touch at (400, 960) maps to (200, 0), the
                // bottom-left area of the virtual space.
                float  touchX = screenX * 800f / Gdx.graphics.getWidth();
                float  touchY = (Gdx.graphics.getHeight() - screenY) * 480f / Gdx.graphics.getHeight();
                // Each button is tested on its own, so a pointer on overlapping rectangles claims
                // all of them.
                if(game.leftBtnRect.contains(touchX, touchY)){
                    leftPointer = pointer;


                }
                if (game.rightBtnRect.contains(touchX, touchY)) {
                    rightPointer = pointer;

                }
                if (game.upBtnRect.contains(touchX, touchY)) {
                    upPointer = pointer;

                }
                if (game.downBtnRect.contains(touchX, touchY)) {
                    downPointer = pointer;

                }
                if (game.shootBtnRect.contains(touchX, touchY)) {
                    shootPointer = pointer;

                }
                // powerUpPointer has four slots, one per power-up button rectangle.
                for (int i = 0; i < game.powerUpBtnRect.length; i++) {
                    if (game.powerUpBtnRect[i].contains(touchX, touchY)) {
                        powerUpPointer[i] = pointer;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (pointer < 5) {
                float  touchX = screenX * 800f / Gdx.graphics.getWidth();
                float  touchY = (Gdx.graphics.getHeight() - screenY) * 480f / Gdx.graphics.getHeight();

                // A release frees every button this pointer held, wherever the finger is lifted.
                if (leftPointer == pointer) {
                    leftPointer = -1;
                }
                if (rightPointer == pointer) {
                    rightPointer = -1;
                }
                if (upPointer == pointer) {
                    upPointer = -1;
                }
                if (downPointer == pointer) {
                    downPointer = -1;
                }
                if (shootPointer == pointer) {
                    shootPointer = -1;
                }
                // A power-up fires on release only if the finger is still inside the button it
                // pressed, so sliding off cancels it.
                for (int i = 0; i < game.powerUpBtnRect.length; i++) {
                    if (powerUpPointer[i] == pointer) {
                        if (game.powerUpBtnRect[i].contains(touchX, touchY)) {
                            activatePowerUp(i);
                        }
                        powerUpPointer[i] = -1;
                    }
                }

            }
            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (pointer < 5) {
                float  touchX = screenX * 800f / Gdx.graphics.getWidth();
                float  touchY = (Gdx.graphics.getHeight() - screenY) * 480f / Gdx.graphics.getHeight();

                // Sliding between left and right, or between up and down, hands the button over
                // without lifting; no other buttons are re-tested on a drag, so sliding onto shoot
                // does not press it.
                if (pointer == rightPointer) {
                    if (game.leftBtnRect.contains(touchX, touchY)) {
                        leftPointer = pointer;
                        rightPointer = -1;
                    }
                } else if (pointer == leftPointer) {
                    if (game.rightBtnRect.contains(touchX, touchY)) {
                        rightPointer = pointer;
                        leftPointer = -1;
                    }
                }
                if (pointer == upPointer) {
                    if (game.downBtnRect.contains(touchX, touchY)) {
                        downPointer = pointer;
                        upPointer = -1;
                    }
                } else if (pointer == downPointer) {
                    if (game.upBtnRect.contains(touchX, touchY)) {
                        upPointer = pointer;
                        downPointer = -1;
                    }
                }
            }
            return true;
        }

    };

    // Player tile variables
    public boolean jumping;
    /**
     * fall marks that the falling animation has started; inWater blocks movement during a water
     * death until respawn.
     */
    private boolean fall, inWater;
    /**
     * enterPipe, passingPipe and nextPipe are the three phases of pipe travel: entered, fully
     * inside and waiting for the zoom, and carried out at the target.
     */
    private boolean enterPipe, nextPipe, checkGround;
    /**
     * singleTileTimer counts time spent on one weak tile; prevSingleTile is that tile's column,
     * with sentinels far outside the map.
     */
    private float singleTileTimer, blinkT;
    private int prevSingleTile;
    /**
     * Tile column and row of the last solid ground, used as the respawn point.
     */
    private int savePosX, savePosY;

    // Main variables
    Main main;
    Assets assets;
    SpriteBatch batch;
    private TiledHelper th;
    /**
     * Tile under the centre of the box, refreshed in update after movement.
     */
    private int tileX, tileY;
    private static final float FREEZE_AMOUNT = 10.0f;
    /**
     * Power-up ids used by getPowerUp and addPowerUp; they differ from the pwrUpT slot order used
     * by the power* shortcuts.
     */
    private static final int LIFE = 6;
    private static final int MAGNET = 4;
    private static final int FREEZE = 5;
    private static final int SHIELD = 2;
    private static final int WEAPON = 1;
    private static final int FLASH = 3;
    private static final float SPEED_AMOUNT = 10.0f;
    private static final float MAGNET_AMOUNT = 10.0f;
    private static final float SHIELD_AMOUNT = 10.0f;
    /**
     * Seconds left before a water death respawns; while above zero, moveVertically freezes the
     * player.
     */
    private float inWaterT;
    /**
     * True when neither bottom corner has a blocked tile one pixel below, set in
     * verticalCollision.
     */
    public boolean offCliff;
    float delta;
    private float smileT;
    /**
     * True while standing on a Platform or PlatformDynamic; it stops the falling animation from
     * starting on lifts.
     */
    private boolean onLift;

    // Player input tracking
    public int lives, bullets;
    /**
     * Velocities in pixels per second, applied with delta.
     */
    public float velocityY, velocityX;
    /**
     * Base jump speed, also used as the downward speed cap in moveVertically.
     */
    private static final float JUMP_VEL = 500f;
    private boolean onGround;
    /**
     * delta times 350, captured at the moment of the jump, so a longer frame gives a slightly
     * stronger jump.
     */
    private float dtBasedExtraJump;
    public int highJumpFrame;
    /**
     * highJump is set by a jump from the ground and lets a held button extend the rise in
     * updateJump.
     */
    public boolean highJump;
    private float holdJumpTime;
    /**
     * Delay before the up button fades back to its idle alpha.
     */
    private float jumpAlphaResetT;
    private float playerSpd;
    /**
     * Count of keys held per index 0 to 3; the index comes from a tile's "key" value and is spent
     * on a matching "chest" tile.
     */
    public int keyObtained[] = new int[4];
    /**
     * Seconds of damage immunity left after a hit or respawn.
     */
    private float immortalTimer;
    /**
     * Set when the player is placed at a pipe's target; read outside this class.
     */
    public boolean wormHole;


    // Hero constructor
    public Hero(Main main) {

        boxCollision = new Rectangle();
        boundingBox = new Rectangle();
        // Only the size is set here; the position comes from whoever places the hero.
        boundingBox.setSize(35, 55); // collision box size
        this.main = main;
        assets = main.assets;
        batch = main.batch;
        // Reads main.game, so Game must already be built when a Hero is constructed.
        th = main.game.th;
        game = main.game;
        skel = new Skeleton(assets.playerData); //  Skeleton loaded.
        skel.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(assets.playerData));//Assigns animation state from skeletonfile
        // Sentinel below any real column, and different from the -999 used in checkForWeakBlock,
        // so the first weak tile always starts a fresh count.
        prevSingleTile = -9999;
        // The processor is only stored here; handleMultiTouch installs it.
        inputHandler = playerInput;
        blinkT = 2.0f;
    }

    /**
     * main animation on the default track; skipped if it is already the current one */
    public void setAnimation(String name, boolean loop) {
        // Calling it with the name already playing is a no-op, so callers can request the same
        // animation every frame.
        if (lastAnimation.equals(name)) return;
        lastAnimation = name;
        state.setAnimation(ANIM_DEFAULT, name, loop);
    }

    /* Use for anything above the 1st layer(i.e animations that can be triggered when other animations are playing)*/
    public void setAnimation(int trackIndex, String name, boolean loop) {
        // anim only matches looping entries, so a non-looping animation with this name is
        // restarted on each call.
        if (anim(name, trackIndex)) return; // check for duplicate triggers
        state.setAnimation(trackIndex, name, loop);
    }


    /**
     * Sets target alphas for the first three buttons, or four when climbing; outside a ladder
     * button 2 is hidden, so climb=false gives [0.4, 0.4, 0] and leaves button 3 untouched.
     */
    private void setLowButtonAlpha(boolean climb) {
        for (int i = 0; i < (climb ? 4 : 3); i++) {
            if (!climb && i == 2) game.buttonTarAlpha[i] = 0;
            else
                game.buttonTarAlpha[i] = .4f;
        }
    }

    /**
     * Exactly one of death, ladder or normal movement runs per frame, and horizontal movement
     * follows in all three cases.
     */
    public void update(float delta) {
        this.delta = delta;
        // Animation time advances before movement so that anim() checks below see this frame's
        // tracks.
        state.update(delta);
        game.updatePowerUps();
        if (!alive) {
            updateDeathAnimation();

        } else if (onLadder()) {
            moveOnLadder();

        } else {
            move();
        }

        // Runs even while dead, but moveHorizontally only tests wall collisions while alive.
        moveHorizontally();

        // blinking while damage immunity is active
        updateImmortality();
        // Tile coordinates are taken after moving, so pickups and ladder checks use the new
        // position.
        tileX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        tileY = th.getTileY(boundingBox.y + (boundingBox.height / 2));

        checkForInteractableTiles(); // collects keys, completes the level at doors, water deaths
        if (enterPipe) {

            // The player stays in pipe mode only while overlapping some Pipe; leaving all pipes
            // clears every phase.
            Pipe pp = pipeCollision();
            // Handle when the player is entering pipe
            if (pp == null) {
                nextPipe = false;
                passingPipe = false;
                enterPipe = false;
                return;
            } else {
                // In the exit phase verticalCollision moves the player along the pipe, so nothing
                // more happens here.
                if (nextPipe) {
                    return;
                }
                if (passingPipe) {
                    Rectangle rr = pp.target();

                    // Teleports only after the camera zoom tween has reached a target below 1, so
                    // the jump happens while zoomed.
                    if (game.targetZoom < 1 && game.camTween.getX() <= game.targetZoom) {
                        passingPipe = false;
                        nextPipe = true;
                        // Centres the box horizontally on the target and puts its bottom at the
                        // target's mid-height; for rr.x 100 and width 64 the box x becomes 114.5.
                        boundingBox.setPosition(rr.x + rr.width / 2 - boundingBox.width / 2,
                                rr.y + rr.height / 2);


                        wormHole = true;
                        game.playSound(assets.outletS, 1);
                        return;
                    }
                    return;
                }


            }
        }
    }


    // Shooting needs a bullet and a recharged shoot button
    private void updateShooting() {
        if (bullets > 0) {
            if (shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.F)) {
                if (game.buttonAlpha[Game.BTN_SHOT] >= 0.8f) {
                    bullets--;
                    game.buttonAlpha[Game.BTN_SHOT] = 0;
                    // The projectile starts at the box centre with angle 0 when the last move was
                    // right and 180 otherwise.
                    game.objects.add(new PlayerProjectile(game, boundingBox.x + boundingBox.width / 2,
                            boundingBox.y + boundingBox.height / 2,
                            game.lastMovedRight ? 0 : 180,
                            skel.getFlipX()));
                    game.playSound(assets.throwAxeS, 0.7f);

                    // The throw plays on its own track over walking or jumping, then an empty
                    // animation is queued (mix 0.2, delay 0.3) to fade the overlay out.
                    state.setAnimation(ANIM_SHOT, "shoot", false);
                    state.addEmptyAnimation(ANIM_SHOT, 0.20f, .3f);
                    // Hides the shot button when the last bullet is used; WEAPON pickups raise it
                    // again.
                    if (bullets <= 0) {
                        game.buttonTarAlpha[Game.BTN_SHOT] = 0;
                    }

                }
            }

        }
    }

    /**
     * While immune the skeleton alternates between visible (fadeTimer from 0.25 down to 0.12) and
     * hidden (below 0.12 down to 0); once immunity ends the timer runs below zero and alpha stays
     * 1.
     */
    private void updateImmortality() {
        if (immortalTimer > 0) {
            immortalTimer -= delta;
            if (fadeTimer < 0) {

                fadeTimer = 0.25f;
            }
        }
        if (fadeTimer >= 0) {
            fadeTimer -= delta;
        }
        if (fadeTimer <= 0 || fadeTimer >= 0.12f) {
            skel.getColor().a = 1;
        } else {
            skel.getColor().a = 0;
        }
    }

    private void checkForInteractableTiles() {
        if (th.tileContainsProperty(tileX, tileY, "key")) {
            // The tile's "key" value is parsed as the keyObtained index, and the tile is removed
            // so it is counted once.
            keyObtained[Integer.parseInt(th.getTilePropertyValue(tileX, tileY, "key"))]++;
            game.playSound(assets.keyS, 1);
            game.removeTile(tileX, tileY);

        } else if (th.tileContainsProperty(boundingBox.x, boundingBox.y, "leftDoor")
                && th.tileContainsProperty(boundingBox.x + boundingBox.width, boundingBox.y, "rightDoor")) {

            game.levelCompleted();

        }
        else if (game.waterLayer != null && th.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal") && !inWater) {

            inWater = true;
            inWaterT = 1.7f;
            died(true, 0);
        }

    }

    /**
     * A dead player keeps falling under gravity until 400 pixels below the camera centre, then
     * game over is raised once.
     */
    private void updateDeathAnimation() {
        moveVertically();
        if (boundingBox.y < game.camHandler.getCam().position.y - 400) {
            if (!gameOver) {
                game.playSound(assets.gameoverS, 1);
                gameOver = true;
                main.showDialog("", "", null, Dialog.GAMEOVER);
            }

        }
    }

    // method that defines basic movement on the ladders without going up on higher levels
    private void moveOnLadder() {

        // Climbing plays on its own track; the climb button set is shown while on the ladder.
        setAnimation(ANIM_CLIMB, "climb", true);
        setLowButtonAlpha(true);
        boolean climb = false;
        // Jumping is cleared on the ladder and timesJumped is set to 2, so stepping off a ladder
        // gives no air jump until the player lands.
        jumping = fall = false;
        velocityY = 0;
        timesJumped = 2;
        // handle user input for moving sideways while on ladder
        if (onLadder() && (offCliff)) {
            if (Gdx.input.isKeyPressed(Keys.D) || rightPointer > -1) {
                moveRight();
                climb = true;
            } else if (Gdx.input.isKeyPressed(Keys.A) || leftPointer > -1) {
                moveLeft();
                climb = true;
            }
        }
        // handle user input for moving up or down the ladder
        if (Gdx.input.isKeyPressed(Keys.W) || upPointer > -1) {
            moveUp();
            climb = true;
        } else if (Gdx.input.isKeyPressed(Keys.S) || downPointer > -1) {
            moveDown();
            climb = true;
        }
        // stop at the top of the ladder, otherwise animate only while climbing
        if (!offCliff || state.getCurrent(ANIM_CLIMB) == null) {
            state.clearTrack(ANIM_CLIMB);
            moveAnim();
            verticalCollision(true);


        } else if (th.tileContainsProperty(tileX, tileY, "ladder_end") && boundingBox.y
                > tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() - boundingBox.height - 1) {
            boundingBox.y = tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() - boundingBox.height - 1;
            state.getCurrent(ANIM_CLIMB).setTimeScale(0);
        } else {
            // The climb animation only runs while a direction is held.
            state.getCurrent(ANIM_CLIMB).setTimeScale(climb ? 1 : 0);
        }
        updateShooting();
    }

    // basic horizontal movement of the player game onscreen
    private void moveHorizontally() {

        // A water death freezes horizontal motion until respawn.
        if (inWater) {return;}
        if (!enterPipe) {
            // The Flash power-up moves the player one and a half times as far each frame.
            boundingBox.x += velocityX * delta * (powerSpeed() ? 1.5f : 1);
            if (alive) {
                if (velocityX > 0) {
                    // Friction is per frame, not per second: speed is cut to four fifths and
                    // floored to hundredths, so 270 becomes 216 and small speeds reach exactly 0
                    // (0.005 gives floor(0.5)/125 = 0).
                    velocityX = (float) (Math.floor((velocityX * 100)) / 125);
                    checkRightSideCollision();
                }

                if (velocityX < 0) {
                    // ceil mirrors the floor above so negative speeds also shrink toward 0.
                    velocityX = (float) (Math.ceil((velocityX * 100)) / 125);
                    checkLeftSideCollision();
                }
            }
        }
    }

    // basic vertical movement of hero on the screen

    private void moveVertically() {
        // After a water death the body stays put until inWaterT runs out, then respawns; with no
        // lives left alive is false and the body falls instead.
        if (alive && inWaterT > 0) {
            inWaterT -= delta;
            if (inWaterT <= 0) {
                reachNearestBlocked();
                return;
            } else return;
        }
        // The falling animation starts once, when vertical speed turns negative, except on lifts
        // or when already playing.
        if (velocityY < 0 && !fall && !onLift && !anim("jump_down", ANIM_DEFAULT)) {
            setAnimation("jump_down", false);
            fall = true;
        }
        // Gravity is 1500 pixels per second squared while alive and 1000 while dead, applied only
        // above -500, so fall speed tops out near -JUMP_VEL.
        if (velocityY > -JUMP_VEL) {
            if (playerAlive()) {
                velocityY -= delta * 60 * 25;
            } else velocityY -= delta * 40 * 25;
        }

        boundingBox.y += (delta * velocityY);


    }

    /**
     * player vertical collision when jumping and player falling check method
     */
    private void verticalCollision(boolean bottom) {
        Rectangle bb = null;
        float checkY = boundingBox.y + boundingBox.getHeight();
        if (bottom) checkY = boundingBox.y;
        int tileY = th.getTileY(checkY);
        onGround = false;
        if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2, checkY, "blocked") ||
                th.tileContainsProperty(boundingBox.x + 1, checkY, "blocked") ||
                th.tileContainsProperty(boundingBox.x + boundingBox.width - 1, checkY, "blocked")) {
            if (bottom) {
                // Landing snaps the feet to the top of the hit tile; with tile height 32, checkY
                // 100 lies in row 3 and the box y becomes 128.
                boundingBox.y = tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight();
                velocityY = 0;
                playerOnGround();
                checkForWeakBlock(checkY);
            } else {
                // A head bump puts the top of the box one pixel below the tile's bottom edge and
                // may break destructible tiles above.
                boundingBox.y = tileY * game.mapLayer.getTileHeight() - boundingBox.getHeight() - 1;
                velocityY = 0;
                checkSmashableTiles(tileY);
            }
        }


        // Both bottom corners are checked one pixel below, so the player counts as on ground while
        // either corner is supported.
        offCliff = !th.tileContainsProperty(boundingBox.x + 1, boundingBox.y - 1, "blocked") &&
                !th.tileContainsProperty(boundingBox.x + boundingBox.width - 1, boundingBox.y - 1, "blocked");

        Platform pf = null;
        PlayerAlert pa = null;
        PlatformDynamic pfd = null;
        Pipe pp = null;
        CoinBox cb = null;
        Toast t = null;
        HorizontalEnemy he = null;
        // The first object the player overlaps decides the collision response
        for (DynamicObject o : (Array<DynamicObject>) (Array) game.objects) {
            /* Horizontal enemy collision*/
            if (o instanceof HorizontalEnemy) {
                he = (HorizontalEnemy) o;
                if (boundingBox.overlaps(he.boundingBox) && he.solid) {
                    pa = null;
                    cb = null;
                    pfd = null;
                    pf = null;
                    break;
                } else he = null;
            } else if (o instanceof PlayerAlert) {
                pa = (PlayerAlert) o;
                if (Intersector.overlaps(pa.boundingBox, boundingBox)) {
                    cb = null;
                    pfd = null;
                    pf = null;
                    pp = null;
                    t = null;
                    break;
                } else pa = null;
            } else if (o instanceof PlatformDynamic) {
                pfd = (PlatformDynamic) o;
                if (Intersector.overlaps(pfd.boundingBox, boundingBox)) {
                    cb = null;
                    pa = null;
                    pf = null;
                    pp = null;
                    t = null;
                    he = null;
                    break;
                } else pfd = null;
            } else if (o instanceof Platform) {
                pf = (Platform) o;
                if (Intersector.overlaps(pf.boundingBox, boundingBox)) {
                    cb = null;
                    pfd = null;
                    pa = null;
                    pp = null;
                    t = null;
                    break;
                } else pf = null;
            } else if (o instanceof Toast) {
                t = (Toast) o;
                if (Intersector.overlaps(t.boundingBox, boundingBox)) {
                    pp = null;
                    cb = null;
                    pfd = null;
                    pf = null;
                    pa = null;
                    he = null;
                    break;
                } else t = null;
            } else if (o instanceof CoinBox) {
                cb = (CoinBox) o;
                if (Intersector.overlaps(cb.boundingBox, boundingBox)) {
                    t = null;
                    pp = null;
                    pfd = null;
                    pf = null;
                    pa = null;
                    he = null;
                    break;
                } else cb = null;
            } else if (o instanceof Pipe) {
                pp = (Pipe) o;
                if (Intersector.overlaps(pp.bounds, boundingBox)) {
                    cb = null;
                    pfd = null;
                    pf = null;
                    t = null;
                    pa = null;
                    he = null;
                    break;
                } else pp = null;
            }
        }

        // Pipe handling returns early while travelling, so no other object response runs in those
        // frames.
        if (pp != null) {
            bb = pp.bounds;
            if (enterPipe) {
                if (passingPipe) {

                    return;
                } else if (nextPipe) {
                    // In the exit phase the player is pushed along pp.direction() each frame once
                    // the zoom has settled, until update sees no overlap and clears the flags.
                    if (game.camTween.getX() <= game.targetZoom) {
                        velocityY = 0;
                        boundingBox.y += pp.direction();

                    }

                    return;

                } else if (boundingBox.y + boundingBox.height < bb.y + bb.height
                        && boundingBox.y + boundingBox.height / 2 > bb.y) {
                    passingPipe = true;

                }
                return;
            }
            //when the pipe is on the ground i.e has not been interacted with
            if (boundingBox.y + boundingBox.height / 2 > bb.y + bb.height / 2) {
                boundingBox.y = bb.y + bb.height;
                playerOnGround();
                velocityY = 0;
                // The down button appears only when the box is at least 30 pixels in from both
                // pipe edges; for a pipe at x 100 and width 128, box x must lie between 130 and
                // 163.
                if (boundingBox.x - 30 > bb.x && boundingBox.x + boundingBox.width + 30 < bb.x + bb.width) {
                    game.buttonTarAlpha[Game.BTN_DOWN] = 0.4f;
                }
            }

        }

        if (pa != null) {
            pa.hit(boundingBox);
        }

        // A CoinBox is ground when landed on from above, and is hit, with upward speed cancelled,
        // when struck from below.
        if (cb != null) {
            main.log("coinbox");
            bb = cb.boundingBox;
            if (boundingBox.y + boundingBox.height / 2 > bb.y + bb.height / 2) {
                boundingBox.y = bb.y + bb.height;
                playerOnGround();
                velocityY = 0;
            } else {
                boundingBox.y = bb.y - boundingBox.getHeight() - 1;
                cb.hit();
                if (velocityY > 0) velocityY = 0;

            }


        }

        if (pf != null) {

            // During a water death Platforms are ignored.
            if (inWater) return;
            onLift = true;
            bb = pf.boundingBox;
            this.boxCollision = bb;
            if (boundingBox.y + boundingBox.height / 2 > bb.y + bb.height / 2) {
                boundingBox.y = bb.y + bb.height;
                // The Platform is told to carry the player only from the second straight frame on
                // the same rectangle.
                if (prevBoxColl == bb && pf.horizontal) {
                    pf.movePlayer = true;
                } else {
                    prevBoxColl = bb;
                }
                // Only upward-moving or horizontal platforms zero the fall speed; otherwise
                // gravity keeps pulling the player down onto the platform.
                if (pf.moveUp || pf.horizontal) velocityY = 0;
                playerOnGround();
            } else {
                boundingBox.y = bb.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) velocityY = 0;
            }
        } else {
            // Not touching a Platform clears the lift flags; a PlatformDynamic below can set
            // onLift again.
            onLift = false;
            prevBoxColl = null;
        }

        if (pfd != null) {
            onLift = true;
            bb = pfd.boundingBox;
            this.boxCollision = bb;

            if (boundingBox.y + boundingBox.height / 2 > bb.y + bb.height / 2) {
                boundingBox.y = bb.y + bb.height;
                // Unlike Platform, a PlatformDynamic carries the player from the first frame of
                // contact.
                pfd.movePlayer = true;
                prevBoxColl = bb;
                playerOnGround();
            } else {
                // Hitting a PlatformDynamic from below also ends any high jump in progress.
                boundingBox.y = bb.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                    jumping = false;
                    highJump = false;
                    highJumpFrame = 0;
                }
            }
        }
        if (t != null) {
            // A trampoline only bounces a falling player, to t.force, and sets timesJumped to 2 so
            // no extra jump follows the bounce.
            if (velocityY < 0) {
                t.hit();
                game.playSound(assets.trampolineS, .8f);
                timesJumped = 2;
                velocityY = t.force;
                setAnimation("jump", false);
                fall = false;
                jumping = true;
                onGround = false;
            }

        }
        if (he == null) return;
        // Only these two enemy types can be stomped, and only while falling; with the shield
        // active no stomp happens here.
        if (he instanceof Turtulie || he instanceof Wormie) {
            if (!playerAlive()) return;
            if (velocityY < 0) {
                if (powerShield()) return;
                timesJumped = 2;
                // The stomp bounce is a fixed 350 upward, with the feet placed on the enemy's top.
                velocityY = 350;
                boundingBox.y = he.boundingBox.y + he.boundingBox.height;
                he.hit();


            }

        }
    }

    /**
     * Above the top of a "ladder_end" tile the player is off the ladder; with the numbers above, y
     * up to 137 still counts as on it.
     */
    private boolean onLadder() {
        // On a ladder tile, and not above the top of a ladder end tile
        return (th.tileContainsProperty(tileX, tileY, "ladder") &&
                (!th.tileContainsProperty(tileX, tileY, "ladder_end") || (!(boundingBox.y
                        > (tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() - boundingBox.height)))));
    }

    /**
     * Returns the first overlapping Platform in list order, or null; the three helpers below work
     * the same way for their types.
     */
    private Platform platformCollision() {

        for (DynamicObject o : (Array<DynamicObject>) (Array) game.objects) {
            if (o instanceof Platform) {
                Platform pf = (Platform) o;
                if (Intersector.overlaps(pf.boundingBox, boundingBox)) {
                    return pf;
                }
            }
        }
        return null;
    }

    private CoinBox coinBoxCollision() {
        for (DynamicObject o : (Array<DynamicObject>) (Array) game.objects) {
            if (o instanceof CoinBox) {
                CoinBox cc = (CoinBox) o;
                if (Intersector.overlaps(cc.boundingBox, boundingBox)) {
                    return cc;
                }
            }
        }
        return null;
    }

    private PlatformDynamic platformDynamicCollision() {
        for (DynamicObject o : (Array<DynamicObject>) (Array) game.objects) {
            if (o instanceof PlatformDynamic) {
                PlatformDynamic pf = (PlatformDynamic) o;
                if (Intersector.overlaps(pf.boundingBox, boundingBox)) {
                    return pf;
                }
            }
        }
        return null;
    }

    private Pipe pipeCollision() {
        for (DynamicObject o : (Array<DynamicObject>) (Array) game.objects) {
            if (o instanceof Pipe) {
                Pipe pp = (Pipe) o;
                if (Intersector.overlaps(pp.bounds, boundingBox)) {
                    return pp;
                }
            }
        }
        return null;
    }

    /**
     * Slot i (0 magnet, 1 shield, 2 flash, 3 freeze) is activated only when at least one is
     * stored, then the slot is reported to Game with false.
     */
    private void activatePowerUp(int i) {
        if (game.powerUpGained[i] <= 0) return;
        switch (i) {
            case 0:
                addPowerUp(MAGNET, true);
                break;
            case 1:
                addPowerUp(SHIELD, true);
                break;
            case 2:
                addPowerUp(FLASH, true);
                break;
            case 3:
                addPowerUp(FREEZE, true);
                break;
        }
        game.getPowerUp(i, false);

    }

    public void getPowerUp(int i) {
        // lives and bullets apply at once, other power-ups are stored in the game
        if (i == LIFE || i == WEAPON) {
            addPowerUp(i, false);
            return;
        }
        game.playSound(assets.power_takeS, 1);
        switch (i) {
            case MAGNET:
                game.getPowerUp(0, true);
                break;
            case SHIELD:
                game.getPowerUp(1, true);
                break;
            case FLASH:
                game.getPowerUp(2, true);
                break;
            case FREEZE:
                game.getPowerUp(3, true);
                break;


        }
    }

    /**
     * For the four timed power-ups both the target and the running timer are set to 10 plus 10 per
     * unlock level, so an unlock level of 2 starts the timer full at 30.
     */
    public void addPowerUp(int i, boolean unlocked) {
        switch (i) {
            case MAGNET:
                game.buttonTarAlpha[Game.BTN_PWR0] = 1;
                game.playSound(assets.power_stateS, 1);
                game.pwrUpTarT[0] = 10 + (10 * main.menu.itemUnlock[4]);
                game.pwrUpT[0] = game.pwrUpTarT[0];
                game.floatText(boundingBox.x, boundingBox.y, "Magnet Activated");
                setAnimation(ANIM_MAGNET, "magnet", true);
                break;
            case SHIELD:
                game.buttonTarAlpha[Game.BTN_PWR1] = 1;
                game.playSound(assets.power_stateS, 1);
                game.pwrUpTarT[1] = 10 + (10 * main.menu.itemUnlock[2]);
                game.pwrUpT[1] = game.pwrUpTarT[1];
                game.floatText(boundingBox.x, boundingBox.y, "Shield Activated");
                setAnimation(ANIM_SHIELD, "shield", true);
                break;
            case FLASH:
                game.buttonTarAlpha[Game.BTN_PWR2] = 1;
                game.playSound(assets.power_stateS, 1);
                game.pwrUpTarT[2] = 10 + (10 * main.menu.itemUnlock[0]);
                game.pwrUpT[2] = game.pwrUpTarT[2];
                game.floatText(boundingBox.x, boundingBox.y, "Flash Activated");
                setAnimation(ANIM_SPEED, "speed", true);
                break;
            case FREEZE:
                game.buttonTarAlpha[Game.BTN_PWR3] = 1;
                game.playSound(assets.power_stateS, 1);
                game.pwrUpTarT[3] = 10 + (10 * main.menu.itemUnlock[5]);
                game.pwrUpT[3] = game.pwrUpTarT[3];
                game.floatText(boundingBox.x, boundingBox.y, "Enemies Freeze!");
                break;
            case LIFE:
                lives++;
                game.floatText(boundingBox.x, boundingBox.y, "1 Life");
                break;
            case WEAPON:
                game.buttonTarAlpha[Game.BTN_SHOT] = 0.8f;
                bullets++;
                break;
        }
        // The puff only shows for power-ups activated from a button, not for direct pickups.
        if (!unlocked) return;
        puff = true;
    }

    /**
     * i is the animation track to clear and index the power-up slot; the button dims to 0.6 if
     * more are stored, else to 0.2.
     */
    public void removePower(int i, int index) {
        if (game.powerUpGained[index] > 0) {
            game.buttonTarAlpha[Game.BTN_PWR0 + index] = .6f;
        } else
            game.buttonTarAlpha[Game.BTN_PWR0 + index] = 0.2f;
        state.clearTrack(i);
        assets.loadMusic(game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
        game.playSound(assets.power_stateS, 1);

        puff = true;
    }

    /**
     * Method for when player lands on ground blocks, platforms or other solid objects.
     */
    public void playerOnGround() {
        onGround = true;
        highJump = false;
        highJumpFrame = 0;
        jumping = false;
        fall = false;
        timesJumped = 0;

    }

    /**
     * Picks the single blocked tile under the feet: both corners on the same tile, or only one
     * corner on a blocked tile; two different tiles leave tX at -999 and no weak-tile timing.
     */
    private void checkForWeakBlock(float checkY) {
        int tileY = th.getTileY(checkY);
        int tileX;
        tileX = th.getTileX(boundingBox.x + 1);
        if (!th.tileContainsProperty(tileX, tileY, "blocked")) {
            tileX = -999;
        }

        int tileX2;
        tileX2 = th.getTileX(boundingBox.x + boundingBox.width - 1);
        if (!th.tileContainsProperty(tileX2, tileY, "blocked")) {
            tileX2 = -999;
        }
        int tX; // which tile to use? Set it accordingly
        tX = -999;

        if (tileX > -999 && tileX == tileX2) tX = tileX;
        else if (tileX == -999 && tileX2 > -999) tX = tileX2;
        else if (tileX > -999 && tileX2 == -999) tX = tileX;
        else tX = -999;

        if (th.tileContainsProperty(tX, tileY, "weak")) {
            // Time only accumulates while the same tile stays under the player; after 0.2 seconds
            // the block is destroyed.
            if (prevSingleTile == tX) {  // player is moving on the same single tile?
                singleTileTimer += delta; // increase counter
                if (singleTileTimer >= 0.2f) { // break the block
                    game.destroyBlock(tX, tileY, game.weakScatterR, 0.2f);
                    game.playSound(assets.breakWeakS, 1);
                }
            } else {  // new single tile encounterd, reset the counter and record tile x
                singleTileTimer = 0;
                prevSingleTile = tX;
            }
        } else {
            // Standing on non-weak ground records it as the respawn point.
            checkGround = true;
            prevSingleTile = -999;
            singleTileTimer = 0;
            updateLastGround();
        }
    }

    /**
     * Checks the centre, left and right top points in turn; each destructible tile found is
     * destroyed and gives 50 points, shown at the tile centre.
     */
    private void checkSmashableTiles(int tileY) {
        int tileX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        if (th.tileContainsProperty(tileX, tileY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
            game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
                    (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }
        tileX = th.getTileX(boundingBox.x);
        if (th.tileContainsProperty(tileX, tileY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
            game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
                    (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }
        tileX = th.getTileX(boundingBox.x + boundingBox.width);
        if (th.tileContainsProperty(tileX, tileY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileX, tileY, game.boxScatterR, 0.8f);
            game.addScore((tileX + 0.5f) * game.mapLayer.getTileWidth(),
                    (tileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
        }

    }

    /**
     * Tests the right edge at the bottom, middle and top; on a hit the right edge is snapped to
     * the tile's left side, so with tile width 32 a right edge at 100 gives x = 96 - 35 = 61.
     */
    private void checkRightSideTileCollision() {
        float right = boundingBox.x + boundingBox.width;

        if (th.tileContainsProperty(right, boundingBox.y, "blocked") ||
                th.tileContainsProperty(right, boundingBox.y + boundingBox.getHeight() / 2, "blocked") ||
                th.tileContainsProperty(right, boundingBox.y + boundingBox.getHeight(), "blocked"))
            boundingBox.x = (th.getTileX(right) * game.mapLayer.getTileWidth()) - boundingBox.width;
    }

    private void checkLeftSideTileCollision() {
        if (!(th.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked") ||
                th.tileContainsProperty(boundingBox.x, boundingBox.y + boundingBox.getHeight() / 2, "blocked") ||
                th.tileContainsProperty(boundingBox.x, boundingBox.y + boundingBox.getHeight(), "blocked")))
            return;
        // Puts the left edge on the right side of the blocked tile.
        boundingBox.x = (th.getTileX(boundingBox.x) + 1) * game.mapLayer.getTileWidth();
    }

    /**
     * Method for defining variables when the player hits something on its right side.
     */
    void checkRightSideCollision() {
        checkRightSideTileCollision();
        Platform pf = platformCollision();
        if (pf != null) boundingBox.x = pf.boundingBox.x - boundingBox.width;
        PlatformDynamic pf1 = platformDynamicCollision();
        if (pf1 != null) boundingBox.x = pf1.boundingBox.x - boundingBox.width;
        CoinBox cc = coinBoxCollision();
        if (cc != null) boundingBox.x = cc.boundingBox.x - boundingBox.width;
        Pipe pp = pipeCollision();
        if (pp != null) {
            boundingBox.x = pp.bounds.x - boundingBox.width;
        }
        int tileX = th.getTileX(boundingBox.x + boundingBox.width);
        // check also for locked objects;
        int[] result = horizontalLockedTileCollision(tileX);
        int keyIndex = result[0];
        int keyTileY = result[1];
        // A chest tile is unlocked and removed when a key of its index is held; otherwise it
        // blocks like a wall.
        if (keyIndex > -1) {
            if (keyObtained[keyIndex] > 0) {
                game.removeTile(tileX, keyTileY);
                keyObtained[keyIndex]--;
                game.playSound(assets.lockS, 1);
            } else {
                boundingBox.x = tileX * game.mapLayer.getTileWidth() -
                        boundingBox.width;
            }

        }
        // Keeps the box inside the map's right edge (map width in tiles times tile width).
        if (boundingBox.x > game.mapLayer.getWidth()
                * game.mapLayer.getTileWidth() -
                boundingBox.width) {
            boundingBox.x = game.mapLayer.getWidth()
                    * game.mapLayer.getTileWidth() -
                    boundingBox.width;

        }
    }

    /**
     * Checks the bottom, middle and top rows at tileX and returns the chest's key index and row of
     * the first match, or {-1, -1}.
     */
    private int[] horizontalLockedTileCollision(int tileX) {
        if (th.tileContainsProperty(tileX, th.getTileY(boundingBox.y), "chest")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileX, th.getTileY(boundingBox.y), "chest")),
                    th.getTileY(boundingBox.y)};
        }
        if (th.tileContainsProperty(tileX, th.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "chest")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileX, th.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "chest")),
                    th.getTileY(boundingBox.y + boundingBox.getHeight() / 2)};
        }
        if (th.tileContainsProperty(tileX, th.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileX, th.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")),
                    th.getTileY(boundingBox.y + boundingBox.getHeight())};
        }
        return new int[]{-1, -1};
    }

    /**
     * Method for defining variables when the player hits something on its left side.
     */
    void checkLeftSideCollision() {
        checkLeftSideTileCollision();
        Platform pf = platformCollision();
        if (pf != null)
            boundingBox.x = pf.boundingBox.x + pf.boundingBox.width;
        PlatformDynamic pf1 = platformDynamicCollision();
        if (pf1 != null)
            boundingBox.x = pf1.boundingBox.x + pf1.boundingBox.width;
        CoinBox cc = coinBoxCollision();
        if (cc != null) boundingBox.x = cc.boundingBox.x + cc.boundingBox.width;
        Pipe pp = pipeCollision();
        if (pp != null) {
            boundingBox.x = pp.bounds.x + pp.bounds.width;
        }


        int tileX = th.getTileX(boundingBox.x);
        // check also for locked objects;
        int[] result = horizontalLockedTileCollision(tileX);
        int keyIndex = result[0];
        int keyTileY = result[1];
        if (keyIndex > -1) {
            if (keyObtained[keyIndex] > 0) {
                game.removeTile(tileX, keyTileY);
                keyObtained[keyIndex]--;
                game.playSound(assets.lockS, 1);
            } else {
                boundingBox.x = (tileX + 1) * game.mapLayer.getTileWidth();
            }

        }
        if (boundingBox.x < 0) {
            boundingBox.x = 0;
        }


    }

    public boolean playerAlive() {
        return alive;
    }


    /**
     * Set to playerInput in the constructor.
     */
    private InputProcessor inputHandler;

    /**
     * Replaces whatever input processor was active with the hero's touch handler.
     */
    public void handleMultiTouch() {
        Gdx.input.setInputProcessor(inputHandler);
    }

    /* =================================================
     *  Player moving in general method
     *  ===================================================
     * */

    private void move() {
        // Normal walking speed cap; ladder movement reuses the last value set here.
        playerSpd = 270;
        setLowButtonAlpha(false);
        moveAnim();
        updateJump();
        moveVertically();
        updateShooting();

        // The floor is tested only while falling; the head test runs whenever the floor test left
        // the player off the ground.
        if (velocityY < 0) {
            verticalCollision(true);
        }
        if (!onGround) {
            verticalCollision(false);
        }


        // Restores normal global animation speed and drops the climb overlay once off the ladder.
        state.setTimeScale(1);

        state.clearTrack(ANIM_CLIMB);
    }

    /**
     * continuation from  move method
     * basically stating when right is pressed character move right etc
     */
    private void moveAnim() {
        boolean moved = false;
        if (enterPipe) return;
        // On touch platforms WASD and the on-screen buttons are read and the down button can enter
        // a pipe; on desktop only the arrow keys and A/D are read.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            if (Gdx.input.isKeyPressed(Keys.D) || rightPointer > -1) {
                moveRight();
                moved = true;
            } else if (Gdx.input.isKeyPressed(Keys.A) || leftPointer > -1) {
                moveLeft();
                moved = true;
            } else if (Gdx.input.isKeyPressed(Keys.S) || downPointer > -1) {
                // Down enters a pipe only while its button is visible, which verticalCollision
                // allows when standing well inside a pipe, and only if the tile under the feet has
                // "pipe".
                if (game.buttonAlpha[Game.BTN_DOWN] > 0) {
                    game.buttonTarAlpha[Game.BTN_DOWN] = 0;
                    // check if down button is on a pipe
                    if (game.th.tileContainsProperty(boundingBox.x, boundingBox.y - 1, "pipe")) {
                        game.playSound(assets.inletS, 1);
                        game.tweenCam(0.8f, 1);
                        enterPipe = true;
                    }
                }
            }
            // Falls back to idle when no direction is held, unless already idling or in the air.
            if (!moved && !anim("idle", ANIM_DEFAULT) && !jumpingAnimation()) {
                setAnimation("idle", true);
            }
        } else {
            if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D))
                moveRight();
            else if (Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A))
                moveLeft();
            else if (!anim("idle", ANIM_DEFAULT) && !jumpingAnimation()) setAnimation("idle", true);

        }
    }

    private boolean jumpingAnimation() {
        // Counts as airborne when the main track loops "jump" or when off the ground over empty
        // space.
        return anim("jump", ANIM_DEFAULT) || (!onGround && offCliff);


    }

    private void updateJump() {
        // The keyboard jumps on a fresh press; a held touch up button calls jump whenever no high
        // jump is active, so keeping it held after the high jump ends can trigger the second jump.
        if (Gdx.input.isKeyJustPressed(Keys.SPACE) || (upPointer > -1 && !highJump)) {
            jump();
        }

        if (Gdx.input.isKeyPressed(Keys.SPACE) || upPointer > -1) {
            // While held between 0.15 and 0.28 seconds, upward speed is pinned at 400 plus 3.5
            // times the jump bonus, for example 419.6 with a bonus of 5.6; at 0.28 seconds the
            // boost ends.
            if (jumping && highJump) {
                holdJumpTime += delta;
                jumpAlphaResetT = .15f;
                if (holdJumpTime >= 0.28f) {
                    highJump = false;
                    holdJumpTime = 0;
                }
                if (holdJumpTime > .15f && holdJumpTime < .28f) {
                    timesJumped = 2;
                    velocityY = 400 + (dtBasedExtraJump * 3.5f);
                }

            }
        } else if (highJump) {
            highJump = false;
            holdJumpTime = 0;
        }
        // The up button fades back to 0.4 once jumpAlphaResetT has run out.
        if (jumpAlphaResetT <= 0) game.buttonTarAlpha[Game.BTN_UP] = 0.4f;
        else jumpAlphaResetT -= delta;

    }

    /**
     * Method invoked when Player presses a Jump button
     */
    private void jump() {
        // At most two jumps; the second is refused while falling faster than 300.
        if (timesJumped < 2) {
            if (timesJumped != 1 || (velocityY > -300)) {
                if (timesJumped == 0 && onGround) highJump = true;
                // Walking off a ledge uses up the first jump, so only one jump is left in the air.
                if (timesJumped == 0 && !onGround) timesJumped++;
                game.buttonTarAlpha[Game.BTN_UP] = 0.8f;
                jumpAlphaResetT = .15f;
                setAnimation(ANIM_DEFAULT, "jump", false);
                jumping = true;
                onGround = false;
                if (timesJumped == 0) game.playSound(assets.jumpS, .3f);
                else game.playSound(assets.jumpS, .3f);
                // With delta 1/60 the bonus is about 5.83, giving a launch speed near 505.83.
                dtBasedExtraJump = delta * 350;
                velocityY = JUMP_VEL + dtBasedExtraJump;
                timesJumped++; // increase counter by times player pressed jump button

            }
        }


    }


    /**
     * Move Player left method i.e When left is pressed inside  game
     * canvas
     */
    private void moveLeft() {
        // Each frame adds 100 to the leftward speed until it exceeds playerSpd; the friction in
        // moveHorizontally keeps it bounded.
        if (velocityX >= -playerSpd) velocityX -= (2 * 50f);
        if (!jumping && !fall) {
            setAnimation(powerSpeed() ? "run" : "walk", true);
        }
        skel.setFlipX(true);
        game.lastMovedRight = false;
        game.buttonTarAlpha[Game.BTN_LEFT] = 0.8f;
    }


    /**
     * Move player right method i.e when right is pressed inside game
     * canvas
     */
    private void moveRight() {
        if (velocityX <= playerSpd) velocityX += (2 * 50f);

        if (!jumping && !fall) {
            setAnimation(powerSpeed() ? "run" : "walk", true);
        }

        skel.setFlipX(false);
        game.buttonTarAlpha[Game.BTN_RIGHT] = 0.8f;
        game.lastMovedRight = true;
    }

    private void moveUp() {
        // Climbing moves the box directly at playerSpd (1.5 times with Flash) and checks the head
        // against tiles.
        game.buttonTarAlpha[Game.BTN_UP] = 0.8f;
        boundingBox.y += playerSpd * (powerSpeed() ? 1.5f : 1) * delta;
        verticalCollision(false);
    }


    private void moveDown() {
        // Moving down checks the feet, so the ladder ends on solid ground.
        boundingBox.y -= (powerSpeed() ? 1.5f : 1) * delta * (playerSpd);
        game.buttonTarAlpha[Game.BTN_DOWN] = 0.8f * (powerSpeed() ? 1.5f : 1);
        verticalCollision(true);
    }


    /**
     * True only when the track has a looping entry with this name; non-looping entries never
     * match.
     */
    public boolean anim(String name, int trackIndex) {
        return (state.getCurrent(trackIndex) != null && state.getCurrent(trackIndex).getLoop()
                && state.getCurrent(trackIndex).getAnimation().getName().equals(name));
    }

    public void draw(float x, float y, float dt) {
        skel.setX(x);
        // The skeleton is drawn 20 pixels below the given y.
        skel.setY(y - 20);


        state.apply(skel);
        skel.updateWorldTransform();
        main.renderer.draw(batch, skel);
        // The puff moves to the next frame every 0.05 seconds; when it passes the last frame the
        // effect ends and nothing is drawn that call.
        if (puff) {
            if (puffFrameT < 0.05f) {
                puffFrameT += dt;
            } else {
                puffFrameT = 0;
                puffFrame++;
                if
                (puffFrame >= assets.puffR.length) {
                    puff = false;
                    puffFrame = 0;
                    return;
                }

            }
            Rectangle bb = boundingBox;
            float w = assets.getTextureWidth(assets.puffR[puffFrame]);
            float h = assets.getTextureHeight(assets.puffR[puffFrame]);
            batch.setColor(1, 1, 1, 1);

            // Each puff frame is centred on the collision box at its texture's own size.
            batch.draw(assets.puffR[puffFrame], bb.x + bb.width / 2 - w / 2,
                    bb.y + bb.height / 2 - h / 2, w / 2, h / 2, w, h, 1, 1, 0);

        }
    }


    public void setSize(float size) {
        // Scales the whole skeleton through its root bone, equally on both axes.
        skel.findBone("root").setScaleX(size);
        skel.findBone("root").setScaleY(size);
    }

    public void setRotation(float rot) {
        if (getRotation() != rot) skel.findBone("root").setRotation(rot);
    }

    public float getRotation() {
        return skel.findBone("root").getRotation();
    }


    public void died(boolean fall, float xVel) {

        // Falls and water deaths cost a life even during immunity or shield, give no knockback,
        // and leave respawn to moveVertically's water timer.
        if (fall) {
            if (!alive) return;
            lives--;
            game.playSound(assets.splashS, 1);
            if (lives > 0) {
                game.rumbleScreen(1, 40);
                game.redOverlayT = 1;
            } else alive = false;
        } else {
            // Hits are ignored while dead, immune, globally invincible, shielded or while enemies
            // are frozen.
            if (!alive || immortalTimer > 0 || Game.INVINSIBLE || powerShield() ||powerFreeze()) return;
            lives--;
            game.playSound(assets.hurtS, 1);
            velocityX = xVel;
            // A survived hit gives one second of immunity and a small hop; the last life gives a
            // higher hop before the body falls off screen.
            if (lives > 0) {
                game.rumbleScreen(1, 40);
                immortalTimer = 1;
                game.redOverlayT = 1;
                velocityY = 100;
            } else {
                alive = false;
                velocityY = 300;
            }
        }
    }


    /**
     * Brings the player back with one life at the saved ground tile; alive is set only after the
     * move.
     */
    public void reincarnate() {
        setAnimation(ANIM_DEFAULT, "idle", true);

        lives = 1;
        immortalTimer = 3;
        gameOver = false;
        game.playSound(assets.power_takeS, 1);
        puff = true;
        reachNearestBlocked();
        alive = true;
        inWaterT = 0;
    }

    private void reachNearestBlocked() {
        velocityY = 0;
        immortalTimer = 1;


        // Centres the box on the saved column and raises it half its height above the saved row's
        // base; with tile size 32, save (10, 4) and box 35 by 55 this gives (318.5, 155.5).
        float respawnX = this.savePosX * game.mapLayer.getTileWidth() + game.mapLayer.getTileWidth() / 2 - boundingBox.width / 2;
        float respawnY = this.savePosY * game.mapLayer.getTileHeight() + boundingBox.height / 2;
        boundingBox.setX(respawnX);
        boundingBox.setY(respawnY);
        if (inWater) inWater = false;


    }

    /**
     * Prefers the tile under the centre, then the left corner, then the right; if none is blocked
     * the column stays as it was, but the row is always updated.
     */
    private void updateLastGround() {
        if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2, boundingBox.y - 1, "blocked")) {
            savePosX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        } else if (th.tileContainsProperty(boundingBox.x, boundingBox.y - 1, "blocked")) {
            savePosX = th.getTileX(boundingBox.x);
        } else if (th.tileContainsProperty(boundingBox.x + boundingBox.width, boundingBox.y - 1, "blocked")) {
            savePosX = th.getTileX(boundingBox.x + boundingBox.width);
        }
        savePosY = th.getTileY(boundingBox.y);
    }

    private boolean passingPipe;
    private int timesJumped;


    /**
     * Restores level-start state: idle and wings animations, 3 lives, no keys, bullets or timed
     * power-ups, level music, and the camera tween value 0.8.
     */
    public void reset() {
        state.clearTracks();
        state.setAnimation(ANIM_DEFAULT, "idle", true);
        state.setAnimation(ANIM_WINGS, "wings", true);
        velocityX = 0;
        inWater = false;
        inWaterT = 0;
        checkGround = true;
        for(int i=0;i<4;i++) {
            game.pwrUpT[i] = 0;
            game.buttonTarAlpha[Game.BTN_PWR0 + i] = 0.2f;
        }
        assets.loadMusic(game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
        puff=false;
        jumpAlphaResetT = 0;
        playerOnGround();
        nextPipe = passingPipe = enterPipe = wormHole = false;
        for (int i = 0; i < 4; i++)keyObtained[i]=0;
        velocityY = 0;
        singleTileTimer = 0;
        alive = true;
        lives = 3;
        immortalTimer = 0;
        fadeTimer = 0;
        if(skel.getFlipY())skel.setFlipY(false);
        bullets=0;
        game.buttonTarAlpha[Game.BTN_SHOT] = 0;
        game.camTween.setX(.8f);

    }


    public boolean drawBehind() {
        // True while the feet's centre is in a "water" tile of the water layer or while entering a
        // pipe; && binds before ||.
        return game.waterLayer != null && th.tileContainsProperty(game.waterLayer, boundingBox.x + boundingBox.width / 2, boundingBox.y, "water")
                || enterPipe;
    }

    /* Shortcuts to track what powerups are activated ( basically if time set is > state is on)*/

    public boolean powerShield() {
        // These shortcuts read the pwrUpT slots: 1 shield, 0 magnet, 3 freeze, 2 speed; a positive
        // timer means the power-up is active.
        return game.pwrUpT[1] > 0;
    }

    public boolean powerMagnet() {
        return game.pwrUpT[0] > 0;
    }

    public boolean powerFreeze() {
        return game.pwrUpT[3] > 0;
    }

    public boolean powerSpeed() {
        return game.pwrUpT[2] > 0;
    }

}
