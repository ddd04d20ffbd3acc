/*
 * Launches the app with storage already allowed and checks that the splash is on screen, that
 * nothing has started after 1100 ms of app clock, and that LicenseActivity starts once another 100
 * ms pass.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartShowsTheSplashThenTheLicence() {
        SystemPart system = new SystemPart(SystemPart.MUSIC);
        system.grantStorage();
        MainActivity main = system.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_screen).getVisibility());
        system.pass(1100);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The licence screen becomes due between 1100 and 1200 ms on the main looper's clock.
        system.pass(100);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), started.getComponent().getClassName());
    }
}
