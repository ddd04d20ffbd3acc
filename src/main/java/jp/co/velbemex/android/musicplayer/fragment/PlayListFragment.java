/*
 * Shows a list of PlayListTempItem rows and a button for creating a playlist. onCreateView opens a
 * Realm and onDestroyView closes it. onViewCreated wires the list, its adapter and the create
 * button. A row click goes through PlayListItemClickListener to the host's onPlayListOpened. The
 * create button opens CreatePlayListClickListener's dialog, whose confirm handler uses mRealm,
 * mPlayListAdapter and mListener of this fragment directly.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.PlayListAdapter;
import jp.co.velbemex.android.musicplayer.temp.PlayListTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;

public class PlayListFragment extends AbstractFragment
{
    RecyclerView mRecyclerView;
    /**
     * Package-visible so that CreateConfirmListener can append the row of a newly created
     * playlist.
     */
    PlayListAdapter mPlayListAdapter;
    LinearLayout mCreatePlayListButton;
    /**
     * Valid only between onCreateView and onDestroyView; the create dialog writes the new playlist
     * through it.
     */
    Realm mRealm;

    /**
     * Set in onAttach only when the host implements the interface; row clicks and playlist
     * creation report to it.
     */
    AbstractFragment.OnFragmentStateListener mListener;

    @Override
    public String getTitle( Context context )
    {
        return context.getString( R.string.title_fragment_playlist );
    }
    @Override
    public void update( Context context )
    {
    }
    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        if ( context instanceof AbstractFragment.OnFragmentStateListener ) {
            mListener = (AbstractFragment.OnFragmentStateListener)context;
        }
    }
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        mRealm = Realm.getDefaultInstance();
        return inflater.inflate( R.layout.fragment_playlist, container, false );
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
        mRecyclerView.addItemDecoration( new DividerItemDecoration( getActivity() ) );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        mRecyclerView.setHasFixedSize( true );
        mCreatePlayListButton = (LinearLayout) view.findViewById( R.id.create_button );
        mCreatePlayListButton.setOnClickListener( new CreatePlayListClickListener( this ) );
        // The adapter fills the list from storage; a created playlist is added through addItem.
        List<PlayListTempItem> list = new ArrayList<PlayListTempItem>();
        mPlayListAdapter = new PlayListAdapter( list );
        mPlayListAdapter.setOnItemClickListener( new PlayListItemClickListener( this ) );
        mRecyclerView.setAdapter( mPlayListAdapter );
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Requests that position 1 be laid out at the top edge with no offset, so row 0 begins
        // scrolled above the visible area.
        layoutManager.scrollToPositionWithOffset( 1, 0 );
    }
    public void onResume()
    {
        super.onResume();
        // Rebinds every row each time the screen comes back to the foreground.
        mPlayListAdapter.notifyDataSetChanged();
        LogUtil.logDebug();
    }
    public void onPause()
    {
        super.onPause();
        LogUtil.logDebug();
    }
    @Override
    public void onShuffleClicked()
    {
    }
}
