/*
 * A spike enemy placed on a map tile. The constructor removes that tile and sets a hit box on one
 * side of it, chosen by type. update makes the spike pulse by trading width scale against height
 * scale. draw keeps the texture at the tile corner and moves the scaling pivot 35 units along the
 * axis of the box side.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Static spike that takes the place of a map tile; type selects one of four orientations and the box
 * is placed accordingly.
 */
public class Spike extends DynamicEnemy {

    private float sx, sy;

    private float offsetX, offsetY;
    private int type;
    private boolean up;
    private TextureRegion texture;

    public Spike(Game game, int tileX, int tileY, int type, TextureRegion texture) {
        super(game, true);
        this.texture = texture;
        // Tile indices become map coordinates, truncated to whole units.
        float x = (int) (tileX *game.mapLayer.getTileWidth());
        float y = (int) (tileY * game.mapLayer.getTileHeight());
        this.type = type;

        // For type outside 0 to 3 the bounding box is not set here.
        switch (type){
            // Types 0 and 1 get a 50 by 35 box on the lower or upper half; types 2 and 3 get a 35
            // by 50 box on the left or right. Each box is inset 10 along its long side.
            case 0:
                boundingBox.set(x + 10, y, 50, 35);
                break;
            case 1:
                boundingBox.set(x + 10, y + 35, 50, 35);
                break;
            case 2:
                boundingBox.set(x , y + 10, 35, 50);
                break;
            case 3:
                boundingBox.set(x + 35, y + 10, 35, 50);
                break;
        }

        game.removeTile(tileX, tileY);
        sx = 0.8f;
        sy = 1f;
        solid = true;
    }

    @Override
    public void draw() {

        if (skipDraw())
            return;

        // originX and originY are the rotation origin; the fields offsetX and offsetY are the draw
        // offsets from the box, set per orientation.
        float originX = assets.getTextureWidth(texture) / 2f;
        float originY = assets.getTextureHeight(texture) / 2f;

        // The offsets undo the box placement, so the texture is drawn at the tile corner; e.g.
        // type 1 has box y at tile y + 35 and draws at y + 35 - 35.
        switch (type) {
            case 0:
                // offsetY stays 0 for type 0 and offsetX stays 0 for type 2, since these fields
                // are only set here.
                originY -= 35;
                this.offsetX = -10;
                break;
            case 1:
                originY += 35;
                this.offsetX = -10;
                this.offsetY = -35;
                break;
            case 2:
                originX -= 35;
                this.offsetY = -10;
                break;
            case 3:
                originX += 35;
                this.offsetX = -35;
                this.offsetY = -10;
                break;
        }

        batch.draw(texture, (boundingBox.x + this.offsetX), (boundingBox.y + this.offsetY), originX, originY, assets.getTextureWidth(texture), assets.getTextureHeight(texture),
                sx, sy, rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        // While skipDraw holds, the pulse is not advanced.
        if (skipDraw())
            return;

        if (freeze())
            return;

        // sx and sy change by the same delta in opposite directions, so their sum stays 1.8. sx
        // swings between about 0.8 and 1, turning at each end, which takes about 0.2 s each way.
        if (up) {
            sx -= delta;
            sy += delta;
            if (sx < 0.8f)
                up = false;
        } else {
            sx += delta;
            sy -= delta;
            if (sx >= 1f)
                up = true;
        }

    }

    @Override
    public void destroyed(float force, float hitX) {
        // The 150 points appear at the box centre.
        super.destroyed(force, hitX);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 150);
        game.playSound(assets.enemy_throwS, 1f);
    }
}
