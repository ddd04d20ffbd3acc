// Stands in for the Android support library's MotionEventCompat.
package android.support.v4.view;

import android.view.MotionEvent;

public final class be {
    private be() {
    }

    /** The action without its pointer index. */
    public static int a(MotionEvent event) {
        return event.getActionMasked();
    }
}
