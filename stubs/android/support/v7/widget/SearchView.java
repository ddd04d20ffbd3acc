// Stands in for the Android support library's SearchView, on the framework's SearchView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the query-text listener. */
    public void a(fo listener) {
        setOnQueryTextListener(listener);
    }
}
