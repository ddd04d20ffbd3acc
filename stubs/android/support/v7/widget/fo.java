// Stands in for the Android support library's SearchView.OnQueryTextListener.
package android.support.v7.widget;

public interface fo extends android.widget.SearchView.OnQueryTextListener {
}
