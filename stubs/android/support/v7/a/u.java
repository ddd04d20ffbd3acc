// Stands in for the Android support library's AlertDialog, on the framework's AlertDialog.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;

public class u extends AlertDialog {
    u(Context context, int themeResId) {
        super(context, themeResId);
    }
}
