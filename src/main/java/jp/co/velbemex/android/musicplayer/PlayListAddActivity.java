/*
 * Screen that adds songs to one existing playlist, whose id arrives as the intent extra "id"
 * (default -1). Each of the three menu tabs replaces the single fragment in fragment_container
 * with a new music, artist or album list. The back stack is cleared first, and the playlist id is
 * passed as the "playlist_id" argument. The OnFragmentStateListener callbacks implemented here
 * show or hide a loading overlay, and onItemSelected copies the chosen MusicTempItem into a new
 * MusicModel that RealmHelper.addMusic stores. Tab highlighting is split between onTouch (while
 * pressed) and setMenuButtonStateFixed (selected tab), and BackStackListener keeps the back label,
 * bottom-sheet toggle and title in step with the back stack. A banner ad is shown at the top, and
 * the Realm opened in onCreate is closed in onDestroy.
 */
package jp.co.velbemex.android.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;

import java.util.List;

import jp.co.velbemex.android.musicplayer.fragment.AbstractFragment;
import jp.co.velbemex.android.musicplayer.fragment.AbstractFragment.OnFragmentStateListener;
import jp.co.velbemex.android.musicplayer.fragment.AlbumListFragment;
import jp.co.velbemex.android.musicplayer.fragment.ArtistListFragment;
import jp.co.velbemex.android.musicplayer.fragment.MusicListFragment;
import jp.co.velbemex.android.musicplayer.fragment.SettingFragment;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.Utility;

/**
 * Implements OnTouchListener for press feedback on the three tabs and OnFragmentStateListener for
 * the fragment callbacks below.
 */
public class PlayListAddActivity extends AppCompatActivity

        implements View.OnTouchListener, OnFragmentStateListener  {
    /**
     * Title of the shown list; written by switchMenu on a tab change and by BackStackListener on
     * every back-stack change.
     */
    TextView mCurrentTitle;
    /**
     * Shows an empty label at the root and the back string while the back stack has entries.
     */
    Button mBackButton;

    private LinearLayout mMenuMusic;
    private LinearLayout mMenuArtist;
    private LinearLayout mMenuAlbum;
    private ImageView mIvMenuMusic;
    private ImageView mIvMenuArtist;
    private ImageView mIvMenuAlbum;
    private Button mDoneButton;

    // Realm
    private Realm mRealm;

    /**
     * Target playlist; -1 until setupUI reads the intent extra, and still -1 if the extra is
     * absent. It must be set before the first switchFragment, or the fragments receive -1.
     */
    private long mPlayListId = -1;

    // バナー
    private RelativeLayout mBannerLayout;
    /**
     * Created and loaded in setupBanner, then added to mBannerLayout.
     */
    private AdView mAdView;

    /**
     * Pops one entry only when one exists; with an empty back stack the click does nothing.
     */
    public void onBackButtonClicked(View v){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();
        }
    }

    /**
     * 音楽選択ボタン
     */
    private void onMenuMusicButtonClicked(View v) {
        // Each tab click builds a new fragment, so returning to a tab starts a fresh list rather
        // than restoring the old one.
        MusicListFragment fragment = new MusicListFragment();
        switchFragment(fragment);
        switchMenu(fragment, v);
    }

    /**
     * アーティスト表示ボタン
     */
    private void onMenuArtistListButtonClicked(View v) {
        ArtistListFragment fragment = new ArtistListFragment();
        switchFragment(fragment);
        switchMenu(fragment, v);
    }

    /**
     * アルバム表示ボタン
     */
    private void onMenuAlbumListButtonClicked(View v) {
        AlbumListFragment fragment = new AlbumListFragment();
        switchFragment(fragment);
        switchMenu(fragment, v);
    }

    private void switchFragment(AbstractFragment fragment) {

        // 引数の設定
        Bundle bundle = new Bundle();
        // Every list fragment gets the playlist id under this key.
        bundle.putLong("playlist_id", mPlayListId);
        fragment.setArguments(bundle);

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so each tab starts with no
        // back history; if entries were popped, BackStackListener then resets the back label.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The title is used both as the fragment tag and as the breadcrumb title.
        String title = fragment.getTitle(this);
        // No addToBackStack call, so this replace adds no entry and back navigation cannot undo a
        // tab switch.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, title)
                .setBreadCrumbTitle(title)
                .commit();
    }

    /**
     * Sets the root-state UI after a tab switch. It fixes the tab highlight, sets the title and
     * resets the back label and bottom-sheet toggle, because BackStackListener does not run when
     * the back stack was already empty.
     */
    private void switchMenu(final Fragment fragment, View v) {
        setMenuButtonStateFixed(v.getId());

        // Only AbstractFragment and SettingFragment supply a title; any other fragment leaves it
        // empty.
        String title = "";
        if (fragment instanceof AbstractFragment) {
            title = ((AbstractFragment)fragment).getTitle(this);
        } else if (fragment instanceof SettingFragment) {
            title = ((SettingFragment)fragment).getTitle(this);
        }

        mCurrentTitle.setText(title);

        mBackButton.setText("");
        // INVISIBLE keeps the toggle's space in the layout, unlike GONE.
        findViewById(R.id.show_bottom_sheet).setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before setupUI, which reads the playlist name through it; closed in onDestroy.
        mRealm =Realm.getDefaultInstance();
        setContentView(R.layout.activity_play_list_add);

        // バナー
        mBannerLayout = (RelativeLayout)findViewById(R.id.top_banner);
        // Relies on mBannerLayout being assigned on the line above.
        setupBanner();

        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Realm instance obtained in onCreate.
        mRealm.close();
    }

    /**
     * onOpened shows the dialog_layout overlay and onLoaded hides it.
     */
    @Override
    public void onLoaded() {
        // プログレス消す
        dismissProgress();
    }

    @Override
    public void onOpened() {
        showProgress();
    }

    /**
     * Creating, opening and shuffling playlists are callbacks this screen ignores.
     */
    @Override
    public void onCreatePlayList(long playListId) {

    }

    @Override
    public void onPlayListOpened(long playListId) {

    }

    @Override
    public void onShuffleClicked(List list) {

    }

    /**
     * The item at position must be a MusicTempItem, or the cast throws ClassCastException. The
     * copy is appended to mPlayListId, and the playListId argument is not used.
     */
    @Override
    public void onItemSelected(List list, int position,long playListId) {
        // プレイリストに追加
        MusicModel music = new MusicModel();
        music.setTrackTitle(((MusicTempItem) list.get(position)).getTrackTitle());
        music.setAlbumName(((MusicTempItem) list.get(position)).getAlbum());
        music.setArtistName(((MusicTempItem) list.get(position)).getArtist());
        music.setDuration(((MusicTempItem) list.get(position)).getDuration());
        music.setIsHd(((MusicTempItem) list.get(position)).isHd());
        music.setIsSample(((MusicTempItem) list.get(position)).getIsSample());
        music.setPath(((MusicTempItem) list.get(position)).getPath());
        String uri = ((MusicTempItem) list.get(position)).getUri();
        // A sample track stores its path as the uri as well; any other track keeps its own uri.
        music.setUri(((MusicTempItem) list.get(position)).getIsSample() ? ((MusicTempItem) list.get(position)).getPath() : uri);

        // The int status from RealmHelper is only written to the debug log below.
        int result = RealmHelper.addMusic(Realm.getDefaultInstance(), mPlayListId, music);
        LogUtil.logDebug("id:" + mPlayListId + " ["+ result + "] " + ((MusicTempItem) list.get(position)).getTrackTitle());
    }

    private void setupUI() {
        mMenuArtist = (LinearLayout)findViewById(R.id.btn_menu_artist);
        mMenuMusic = (LinearLayout)findViewById(R.id.btn_menu_music);
        mMenuAlbum = (LinearLayout)findViewById(R.id.btn_menu_album);
        // These listeners only recolour tabs while pressed; onTouch returns false so normal click
        // handling still follows.
        mMenuArtist.setOnTouchListener(this);
        mMenuMusic.setOnTouchListener(this);
        mMenuAlbum.setOnTouchListener(this);
        mIvMenuMusic = (ImageView)findViewById(R.id.iv_menu_music);
        mIvMenuArtist = (ImageView)findViewById(R.id.iv_menu_artist);
        mIvMenuAlbum = (ImageView)findViewById(R.id.iv_menu_album);
        mCurrentTitle = (TextView)findViewById(R.id.current_title);

        // Read before the first tab opens at the end of this method, so the fragment arguments
        // carry this id.
        mPlayListId = getIntent().getLongExtra("id",-1);
        // The name RealmHelper returns for this id fills the playlist_add_title format string.
        String name =  RealmHelper.getPlayListName(mRealm,mPlayListId);
        String titleStr = String.format(getString(R.string.playlist_add_title), name);
        ((TextView)findViewById(R.id.playlist_title)).setText(titleStr);

        mBackButton = (Button)findViewById(R.id.btn_back);

        mDoneButton = (Button)findViewById(R.id.done_btn);
        mDoneButton.setOnClickListener(new DoneButtonListener(this));

        // The music tab is the initial screen; switchMenu needs mCurrentTitle and mBackButton,
        // which are assigned above.
        onMenuMusicButtonClicked(mMenuMusic);

        final FragmentManager fm = getSupportFragmentManager();

        // From here on, every back-stack change updates the back label, bottom-sheet toggle and
        // title.
        fm.addOnBackStackChangedListener(new BackStackListener(this, fm));

    }

    /**
     * Dispatches on the view id to the three tab handlers; any other id does nothing.
     */
    public void onMenuButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_music:
                onMenuMusicButtonClicked(v);
                break;

            case R.id.btn_menu_artist:
                onMenuArtistListButtonClicked(v);
                break;

            case R.id.btn_menu_album:
                onMenuAlbumListButtonClicked(v);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN turns the touched tab's icon and label to the accent colour, and ACTION_UP
        // sets them to normal even on the selected tab. Other actions change nothing.
        int color;
        int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                color = Utility.getColor(this, R.color.colorAccent);
                switch (id) {
                    case R.id.btn_menu_music:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_music_on));
                        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                        break;
                    case R.id.btn_menu_artist:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_artist_on));
                        ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                        break;
                    case R.id.btn_menu_album:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_album_on));
                        ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                color = Utility.getColor(this, R.color.menu_text_normal);
                switch (id) {
                    case R.id.btn_menu_music:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_music_off));
                        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                        break;
                    case R.id.btn_menu_artist:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_artist_off));
                        ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                        break;
                    case R.id.btn_menu_album:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_album_off));
                        ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                        break;
                }
                break;
        }
        // Leaves the event unconsumed, so the view's own click handling still runs.
        return false;
    }

    /**
     * Turns all three tabs off with the normal text colour, then lights only the tab with this id;
     * an unknown id leaves all three off.
     */
    private void setMenuButtonStateFixed(int id) {

        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_artist_off));
        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_music_off));
        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_album_off));

        int fixedColor = Utility.getColor(this, R.color.menu_text_normal);
        ((TextView)findViewById(R.id.txt_artist)).setTextColor(fixedColor);
        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(fixedColor);
        ((TextView)findViewById(R.id.txt_album)).setTextColor(fixedColor);

        int color = Utility.getColor(this, R.color.colorAccent);
        switch (id) {
            case R.id.btn_menu_music:
                mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_music_on));
                ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                break;
            case R.id.btn_menu_artist:
                mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_artist_on));
                ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                break;
            case R.id.btn_menu_album:
                mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, R.drawable.ic_album_on));
                ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                break;
        }
    }

    /**
     * 読み込み中のロックを解除
     */
    private void dismissProgress() {
        // GONE removes the overlay from the layout entirely.
        findViewById(R.id.dialog_layout).setVisibility(View.GONE);
    }

    // 読み込み中のロック
    private void showProgress() {
        findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
    }

    /**
     * バナーセットアップ
     */
    private void setupBanner() {
        // Made visible here whatever visibility the layout gives the container.
        mBannerLayout.setVisibility(View.VISIBLE);

        // バナー広告を出す
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.add_banner_ad_unit_id));

        // The Mobile Ads SDK requires the ad unit id and size before loadAd.
        mAdView.setAdSize(AdSize.BANNER);

        // 追加
        mBannerLayout.addView(mAdView);

        // 広告読み込み
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.resume();
    }

    /**
     * Done only closes the screen. Each song was already saved when it was selected, and no result
     * code is set.
     */
    private static class DoneButtonListener implements View.OnClickListener {
        final PlayListAddActivity activity;

        DoneButtonListener(PlayListAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    private static class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        final PlayListAddActivity activity;
        final FragmentManager fragmentManager;

        BackStackListener(PlayListAddActivity activity, FragmentManager fragmentManager) {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void onBackStackChanged() {
            // The fragment shown in the container after the change.
            Fragment f = this.fragmentManager.findFragmentById(R.id.fragment_container);
            // Any entry means a screen was pushed over the root, so the back label and toggle are
            // shown; at the root they are cleared and hidden, as in switchMenu.
            if (this.fragmentManager.getBackStackEntryCount() != 0) {
                activity.mBackButton.setText(activity.getString(R.string.back));
                activity.findViewById(R.id.show_bottom_sheet).setVisibility(View.VISIBLE);
            } else {
                activity.mBackButton.setText("");
                activity.findViewById(R.id.show_bottom_sheet).setVisibility(View.INVISIBLE);
            }

            // top_space is made visible here and nothing in this activity hides it again.
            if (f instanceof AbstractFragment || f instanceof SettingFragment) {
                activity.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
            }

            // Any fragment that is not an AbstractFragment, SettingFragment included, gets an
            // empty title here, unlike in switchMenu.
            if (f instanceof AbstractFragment) {
                activity.mCurrentTitle.setText(((AbstractFragment)f).getTitle(activity));
            } else {
                activity.mCurrentTitle.setText("");
            }
        }
    }
}
