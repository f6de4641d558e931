/*
 * Runs a screen fade as a state machine that update advances each frame. start stores the id and
 * begins darkening. alpha climbs to 1, a hold counts up to blackoutTime, every listener gets the
 * id, and then alpha falls back to 0 before going idle. draw only paints while alpha is above 0,
 * so it can be called every frame.
 */
package com.brisadex.jungletreasuree.utils;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.interfaces.TransitionListener;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * Fade to black at speed alpha units a second, hold black for the blackout time, tell every
 * listener transitionDone(id), then fade back in.
 */
public class Transition {
    private static final int IDLE = 0, FADE_OUT = 1, BLACK = 2, FADE_IN = 3;

    private final Main main;
    private final Array<TransitionListener> listeners = new Array<TransitionListener>();
    /**
     * With the default speed of 2, each fade takes half a second.
     */
    private float speed = 2, blackoutTime, blackT, alpha;
    private int state = IDLE, id;

    public Transition(Main main) {
        this.main = main;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBlackoutTime(float blackoutTime) {
        this.blackoutTime = blackoutTime;
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    /**
     * alpha is kept, so a start during a fade-in darkens again from the current shade instead of
     * jumping.
     */
    public void start(int id) {
        this.id = id;
        state = FADE_OUT;
    }

    public void update(float delta) {
        switch (state) {
            case FADE_OUT:
                alpha += speed * delta;
                // Clamping alpha and zeroing blackT here makes the hold start from zero even when
                // this frame overshot.
                if (alpha >= 1) {
                    alpha = 1;
                    blackT = 0;
                    state = BLACK;
                }
                break;
            case BLACK:
                blackT += delta;
                if (blackT >= blackoutTime) {
                    // state changes before the listeners run, so a listener that calls start gets
                    // a new fade-out rather than having it overwritten; with blackoutTime 0 they
                    // are told on the first black frame.
                    state = FADE_IN;
                    for (TransitionListener l : listeners)
                        l.transitionDone(id);
                }
                break;
            case FADE_IN:
                alpha -= speed * delta;
                if (alpha <= 0) {
                    alpha = 0;
                    state = IDLE;
                }
                break;
        }
    }

    /**
     * Draws the black overlay over the 800x480 screen in its own begin/end.
     */
    public void draw() {
        if (alpha <= 0)
            return;
        SpriteBatch batch = main.batch;
        // This overwrites the shared batch's projection, so later drawing that needs another
        // projection must set it again.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
        batch.begin();
        batch.setColor(1, 1, 1, alpha);
        batch.draw(main.assets.blackR, 0, 0, 800f, 480f);
        // Reset to white so later draws with the shared batch are not faded.
        batch.setColor(1, 1, 1, 1);
        batch.end();
    }
}
