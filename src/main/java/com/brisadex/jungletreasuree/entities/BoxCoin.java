/*
 * An item popped out of a box that rises, falls onto blocked tiles while drifting sideways, and is
 * collected by touching the player. Each update first checks collection, then either homes in on
 * the player when magnet applies or runs the ballistic path with tile collisions, blinking after 3
 * seconds and vanishing after 5. Collecting it applies its effect once through addScore, swaps
 * drawing to five Effect particles that fade out, and then deactivates it.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.TiledHelper;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class BoxCoin extends DynamicObject {

    private Array<Effect> coinEffect;

    private Circle bounds;

    private boolean moveRight, magnet, collected;
    private int type, tileId;

    private float tarAlpha, activeT, scale, alpha, miniAlpha, miniT, velocity, deg;
    private TiledHelper th;

    float speed, delta;

    BoxCoin(Game game, float x, float y, int type, int tileId, boolean magnet) {
        super(game);

        coinEffect = new Array<Effect>();
        bounds = new Circle();
        th = game.th;

        // Starts rising at 400 units per second and is drawn behind others (drawOrder -1) until it
        // starts falling or homing.
        velocity = 400;
        this.type = type;
        this.tileId = tileId;
        drawOrder = -1;
        this.magnet = magnet;
        miniAlpha = 1;
        bounds.set(x, y, 30);

        speed = 50;

        moveRight = game.main.gen.nextBoolean();

        alpha = 1;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        checkPlayerCollision();

        // Homing starts only once the rise has slowed to 200, 0.2 seconds after spawning; the step
        // is 10 times speed per second, 500 at first, and speed gains 1 per second.
        if (magnet && velocity <= 200) {
            drawOrder = 0;
            speed += delta;
            float angle = MathUtils.atan2(game.player.boundingBox.y + game.player.boundingBox.height / 2 - bounds.y, game.player.boundingBox.x + game.player.boundingBox.width / 2 - bounds.x);
            bounds.x += MathUtils.cos(angle) * delta * 10 * speed;
            bounds.y += MathUtils.sin(angle) * delta * 10 * speed;
        } else {
            bounds.y += velocity * delta;
            // Gravity removes 1000 per second, so velocity reaches 0 after 0.4 seconds; only then
            // is the floor checked.
            velocity -= 40 * delta * 25;

            if (velocity <= 0) {
                verticalCollision();
                drawOrder = 0;
            }

            // While the player holds the magnet power, sideways drift stops and the flag makes
            // later frames take the homing branch.
            if (!game.player.powerMagnet()) {
                if (moveRight) {
                    bounds.x += speed * delta * 1.5f;
                    checkRightSideCollision();
                } else {
                    bounds.x -= speed * delta * 1.5f;
                    checkLeftSideCollision();
                }
            } else {
                magnet = true;
            }

            // Lifetime only counts in the ballistic branch, so a homing item does not expire.
            activeT += delta;
            if (activeT > 3) {
                updateAlpha();
                if (activeT > 5) {
                    active = false;
                }
            }
        }
        // Used for the coin's pulsing scale
        deg += delta * 650;
        // Scale runs from 0.80 to 1.00 in hundredths, e.g. a sine of 0.5 gives round(95) * 0.01 =
        // 0.95.
        scale = MathUtils.round(MathUtils.sinDeg(deg) * 10 + 90) * 0.01f;
    }

    /**
     * Blinks by moving alpha toward tarAlpha at 5 per second and flipping the target between 0 and
     * 1 on arrival; starting from alpha 1 and target 0, each half-blink takes 0.2 seconds.
     */
    private void updateAlpha() {
        if (alpha < tarAlpha) {
            alpha += delta * 5;
            if (alpha >= tarAlpha) {
                alpha = tarAlpha;
                tarAlpha = 0;
            }
        } else if (alpha > tarAlpha) {
            alpha -= delta * 5;

            if (alpha <= tarAlpha) {
                alpha = tarAlpha;
                tarAlpha = 1;
            }
        }
    }

    private void verticalCollision() {
        // Probes the circle's bottom at its centre and 1 unit inside each side; on a hit the
        // circle rests on top of that tile, e.g. tile row 3 with 64-pixel tiles gives y = 256 + 30
        // = 286.
        float ty = bounds.y - bounds.radius;

        int tileY = th.getTileY(ty);

        if (th.tileContainsProperty(bounds.x, ty, "blocked")
                || th.tileContainsProperty(bounds.x - bounds.radius + 1, ty, "blocked")
                || th.tileContainsProperty(bounds.x + bounds.radius - 1, ty, "blocked")) {
            bounds.y = tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() + bounds.radius;
            velocity = 0;
        }
    }

    private void checkLeftSideCollision() {
        float tx = bounds.x - bounds.radius;
        if (th.tileContainsProperty(tx, bounds.y, "blocked")
                || th.tileContainsProperty(tx, bounds.y - bounds.radius, "blocked")) {
            // Pushes the circle just right of the blocking tile and reverses; the right-side check
            // mirrors this against the tile's left edge.
            bounds.x = (th.getTileX(tx) + 1) * game.mapLayer.getTileWidth() + bounds.radius;
            moveRight = true;
        }
    }

    private void checkRightSideCollision() {
        float tx = bounds.x + bounds.radius;
        if (th.tileContainsProperty(tx, bounds.y, "blocked")
                || th.tileContainsProperty(tx, bounds.y - bounds.radius, "blocked")) {
            bounds.x = th.getTileX(tx) * game.mapLayer.getTileWidth() - bounds.radius;
            moveRight = false;
        }
    }

    private void checkPlayerCollision() {
        if (skipDraw(bounds))
            return;

        // The collected flag makes the item apply its effect only once, even while it still
        // overlaps the player.
        if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
            for (int i = 0; i < 5; i++) {
                coinEffect.add(new Effect(bounds));
            }
            collected = true;
            addScore();
        }

        if (collected) {
            miniT += delta;

            // After 0.3 seconds the particles fade at 3 per second, about a third of a second, and
            // then the item is removed.
            if (miniT > 0.3f) {
                miniAlpha -= delta * 3;
                if (miniAlpha < 0) {
                    miniAlpha = 0;
                    coinEffect.clear();
                    active = false;
                }
            }

            for (Effect e : coinEffect) {
                e.update(delta, miniAlpha);
            }
        }
    }

    private void addScore() {
        switch (type) {
            case Collectible.HAMMER:
                game.playSound(assets.axeS, 1);
                game.player.addPowerUp(1, false);
                break;
            case Collectible.LIFE:
                game.playSound(assets.lifeS, 1);
                game.player.lives++;
                game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
                break;
            case Collectible.FLASH:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(3);
                break;
            case Collectible.SHIELD:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(2);
                break;
            case Collectible.MAGNET:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(4);
                break;
            case Collectible.FREEZE:
                game.playSound(assets.power_takeS, 1);
                game.player.getPowerUp(5);
                break;
            default:
                game.playSound(assets.coinS, 1);

                // Plain coins are worth the tile's worth property from the map tileset, plus that
                // value times a menu item quantity, truncated: worth 10 with a quantity of 0.5
                // gives 15.
                int worth = Integer.parseInt(assets.map.getTileSets().getTile(tileId).getProperties().get("worth", String.class));

                worth += (int) (game.main.menu.itemQuant[game.main.menu.itemUnlock[5]] * worth);

                game.addScore(bounds.x, bounds.y, worth);
                break;
        }
    }

    @Override
    public void draw() {
        if (skipDraw(bounds))
            return;

        if (!collected) {
            batch.setColor(1, 1, 1, alpha);

            float width = assets.getTextureWidth(assets.collectibleR[type]);
            float height = assets.getTextureHeight(assets.collectibleR[type]);

            batch.draw(assets.collectibleR[type], bounds.x - width / 2, bounds.y - height / 2, width / 2, height / 2, width, height, scale, scale, 0);
        } else {
            for (Effect e : coinEffect) {
                e.draw(batch, assets.collectibleR[type]);
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }

}
