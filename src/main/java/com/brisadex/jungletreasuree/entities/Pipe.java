/*
 * Describes a pipe as a fixed 140×140 area taken from a rectangle map object, with an optional
 * target position and direction flag read from its properties. target converts the stored
 * coordinates into a 140×140 rectangle in world space for whoever moves the player. The pipe
 * itself neither updates nor draws, and only shows its bounds in debug mode.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

/**
 * Teleport pipe; target() gives the exit area, direction() the direction as +1 for out and -1 for in.
 */
public class Pipe extends DynamicObject {

    Rectangle bounds = new Rectangle();

    int id;
    int goX;
    int goY;

    boolean out;

    public Pipe(Game game, MapObject obj) {
        super(game);

        Rectangle rect = ((RectangleMapObject) obj).getRectangle();

        // The size is fixed at 140×140 whatever the map rectangle's size.
        bounds.set(rect.x, rect.y, 140, 140);

        // Without "tx", both target coordinates stay 0; when "tx" is present, "ty" must be present
        // and numeric as well.
        if (obj.getProperties().containsKey("tx")) {
            goX = Integer.parseInt(obj.getProperties().get("tx", String.class));
            goY = Integer.parseInt(obj.getProperties().get("ty", String.class));
        }

        // Only the key's presence matters; a value such as "false" still marks the pipe as an
        // exit.
        if (obj.getProperties().containsKey("out")) {
            out = true;
        } else out = false;
    }

    public Rectangle target() {
        Rectangle rect = new Rectangle();

        // goY is treated as measured down from the map's top, so the layer height times 70, minus
        // goY, minus the box height flips it. For example, a 20-high layer and goY 280 give 1400 -
        // 280 - 140 = 980.
        rect.set(goX, game.mapLayer.getHeight()*70 - goY - 140, 140, 140);

        return rect;
    }

    public float direction() {
        return out ? 1 : -1;
    }

    @Override
    public void drawDebug() {
        debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public void draw() {

    }

    @Override
    public void update(float delta) {

    }
}
