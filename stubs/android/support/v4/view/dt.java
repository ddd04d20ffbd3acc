// Stands in for the Android support library's ViewPager.SimpleOnPageChangeListener.
package android.support.v4.view;

public class dt {
    public void onPageSelected(int position) {
    }
}
