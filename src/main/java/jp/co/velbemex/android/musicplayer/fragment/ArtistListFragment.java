/*
 * Shows the artists produced by ArtistListLoader in a RecyclerView, beside a column of fifteen
 * index buttons for jumping to sections. onViewCreated sets up the list, starts loader 0 and
 * records each button's bounds once it has been laid out. onLoadFinished builds a new
 * ArtistAdapter from each result. A touch on the index view is matched against the recorded
 * bounds, turned into a title by SectionManager and scrolled to through the adapter's section
 * position. update reruns the same loader, so every reload replaces the adapter.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.PlayListAddActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.ArtistAdapter;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.loader.ArtistListLoader;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;
import jp.co.velbemex.android.musicplayer.view.ListIndexView;

public class ArtistListFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<List> {
	RecyclerView mRecyclerView;
	ArtistAdapter mArtistAdapter;
	SectionManager mSectionManager;
	/**
	 * Playlist id from the arguments, -1 when absent; it is handed to each adapter this fragment
	 * builds.
	 */
	private long mPlayListId;
	/**
	 * Starts as MODE_PLAY and switches to MODE_ADD_PLAYLIST only when the host is
	 * PlayListAddActivity.
	 */
	private int mMode = Constants.MODE_PLAY;
	/**
	 * Slot count shared by the measuring loop (btn_index_1 to btn_index_15) and the touch loop
	 * (slots 0 to 14).
	 */
	private final int MAX_INDEX_BUTTON_NUM = 15;

	private ListIndexView mListIndexLayout;

	/**
	 * Filled by the layout listeners below; the touch handler reads slot i as the bounds of button
	 * i+1, so it relies on rectangles arriving in button order.
	 */
	ArrayList<Rect> mIndexRectList = new ArrayList<Rect>();


	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.artist_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mPlayListId = getArguments().getLong("playlist_id", -1);

		if (getActivity() instanceof PlayListAddActivity) {
			mMode = Constants.MODE_ADD_PLAYLIST;
		}

		LogUtil.logDebug("mMode=" + mMode);

		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(final View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		mListIndexLayout = (ListIndexView) rootView.findViewById(R.id.layout_list_index);
		// Before the first load supplies an adapter, touches are passed on. After that every event
		// is consumed, so a drag across the column keeps jumping to each section it passes.
		mListIndexLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mArtistAdapter == null) {
					return false;
				}

				for (int i = 0; i < MAX_INDEX_BUTTON_NUM; i++) {
					Rect rect = mIndexRectList.get(i);

					// The touch point is in the index view's coordinates, while the rectangles
					// come from getX/getY, which are positions inside each button's parent.
					if (rect.contains((int) event.getX(), (int) event.getY())) {
						LogUtil.logDebug("contains=" + i);
						String title = mSectionManager.getIndexStringFromIndex(i);
						int sectionPos = mArtistAdapter.findSectionPosition(title);
						// -1 means the adapter has no section with that title, so the list does
						// not move.
						if (sectionPos != -1) {
							LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
							layoutManager.scrollToPositionWithOffset(sectionPos, 0);
						}

						break;
					}
				}

				return true;
			}
		});
		mSectionManager = new SectionManager();

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

		// initLoader reuses loader 0 and its delivered data if it already exists; update() forces
		// a fresh load instead.
		getLoaderManager().initLoader(0, null, this);

		// Each button is measured once, at its first layout, and a new view starts a new list.
		mIndexRectList.clear();
		for (int i = 1; i <= MAX_INDEX_BUTTON_NUM; i++) {
			final View indexButton = rootView.findViewById(getResources().getIdentifier("btn_index_" + i, "id", getActivity().getPackageName()));
			indexButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					indexButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Example: a button at x=0, y=120 that is 40 wide and 30 high yields Rect(0,
					// 120, 40, 150).
					int left = (int) indexButton.getX();
					int top = (int) indexButton.getY();
					int right = left + indexButton.getWidth();
					int bottom = top + indexButton.getHeight();

					Rect rect = new Rect(left, top, right, bottom);
					mIndexRectList.add(rect);
				}
			});
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Paired with onLoaded in onLoadFinished; because update() restarts this loader, both run
		// on every reload.
		mFragmentListener.onOpened();

		return new ArtistListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader loader, List list) {
		if (list != null) {
			// Each result gets a fresh adapter, and the output of an empty-query filter is applied
			// with animateTo before the adapter is attached.
			mArtistAdapter = new ArtistAdapter(list, mPlayListId, mMode);
			List artistFilteredList = mArtistAdapter.filter("");
			mArtistAdapter.animateTo(artistFilteredList);

			mRecyclerView.setAdapter(mArtistAdapter);
			LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			// Opens the list at position 1 rather than 0, so item 0 sits just above the top edge.
			layoutManager.scrollToPositionWithOffset(1, 0);
		}

		// Still called when the list is null, so the onOpened from onCreateLoader is matched.
		mFragmentListener.onLoaded();
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logDebug();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logDebug();
	}

	@Override
	public void onShuffleClicked() {

	}

	@Override
	public void update(Context context) {
		// Drops the current loader's data and calls onCreateLoader again, which leads to a new
		// adapter in onLoadFinished.
		getLoaderManager().restartLoader(0, null, this);
	}
}
