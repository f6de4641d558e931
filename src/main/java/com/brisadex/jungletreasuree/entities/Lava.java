/*
 * Builds a lava blob that leaps within a rectangle map object under the inherited gravity step,
 * with a 26-unit square hit box. update cycles the lavaR frames every 0.05 seconds and records
 * whether the blob is rising. draw turns the sprite upside down while it falls. Destruction awards
 * 50 points and plays a sound.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.VerticalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class Lava extends VerticalEnemy {

    float WIDTH = 26;
    float HEIGHT = 26;

    public Lava(Game game, MapObject obj) {
        super(game, obj);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        startPoint = rect.y;
        // The top limit stops one blob size (26) short of the rectangle's top.
        endPoint = rect.y + rect.height - WIDTH;

        boundingBox.set(rect.x + game.mapLayer.getTileWidth()/2 - WIDTH/2, rect.y, WIDTH, HEIGHT);

        float movement = (endPoint - startPoint);
        affectedByGravity = true;
        drawOrder = -1;

        // For a rectangle 166 high, the movement is 166 - 26 = 140, and sqrt(140 * 60) gives about
        // 91.7.
        jumpSpeed = (float) Math.sqrt(movement*60);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        // The flipbook below keeps running while the blob is flying, because only the movement is
        // skipped.
        if (!flying) moveGravity();

        // Advances one frame every 0.05 seconds (about 20 per second) and wraps to 0 after the
        // last lavaR entry.
        if (frameT > 0) frameT -= delta;
        else {
            frame++;
            if (frame == assets.lavaR.length) frame = 0;
            frameT = 0.05f;
        }

        // A velocity of exactly 0 counts as falling, so the sprite is drawn flipped at the apex.
        moveUp = velocityY > 0;
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);

        game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        Rectangle rect = boundingBox;

        float width = assets.getTextureWidth(assets.lavaR[frame]);
        float height = assets.getTextureHeight(assets.lavaR[frame]);

        float scale = 0.8f;
        // The sprite is centred horizontally and hangs from the box's vertical centre, rotating
        // about that point. It is scaled to 80%, and the 180-degree turn while falling points it
        // downward.
        batch.draw(assets.lavaR[frame], rect.x + rect.width/2 - width/2, rect.y + rect.height/2 - height*scale,
                width/2, height*scale, width, height, scale, scale,
                moveUp ? 0 : 180);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
