/*
 * Walks the first-launch flow: the storage permission request, the licence screen started after a
 * delay, the four-page tutorial and the offer to install a sample track. It checks what each
 * answer leaves behind: finished activities, the LICENSE_AGREEMENT and USE_SAMPLE preferences, the
 * sample file and the fragment shown. Activities the app starts are opened from the recorded
 * intent with system.openStarted, and a finished activity's result goes back with
 * system.returnResult, so these calls follow the order in which the app starts them. Dialogs are
 * answered through User.answer.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import jp.co.velbemex.android.musicplayer.fragment.ArtistListFragment;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, licence, tutorial and the sample offer (jobs 1 to 3). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void aFreshInstallAsksForStorageFirstAndCloses_whenDenied() {
        MainActivity main = system.launch();
        // A fresh install has no storage permission, so the first launch is expected to request it
        // before anything else.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        system.answerPermission(main, false);
        assertTrue(main.isFinishing());
    }

    @Test
    public void allowingLeadsToTheLicence_whoseAgreeWorksOnlyAfterScrollingToTheBottom() throws Exception {
        MainActivity main = system.launch();
        system.answerPermission(main, true);
        // The licence is expected to start 1200 ms after permission is granted: nothing is started
        // at 1199 ms, and the next millisecond starts it.
        system.pass(1199);
        assertNull(shadowOf(main).peekNextStartedActivity());
        system.pass(1);
        LicenseActivity licence = system.openStarted(main);

        View agree = licence.findViewById(R.id.btn_agree);
        assertFalse(agree.isEnabled());
        // Scrolling far past any content height reaches the bottom, which is the only step the
        // test takes to enable agreeing.
        licence.findViewById(R.id.scroll_layout).scrollTo(0, 100000);
        assertTrue(agree.isEnabled());
        agree.performClick();
        system.returnResult(licence, main);
        assertTrue(PreferenceHelper.read(main, "LICENSE_AGREEMENT", false));
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denyingTheLicenceAsksThenClosesTheApp() throws Exception {
        // Granting storage before launch skips the permission request, so only the 1200 ms delay
        // comes before the licence.
        system.grantStorage();
        MainActivity main = system.launch();
        system.pass(1200);
        LicenseActivity licence = system.openStarted(main);
        licence.findViewById(R.id.btn_deny).performClick();
        // The first deny is answered negatively to show the confirmation can be backed out of;
        // only the positive answer on the second deny finishes the licence and, through its
        // result, the app.
        User.answer(system, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(licence.isFinishing());
        licence.findViewById(R.id.btn_deny).performClick();
        User.answer(system, DialogInterface.BUTTON_POSITIVE);
        assertTrue(licence.isFinishing());
        system.returnResult(licence, main);
        assertTrue(main.isFinishing());
        assertFalse(PreferenceHelper.read(main, "LICENSE_AGREEMENT", false));
    }

    @Test
    public void theTutorialTurnsItsFourPagesAndFinishesOnTheLast() throws Exception {
        TutorialActivity tutorial = system.openStarted(User.agreed(system));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.container);
        View back = tutorial.findViewById(R.id.tutorial_button_skip);
        TextView next = (TextView) tutorial.findViewById(R.id.tutorial_button_next);
        assertEquals("file:///android_asset/tutorial/en/tutorial1.html",
                shadowOf((WebView) pager.getChildAt(0).findViewById(R.id.web_view)).getLastLoadedUrl());
        // On the first page the skip button is hidden; on later pages it is shown and goes back
        // one page.
        assertEquals(View.INVISIBLE, back.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        // A swipe moves forward a page, and the back key moves back a page instead of leaving the
        // tutorial.
        User.swipe(pager, 300, 20);
        assertEquals(1, pager.getCurrentItem());
        tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        // Three taps from the first page reach the last page, index 3, where the next button turns
        // into the finish button and one more tap finishes the tutorial.
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.tutorial_finish), next.getText().toString());
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void yesToTheSampleOfferInstallsTheSampleAndLaterLaunchesGoStraightToTheArtists() throws Exception {
        MainActivity main = User.agreed(system);
        TutorialActivity tutorial = system.openStarted(main);
        // Four taps: three reach the last page and the fourth finishes the tutorial, which leads
        // to the sample offer.
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.tutorial_button_next).performClick();
        }
        system.returnResult(tutorial, main);
        User.answer(system, DialogInterface.BUTTON_POSITIVE);
        // Accepting copies the sample into the app's files directory under this name and records
        // the choice in USE_SAMPLE.
        assertTrue(new File(main.getFilesDir(), "REPLAY_for_VELBEMEX.flac").exists());
        assertTrue(FileUtil.hasSampleMusic(main));
        assertTrue(PreferenceHelper.read(main, "USE_SAMPLE", false));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArtistListFragment);

        // Dialogs from the first run are cleared so the null check below sees only dialogs the
        // second launch would open.
        ShadowAlertDialog.reset();
        MainActivity later = system.launch();
        system.pass(1200);
        // After the same 1200 ms delay, a launch that has agreed and answered the offer shows no
        // dialog and starts no activity, going straight to the artist list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArtistListFragment);
    }

    @Test
    public void noToTheSampleOfferLeavesItOut() throws Exception {
        MainActivity main = User.agreed(system);
        TutorialActivity tutorial = system.openStarted(main);
        // The tutorial is finished with RESULT_OK directly instead of through its buttons, since
        // only the answer to the offer matters here.
        tutorial.setResult(android.app.Activity.RESULT_OK);
        tutorial.finish();
        system.returnResult(tutorial, main);
        User.answer(system, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(FileUtil.hasSampleMusic(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArtistListFragment);
    }
}
