/*
 * A thrown ball that flies in a straight line, spinning, until it hits an enemy or skipDraw
 * reports its circle. Each update spins it, deactivates it through checkOutOfBounds, moves it, and
 * while still flying tests it against enemies and destructible tiles. An enemy hit calls explode,
 * which ends the flight. After that, move plays the explosion frames and deactivates the object
 * after the last one.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.blueprints.VerticalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class PlayerProjectile extends DynamicObject
{
    private Circle bounds;
    private float rotationSpd, alpha, frameTimer;
    float speed;
    boolean flying;
    private int frame =0 ;
    float angle;
    private boolean right;
    float delta;
    float rotation;


    PlayerProjectile(Game game, float x, float y, float angle, boolean right)
    {
        super(game);
        this.bounds = new Circle();
        this.angle = angle;
        alpha = 1;
        rotationSpd = 800;
        speed = 600;
        // The radius is half the ball texture width; the centre starts 20 units left of x when
        // right is true and 20 units right of x otherwise.
        bounds.set(right?x-20:x+20, y, assets.getTextureWidth(assets.ballR)/2);
        this.right = right;
        flying = true;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        // Spin follows right: rotation grows when right is true and shrinks otherwise, by 800 per
        // second.
        rotation -= rotationSpd*delta * (right?-1:1);

        checkOutOfBounds();
        move();
        if (flying)
            checkCollision();
    }

    private void checkCollision() {

        // Only the first overlapping enemy that is not already flying is destroyed, with force 0.6
        // at the ball's x; break ends the scan so one ball hits one enemy.
        for (DynamicObject d: (Array<DynamicObject>) (Array) game.objects){

            if (d instanceof HorizontalEnemy){
                HorizontalEnemy e = (HorizontalEnemy) d;
                if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying){
                    e.destroyed(0.6f, bounds.x);
                    explode();
                    break;
                }
            }

            if (d instanceof VerticalEnemy){
                VerticalEnemy e = (VerticalEnemy) d;
                if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying){
                    e.destroyed(0.6f, bounds.x);
                    explode();
                    break;
                }
            }

            if (d instanceof DynamicEnemy){
                DynamicEnemy e = (DynamicEnemy) d;
                // A DynamicEnemy is tested by its box or by its circle, chosen by its box flag.
                if (e.box){
                    if (Intersector.overlaps(bounds, e.boundingBox) && !e.flying) {
                        e.destroyed(0.6f, bounds.x);
                        explode();
                        break;
                    }
                }
                else {
                    if (Intersector.overlaps(bounds, e.boundingCircle) && !e.flying) {
                        e.destroyed(0.6f, bounds.x);
                        explode();
                        break;
                    }
                }
            }
        }

        // Runs even after an enemy hit, so the tile under the ball centre can still be destroyed in
        // the same update.
        int tx = game.th.getTileX(bounds.x);
        int ty = game.th.getTileY(bounds.y);

        // A destructible tile does not call explode, so the ball keeps flying and can break more
        // tiles; the 50 points appear at the tile centre, e.g. tile 3 with 70-wide tiles gives x
        // 245.
        if (game.th.tileContainsProperty(tx, ty, "destructible")){
            game.playSound(assets.blockS, 1f);
            game.destroyBlock(tx, ty, game.boxScatterR, 0.8f);
            game.addScore((tx + 0.5f)*game.mapLayer.getTileWidth(), (ty + 0.5f)*game.mapLayer.getTileHeight(), 50);
        }
    }

    private void checkOutOfBounds() {
        if (skipDraw(bounds))
            active = false;
    }

    private void move() {

        if (flying || !active){
            // cosDeg and sinDeg turn the angle in degrees into a unit direction, scaled by speed
            // 600 per second.
            bounds.x += MathUtils.cosDeg(angle) * speed * delta;
            bounds.y += MathUtils.sinDeg(angle) * speed * delta;
        }
        else {
            // play the explosion animation, then deactivate
            if (frameTimer < 0.05f) {
                frameTimer += delta;
            } else {
                frameTimer = 0;
                frame++;
                if (frame >= assets.expR.length){
                    frame = 0;
                    active = false;
                }
            }
        }
    }

    private void explode() {
        flying = false;
        game.playSound(assets.enemy_hitS, 1f);
    }

    @Override
    public void draw()
    {
        if (skipDraw(bounds))
            return;

        batch.setColor(1, 1, 1, alpha);
        if (flying){
            float width = assets.getTextureWidth(assets.collectibleR[1]);
            float height = assets.getTextureHeight(assets.collectibleR[1]);

            // When right is true the width and origin are negated to mirror the ball; the origin
            // is the texture centre so it spins in place.
            batch.draw(assets.collectibleR[1], bounds.x - (right?-1:1)*width/2, bounds.y - height/2, width/2*(right?-1:1), height/2, width*(right?-1:1), height, 1, 1, rotation);
        }
        else
            batch.draw(assets.expR[frame], bounds.x - (right?-80:80)/2, bounds.y - 35f, (right?-80:80), 70f);
        // The colour is reset to opaque white so later draws on the batch are not tinted.
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
