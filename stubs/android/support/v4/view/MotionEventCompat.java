// Stands in for the Android support library's MotionEventCompat.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {
    private MotionEventCompat() {
    }

    /** The action without its pointer index. */
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
