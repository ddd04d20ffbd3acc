// Stands in for the Android support library's ViewPager: shows one page at a time, each page a
// fragment from the adapter; a horizontal swipe turns the page.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private SimpleOnPageChangeListener mListener;
    private int mCurrentItem;
    private float mDownX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the adapter; every page is created at once and kept. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.instantiateItem(page, i);
        }
        mCurrentItem = 0;
    }

    public void setOnPageChangeListener(SimpleOnPageChangeListener listener) {
        mListener = listener;
    }

    /** Every page is kept alive here anyway. */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range items are ignored here, where the library's ViewPager clamps them to the first
     * or last page; smoothScroll is also ignored, so the page switches at once with no scroll
     * animation.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (item < 0 || item >= getChildCount() || item == mCurrentItem) {
            return;
        }
        getChildAt(mCurrentItem).setVisibility(GONE);
        getChildAt(item).setVisibility(VISIBLE);
        mCurrentItem = item;
        if (mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - mDownX;
            if (Math.abs(distance) > getWidth() / 4f) {
                setCurrentItem(mCurrentItem + (distance < 0 ? 1 : -1), true);
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    public static class SimpleOnPageChangeListener {
        public void onPageSelected(int position) {
        }
    }
}
