package jp.co.velbemex.android.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import com.squareup.picasso.Picasso;

import jp.co.velbemex.android.musicplayer.player.MusicService;
import jp.co.velbemex.android.usb.USBMonitor;
import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the Android system's part for the start and the tests, and no more: the media store filled
 * from a music folder, MediaPlayer's track lengths, the user's answer to a permission request,
 * MusicService started (once) and handed every intent the app starts it with, and bound, the
 * activities the app starts, and a USB device plugged in and out.
 */
public final class SystemPart {
    public static final File MUSIC = new File("src/test/resources/music");

    public final Application app = RuntimeEnvironment.getApplication();
    /** How many tracks the media store took from the music folder. */
    public final int tracks;
    private MusicService service;
    private int startId;

    /** The framework's background pool, and how much work handed to it has not finished. */
    private static final Executor POOL = AsyncTask.THREAD_POOL_EXECUTOR;
    private static final AtomicInteger working = new AtomicInteger();

    public SystemPart(File musicFolder) {
        // Counts the loaders' background work, so that idle() knows of it before a pool thread takes it.
        ReflectionHelpers.setStaticField(AsyncTask.class, "THREAD_POOL_EXECUTOR", (Executor) task -> {
            working.incrementAndGet();
            POOL.execute(() -> {
                try {
                    task.run();
                } finally {
                    working.decrementAndGet();
                }
            });
        });
        // Each test is a new process: the image loader starts anew on this test's application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        tracks = Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(musicFolder);
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
        // As on Android, unbinding doesn't tell the client that the service is gone.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * MediaPlayer's length for a track: the media store's for a content uri, the file header's for a
     * path; none for a missing file, which MediaPlayer then can't open.
     */
    private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        Uri uri = Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource"));
        long length = 200; // the app's silent loop, raw/no_sound
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = app.getContentResolver().query(uri, new String[]{"duration", "_data"}, null, null, null)) {
                if (!c.moveToFirst() || !new File(c.getString(1)).exists()) {
                    return null;
                }
                length = c.getLong(0);
            }
        } else if (!"android.resource".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            length = MediaStoreProvider.durationMillis(file);
        }
        return new ShadowMediaPlayer.MediaInfo((int) length, 0);
    }

    /** The user has allowed storage access before. */
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts MainActivity as the launcher does. */
    public MainActivity launch() {
        return launch(Intent.ACTION_MAIN);
    }

    public MainActivity launch(String action) {
        Intent intent = new Intent(action).setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Answers the app's last permission request as a user who allows or denies it. */
    public void answerPermission(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Starts the activity the app asked for last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openStarted(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands a finished activity's result back to the activity that started it. */
    public void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Lets the app run until the main looper, the loaders' background work and MusicService's queue are idle. */
    public void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Intent intent;
        do {
            do {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } while (working.get() > 0);
            looper.idle();
            intent = shadowOf(app).getNextStartedService();
            // Robolectric records a bind as a start too; the app starts MusicService with an action.
            if (intent != null && intent.getAction() != null) {
                deliver(intent);
            }
        } while (intent != null || working.get() > 0 || !looper.isIdle());
    }

    /** The user leaves the activity for another app and comes back to it. */
    public void leaveAndReturn(Activity activity) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /** Runs the app's clock forward, as time passes. */
    public void pass(long millis) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    private void deliver(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(MusicService.class, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MusicService.class), service.onBind(intent));
        }
        service.onStartCommand(intent, 0, ++startId);
        if (shadowOf(service).isStoppedBySelf()) {
            service.onDestroy();
            service = null;
        }
    }

    /** The app's notification, as the status bar shows it. */
    public Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** A tap on a button of the app's notification: the system sends that button's intent. */
    public void tapNotification(int viewId) throws PendingIntent.CanceledException {
        for (Object action : ReflectionHelpers.<List<?>>getField(notification().contentView, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")
                    && ReflectionHelpers.<Integer>getField(action, "mViewId") == viewId) {
                ReflectionHelpers.<PendingIntent>getField(ReflectionHelpers.getField(action, "mResponse"), "mPendingIntent").send();
            }
        }
        idle();
    }

    /** A tap on the notification itself: the system starts the activity it names. */
    public MainActivity openNotification() throws PendingIntent.CanceledException {
        notification().contentIntent.send();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public MusicService service() {
        return service;
    }

    /** Plugs in a USB DAC (USB Audio Class 2.0 when uac2, else 1.0); the app may then ask for permission. */
    public UsbDevice plugUsb(boolean uac2) {
        UsbInterface[] interfaces = new UsbInterface[3];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = new UsbInterface(i, 0, "audio", UsbConstants.USB_CLASS_AUDIO, i == 0 ? 1 : 2, uac2 ? 0x20 : 0);
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "dac", 0, 0);
        configuration.setInterfaces(interfaces);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "maker", "dac", "1.0",
                new UsbConfiguration[]{configuration}, "1", true, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(usb()).addOrUpdateUsbDevice(device, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        return device;
    }

    /** Answers the app's USB permission request, if it made one, as a user who allows it; true when it had asked. */
    public boolean allowUsb(UsbDevice device) throws PendingIntent.CanceledException {
        PendingIntent answer = PendingIntent.getBroadcast(app, 0, new Intent(USBMonitor.ACTION_USB_PERMISSION), PendingIntent.FLAG_NO_CREATE);
        if (answer == null) {
            return false;
        }
        shadowOf(usb()).addOrUpdateUsbDevice(device, true);
        answer.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle();
        return true;
    }

    public void unplugUsb(UsbDevice device) {
        shadowOf(usb()).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
    }

    private UsbManager usb() {
        return (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }
}
