/*
 * Calls Hero.died and getPowerUp directly on a level 0 player to check how hits, falls and
 * power-up timers change lives and game state. The power-up test presses the power buttons through
 * Device taps.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static org.junit.Assert.*;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.entities.Hero;
import com.brisadex.jungletreasuree.screens.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's damage, lives, immunity and game over, and the power-up timers. */
@RunWith(RobolectricTestRunner.class)
public class HeroTest {

    @Test
    public void hitsSpareTheImmuneShieldedAndFreezingButFallsDoNot() {
        Device d = FinishTest.start(0);
        Hero p = d.main().player;
        Game g = d.main().game;
        // A hit takes lives from 3 to 2 and sets velocityX to the given 100. The repeat hit right
        // after costs nothing, while the fall died(true, 0) still costs one, leaving 1.
        p.died(false, 100);
        assertEquals(2, p.lives);
        assertEquals(100, p.velocityX, 0);
        p.died(false, 0);
        assertEquals(2, p.lives);
        p.died(true, 0);
        assertEquals(1, p.lives);
        // After 1.1 s the next hits are no longer spared by immunity. The two hits that follow are
        // spared only because pwrUpT[1] and pwrUpT[3], the shield and freeze slots in
        // LevelRig.power, are non-zero.
        d.run(1.1f);
        g.pwrUpT[1] = 5;
        p.died(false, 0);
        g.pwrUpT[1] = 0;
        g.pwrUpT[3] = 5;
        p.died(false, 0);
        g.pwrUpT[3] = 0;
        assertEquals(1, p.lives);
        assertTrue(p.alive);

        p.died(false, 0);
        assertEquals(0, p.lives);
        assertFalse(p.alive);
        // With lives at 0 a further fall changes nothing and no dialog opens at once. gameOver and
        // the "2 " dialog appear only after 3 s of run.
        p.died(true, 0);
        assertEquals(0, p.lives);
        assertNull(dialog(d));
        d.run(3);
        assertTrue(p.gameOver);
        assertEquals("2 ", dialog(d));
    }

    @Test
    public void powerUpsRunTheirUpgradedTimeThenClear() {
        Device d = FinishTest.start(0);
        Main m = d.main();
        Hero p = m.player;
        Game g = m.game;
        // Pickups 2 and 5 land in slots 1 and 3 of powerUpGained. The shield's target time of 20 s
        // is expected with itemUnlock[2] set to 1, while freeze, with no upgrade set here, gets 10
        // s.
        m.menu.itemUnlock[2] = 1;
        p.getPowerUp(2);
        p.getPowerUp(2);
        p.getPowerUp(5);
        assertEquals(2, g.powerUpGained[1]);
        assertEquals(1, g.powerUpGained[3]);

        // x 304 is the magnet button, and with no magnet stored nothing starts. 374 and 514 are
        // shield and freeze, and each tap spends one stored charge.
        d.tap(304, 46);
        assertEquals(0, g.pwrUpT[0], 0);
        assertEquals(0, g.powerUpGained[0]);
        d.tap(374, 46);
        d.tap(514, 46);
        assertEquals(20, g.pwrUpTarT[1], 0);
        assertEquals(10, g.pwrUpTarT[3], 0);
        assertEquals(1, g.powerUpGained[1]);
        assertEquals(0, g.powerUpGained[3]);
        assertTrue(p.anim("shield", Hero.ANIM_SHIELD));
        p.died(false, 0);
        assertEquals(3, p.lives);

        // At 5 s freeze still runs while freezeScale reads about 1. By 10 s freeze has ended and
        // its button's target alpha is 0.2. The 20 s shield ends only after the further 10 s, and
        // its target alpha is then 0.6.
        d.run(5);
        assertTrue(g.pwrUpT[3] > 0);
        assertEquals(1, g.freezeScale, 0.05f);
        d.run(5);
        assertTrue(g.pwrUpT[3] <= 0);
        assertEquals(1, g.freezeScale, 0);
        assertEquals(0.2f, g.buttonTarAlpha[Game.BTN_PWR3], 0);
        assertTrue(g.pwrUpT[1] > 0);
        d.run(10);
        assertTrue(g.pwrUpT[1] <= 0);
        assertNull(p.state.getCurrent(Hero.ANIM_SHIELD));
        assertEquals(0.6f, g.buttonTarAlpha[Game.BTN_PWR1], 0);
        p.died(false, 0);
        assertEquals(2, p.lives);
    }
}
