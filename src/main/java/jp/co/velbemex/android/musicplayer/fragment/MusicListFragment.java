/*
 * Lists music from MusicListLoader for an artist, a playlist or everything, in a RecyclerView with
 * the same fifteen-button index column used for section jumps. Arguments and the host activity set
 * the mode, and the mode decides whether the playlist edit, clear and delete bar and the index
 * column are shown. A Realm instance opened with the view backs the playlist actions. Clear
 * empties the adapter in place, while delete pops the back stack, and both report to the host
 * through OnMusicListFragmentListener. Loading, adapter replacement and index scrolling follow the
 * same loader-0 cycle as the artist list.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.PlayListAddActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.MusicAdapter;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.loader.MusicListLoader;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;
import jp.co.velbemex.android.musicplayer.view.ListIndexView;

public class MusicListFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<List> {

	/**
	 * Implemented by the host activity to learn about playlist changes made here; picked up in
	 * onAttach.
	 */
	public interface OnMusicListFragmentListener {
		void onPlayListEditDone(long playListId);

		void onPlayListDeleteDone(long playListId);
	}

	/**
	 * Set only when the attached context implements the interface; onShuffleClicked calls it.
	 */
	private AbstractFragment.OnFragmentStateListener mFragmentStateListener;

	OnMusicListFragmentListener mMusicListFragmentListener;
	RecyclerView mRecyclerView;
	MusicAdapter mMusicAdapter;
	private long mArtistId;
	long mPlayListId;
	SectionManager mSectionManager;

	/**
	 * Taken from the "mode" argument (default MODE_PLAY) and forced to MODE_ADD_PLAYLIST under
	 * PlayListAddActivity. It is passed to the loader and the adapter, and it decides the index
	 * column and the initial scroll.
	 */
	private int mMode;

	private final int MAX_INDEX_BUTTON_NUM = 15;

	private ListIndexView mListIndexLayout;

	ArrayList<Rect> mIndexRectList = new ArrayList<Rect>();

	/**
	 * Opened in onCreateView and closed in onDestroyView, so it lasts exactly as long as the view;
	 * the edit, clear and delete actions read and write through it.
	 */
	Realm mRealm;

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.music_title);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof AbstractFragment.OnFragmentStateListener) {
			mFragmentStateListener = (AbstractFragment.OnFragmentStateListener) context;
		}

		if (context instanceof OnMusicListFragmentListener) {
			mMusicListFragmentListener = (OnMusicListFragmentListener) context;
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		mFragmentListener.onOpened();

		// Both ids are -1 when their argument was absent.
		return new MusicListLoader(getActivity(), mMode, -1, mArtistId, mPlayListId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mRealm = Realm.getDefaultInstance();

		Bundle arguments = getArguments();
		mArtistId = arguments.getLong("artist_id", -1);
		mPlayListId = arguments.getLong("playlist_id", -1);
		mMode = arguments.getInt("mode", Constants.MODE_PLAY);
		
		
		View rootView = inflater.inflate(R.layout.fragment_music_list, container, false);

		// In add-to-playlist mode the operation bar is hidden. Otherwise it is made visible only
		// when a playlist id was given and keeps the layout's own visibility when none was.
		if (getActivity() instanceof PlayListAddActivity) {
			mMode = Constants.MODE_ADD_PLAYLIST;
			
			rootView.findViewById(R.id.layout_play_list_operation).setVisibility(View.GONE);
		}else{
			if(mPlayListId != -1){
				rootView.findViewById(R.id.layout_play_list_operation).setVisibility(View.VISIBLE);
			}			
		}
		
		// Playlist playback hides the index column, and onLoadFinished skips the initial scroll
		// for the same mode.
		if (mMode == Constants.MODE_PLAY_PLAYLIST) {
			rootView.findViewById(R.id.layout_list_index).setVisibility(View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mRealm.close();
	}

	@Override
	public void onLoadFinished(Loader loader, List list) {
		if (list != null) {

			// Unlike the artist adapter, this one also receives the fragment itself.
			mMusicAdapter = new MusicAdapter(list, this, mMode, mPlayListId);
			List musicFilteredList = mMusicAdapter.filter("");
			mMusicAdapter.animateTo(musicFilteredList);
			mRecyclerView.setAdapter(mMusicAdapter);
			LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			// Outside playlist playback the list opens at position 1, leaving item 0 just above
			// the top edge; a playlist opens at its first entry.
			if(mMode != Constants.MODE_PLAY_PLAYLIST){
				layoutManager.scrollToPositionWithOffset(1, 0);
			}
		}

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
		// Reads mMusicAdapter, so it expects a load to have finished, and sends the adapter's
		// current list to the activity.
		mFragmentStateListener.onShuffleClicked(mMusicAdapter.getMusicList());
	}

	@Override
	public void onViewCreated(final View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		mListIndexLayout = (ListIndexView) rootView.findViewById(R.id.layout_list_index);
		mListIndexLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same index handling as in the artist list: touches pass through until an adapter
				// exists, then every event is consumed and the first slot containing the point is
				// scrolled to the top.
				if (mMusicAdapter == null) {
					return false;
				}

				for (int i = 0; i < MAX_INDEX_BUTTON_NUM; i++) {
					Rect rect = mIndexRectList.get(i);

					if (rect.contains((int) event.getX(), (int) event.getY())) {
						LogUtil.logDebug("contains=" + i);
						
						String title = mSectionManager.getIndexStringFromIndex(i);
						
						int sectionPos = mMusicAdapter.findSectionPosition(title);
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

		// 再生リスト編集
		rootView.findViewById(R.id.btn_play_list_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayListEditFragment fragment = new PlayListEditFragment();

				Bundle arguments = new Bundle();
				arguments.putLong("playlist_id", mPlayListId);
				fragment.setArguments(arguments);

				// Adding to the back stack lets Back return to this list; the breadcrumb title is
				// the playlist name read through this fragment's Realm.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								   .setBreadCrumbTitle(RealmHelper.getPlayListName(mRealm, mPlayListId))
								   .replace(R.id.container, fragment).commit();
			}
		});

		// 再生リスト初期化
		rootView.findViewById(R.id.btn_play_list_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
				builder.setTitle(getString(R.string.playlist_edit));
				builder.setMessage(getString(R.string.playlist_edit_message_clear));
				builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The stored playlist is cleared first; then the adapter's own list is
						// emptied in place and the adapter notified, so the screen goes blank
						// without a reload before the activity is told.
						RealmHelper.clearPlayList(mRealm, mPlayListId);

						mMusicAdapter.getMusicList().clear();
						mMusicAdapter.notifyDataSetChanged();

						mMusicListFragmentListener.onPlayListEditDone(mPlayListId);
					}
				});
				builder.setNegativeButton(getString(R.string.alert_dialog_cancel), null);
				builder.show();
			}
		});

		// 再生リスト削除
		rootView.findViewById(R.id.btn_play_list_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
				builder.setTitle(getString(R.string.playlist_edit));
				builder.setMessage(getString(R.string.playlist_edit_message_delete));
				builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RealmHelper.removePlayList(mRealm, mPlayListId);

						// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry,
						// leaving the screen that was shown before any were added. getActivity()
						// is used here, before the listener is called.
						getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						
						mMusicListFragmentListener.onPlayListDeleteDone(mPlayListId);
					}
				});
				builder.setNegativeButton(getString(R.string.alert_dialog_cancel), null);
				builder.show();
			}
		});

		mSectionManager = new SectionManager();

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.music_recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		mRecyclerView.setHasFixedSize(true);

		// Views are created before the loader starts because onLoadFinished may run immediately
		// with cached data and needs mRecyclerView.
		getLoaderManager().initLoader(0, null, this);

		// Each button is measured once, at its first layout, and a new view starts a new list.
		mIndexRectList.clear();
		for (int i = 1; i <= MAX_INDEX_BUTTON_NUM; i++) {
			final View indexButton = rootView.findViewById(getResources().getIdentifier("btn_index_" + i, "id", getActivity().getPackageName()));
			indexButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first means each button adds exactly one rectangle per
					// view; later layouts add none.
					indexButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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
	public void update(Context context) {
		// Restarting loader 0 brings a fresh onOpened/onLoaded pair and a new adapter in
		// onLoadFinished.
		getLoaderManager().restartLoader(0, null, this);
	}

}
