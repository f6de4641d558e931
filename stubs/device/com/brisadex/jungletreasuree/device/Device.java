// GL device stand-in: plays the GL thread, the 800x480 screen, the touch screen and the back key for AndroidLauncher under Robolectric.
package com.brisadex.jungletreasuree.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.brisadex.jungletreasuree.AndroidLauncher;
import com.brisadex.jungletreasuree.Main;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Frames run at a fixed 1/60 s of game time, and the Android clock moves with them, so a run is the
 * same every time. Coordinates are in the game's 800x480 space with the origin bottom-left.
 */
public class Device {
    public static final float FRAME = 1 / 60f;
    /**
     * Every GL call does nothing here. glGetString gives "OpenGL ES 2.0" for any name, boolean
     * calls false, int calls 0, others null, where a real driver draws and answers per name.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == boolean.class ? false
                    : method.getReturnType() == int.class ? 0 : null);

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final List<Intent> intents = new ArrayList<>();
    private final AndroidGraphics graphics;
    private final Field lastFrameTime;
    private final TreeMap<Integer, float[]> pointers = new TreeMap<>();
    private long downTime, lastReal;

    public Device() {
        // Every media source reports 1000 ms and prepares at once, whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        lastFrameTime = field("lastFrameTime");
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, 800, 480);
    }

    private static Field field(String name) {
        try {
            Field f = AndroidGraphics.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    public Main main() {
        return (Main) activity.getApplicationListener();
    }

    /**
     * One frame of the GL thread, then the UI thread's share of the same 1/60 s. Frames are at least
     * 2 ms of real time apart, so work on other threads (asset loading, downloads) keeps up.
     */
    public void frame() {
        long wait = lastReal + 2_000_000 - System.nanoTime();
        if (wait > 0)
            LockSupport.parkNanos(wait);
        lastReal = System.nanoTime();
        try {
            // AndroidGraphics takes its frame time from the real clock. Setting lastFrameTime
            // makes every frame's delta exactly 1/60 s.
            lastFrameTime.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            intents.add(intent);
    }

    /** Runs frames until the loading screen has given way to the menu, then one second more. */
    public void load() {
        for (int i = 0; i < 20000 && main().screen != Main.MENU; i++)
            frame();
        run(1);
    }

    public void run(float seconds) {
        for (int i = Math.max(1, Math.round(seconds / FRAME)); i > 0; i--)
            frame();
    }

    private View view() {
        return graphics.getView();
    }

    private void touch(int action, int index) {
        int n = pointers.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        int i = 0;
        for (int id : pointers.keySet()) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = id;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers.get(id)[0];
            coords[i].y = 480 - pointers.get(id)[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
            i++;
        }
        int full = n == 1 || action == MotionEvent.ACTION_MOVE ? action : (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
                | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), full, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    public void down(int pointer, float x, float y) {
        if (pointers.isEmpty())
            downTime = SystemClock.uptimeMillis();
        pointers.put(pointer, new float[]{x, y});
        touch(MotionEvent.ACTION_DOWN, pointers.headMap(pointer).size());
        frame();
    }

    /** Moves a pressed pointer to X, Y. */
    public void move(int pointer, float x, float y) {
        pointers.put(pointer, new float[]{x, y});
        touch(MotionEvent.ACTION_MOVE, 0);
        frame();
    }

    public void up(int pointer) {
        if (!pointers.containsKey(pointer))
            return;
        touch(MotionEvent.ACTION_UP, pointers.headMap(pointer).size());
        pointers.remove(pointer);
        frame();
    }

    public void tap(float x, float y) {
        down(0, x, y);
        run(0.05f);
        up(0);
        run(0.05f);
    }

    /** Presses and releases the key, each followed by a few frames. */
    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        run(0.05f);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(0.05f);
    }

    /** Leaves the app: pause and stop, while a second thread plays the GL thread's part once rendering has stopped; returns when it is done. */
    public void leave() {
        Field running = field("running");
        AtomicBoolean left = new AtomicBoolean();
        // A flag, not an interrupt: the game's own pause work may swallow an interrupt.
        Thread glThread = new Thread(() -> {
            while (!left.get()) {
                try {
                    if (!running.getBoolean(graphics))
                        graphics.onDrawFrame(GL);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                LockSupport.parkNanos(5_000_000);
            }
        });
        glThread.start();
        try {
            controller.pause().stop();
        } finally {
            left.set(true);
        }
        // The view's own GL thread may take the pause from its queue instead: wait for both.
        CountDownLatch queue = new CountDownLatch(1);
        ((GLSurfaceView) view()).queueEvent(queue::countDown);
        try {
            glThread.join();
            queue.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies one step-file line: tap X Y, down P X Y, up P, key BACK, wait SECONDS. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "down": down(Integer.parseInt(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
            case "up": up(Integer.parseInt(w[1])); break;
            case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1])); break;
            case "wait": run(Float.parseFloat(w[1])); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** What the game shows now, on one line. */
    public String status() {
        Main m = main();
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT, "screen=%d menu=%d level=%d score=%d current=%d", m.screen,
                m.menu.screen, m.game.level, m.game.score, m.game.currentScore));
        if (m.player != null) {
            s.append(String.format(Locale.ROOT, " lives=%d stars=%d", m.player.lives, m.game.starsCollected));
            if (m.player.boundingBox != null)
                s.append(String.format(Locale.ROOT, " player=%.0f,%.0f", m.player.boundingBox.x, m.player.boundingBox.y));
        }
        for (Intent i : intents) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : i;
            s.append(" intent=").append(i.getAction()).append(' ')
                    .append(shown.getData() != null ? shown.getData() : shown.getStringExtra(Intent.EXTRA_TEXT));
        }
        intents.clear();
        return s.append(activity.isFinishing() ? " finished" : "").toString();
    }
}
