/*
 * Edits the tracks of one stored playlist through drag and removal in a list, and renames it.
 * onCreateView opens a Realm and reads the "playlist_id" argument; onDestroyView closes that
 * Realm. onViewCreated installs an empty adapter and a drag helper, and onResume copies the stored
 * tracks into that adapter. Edits stay in those copies until doneClicked overwrites the stored
 * tracks, pops the back stack and reports the id to the host. Renaming is different:
 * RenameClickListener writes the new name to storage as soon as its dialog is confirmed.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.PlayListEditAdapter;
import jp.co.velbemex.android.musicplayer.adapter.SimpleItemTouchHelperCallback;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;

public class PlayListEditFragment extends AbstractFragment implements PlayListEditAdapter.OnPlayListEditListener
{
    /**
     * Callbacks for the hosting activity; onAttach sets mListener only when the context implements
     * this, and doneClicked and the rename handler call it.
     */
    public interface PlayListEditFragmentListener
    {
        void onPlayListEditDone( long playListId );
        void onTitleChanged( String title );
    }

    PlayListEditFragmentListener mListener;
    private RecyclerView mRecyclerView;
    private PlayListEditAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Id of the playlist being edited, read in onCreateView so that onViewCreated can hand it to
     * the adapter.
     */
    long mPlayListId;
    /**
     * Opened for each view in onCreateView and closed in onDestroyView; the rename listeners use
     * it through package access, so it is valid only while the view exists.
     */
    Realm mRealm;
    /**
     * Set once onResume has filled the adapter of the current view, so that a later resume keeps
     * the edits not yet saved by Done.
     */
    boolean mFilled;
    private int mMode = 0;
    @Override
    public String getTitle( Context context )
    {
        return context.getString( R.string.title_playlist_edit );
    }
    @Override
    public void update( Context context )
    {
    }
    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        if ( context instanceof PlayListEditFragmentListener ) {
            mListener = (PlayListEditFragmentListener)context;
        }
    }
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        mRealm = Realm.getDefaultInstance();
        // -1 is used when the argument is missing.
        mPlayListId = getArguments().getLong( "playlist_id", -1 );
        return inflater.inflate( R.layout.fragment_play_list_edit, container, false );
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mRealm.close();
    }
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        mRecyclerView = (RecyclerView) view.findViewById( R.id.recycler_view );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        mRecyclerView.addItemDecoration( new DividerItemDecoration( getActivity() ) );
        mRecyclerView.setHasFixedSize( true );
        List<MusicTempItem> musicList = new ArrayList<MusicTempItem>();
        // The adapter starts empty; the stored tracks arrive in onResume, which the lifecycle runs
        // after this method.
        mAdapter = new PlayListEditAdapter( musicList, this, mPlayListId );
        // A new view gets a new empty adapter, so the flag is cleared for the next onResume to
        // fill it.
        mFilled = false;
        mRecyclerView.setAdapter( mAdapter );
        // The helper runs drags through a callback wrapping the adapter; onStartDrag passes view
        // holders to it.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback( mAdapter );
        mItemTouchHelper = new ItemTouchHelper( callback );
        mItemTouchHelper.attachToRecyclerView( mRecyclerView );
        View done = view.findViewById( R.id.done_button );
        done.setOnClickListener( new DoneClickListener( this ) );
        View rename = view.findViewById( R.id.rename_button );
        rename.setOnClickListener( new RenameClickListener( this ) );
    }
    /**
     * Rebuilds the whole list from storage on the first resume of each view. Each stored track is
     * copied into a new MusicTempItem, so edits work on copies until Done.
     */
    public void onResume()
    {
        super.onResume();
        // Skipped while no adapter exists yet, and once it has been filled.
        if ( mAdapter != null && !mFilled ) {
            List<MusicTempItem> list = new ArrayList<MusicTempItem>();
            for ( MusicModel musicModel : RealmHelper.getMusicList( mRealm, mPlayListId ) ) {
                LogUtil.logDebug( "" + musicModel.getTrackTitle() );
                MusicTempItem temp = new MusicTempItem();
                temp.setTrackTitle( musicModel.getTrackTitle() );
                temp.setAlbum( musicModel.getAlbumName() );
                temp.setArtist( musicModel.getArtistName() );
                temp.setDuration( musicModel.getDuration() );
                temp.setHdFlag( musicModel.getIsHd() );
                temp.setUri( musicModel.getUri() );
                temp.setPath( musicModel.getPath() );
                temp.setSampleFlag( musicModel.getIsSample() );
                list.add( temp );
            }
            mAdapter.setMusicTempList( list );
            mAdapter.notifyDataSetChanged();
            mFilled = true;
        }
    }
    @Override
    public void onShuffleClicked()
    {
    }
    @Override
    public void onStartDrag( RecyclerView.ViewHolder viewHolder )
    {
        mItemTouchHelper.startDrag( viewHolder );
    }
    @Override
    public void onRemoved( int position )
    {
        mAdapter.notifyItemRemoved( position );
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Called from DoneClickListener. After the clear, one new MusicModel is added per adapter item
     * in list order, so the stored order matches the edited order; an edited list of 3 items makes
     * 3 addMusic calls.
     */
    final void doneClicked()
    {
        // Replace the stored playlist contents with the edited list
        RealmHelper.clearPlayList( mRealm, mPlayListId );
        List<MusicTempItem> list = mAdapter.getMusicTempList();
        for ( MusicTempItem item : list ) {
            MusicModel musicModel = new MusicModel();
            musicModel.setTrackTitle( item.getTrackTitle() );
            musicModel.setArtistName( item.getArtist() );
            musicModel.setAlbumName( item.getAlbum() );
            musicModel.setDuration( item.getDuration() );
            musicModel.setUri( item.getUri() );
            musicModel.setIsSample( item.getIsSample() );
            musicModel.setIsHd( item.isHd() );
            musicModel.setPath( item.getPath() );
            RealmHelper.addMusic( mRealm, mPlayListId, musicModel );
        }
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // The back stack is popped only when it has an entry; the host gets the playlist id either
        // way.
        if ( supportFragmentManager.getBackStackEntryCount() != 0 ) {
            supportFragmentManager.popBackStack();
        }
        mListener.onPlayListEditDone( mPlayListId );
    }
}
