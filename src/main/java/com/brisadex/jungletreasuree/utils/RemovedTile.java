/*
 * Holds a map tile together with the integer column and row given for it.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {
    public TiledMapTile tile;
    public int tileX, tileY;

    public RemovedTile (int x, int y, TiledMapTile tile) {
        this.tile = tile;
        this.tileX = x;
        this.tileY = y;
    }
}
