package jp.co.velbemex.android.musicplayer;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the screen, for the tests. */
final class User {
    private User() {
    }

    /** The first run: storage allowed, the licence agreed, the tutorial read and the sample offer answered. */
    static MainActivity firstRun(SystemPart system, boolean sample) throws Exception {
        MainActivity main = agreed(system);
        TutorialActivity tutorial = system.openStarted(main);
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.tutorial_button_next).performClick();
        }
        system.returnResult(tutorial, main);
        answer(system, sample ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        return main;
    }

    /** A first launch with storage allowed and the licence agreed; the tutorial has been started. */
    static MainActivity agreed(SystemPart system) throws Exception {
        system.grantStorage();
        MainActivity main = system.launch();
        system.pass(1200);
        LicenseActivity licence = system.openStarted(main);
        licence.findViewById(R.id.scroll_layout).scrollTo(0, 100000);
        licence.findViewById(R.id.btn_agree).performClick();
        system.returnResult(licence, main);
        return main;
    }

    /** The screen shown last in this container: its last view. */
    static View screen(android.app.Activity activity, int containerId) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** The rows of a list. */
    static ViewGroup rows(View screen, int listId) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(listId)).getChildAt(0);
    }

    /** The text of the view with this id in each row that has one. */
    static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = (TextView) rows.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Opens the track list and taps the track with this title. */
    static void play(SystemPart system, MainActivity main, String title) {
        main.findViewById(R.id.btn_menu_music).performClick();
        system.idle();
        ViewGroup rows = rows(screen(main, R.id.fragment_container), R.id.music_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View titleView = rows.getChildAt(i).findViewById(R.id.title_tv);
            if (titleView != null && rows.getChildAt(i).findViewById(R.id.artist_tv) != null
                    && title.equals(((TextView) titleView).getText().toString())) {
                rows.getChildAt(i).performClick();
                system.idle();
                return;
            }
        }
        throw new AssertionError("no track " + title);
    }

    /** The banner in this layout, checked to be an ad banner on screen; its top and bottom in the window. */
    static int[] banner(android.app.Activity activity, int layoutId) {
        View banner = ((ViewGroup) activity.findViewById(layoutId)).getChildAt(0);
        if (!(banner instanceof com.google.android.gms.ads.AdView) || !banner.isShown()) {
            throw new AssertionError("no banner shown in " + layoutId);
        }
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        return new int[]{at[1], at[1] + banner.getHeight()};
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog on screen, then lets the app run. */
    static void answer(SystemPart system, int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        system.idle();
    }

    static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
