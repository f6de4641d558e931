/*
 * Tests built on LevelRig that check the enemy blueprint rules in real levels. Each test opens a
 * level, places the player with put and runs frames. until waits for a condition within a limit.
 * Enemies are picked from g.objects by their base class. A level opens with 3 lives, so a lost
 * life shows as 2.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.blueprints.VerticalEnemy;
import com.brisadex.jungletreasuree.entities.Birdie;
import com.brisadex.jungletreasuree.entities.Cannon;
import com.brisadex.jungletreasuree.entities.CanonBall;
import com.brisadex.jungletreasuree.entities.Crocos;
import com.brisadex.jungletreasuree.entities.Eater;
import com.brisadex.jungletreasuree.entities.Lava;
import com.brisadex.jungletreasuree.entities.PlayerProjectile;
import com.brisadex.jungletreasuree.entities.Spinner;
import com.brisadex.jungletreasuree.entities.Turtulie;
import com.brisadex.jungletreasuree.entities.Wormie;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The enemy blueprints: contact damage, stomps, shots and the death flight, freeze, patrols and jumps. */
public class EnemyTest extends LevelRig {
    /**
     * Keeps the g.objects order, so index i names the same enemy each time a level is reopened.
     */
    private List<DynamicObject> enemies() {
        List<DynamicObject> l = new ArrayList<>();
        for (Object o : g.objects)
            if (o instanceof DynamicEnemy || o instanceof HorizontalEnemy || o instanceof VerticalEnemy)
                l.add((DynamicObject) o);
        return l;
    }

    /** Puts the player's centre 5 units left of the enemy's for one frame. */
    private void touch(DynamicObject e) {
        float[] c = centre(e);
        // Being left of the enemy's centre, the player is pushed with -400 by hurtPlayer, which
        // the contact test checks as velocityX < 0.
        put(c[0] - 22.5f, c[1] - 27.5f);
        d.frame();
    }

    private void gone(DynamicObject e) {
        // A flying enemy is dropped from g.objects once its fall takes it below y = -200 and
        // active turns false.
        assertTrue(e.getClass().getSimpleName() + " falls off the level", until(() -> !g.objects.contains(e, true), 4));
        assertFalse(e.active);
    }

    @Test
    public void touchingAnyEnemyCostsALifeAndKnocksThePlayerAway() {
        for (int level : new int[]{1, 3, 4, 5, 6, 7, 8, 9, 10, 14, 16})
            for (int i = 0; i < 3; i++) {
                // Reopening the level before each enemy resets lives, so every touch must cost
                // exactly one.
                open(level);
                if (enemies().size() <= i)
                    break;
                DynamicObject e = enemies().get(i);
                String what = "level " + level + " " + e.getClass().getSimpleName();
                // The Eater is waited for until it reaches endPoint, and Crocos and Lava until
                // they are out of the pit, so the player can reach them without meeting another
                // hazard.
                if (e instanceof Eater)
                    assertTrue(until(() -> e.boundingBox.y >= num(e, "endPoint"), 9));
                if (e instanceof Crocos || e instanceof Lava)
                    assertTrue("out of the lethal pit", until(() -> e.boundingBox.y > 150, 3));
                touch(e);
                assertEquals(what, 2, p.lives);
                assertTrue(what, p.velocityX < 0);
            }
    }

    @Test
    public void stompsShellATurtleKickItIntoOthersAndFadeAWorm() {
        open(30);
        Turtulie t = find(Turtulie.class);
        Wormie w = find(Wormie.class);
        // Dropped onto the turtle from above; the stomp scores 50 and bounces the player up.
        put(t.boundingBox.x, 260);
        assertTrue(until(() -> g.currentScore == 50, 2));
        assertTrue("bounced up", p.velocityY > 0);
        float x = t.boundingBox.x;
        assertTrue("the shell stays solid", t.solid);
        assertTrue("the player lands on it again and kicks it", until(() -> t.boundingBox.x > x + 60, 2));
        // The kicked shell slides into the Wormie and sends it flying, and the score goes from 50
        // to 150 without the player losing a life.
        assertTrue("the sliding shell knocks the crab off", until(() -> w.flying, 5));
        assertEquals(150, g.currentScore);
        assertTrue("the shell is dropped once off screen", until(() -> !g.objects.contains(t, true), 3));
        assertEquals(3, p.lives);

        open(1);
        Wormie w1 = find(Wormie.class);
        put(w1.boundingBox.x + 10, 260);
        // A stomped worm stops being solid but does not fly; it is still removed later.
        assertTrue(until(() -> !w1.solid, 1));
        assertEquals(100, g.currentScore);
        assertFalse(w1.flying);
        gone(w1);
        assertEquals(3, p.lives);
    }

    @Test
    public void shotsAndHitsSendEnemiesFlyingOffTheLevel() {
        open(23);
        Cannon c = find(Cannon.class);
        Eater e = find(Eater.class);
        press(RIGHT, 0.1f);
        for (int i = 0; i < 3; i++)
            p.addPowerUp(1, false);
        d.run(0.6f);
        put(1410, 140);
        d.run(0.5f);
        press(SHOOT, 0.05f);
        assertTrue(until(() -> c.flying, 1));
        assertFalse(c.solid);
        assertEquals(50, g.currentScore);
        // destroyed throws the cannon away from hitX, so a shot from the left sends it right and
        // up with velocityY 800 times force.
        assertTrue("thrown up and away from the shot", c.boundingBox.y > 140 && c.boundingBox.x > 1487.5f);
        gone(c);

        put(1100, 140);
        press(LEFT, 0.1f);
        assertTrue(until(() -> e.boundingBox.y >= num(e, "endPoint"), 9));
        press(SHOOT, 0.05f);
        assertTrue(until(() -> e.flying, 1));
        assertEquals(100, g.currentScore);
        // The Eater is shot from its right, so it is thrown left.
        assertTrue(e.boundingBox.x < 995);
        gone(e);
        d.run(0.6f);
        press(SHOOT, 0.05f);
        PlayerProjectile miss = find(PlayerProjectile.class);
        assertNotNull(miss);
        assertTrue("a missed shot is dropped off screen", until(() -> !g.objects.contains(miss, true), 2));
        assertEquals(0, p.bullets);

        open(14);
        Spinner s = find(Spinner.class);
        float sx = s.boundingCircle.x;
        // hitX lies 10 units left of the circle centre, so the circle branch of destroyed gives
        // velocityX = 500 * 0.6 = 300; in 0.2 s that moves the circle right.
        s.destroyed(0.6f, sx - 10);
        assertTrue(s.flying);
        assertFalse(s.solid);
        d.run(0.2f);
        assertTrue(s.boundingCircle.x > sx);
        gone(s);
        assertEquals(150, g.currentScore);
    }

    @Test
    public void freezeHoldsEveryEnemyUntilItRunsOut() {
        open(25);
        p.getPowerUp(5);
        d.run(0.5f);
        power(3);
        List<DynamicObject> all = enemies();
        assertEquals(3, all.size());
        List<float[]> before = new ArrayList<>();
        for (DynamicObject e : all)
            before.add(centre(e));
        d.run(2);
        for (int i = 0; i < all.size(); i++)
            assertEquals(all.get(i).getClass().getSimpleName(), before.get(i)[0], centre(all.get(i))[0], 0);
        assertTrue(until(() -> g.pwrUpT[3] <= 0, 9));
        d.run(0.5f);
        for (int i = 0; i < all.size(); i++)
            assertTrue(all.get(i).getClass().getSimpleName() + " moves again", centre(all.get(i))[0] != before.get(i)[0]);
    }

    @Test
    public void patrolsTurnAtTheirEndsAndJumpersPeakAtTheTop() {
        open(4);
        Birdie b = find(Birdie.class);
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        // Twelve seconds of frames cover full patrols. moveHorizontal snaps x onto each end, so
        // both ends are met exactly.
        for (int i = 0; i < 60 * 12; i++) {
            d.frame();
            lo = Math.min(lo, b.boundingBox.x);
            hi = Math.max(hi, b.boundingBox.x);
        }
        assertEquals(num(b, "startPoint"), lo, 0);
        assertEquals(num(b, "endPoint"), hi, 0);

        open(6);
        Crocos c = find(Crocos.class);
        lo = Float.MAX_VALUE;
        hi = -Float.MAX_VALUE;
        for (int i = 0; i < 60 * 3; i++) {
            d.frame();
            lo = Math.min(lo, c.boundingBox.y);
            hi = Math.max(hi, c.boundingBox.y);
        }
        // moveGravity snaps y to startPoint on landing, so the low point is exact. Frames only
        // sample near the top, so the peak is allowed to fall up to 10 short of endPoint but never
        // pass it.
        assertEquals(num(c, "startPoint"), lo, 0);
        assertEquals(num(c, "endPoint"), hi, 10);
        assertTrue(hi <= num(c, "endPoint"));
    }

    @Test
    public void cannonFiresAtThePlayerOnScreenAndItsBallHurtsThenFades() {
        open(9);
        put(1300, 350);
        // The cannon fires only once the player, placed at 1300, is on screen.
        assertTrue(until(() -> find(CanonBall.class) != null, 4));
        CanonBall ball = find(CanonBall.class);
        float x = ball.boundingCircle.x;
        d.run(0.2f);
        assertTrue("flies at the player", ball.boundingCircle.x < x);
        assertTrue(until(() -> p.lives == 2, 3));
        assertTrue("fades out 400 units from the muzzle", until(() -> !g.objects.contains(ball, true), 3));
        // The ball is removed about 400 units from where it was first seen, within 80.
        assertEquals(400, x - ball.boundingCircle.x, 80);
    }
}
