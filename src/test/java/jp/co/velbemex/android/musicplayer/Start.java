package jp.co.velbemex.android.musicplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as the launcher does on a fresh install, with the media store filled
 * from the music folder given as -Dmusic, allows storage access as a user would, lets the splash
 * pass, then prints the texts the screen shows and writes a picture of it to target/start.png.
 * The licence stays in force: the screen it stops on is the licence, not agreed.
 * Run: mvn test -Dtest=Start -Dmusic=src/test/resources/music
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        File music = new File(System.getProperty("music", SystemPart.MUSIC.getPath()));
        SystemPart system = new SystemPart(music);
        System.out.println("Media store: " + system.tracks + " tracks from " + music);
        MainActivity main = system.launch();
        system.answerPermission(main, true);
        system.pass(1200);
        Activity screen = system.openStarted(main);

        View root = screen.getWindow().getDecorView();
        print(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
