// The start (device stand-in): runs AndroidLauncher on the device and applies the steps of the file named by -Dsteps, printing what the game shows after each.
package com.brisadex.jungletreasuree.device;

import com.brisadex.jungletreasuree.redirects.Downloader;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        PromoServer promo = new PromoServer(0, "com.example.promoted");
        System.setProperty(Downloader.PROMO_URL, promo.url());
        try {
            Device device = new Device();
            System.out.println("start: " + device.status());
            for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
                if (line.isBlank() || line.startsWith("#"))
                    continue;
                device.step(line);
                System.out.println(line.trim() + ": " + device.status());
            }
        } finally {
            promo.stop();
        }
    }
}
