/*
 * Wraps a runtime permission check into a boolean.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    /** ストレージアクセス確認 */
    public static final int CHECK_READ_EXTERNAL_STORAGE = 1;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermission(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
}
