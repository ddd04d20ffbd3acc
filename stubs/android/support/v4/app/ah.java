// Stands in for the Android support library's FragmentManager.OnBackStackChangedListener.
package android.support.v4.app;

public interface ah {
    void onBackStackChanged();
}
