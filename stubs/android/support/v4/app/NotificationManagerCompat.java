// Stands in for the Android support library's NotificationManagerCompat, on the framework's
// NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final NotificationManager mManager;

    private NotificationManagerCompat(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** Cancels the notification with this id. */
    public void cancel(int id) {
        mManager.cancel(id);
    }

    /** Posts the notification under this id. */
    public void notify(int id, Notification notification) {
        mManager.notify(id, notification);
    }
}
