package com.brisadex.jungletreasuree.blueprints;

import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.values.Physics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;

/**
 * Base of every level object. Game updates it each frame, drops it once active is false, and draws
 * it behind the world tiles when drawOrder is -1 or in front of them when it is 0.
 * The members from boundingBox on serve the enemy families. Their common step is update:
 * a destroyed (flying) enemy spins and falls off the level, a solid one hurts the player it touches.
 */
public abstract class DynamicObject {
    protected Game game;
    protected SpriteBatch batch;
    protected Assets assets;
    protected ShapeRenderer debug;
    public boolean active = true;
    /**
     * -1 draws behind the world tiles, 0 in front. Game uses no other value.
     */
    public int drawOrder;

    public Rectangle boundingBox = new Rectangle();
    public boolean flying, solid;
    protected Skeleton skel;
    protected float speed, actualSpeed, startPoint, endPoint, rotation, velocityX, velocityY, delta, frameT;
    protected int frame;
    protected boolean moveRight, moveUp;

    protected DynamicObject(Game game) {
        this.game = game;
        batch = game.batch;
        assets = game.assets;
        debug = game.debug;
    }

    public void update(float delta) {
        this.delta = delta;
        if (flying) {
            rotation += delta * 360;
            boundingBox.x += velocityX * delta;
            // Only x moves here. y and the removal are handled by updateDeathAnimation.
            updateDeathAnimation();
        } else if (solid && boundingBox.overlaps(game.player.boundingBox)) {
            hurtPlayer(boundingBox.x + boundingBox.width / 2);
        }
    }

    /**
     * The player is hit and knocked back away from x; Hero.died ignores the hit during immunity and powers.
     */
    protected void hurtPlayer(float x) {
        Rectangle p = game.player.boundingBox;
        // The player's centre left of x gives -400, pushing the player left, away from the enemy.
        game.player.died(false, p.x + p.width / 2 < x ? -400 : 400);
    }

    /**
     * Death fall under OBJ_GRAVITY (900 units/s²); the object is removed below y = -200.
     */
    protected void updateDeathAnimation() {
        // OBJ_GRAVITY is per 60 Hz frame. The delta * 60 factor makes the fall independent of the
        // frame rate.
        velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
        boundingBox.y += velocityY * delta;
        if (boundingBox.y < -200)
            active = false;
    }

    public abstract void draw();

    public abstract void drawDebug();

    /**
     * Knocks the object off the level: it stops being solid and flies up and away from hitX, faster
     * for a larger force, then falls.
     */
    public void destroyed(float force, float hitX) {
        flying = true;
        solid = false;
        // Example: force 0.5 launches at 400 units/s up and 250 units/s sideways.
        velocityY = 800 * force;
        // The object flies away from the hit: a centre left of hitX flies left.
        velocityX = (boundingBox.x + boundingBox.width / 2 < hitX ? -500 : 500) * force;
    }

    protected void setSkel(Skeleton skel) {
        this.skel = skel;
    }

    /**
     * Enemies stand still while the player's freeze power runs.
     */
    protected boolean freeze() {
        return game.player.powerFreeze();
    }

    protected boolean skipDraw() {
        return skipDraw(boundingBox);
    }

    /**
     * True when the shape lies wholly outside the game camera's view.
     */
    protected boolean skipDraw(Rectangle r) {
        OrthographicCamera cam = game.camHandler.getCam();
        float hw = cam.viewportWidth * cam.zoom / 2, hh = cam.viewportHeight * cam.zoom / 2;
        // Strict comparisons: a shape that only touches the view's edge is still drawn.
        return r.x + r.width < cam.position.x - hw || r.x > cam.position.x + hw
                || r.y + r.height < cam.position.y - hh || r.y > cam.position.y + hh;
    }

    protected boolean skipDraw(Circle c) {
        OrthographicCamera cam = game.camHandler.getCam();
        // The circle is tested by its bounding square. One near a corner of the view may be drawn
        // while wholly off screen, but one in view is never skipped.
        float hw = cam.viewportWidth * cam.zoom / 2 + c.radius, hh = cam.viewportHeight * cam.zoom / 2 + c.radius;
        return Math.abs(c.x - cam.position.x) > hw || Math.abs(c.y - cam.position.y) > hh;
    }
}
