// Stands in for the Android support library's NotificationCompat.Builder, on the framework's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class bw {
    private final Notification.Builder mBuilder;

    public bw(Context context) {
        mBuilder = new Notification.Builder(context);
    }

    /** Small icon. */
    public bw a(int icon) {
        mBuilder.setSmallIcon(icon);
        return this;
    }

    /** Custom content view. */
    public bw a(RemoteViews views) {
        mBuilder.setContent(views);
        return this;
    }

    /** Ticker text. */
    public bw a(CharSequence tickerText) {
        mBuilder.setTicker(tickerText);
        return this;
    }

    /** Intent sent when the notification is tapped. */
    public bw a(PendingIntent intent) {
        mBuilder.setContentIntent(intent);
        return this;
    }

    /** Ongoing. */
    public bw a(boolean ongoing) {
        mBuilder.setOngoing(ongoing);
        return this;
    }

    /** Priority. */
    public bw b(int priority) {
        mBuilder.setPriority(priority);
        return this;
    }

    /** Cancelled when tapped. */
    public bw b(boolean autoCancel) {
        mBuilder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification a() {
        return mBuilder.build();
    }
}
