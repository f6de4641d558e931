/*
 * Moves a platform along the vertices of a map polygon and carries the player with it. The
 * constructor reads the vertices, speed and tile_width, centres the box on the first vertex and
 * calls newPoint, which aims at the next vertex. Each update steps the box with moveInLine, which
 * calls newPoint again on arrival, so the path loops without end. After the move,
 * checkPlayerHorizontalCollision pushes a player who hits a side out of the box. When movePlayer
 * is set, the player is shifted by the same step and placed on top. draw lays tile textures across
 * the box width.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;

public class PlatformDynamic extends DynamicObject {

    public boolean horizontal;
    public boolean onPlatform;
    public Rectangle boundingBox;
    public boolean movePlayer;

    TextureRegion[] texture;
    float[] point;
    int target;
    float speed;
    String type;
    int tile_width;
    /**
     * Step time that moveInLine uses in place of delta, so each update moves speed * 0.02 units
     * whatever the frame time; at speed 100 that is 2 units per update.
     */
    private float fixedStep = 0.02f;

    public boolean moveRight;
    float speedX;
    float speedY;
    int actualSpeed;

    float startPoint, endPoint;

    public PlatformDynamic(Game game, MapObject mapObject, TextureRegion[] textures) {
        super(game);

        // The box is tile_width textures wide and half the first texture's height tall; e.g. a
        // 70-wide texture with tile_width 3 gives a 210-wide box.
        float width = assets.getTextureWidth(textures[0]);
        float height = assets.getTextureHeight(textures[0]) / 2f;
        boundingBox = new Rectangle();
        this.texture = textures;
        point = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
        target = 0;
        // speed and tile_width are read as strings and parsed, so a missing or non-numeric
        // property throws here.
        speed = Float.parseFloat(mapObject.getProperties().get("speed", String.class));
        tile_width = Integer.parseInt(mapObject.getProperties().get("tile_width", String.class));

        // The box starts centred on the first vertex; newPoint then measures from the box centre
        // toward vertex 2.
        boundingBox.set(point[target] - (width * tile_width) / 2f, point[target + 1] - height / 2, width * tile_width, height);

        newPoint();
    }

    @Override
    public void update(float delta) {
        // prevX is taken before the move so the player can be shifted by exactly the platform's
        // horizontal step.
        float prevX = boundingBox.x;
        moveInLine();
        // Side collision runs after the move, so the player is pushed out of where the box is now,
        // not where it was.
        checkPlayerHorizontalCollision();
        // The player is moved by the platform's own move and placed on its top edge; a side
        // check follows in the direction of travel.
        if (movePlayer) {
            game.player.boundingBox.x += boundingBox.x - prevX;
            // The player's vertical velocity is set to the platform's unit direction, not scaled
            // by speed.
            game.player.velocityY = directionY;
            game.player.boundingBox.y = (boundingBox.y + boundingBox.height);

            // A purely vertical path has directionX 0 and so takes the left-side check.
            if (directionX > 0)
                game.player.checkRightSideCollision();
            else
                game.player.checkLeftSideCollision();
            // The flag is cleared on every carry, so it must be set again before the next update
            // for the player to keep riding.
            movePlayer = false;
        }
    }

    /**
     * With four vertices point holds 8 floats, so target runs 0, 2, 4, 6 and then 6 - 8 + 2 gives
     * 0 again.
     */
    private void newPoint() {
        // advance to the next polygon vertex, wrapping back to the first one
        target += (target >= point.length - 2) ? -point.length + 2 : 2;
        // Start is the current box centre, which at construction or after a snap equals the
        // previous vertex; dividing by distance makes the direction a unit vector.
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
            boundingBox.x += directionX * speed * fixedStep;
            boundingBox.y += directionY * speed * fixedStep;

            // Arrival is judged by distance travelled from the start, so a step that overshoots
            // the vertex is still caught and the box is snapped exactly onto it.
            if (Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2f - startX, 2) + Math.pow(boundingBox.y + boundingBox.height / 2f - startY, 2)) >= distance) {
                boundingBox.x = endX - boundingBox.width / 2f;
                boundingBox.y = endY - boundingBox.height / 2f;
                moving = false;
                // moving is cleared and then set again by newPoint, so the platform never comes to
                // rest.
                newPoint();
            }
        }
    }

    /**
     * Path state written by newPoint and read by moveInLine; directionX and directionY are also
     * read by update to carry the player.
     */
    private float endX, endY;
    private float startX, startY;
    private float distance;
    private float directionX, directionY;
    private boolean moving;

    private void checkPlayerHorizontalCollision() {
        // Only side hits are resolved: a player on top, or one whose centre is below the box
        // bottom, is left where it is.
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (playerOnTop())
                return;
            boolean onLeft = false;
            // The player counts as on the left when its centre x is at or left of the box centre,
            // including when the two are equal.
            if (game.player.boundingBox.x + game.player.boundingBox.width / 2f > boundingBox.x + boundingBox.width / 2f) {
                onLeft = false;
            } else {
                onLeft = true;
            }
            if (game.player.boundingBox.y + game.player.boundingBox.height / 2f < boundingBox.y) {
                return;
            }
            // The player is pushed flush against the side it came from.
            if (onLeft) {
                game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
            } else {
                game.player.boundingBox.x = boundingBox.x + boundingBox.width;
            }
        }
    }

    /**
     * On top means the player's centre y is above the box centre and the two overlap horizontally
     * by more than 1 unit; e.g. a box at x 100, width 140, and a 40-wide player at x 239 give 240
     * < 240, false, so not on top.
     */
    private boolean playerOnTop() {

        Rectangle player = game.player.boundingBox;
        Rectangle object = boundingBox;

        float playerCenterY = player.y + player.height / 2f;
        float objectCenterY = object.y + object.height / 2f;
        boolean aboveCenter = (playerCenterY > objectCenterY);

        boolean rightSide = (player.x + player.width - 1f > object.x);
        boolean leftSide = (player.x + 1f < object.x + object.width);

        return aboveCenter && rightSide && leftSide;
    }


    @Override
    public void draw() {

        if (skipDraw(boundingBox))
            return;

        // With a type set, wood uses textures 6 to 8 and stone 9 to 11 for the first, middle and
        // last tile, sized by textures 1 to 3; any other type draws nothing and returns.
        if (type != null) {
            switch (type) {
                case "wood":
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[6], boundingBox.x, boundingBox.y - 35f, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                        else if (i < tile_width - 1)
                            batch.draw(texture[7], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                        else
                            batch.draw(texture[8], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                    }
                    break;
                case "stone":
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[9], boundingBox.x, boundingBox.y - 35f, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                        else if (i < tile_width - 1)
                            batch.draw(texture[10], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                        else
                            batch.draw(texture[11], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                    }
                    break;
            }
            return;
        }

        // Without a type, a platform wider than one tile draws texture 1 at the left end, texture
        // 2 for each middle tile and texture 3 at the right, stepping by the map tile width; one
        // tile draws texture 0. Every piece sits 35 units below the box y.
        if (tile_width > 1) {
            for (int i = 0; i < tile_width; i++) {
                if (i == 0)
                    batch.draw(texture[1], boundingBox.x, boundingBox.y - 35f, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                else if (i < tile_width - 1)
                    batch.draw(texture[2], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                else
                    batch.draw(texture[3], boundingBox.x + i * game.mapLayer.getTileWidth(), boundingBox.y - 35f, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
            }
        } else
            batch.draw(texture[0], boundingBox.x, boundingBox.y - 35f, assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
