package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Static spike that takes the place of a map tile; t selects one of four orientations and the box
 * is placed accordingly.
 */
public class Spike extends DynamicEnemy {

    private float sx, sy;

    private float offsetX, offsetY;
    private int type;
    private boolean up;
    private TextureRegion t;

    public Spike(Game game, int spx, int spy, int t, TextureRegion te) {
        super(game, true);
        this.t = te;
        // Tile coordinates are turned into whole-unit world positions.
        float x = (int) (spx *game.mapLayer.getTileWidth());
        float y = (int) (spy * game.mapLayer.getTileHeight());
        type = t;

        // For t outside 0 to 3 the bounding box is not set here.
        switch (t){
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

        // The tile is removed so the spike entity stands in for it.
        game.removeTile(spx, spy);
        sx = 0.8f;
        sy = 1f;
        solid = true;
    }

    @Override
    public void draw() {

        if (skipDraw())
            return;

        // These locals are the rotation origin; the fields of the same name are the draw offsets
        // from the box, set per orientation.
        float offsetX = assets.getTextureWidth(t) / 2f;
        float offsetY = assets.getTextureHeight(t) / 2f;

        switch (type) {
            case 0:
                offsetY -= 35;
                this.offsetX = -10;
                break;
            case 1:
                offsetY += 35;
                this.offsetX = -10;
                this.offsetY = -35;
                break;
            case 2:
                offsetX -= 35;
                this.offsetY = -10;
                break;
            case 3:
                offsetX += 35;
                this.offsetX = -35;
                this.offsetY = -10;
                break;
        }

        batch.draw(t, (boundingBox.x + this.offsetX), (boundingBox.y + this.offsetY), offsetX, offsetY, assets.getTextureWidth(t), assets.getTextureHeight(t),
                sx, sy, rotation);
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

        if (freeze())
            return;

        // A pulse that trades scale between x and y: sx swings between about 0.8 and 1 while sy
        // moves the other way.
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
    public void destroyed(float multi, float x) {
        super.destroyed(multi, x);
        game.addScore(boundingBox.x + boundingBox.width / 2f, boundingBox.y + boundingBox.height / 2f, 150);
        game.playSound(assets.enemy_throwS, 1f);
    }
}
