/*
 * Opens each of the 32 levels in turn with the player made invulnerable. It counts the stars
 * placed loose and held in item blocks, and checks the spawn rests on ground and that two seconds
 * of running and jumping carry the player over 100 units right. Game.INVINSIBLE is static, so the
 * finally block resets it for later tests.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.brisadex.jungletreasuree.entities.Collectible;
import com.brisadex.jungletreasuree.screens.Game;

import org.junit.Test;

/** Every level loads, holds three stars, starts the player on ground and plays two seconds of running and jumping; one has no water layer. */
public class LevelTest extends LevelRig {
    private int stars() {
        int n = 0;
        // Loose star objects and stars held inside item blocks both count toward the three each
        // level must hold.
        for (Object o : g.objects)
            if (o instanceof Collectible && num(o, "type") == 0 && num(o, "object") == 102)
                n++;
        for (int y = 0; y < g.mapLayer.getHeight(); y++)
            for (int x = 0; x < g.mapLayer.getWidth(); x++) {
                TiledMapTileLayer.Cell c = g.mapLayer.getCell(x, y);
                // Empty cells and cells without a tile are skipped before their properties are
                // read.
                MapProperties m = c == null || c.getTile() == null ? null : c.getTile().getProperties();
                if (m != null && m.containsKey("itemblock") && "0".equals(m.get("item")) && "102".equals(m.get("blocked")))
                    n++;
            }
        return n;
    }

    @Test
    public void everyLevelLoadsAndPlaysWithoutAThrow() {
        Game.INVINSIBLE = true;
        int dry = 0;
        try {
            for (int level = 0; level < 32; level++) {
                open(level);
                assertEquals(level, g.level);
                dry += g.waterLayer == null ? 1 : 0;
                assertEquals("level " + level, 3, stars());
                // Half a second of run must leave y exactly unchanged, which holds only when the
                // spawn point already rests on ground.
                float x = p.boundingBox.x, y = p.boundingBox.y;
                d.run(0.5f);
                assertEquals("level " + level + " spawns on ground", y, p.boundingBox.y, 0);
                d.down(0, RIGHT[0], RIGHT[1]);
                // Four rounds of a 0.1 s jump press and a 0.4 s pause, with right held, give two
                // seconds of movement.
                for (int i = 0; i < 4; i++) {
                    press(JUMP, 0.1f);
                    d.run(0.4f);
                }
                d.up(0);
                assertTrue("level " + level, p.boundingBox.x > x + 100 && p.alive && !g.victoryScreen);
            }
            assertEquals(1, dry);
        } finally {
            Game.INVINSIBLE = false;
        }
    }
}
