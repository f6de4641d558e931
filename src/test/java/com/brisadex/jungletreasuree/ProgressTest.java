/*
 * Sets progress fields by hand in Main's game and in the Select menu, then leaves the app through
 * Device.leave, which pauses and stops the activity. It then starts a fresh device and checks that
 * each value comes back.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.MenuTest.dialog;
import static com.brisadex.jungletreasuree.MenuTest.start;
import static org.junit.Assert.*;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: leaving the app saves the progress and the next start restores it. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void leavingSavesProgressAndNextStartRestoresIt() throws Exception {
        Device d = start(MenuTest.YES);
        Main m = d.main();
        Select s = m.menu;
        m.game.score = 1234;
        s.starsCollected[0] = 3;
        s.starsCollected[1] = 2;
        s.levelUnlocked[1] = s.levelUnlocked[2] = true;
        s.itemUnlock[0] = 1;
        s.itemUnlock[5] = 4;
        m.game.ratedApp = m.game.ratedBonus = true;
        // The values have to be set before leave, because the pause and stop it runs are what save
        // them.
        d.leave();

        d = start(0);
        m = d.main();
        s = m.menu;
        // The new start shows a gift dialog; its digits are taken from the text and added to the
        // saved score, so a gift of 500 would give 1734.
        String gift = dialog(d).replaceAll("\\D", "");
        assertEquals(1234 + Integer.parseInt(gift), m.game.score);
        // Only the first three star counts are compared: levels 0 and 1 were set, and level 2
        // stays 0.
        assertArrayEquals(new int[]{3, 2, 0}, java.util.Arrays.copyOf(s.starsCollected, 3));
        assertTrue(s.levelUnlocked[0] && s.levelUnlocked[1] && s.levelUnlocked[2]);
        // Level 3 stays locked, since only levels 1 and 2 were unlocked by hand.
        assertFalse(s.levelUnlocked[3]);
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 4}, s.itemUnlock);
        assertTrue(m.game.ratedApp && m.game.ratedBonus);
        assertTrue(s.userAgreement && s.soundOn && s.musicOn && s.notifOn);
    }
}
