/*
 * Enemy that replaces a map tile with a four-piece cactus, extending up from the tile or down from
 * it depending on upside, and wobbles by trading horizontal scale for vertical scale. update
 * advances the wobble unless the enemy is skipped or frozen, and draw lays the pieces out in a
 * two-by-two grid around the bounding box.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Cactus extends DynamicEnemy {

    private TextureRegion[] textures;
    private float sx, sy;
    private boolean up, upside;

    public Cactus(Game game, int tileX, int tileY, TextureRegion[] textures, boolean upside) {
        super(game, true);
        this.textures = textures;

        this.upside = upside;

        float x = (int) (tileX * game.mapLayer.getTileWidth());
        float y = (int) (tileY * game.mapLayer.getTileHeight());

        if (upside)
            boundingBox.set(x + 35, y, 70, 100);
        else
            boundingBox.set(x + 35, y - 30, 70, 100);

        // The map tile at this position is removed and the cactus stands in for it.
        game.removeTile(tileX, tileY);

        sx = 0.8f;
        sy = 1;

        solid = true;
    }

    @Override
    public void draw() {
        if (skipDraw())
            return;

        int start;

        if (upside)
            start = 0;
        else start = 4;

        // Indices 0-3 are drawn when upside and 4-7 otherwise; even indices form the left column
        // and odd ones the right, 70 apart, with origins shifted 35 toward the shared centre so
        // scaling pivots there.
        for (int i = start; i < start + 4; i++) {
            boolean even = isEven(i);

            float originX = assets.getTextureWidth(textures[i]) / 2 + (even ? 35 : -35);
            float originY = assets.getTextureHeight(textures[i]) / 2 + (upside ? -35 : 35);

            float x = boundingBox.x - boundingBox.width / 2 + (even ? 0 : 70);
            float y = 0;

            if (upside) {
                y = i == 0 || i == 1 ? boundingBox.y + sy * 70 : boundingBox.y;
            } else {
                y = i == 6 || i == 7 ? boundingBox.y + 30 - sy * 70 : boundingBox.y + 30;
            }

            batch.draw(textures[i], x, y, originX, originY, assets.getTextureWidth(textures[i]), assets.getTextureHeight(textures[i]), sx, sy, rotation);
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (skipDraw())
            return;

        if (freeze()) return;

        // Both scales change by the same amount, so sx + sy stays 1.8: sx first grows from 0.8 to
        // 1, then swings between about 0.9 and 1 while sy swings between about 0.8 and 0.9.
        if (up) {
            sx -= delta * 0.5f;
            sy += delta * 0.5f;
            up = sx >= 0.9f;
        } else {
            sx += delta * 0.5f;
            sy -= delta * 0.5f;
            up = sx >= 1;
        }
    }

    @Override
    public void destroyed(float force, float hitX) {
        super.destroyed(force, hitX);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
        game.playSound(assets.enemy_throwS, 1);
    }

    private boolean isEven(double num) {
        return num % 2 == 0;
    }

}
