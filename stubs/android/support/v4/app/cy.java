// Stands in for the Android support library's NotificationManagerCompat, on the framework's
// NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class cy {
    private final NotificationManager mManager;

    private cy(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static cy a(Context context) {
        return new cy(context);
    }

    /** Cancels the notification with this id. */
    public void a(int id) {
        mManager.cancel(id);
    }

    /** Posts the notification under this id. */
    public void a(int id, Notification notification) {
        mManager.notify(id, notification);
    }
}
