/*
 * Routes Gdx.files through a proxy to check that loadLevel passes over levels it cannot load. Also
 * checks that the camera handler starts at a fixed position and clamps its view inside the map.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.utils.CamHandler;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level loading and the camera's limits. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAndCameraTest {

    @Test
    public void aMissingOrBrokenLevelIsPassedOverWrappingToTheFirst() {
        Device d = FinishTest.start(0);
        Files real = Gdx.files;
        // The proxy rewrites the path argument: level 31 points at a file that isn't there and
        // level 0 at an image. Loading 31 must therefore pass over both and land on level 1.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (proxy, method, args) -> {
            if (args != null && "levels/level31.tmx".equals(args[0]))
                args[0] = "levels/level99.tmx";
            else if (args != null && "levels/level0.tmx".equals(args[0]))
                args[0] = "levels/tiles.png";
            return method.invoke(real, args);
        });
        try {
            d.main().game.loadLevel(31);
        } finally {
            // Restoring the real Files in finally keeps the proxy out of later tests even if
            // loadLevel throws.
            Gdx.files = real;
        }
        assertEquals(1, d.main().game.level);
        assertEquals(22, d.main().game.mapLayer.getWidth());
    }

    @Test
    public void cameraStaysInsideTheMap() {
        Device d = FinishTest.start(0);
        CamHandler c = d.main().camHandler;
        OrthographicCamera cam = c.getCam();
        d.run(2);
        assertEquals(401, cam.position.x, 0);
        assertEquals(241, cam.position.y, 0);
        // With zoom 0.5 and a far target, the expected stops are 1400 and 560 less 200 and 120,
        // giving 1200 and 440.
        cam.zoom = 0.5f;
        c.setTarget(5000, 5000, 1);
        // Two hundred updates give the camera time to reach its limit.
        for (int i = 0; i < 200; i++)
            c.update();
        assertEquals(1400 - 200, cam.position.x, 0);
        assertEquals(560 - 120, cam.position.y, 0);
    }
}
