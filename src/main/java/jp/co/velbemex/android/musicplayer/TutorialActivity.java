/*
 * Shows a four-page tutorial of HTML assets in a ViewPager. Japanese pages are used when the
 * default locale is exactly Japan, and English pages otherwise. onCreate wires two buttons and a
 * page listener: the listener shows or hides the backward button and relabels the forward button
 * on the last page, while onClick and onKeyDown step the pager one page at a time. Pressing the
 * forward button on the last page returns RESULT_OK to the caller and finishes.
 * SectionsPagerAdapter reads the page arrays and the page count from the activity it was given.
 */
package jp.co.velbemex.android.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velbemex.android.musicplayer.fragment.TutorialFragment;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Both URL arrays are indexed by pager position, so they must have the same length; PAGE_MAX
     * is taken from the Japanese array alone.
     */
    final String[] PAGE_JA =  {"file:///android_asset/tutorial/ja/tutorial1.html",
                             "file:///android_asset/tutorial/ja/tutorial2.html",
                             "file:///android_asset/tutorial/ja/tutorial3.html",
                             "file:///android_asset/tutorial/ja/tutorial4.html"};
    final String[] PAGE_EN =  {"file:///android_asset/tutorial/en/tutorial1.html",
                               "file:///android_asset/tutorial/en/tutorial2.html",
                               "file:///android_asset/tutorial/en/tutorial3.html",
                               "file:///android_asset/tutorial/en/tutorial4.html"};
    final int PAGE_MAX =  PAGE_JA.length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tutorial);
		
		findViewById(R.id.tutorial_button_skip).setOnClickListener(this);
		findViewById(R.id.tutorial_button_next).setOnClickListener(this);
		
		FragmentManager fm = getSupportFragmentManager();
        mViewPager = (ViewPager) findViewById(R.id.container);

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(this, fm);
		mViewPager.setAdapter(adapter);
		// A limit equal to the page count keeps every page's fragment alive once it is created, so
		// swiping back does not reload the HTML.
		mViewPager.setOffscreenPageLimit(PAGE_MAX);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// The skip button acts as a backward button, so it is hidden on the first page,
				// where there is nothing to go back to.
				if (position > 0)
				{
					findViewById(R.id.tutorial_button_skip).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.tutorial_button_skip).setVisibility(View.INVISIBLE);
				}

				// With four pages, position 3 is the last one, where the next button's label
				// switches to the finish string.
				if (position == PAGE_MAX -1)
				{
					((TextView)findViewById(R.id.tutorial_button_next)).setText(getString(R.string.tutorial_finish));
				}
				else
				{
					((TextView)findViewById(R.id.tutorial_button_next)).setText(getString(R.string.tutorial_next));
				}
			}
		});
	}
	
    /**
     * Set in onCreate; onClick and onKeyDown both read it, so they rely on onCreate having run
     * first.
     */
    private ViewPager mViewPager;

	@Override
	public void onClick(View v)
	{
		int pager_item = mViewPager.getCurrentItem();
		switch(v.getId())
		{
		// Despite its id, this button moves one page backward and stops at page 0.
		case R.id.tutorial_button_skip:
			pager_item--;
			if (pager_item < 0) pager_item = 0;
			mViewPager.setCurrentItem(pager_item, true);
			break;
		case R.id.tutorial_button_next:
			// On the last page the next button ends the tutorial instead of paging, reporting
			// RESULT_OK to whatever started the activity.
			if (pager_item == PAGE_MAX -1)
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
			else
			{
				pager_item++;
				if (pager_item >= PAGE_MAX) pager_item = PAGE_MAX -1;
				mViewPager.setCurrentItem(pager_item, true);
			}
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e)
    {
        boolean ret = false;
        // Back is always consumed here: it steps to the previous page, and on the first page it
        // stays at page 0 without finishing the activity, because the super call is skipped. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            int pager_item = mViewPager.getCurrentItem();
            pager_item--;
            if (pager_item < 0) pager_item = 0;
            if (pager_item >= 0)
            {
                mViewPager.setCurrentItem(pager_item, true);
            }
        }else
        {
            ret = super.onKeyDown(keyCode, e);
        }
        return ret;
    }

    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        final TutorialActivity activity;
        public SectionsPagerAdapter(TutorialActivity activity, FragmentManager fm)
        {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new TutorialFragment();
            Bundle args = new Bundle();

            String url = "";
            Locale locale = Locale.getDefault();
            // Only an exact match with Locale.JAPAN (language ja, country JP) selects Japanese; a
            // plain "ja" locale or any other locale gets the English pages.
            if (Locale.JAPAN.equals(locale))
            {
            	// ないはずだが念の為
            	if (position < activity.PAGE_JA.length)
            	{
            		url = activity.PAGE_JA[position];
            	}
            }
            else
            {
            	// ないはずだが念の為
            	if (position < activity.PAGE_EN.length)
            	{
            		url = activity.PAGE_EN[position];
            	}
            }
            
            if (url == null)
            {
                fragment = null;
            }
            else
            {
                // The fragment receives its page URL through this ARG_URL argument.
                args.putString("ARG_URL", url);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the Japanese array even when English pages are shown.
            return activity.PAGE_MAX;
        }
    }
}
