/*
 * Drives moving platforms built from rectangle map objects, in two kinds chosen by the "down"
 * property. A down platform sinks while the player stands on it off a cliff, and otherwise drifts
 * back up to its rest height. Any other platform bounces horizontally or vertically between two
 * limits. Each update moves the box first and then pushes the player out of any overlap. When
 * movePlayer is set, it also carries the player sideways by the same step and clears the flag.
 * draw tiles the platform from the supplied texture array by type and width.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class Platform extends DynamicObject {

    /**
     * The top surface is a 35-high box placed 35 above the map rectangle's y; draw renders the
     * sprites 35 below the box's y.
     */
    public Rectangle boundingBox = new Rectangle();

    private int tile_width;
    float speed;
    /**
     * The signed whole-unit step applied this frame; getSpeed exposes it.
     */
    private int actualSpeed;
    public boolean horizontal;
    public boolean moveRight;
    public boolean moveUp;
    /**
     * Cleared after a single use in update; nothing in this class sets it to true.
     */
    public boolean movePlayer;

    /**
     * velocityY is used only by down platforms, as a multiplier on actualSpeed.
     */
    private boolean down;
    private float velocityY;

    private String type;

    private float startPoint;
    private float endPoint;
    private TextureRegion[] texture;

    public Platform(Game game, MapObject obj, TextureRegion[] texture) {
        super(game);

        this.texture = texture;
        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        if (obj.getProperties().containsKey("type")) type = String.valueOf(obj.getProperties().get("type"));
        speed = Float.parseFloat(obj.getProperties().get("speed", String.class));
        // A missing "down" property parses as false, so the platform is treated as a bouncing one.
        down = Boolean.parseBoolean(obj.getProperties().get("down", String.class));

        // A down platform is always two tiles, 140 wide, and its starting height doubles as the
        // highest point it may rise to.
        if (down) {
            startPoint = rect.y + 35;

            boundingBox.set(rect.x, rect.y + 35, 140, 35);
        } else {
            // Bouncing platforms need "tile_width", "horizontal", "start_offset" and "speed"
            // properties, because parseInt and parseFloat throw on missing values.
            tile_width = Integer.parseInt(obj.getProperties().get("tile_width", String.class));

            horizontal = Boolean.parseBoolean(obj.getProperties().get("horizontal", String.class));
            int startOffset = Integer.parseInt(obj.getProperties().get("start_offset", String.class));

            if (horizontal) {
                startPoint = rect.x;
                // The right limit leaves room for the platform's own width: rect.x 0, rect.width
                // 700, tile_width 2 and 70-wide tiles give 700 - 140 = 560.
                endPoint = rect.x + rect.width - (tile_width*game.mapLayer.getTileWidth());
            } else {
                startPoint = rect.y;
                endPoint = rect.y + rect.height - 35;
            }

            // start_offset shifts the starting position by whole tiles along the travel axis.
            // Because moveRight and moveUp start false, the first leg heads left or down.
            if (horizontal)
                boundingBox.set(rect.x + startOffset*game.mapLayer.getTileWidth(), rect.y + 35, tile_width*game.mapLayer.getTileWidth(), 35);
            else boundingBox.set(rect.x, rect.y + 35 + startOffset*game.mapLayer.getTileHeight(), tile_width*game.mapLayer.getTileWidth(), 35);

            velocityY=0;
        }
    }

    @Override
    public void update(float delta) {
        if (down) {
            actualSpeed = MathUtils.ceil(speed * delta);

            moveVertical(delta);
            checkPlayerVerticalCollision();
        } else {
            // Rounding up means any positive speed moves at least one unit per frame.
            int movementDelta = MathUtils.ceil(speed * delta);

            actualSpeed = (horizontal ? (moveRight ? 1 : -1) : (moveUp ? 1 : -1)) * movementDelta;

            if (horizontal) {
                moveHorizontal();
                checkPlayerHorizontalCollision();
            } else {
                moveVertical(delta);
                checkPlayerVerticalCollision();
            }

            // The carry uses the x axis even for a vertical platform, and the player's side check
            // matches the sign of the step.
            if (movePlayer) {
                game.player.boundingBox.x += actualSpeed;
                if (actualSpeed > 0) game.player.checkRightSideCollision();
                else game.player.checkLeftSideCollision();
                movePlayer = false;
            }
        }
    }

    /**
     * True when the player overlaps the platform horizontally and the player's bottom is above the
     * platform's bottom but no more than 2 units above its top.
     */
    private boolean onLift() {
        Rectangle lift = boundingBox;
        Rectangle player = game.player.boundingBox;

        return player.x < lift.x + lift.width && player.x + player.width > lift.x
                && player.y - 2 <= lift.y + lift.height && player.y > lift.y;
    }

    private void moveVertical(float delta) {
        Rectangle platform = boundingBox;

        if (down) {
            // Sinking accelerates at 10 per second toward a limit of about -3. Otherwise it rises
            // at 5 per second toward about 3; for example, from 0 it takes about 0.6 seconds to
            // reach 3.
            if (onLift() && game.player.offCliff) {
                if (velocityY > -3) velocityY -= delta * 10;
            } else {
                if (velocityY < 3) velocityY += delta * 5;
            }

            // Rising past the rest height snaps the platform back and zeroes its velocity, so it
            // never goes above startPoint.
            if (platform.y > startPoint) {
                velocityY=0;
                platform.y = startPoint;
            }
            else platform.y += velocityY * actualSpeed;

            return;
        }

        // The sign of actualSpeed already matches moveUp, so both branches add it; only the limit
        // checked differs.
        if (moveUp) {
            platform.y += actualSpeed;

            if (platform.y >= endPoint) {
                platform.y = endPoint;
                moveUp = false;
            }
        } else {
            platform.y += actualSpeed;

            if (platform.y <= startPoint) {
                platform.y = startPoint;
                moveUp = true;
            }
        }
    }

    /**
     * Clamps at each limit and reverses, so the platform never overshoots endPoint or startPoint.
     */
    private void moveHorizontal() {
        Rectangle platform = boundingBox;

        if (moveRight) {
            platform.x += actualSpeed;

            if (platform.x >= endPoint) {
                platform.x = endPoint;
                moveRight = false;
            }
        } else {
            platform.x += actualSpeed;
            if (platform.x <= startPoint) {
                platform.x = startPoint;
                moveRight = true;
            }
        }
    }

    private void checkPlayerVerticalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            // Compares the centres: if the player's centre is above the platform's centre, the
            // player is put on top; otherwise the player is pushed underneath.
            boolean collidingFromBelow = game.player.boundingBox.y + game.player.boundingBox.height / 2
                    > boundingBox.y + boundingBox.height / 2;

            if (collidingFromBelow) {
                game.player.boundingBox.y = boundingBox.y + boundingBox.height;
                // Vertical speed is cleared only while the platform rises, so a descending
                // platform leaves it untouched.
                if (moveUp) game.player.velocityY = 0;
                game.player.playerOnGround();
            } else {
                // Puts the player one unit below the platform and cancels any upward jump,
                // including high-jump state.
                game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1;
                if (game.player.velocityY > 0) {
                    game.player.velocityY = 0;
                    game.player.jumping = false;

                    game.player.highJump = false;
                    game.player.highJumpFrame = 0;
                }
            }
        }
    }

    private void checkPlayerHorizontalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            // The centres again decide the side: a player whose centre is left of the platform's
            // centre is pushed out to the left edge, otherwise to the right edge.
            boolean collidingFromLeft = game.player.boundingBox.x + game.player.boundingBox.width / 2
                    > boundingBox.x + boundingBox.width/2;

            if (!collidingFromLeft) {
                game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
            } else {
                game.player.boundingBox.x = boundingBox.x + boundingBox.width;
            }
        }
    }

    /**
     * Signed: negative while moving left or down. For down platforms it is always the non-negative
     * magnitude.
     */
    public int getSpeed() {
        return actualSpeed;
    }

    @Override
    public void draw() {
        if (skipDraw(boundingBox)) return;

        // A down platform is always drawn as exactly two tiles from texture[4] and texture[5].
        if (down) {
            batch.draw(texture[4], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[4]),
                    assets.getTextureHeight(texture[4]));
            batch.draw(texture[5], boundingBox.x + game.mapLayer.getTileWidth(), boundingBox.y - 35,
                    assets.getTextureWidth(texture[5]), assets.getTextureHeight(texture[5]));
            return;
        }

        if (type != null) {
            // Wood uses entries 6 to 8 and stone uses 9 to 11, while their sizes come from entries
            // 1 to 3. Any other type draws nothing, because the method then returns.
            switch (type) {
                case "wood":
                    // For a tile_width of 1 only the left cap is drawn; for 2, the left and right
                    // caps; for 3 or more, the middle piece fills every tile between the caps.
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[6], boundingBox.x, boundingBox.y - 35,
                                    assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                        else if (i < tile_width-1)
                            batch.draw(texture[7], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                                    assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                        else
                            batch.draw(texture[8], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                                    assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                    }

                    break;
                case "stone":
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[9], boundingBox.x, boundingBox.y - 35,
                                    assets.getTextureWidth(texture[1]),
                                    assets.getTextureHeight(texture[1]));
                        else if (i < tile_width - 1)
                            batch.draw(texture[10], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                                    assets.getTextureWidth(texture[2]),
                                    assets.getTextureHeight(texture[2]));
                        else
                            batch.draw(texture[11], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                                    assets.getTextureWidth(texture[3]),
                                    assets.getTextureHeight(texture[3]));
                    }

                    break;
            }
            return;
        }

        // Untyped platforms use entries 1 to 3 for the left cap, middle and right cap, and entry 0
        // as a single-tile sprite.
        if (tile_width > 1) {
            for (int i = 0; i < tile_width; i++) {
                if (i == 0)
                    batch.draw(texture[1], boundingBox.x, boundingBox.y - 35,
                            assets.getTextureWidth(texture[1]),
                            assets.getTextureHeight(texture[1]));
                else if (i < tile_width-1)
                    batch.draw(texture[2], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                            assets.getTextureWidth(texture[2]),
                            assets.getTextureHeight(texture[2]));
                else
                    batch.draw(texture[3], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35,
                            assets.getTextureWidth(texture[3]),
                            assets.getTextureHeight(texture[3]));
            }
        } else batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
                assets.getTextureWidth(texture[0]),
                assets.getTextureHeight(texture[0]));
    }

    @Override
    public void drawDebug() {

    }
}
