/*
 * Looks up Tiled tile properties by world position or tile index, either on a layer set through
 * setMapLayer or on a layer passed in. World coordinates are turned into tile indices by dividing
 * by the tile size. The property checks return false for an empty cell or a cell without a tile,
 * and getProp returns null in those cases. overlaps builds on these checks to test a rectangle's
 * outline against a property.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Rectangle;

public class TiledHelper {
    private TiledMapTileLayer mapLayer;

    public int getTileX(float x) {
        // The cast truncates toward zero; with 32-unit tiles, x = 70 gives column 2.
        return (int) (x / mapLayer.getTileWidth());
    }

    public int getTileY(float y) {
        return (int) (y / mapLayer.getTileHeight());
    }

    public boolean tileContainsProperty(float x, float y, String propertyName) {
        Cell c = mapLayer.getCell(getTileX(x), getTileY(y));
        return c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, float x, float y, String propertyName) {
        Cell c = layer.getCell((int) (x / layer.getTileWidth()), (int) (y / layer.getTileHeight()));
        return c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, int tileX, int tileY, String propertyName) {
        Cell c = layer.getCell(tileX, tileY);
        return c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName);
    }

    public String getTilePropertyValue(int tileX, int tileY, String propertyName) {
        // The cell and tile at this index must exist, because the result is read without a null
        // check.
        return mapLayer.getCell(tileX, tileY).getTile().getProperties().get(propertyName, String.class);
    }

    public boolean tileContainsProperty(int tileX, int tileY, String propertyName) {
        Cell c = mapLayer.getCell(tileX, tileY);
        return c != null && c.getTile() != null && c.getTile().getProperties().containsKey(propertyName);
    }

    public MapProperties getProp(int tileX, int tileY) {
        Cell c = mapLayer.getCell(tileX, tileY);
        if (c == null) {
            return null;
        } else if (c.getTile() == null) {
            return null;
        } else {
            return c.getTile().getProperties();
        }
    }

    /**
     * Must be called before any method that does not take a layer argument.
     */
    public void setMapLayer(TiledMapTileLayer mapLayer) {
        this.mapLayer = mapLayer;
    }

    private boolean prop(float x, float y, String prop) {
        return tileContainsProperty(x, y, prop);
    }

    /**
     * Samples eight outline points: the four corners and the four edge midpoints, but not the
     * centre, so corners are checked more than once. For a rectangle at (0,0) of size 32×64, x is
     * 0, 16 or 32 and y is 0, 32 or 64, which can miss a tile narrower than half the rectangle.
     */
    public boolean overlaps(Rectangle r, String prop) {
        boolean v1 = prop(r.x, r.y, prop) || prop(r.x, r.y + r.height / 2, prop) || prop(r.x, r.y + r.height, prop);
        boolean v2 = prop(r.x + r.width, r.y, prop) || prop(r.x + r.width, r.y + r.height / 2, prop) ||
                prop(r.x + r.width, r.y + r.height, prop);
        boolean h1 = prop(r.x, r.y + r.height, prop) || prop(r.x + r.width / 2, r.y + r.height, prop) ||
                prop(r.x + r.width, r.y + r.height, prop);
        boolean h2 = prop(r.x, r.y, prop) || prop(r.x + r.width / 2, r.y, prop) || prop(r.x + r.width, r.y, prop);

        return v1 || v2 || h1 || h2;
    }
}
