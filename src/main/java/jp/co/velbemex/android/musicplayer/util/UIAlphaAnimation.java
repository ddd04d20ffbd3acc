/*
 * Fades a view's alpha with an ObjectAnimator; the shorter overloads pass a zero delay and no
 * listener to the full one.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class UIAlphaAnimation {
    public static void startAlpha(View target, float from, float to, long duration) {
        startAlpha(target, from, to, duration, 0, null);
    }

    public static void startAlpha(View target, float from, float to, long duration, long startDelay) {
        startAlpha(target, from, to, duration, startDelay, null);
    }

    public static void startAlpha(View target, float from, float to, long duration,
                                  long startDelay, Animator.AnimatorListener listener) {
        // The "alpha" property is reached by name through the view's setAlpha, and the animator
        // must be started on a thread with a Looper, normally the UI thread.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
