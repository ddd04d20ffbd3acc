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

public class PlayListAddActivity extends AppCompatActivity

        implements View.OnTouchListener, OnFragmentStateListener  {
    TextView mCurrentTitle;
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

    private long mPlayListId = -1;

    // バナー
    private RelativeLayout mBannerLayout;
    private AdView mAdView;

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
        bundle.putLong("playlist_id", mPlayListId);
        fragment.setArguments(bundle);

        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        String tag = fragment.getTitle(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment,fragment.getTitle(this))
                .setBreadCrumbTitle(tag)
                .commit();
    }

    private void switchMenu(final Fragment fragment, View v) {
        setMenuButtonStateFixed(v.getId());

        String title = "";
        if (fragment instanceof AbstractFragment) {
            title = ((AbstractFragment)fragment).getTitle(this);
        } else if (fragment instanceof SettingFragment) {
            title = ((SettingFragment)fragment).getTitle(this);
        }

        mCurrentTitle.setText(title);

        mBackButton.setText("");
        findViewById(R.id.show_bottom_sheet).setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm =Realm.getDefaultInstance();
        setContentView(2130968603);

        // バナー
        mBannerLayout = (RelativeLayout)findViewById(R.id.top_banner);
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
        mRealm.close();
    }

    @Override
    public void onLoaded() {
        // プログレス消す
        dismissProgress();
    }

    @Override
    public void onOpened() {
        showProgress();
    }

    @Override
    public void onCreatePlayList(long playListId) {

    }

    @Override
    public void onPlayListOpened(long playListId) {

    }

    @Override
    public void onShuffleClicked(List list) {

    }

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
        music.setUri(((MusicTempItem) list.get(position)).getIsSample() ? ((MusicTempItem) list.get(position)).getPath() : uri);

        int result = RealmHelper.addMusic(Realm.getDefaultInstance(), mPlayListId, music);
        LogUtil.logDebug("id:" + mPlayListId + " ["+ result + "] " + ((MusicTempItem) list.get(position)).getTrackTitle());
    }

    private void setupUI() {
        mMenuArtist = (LinearLayout)findViewById(R.id.btn_menu_artist);
        mMenuMusic = (LinearLayout)findViewById(R.id.btn_menu_music);
        mMenuAlbum = (LinearLayout)findViewById(R.id.btn_menu_album);
        mMenuArtist.setOnTouchListener(this);
        mMenuMusic.setOnTouchListener(this);
        mMenuAlbum.setOnTouchListener(this);
        mIvMenuMusic = (ImageView)findViewById(R.id.iv_menu_music);
        mIvMenuArtist = (ImageView)findViewById(R.id.iv_menu_artist);
        mIvMenuAlbum = (ImageView)findViewById(R.id.iv_menu_album);
        mCurrentTitle = (TextView)findViewById(R.id.current_title);

        mPlayListId = getIntent().getLongExtra("id",-1);
        String name =  RealmHelper.getPlayListName(mRealm,mPlayListId);
        String titleStr = String.format(getString(2131230790), name);
        ((TextView)findViewById(R.id.playlist_title)).setText(titleStr);

        mBackButton = (Button)findViewById(R.id.btn_back);

        mDoneButton = (Button)findViewById(R.id.done_btn);
        mDoneButton.setOnClickListener(new PlayListAddActivity$1(this));

        onMenuMusicButtonClicked(mMenuMusic);

        final FragmentManager fm = getSupportFragmentManager();

        fm.addOnBackStackChangedListener(new PlayListAddActivity$2(this, fm));

    }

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
        int color;
        int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                color = Utility.getColor(this, 2131558412);
                switch (id) {
                    case R.id.btn_menu_music:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, 2130837609));
                        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                        break;
                    case R.id.btn_menu_artist:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, 2130837592));
                        ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                        break;
                    case R.id.btn_menu_album:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, 2130837590));
                        ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                color = Utility.getColor(this, 2131558445);
                switch (id) {
                    case R.id.btn_menu_music:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, 2130837608));
                        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                        break;
                    case R.id.btn_menu_artist:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, 2130837591));
                        ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                        break;
                    case R.id.btn_menu_album:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, 2130837589));
                        ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                        break;
                }
                break;
        }
        return false;
    }

    private void setMenuButtonStateFixed(int id) {

        mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, 2130837591));
        mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, 2130837608));
        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, 2130837589));

        int fixedColor = Utility.getColor(this, 2131558445);
        ((TextView)findViewById(R.id.txt_artist)).setTextColor(fixedColor);
        ((TextView)findViewById(R.id.txt_music_list)).setTextColor(fixedColor);
        ((TextView)findViewById(R.id.txt_album)).setTextColor(fixedColor);

        int color = Utility.getColor(this, 2131558412);
        switch (id) {
            case R.id.btn_menu_music:
                mIvMenuMusic.setImageDrawable(Utility.getDrawable(this, 2130837609));
                ((TextView)findViewById(R.id.txt_music_list)).setTextColor(color);
                break;
            case R.id.btn_menu_artist:
                mIvMenuArtist.setImageDrawable(Utility.getDrawable(this, 2130837592));
                ((TextView)findViewById(R.id.txt_artist)).setTextColor(color);
                break;
            case R.id.btn_menu_album:
                mIvMenuAlbum.setImageDrawable(Utility.getDrawable(this, 2130837590));
                ((TextView)findViewById(R.id.txt_album)).setTextColor(color);
                break;
        }
    }

    /**
     * 読み込み中のロックを解除
     */
    private void dismissProgress() {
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
        mBannerLayout.setVisibility(View.VISIBLE);

        // バナー広告を出す
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(2131230802));

        mAdView.setAdSize(AdSize.BANNER);

        // 追加
        mBannerLayout.addView(mAdView);

        // 広告読み込み
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.resume();
    }
}
