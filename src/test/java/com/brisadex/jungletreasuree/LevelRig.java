/*
 * Shared base for the level tests. Before each test it creates and loads a Device, answers the
 * first dialog and keeps the game and player in fields. open loads a level directly when already
 * on screen 1, or else through the menu's levelToLoad and chgScreen. The other helpers find and
 * count objects, place the player, press controls, wait on conditions and read numeric fields by
 * name.
 */
package com.brisadex.jungletreasuree;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.entities.Hero;
import com.brisadex.jungletreasuree.redirects.Downloader;
import com.brisadex.jungletreasuree.screens.Game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game past the privacy dialog and opens levels as the level menu does; the level controls' touch points. */
@RunWith(RobolectricTestRunner.class)
public abstract class LevelRig {
    /**
     * Each control is an {x, y} touch point, read by press as index 0 for x and index 1 for y.
     */
    static final float[] LEFT = {58, 60}, RIGHT = {174, 60}, DOWN = {626, 60}, JUMP = {742, 60}, SHOOT = {742, 181};
    Device d;
    Game g;
    Hero p;

    @Before
    public void start() {
        // The promo URL property is cleared before the Device is created, so no earlier test's
        // value carries over.
        System.clearProperty(Downloader.PROMO_URL);
        d = new Device();
        d.load();
        // 479 is the yes point used in MenuTest, and one second lets the dialog close.
        d.tap(479, 130);
        d.run(1);
        g = d.main().game;
        p = d.main().player;
    }

    void open(int level) {
        // On screen 1 loadLevel is called directly and one 0.1 s step follows. From the menu, the
        // screen change is given 1.5 s.
        if (d.main().screen == 1) {
            g.loadLevel(level);
            d.run(0.1f);
        } else {
            d.main().menu.levelToLoad = level;
            d.main().chgScreen(1);
            d.run(1.5f);
        }
    }

    <T> T find(Class<T> c) {
        // Returns the first match in g.objects order, or null when the level holds none.
        for (Object o : g.objects)
            if (c.isInstance(o))
                return c.cast(o);
        return null;
    }

    int count(Class<?> c) {
        int n = 0;
        for (Object o : g.objects)
            n += c.isInstance(o) ? 1 : 0;
        return n;
    }

    void put(float x, float y) {
        p.boundingBox.setPosition(x, y);
        p.velocityX = p.velocityY = 0;
    }

    void press(float[] b, float seconds) {
        // Pointer 3 is used so a press leaves pointer 0 alone, which tests hold on a direction
        // control.
        d.down(3, b[0], b[1]);
        d.run(seconds);
        d.up(3);
    }

    /** Taps power-up button i: 0 magnet, 1 shield, 2 flash, 3 freeze. */
    void power(int i) {
        d.tap(304 + 70 * i, 46);
    }

    /**
     * Runs single frames, seconds * 60 rounded, so 1.5 s gives 90 frames, and stops early once
     * done holds. It returns a final check, so a timeout shows as false.
     */
    boolean until(BooleanSupplier done, float seconds) {
        for (int i = Math.round(seconds * 60); i > 0 && !done.getAsBoolean(); i--)
            d.frame();
        return done.getAsBoolean();
    }

    static float[] centre(DynamicObject o) {
        // Enemies that aren't box-shaped give their circle centre. Every other object gives the
        // middle of its boundingBox.
        if (o instanceof DynamicEnemy && !((DynamicEnemy) o).box) {
            Circle c = ((DynamicEnemy) o).boundingCircle;
            return new float[]{c.x, c.y};
        }
        Rectangle r = o.boundingBox;
        return new float[]{r.x + r.width / 2, r.y + r.height / 2};
    }

    static float num(Object o, String name) {
        // Walks up the class chain because getDeclaredField sees only one class's fields. A name
        // found nowhere raises IllegalArgumentException, and the value must be a Number.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return ((Number) f.get(o)).floatValue();
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        throw new IllegalArgumentException(name);
    }
}
