/*
 * Shakes a camera about the fixed centre (240, 400) with a random offset that shrinks linearly to
 * zero, then puts the camera back on that centre once.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {

    private Random gen = new Random();
    private OrthographicCamera cam;
    private float rumbleT;
    private float totalRumbleT;
    private float rumblePower;
    private boolean resetScreen;

    public ScreenShaker(OrthographicCamera cam) {
        this.cam = cam;
    }

    public void update(float dt) {
        if (rumbleT > 0) {
            // Strength falls with the time left; for duration 1 and power 10, at 0.5 s left each
            // axis moves at most ±5.
            float power = rumblePower * (rumbleT / totalRumbleT);
            float y = 400f + (gen.nextFloat() - 0.5f) * 2f * power;

            cam.position.x = 240f + (gen.nextFloat() - 0.5f) * 2f * power;
            cam.position.y = y;
            cam.update();

            rumbleT -= dt;
            if (rumbleT <= 0f)
                resetScreen = true;
        } else if (resetScreen) {
            resetScreen = false;

            cam.position.x = 240f;
            cam.position.y = 400f;
            cam.update();
        }
    }

    public void rumbleScreen(float duration, float power) {
        // A new shake replaces the running one only if it lasts at least as long as the time still
        // left.
        if (duration >= rumbleT) {
            this.rumblePower = power;
            this.totalRumbleT = duration;
            this.rumbleT = totalRumbleT;
        }
    }
}
