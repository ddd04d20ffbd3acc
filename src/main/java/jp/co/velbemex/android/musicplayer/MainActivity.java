/*
 * Main screen of the player. A five-button bottom menu switches list fragments in one container,
 * and a second container holds the playback screen on top. There is also a title bar with a back
 * button, a banner ad and a progress overlay. Playback is driven only by command strings sent
 * through Utility.sendCommand. A broadcast receiver, registered between onResume and onPause,
 * writes isPlaying, mCurrentUri, mCurrentPlayListID and mShuffleMode, which the button-visibility
 * and playlist-edit logic read. Songs chosen in a fragment are first copied into a new Realm list,
 * and then the init command is sent with that list's id.
 */
package jp.co.velbemex.android.musicplayer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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

import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.List;

import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.fragment.AbstractFragment;
import jp.co.velbemex.android.musicplayer.fragment.AbstractFragment.OnFragmentStateListener;
import jp.co.velbemex.android.musicplayer.fragment.AlbumListFragment;
import jp.co.velbemex.android.musicplayer.fragment.ArtistListFragment;
import jp.co.velbemex.android.musicplayer.fragment.MusicListFragment;
import jp.co.velbemex.android.musicplayer.fragment.MusicListFragment.OnMusicListFragmentListener;
import jp.co.velbemex.android.musicplayer.fragment.PlayListEditFragment;
import jp.co.velbemex.android.musicplayer.fragment.PlayListEditFragment.PlayListEditFragmentListener;
import jp.co.velbemex.android.musicplayer.fragment.PlayListFragment;
import jp.co.velbemex.android.musicplayer.fragment.PlaybackFragment;
import jp.co.velbemex.android.musicplayer.fragment.PlaybackFragment.PlaybackFragmentListener;
import jp.co.velbemex.android.musicplayer.fragment.SampleDialogFragment;
import jp.co.velbemex.android.musicplayer.fragment.SettingFragment;
import jp.co.velbemex.android.musicplayer.player.MusicService.RepeatMode;
import jp.co.velbemex.android.musicplayer.player.MusicService.State;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.PlayListModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.PermissionUtil;
import jp.co.velbemex.android.musicplayer.util.PreferenceHelper;
import jp.co.velbemex.android.musicplayer.util.UIAlphaAnimation;
import jp.co.velbemex.android.musicplayer.util.Utility;

/**
 * Acts as touch listener for the menu buttons and as the callback target of its fragments, so list
 * selections, title changes and playlist create, edit and delete events all come back to this
 * activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener,
        OnFragmentStateListener, OnMusicListFragmentListener,
        PlayListEditFragmentListener, PlaybackFragmentListener {

    /** メニュー項目 区分：プレイリスト */
    private static final int MENU_PLAYLIST = R.id.btn_menu_play_list;

    /** メニュー項目 区分：アーティスト */
    private static final int MENU_ARTIST = R.id.btn_menu_artist_list;

    /** メニュー項目 区分：音楽 */
    private static final int MENU_MUSIC = R.id.btn_menu_music;

    /** メニュー項目 区分：アルバム */
    private static final int MENU_ALBUM = R.id.btn_menu_album_list;

    /** メニュー項目 区分：設定 */
    private static final int MENU_CONFIG = R.id.btn_menu_setting;

    /**
     * Delay in milliseconds before the splash runnable runs. It is used both for a normal launch
     * and after the storage permission is granted.
     */
    private final int SPLASH_TIMER = 1200;

    /** 下フッタ メニューボタン：プレイリスト */
    private LinearLayout mMenuPlayList;

    /** 下フッタ メニューボタン：アーティストカテゴリー */
    LinearLayout mMenuArtist;

    /** 下フッタ メニューボタン：曲一覧 */
    private LinearLayout mMenuMusic;

    /** 下フッタ メニューボタン：アルバムカテゴリー一覧 */
    private LinearLayout mMenuAlbum;

    /** 下フッタ メニューボタン：設定 */
    private LinearLayout mMenuSetting;

    /**
     * One icon per menu button. onTouch gives pressed feedback by switching these between their on
     * and off drawables, and setMenuButtonStateFixed marks the selected menu.
     */
    private ImageView mIvMenuPlayList, mIvMenuMusic, mIvMenuArtist, mIvMenuAlbum, mIvMenuSetting;

    /** タイトル */
    TextView mCurrentTitle;

    /** バックボタン */
    Button mBackButton;

    /**
     * The splash runnable passes the literal 1000 to startActivityForResult, so this value must
     * stay equal to it for onActivityResult to recognise the license result.
     */
    private final int INTENT_REQUEST_LICENSE_ACTIVITY = 1000;

    /**
     * Tutorial result code; onActivityResult shows the sample dialog only when this request
     * returns RESULT_OK.
     */
    private final int INTENT_REQUEST_TUTORIAL_ACTIVITY = 1001;

    /**
     * Playlist-edit result code, used only by onCreatePlayList. Its result opens the music list of
     * mPlayListId whatever the result code is.
     */
    private final int INTENT_REQUEST_PLAYLIST_EDIT_ACTIVITY = 1002;

    /** 再生中のURI */
    String mCurrentUri = "";

    /** 再生中のプレイリストID */
    long mCurrentPlayListID = -1l;

    /** 再生状態 */
    boolean isPlaying = false;

    /**
     * Set when a state save is reported, and cleared in both onPause and onResume. While it is
     * true, switchFragment commits no fragment transaction.
     */
    private boolean isSaveInstance = false;

    /** バナー部UIレイアウト */
    private RelativeLayout mBannerLayout;

    /** AdViewクラス */
    private AdView mAdView;

    /**
     * Repeat mode the screen last showed. onRepeatButtonClicked cycles on from this value, and
     * setRepeatButtonDrawable overwrites it whenever the receiver reports a mode.
     */
    private RepeatMode mCurrentRepeatMode = RepeatMode.REPEAT_MODE_ALL;

    /**
     * Shuffle flag as last reported in an ACTION_PLAYBACK_INFO broadcast.
     */
    boolean mShuffleMode = false;

    /** 表示中のプレイリストID */
    long mPlayListId = -1;

    /**
     * Opened in onCreate and closed in onDestroy. Every Realm read and write in this activity goes
     * through this one instance.
     */
    Realm mRealm;

    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it. It
     * carries the splash delay and the deferred repeat-icon update.
     */
    Handler mHandler = new Handler();

    /** SPLASH_TIMER経過後の処理 */
    MainActivity$SplashRunnable mSplashRunnable = new MainActivity$SplashRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Opened before anything in the activity reads it, including the back-stack listener that
        // setupUI installs.
        mRealm = Realm.getDefaultInstance();

        // The layout must be set before setupUI, because setupUI and the rest of onCreate look
        // their views up with findViewById.
        setContentView(R.layout.activity_main);

        setupUI();

        // This listener returns false, so it consumes no touch on the progress overlay.
        findViewById(R.id.progressLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // nop
                return false;
            }
        });
        // Makes the hardware volume keys adjust the music stream; onKeyDown returns false for
        // those keys.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();

        String action = intent.getAction();

        // Only an ACTION_MAIN launch shows the splash. Any other action, such as the boot-notice
        // action, skips straight to the main view.
        boolean isNormalBoot = (action.equals(Intent.ACTION_MAIN));

        // READ_EXTERNAL_STORAGEパーミッションチェック
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the request is issued and the non-splash branch runs
            // now. The splash runnable is posted later, from onRequestPermissionsResult, only if
            // the user grants it.
            if (!PermissionUtil.hasSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtil.CHECK_READ_EXTERNAL_STORAGE);
                isNormalBoot = false;
            }
        }

        // Normal path: the splash stays visible, and after SPLASH_TIMER ms the runnable decides
        // between license, sample dialog and artist list.
        if (isNormalBoot) {
            // スプラッシュ表示→初回起動チェック に継続
            mHandler.postDelayed(mSplashRunnable, SPLASH_TIMER);
        } else {
            // スプラッシュ非表示
            findViewById(R.id.splash_screen).setVisibility(View.GONE);
            // メニュー[アーティスト]が選択された状態でメイン表示
            onMenuArtistListButtonClicked(mMenuArtist);
            // サービスに再生状態、再生位置情報を要求する
            Utility.sendCommand(getApplicationContext(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO");

            // ブート通知による起動の場合は再生画面を表示する
            if (action.equals("ACTION_BOOT_NOTICE")) {
                // A boot-notice launch also opens the playback screen on top of the artist list.
                onPlayingButtonClicked(null);
            }
        }

        // 広告部初期化
        mBannerLayout = (RelativeLayout) findViewById(R.id.bottom_banner_layout);
        // setupBanner adds the ad view into mBannerLayout, so the layout must be looked up first,
        // on the line above.
        setupBanner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtil.logDebug("keyCode=" + keyCode);

        boolean isKeyDown = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Cancels a splash that is still pending, so it cannot open the license screen or
                // dialogs after back has closed the activity. It is null once the runnable has
                // run.
                if (mSplashRunnable != null) {
                    mHandler.removeCallbacks(mSplashRunnable);
                }
                isKeyDown = super.onKeyDown(keyCode, event);
                break;

            // Returns false without calling super, so this activity does not handle volume keys
            // itself.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                isKeyDown = false;
                break;

            default:
                isKeyDown = super.onKeyDown(keyCode, event);
                break;
        }

        return isKeyDown;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.CHECK_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and finishes the activity just like an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mHandler.postDelayed(mSplashRunnable, SPLASH_TIMER);
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pressed-state feedback for the bottom menu. ACTION_DOWN switches the touched button to its
     * on icon and accent text colour, and ACTION_UP switches it back to off. Other actions, such
     * as ACTION_CANCEL or ACTION_MOVE, change nothing. Returning false leaves the event
     * unconsumed, so the view's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int id = v.getId();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resolved only for ACTION_DOWN; the up branch resolves the normal colour instead.
                int selectedColor = Utility.getColor(MainActivity.this, R.color.colorAccent);

                switch (id) {
                    case MENU_ARTIST:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_on));
                        TextView tvArtist = (TextView) findViewById(R.id.tv_menu_artist);
                        tvArtist.setTextColor(selectedColor);
                        break;

                    case MENU_MUSIC:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_on));
                        TextView tvMusic = (TextView) findViewById(R.id.tv_menu_music);
                        tvMusic.setTextColor(selectedColor);
                        break;

                    case MENU_ALBUM:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_on));
                        TextView tvAlbum = (TextView) findViewById(R.id.tv_menu_album);
                        tvAlbum.setTextColor(selectedColor);
                        break;

                    case MENU_CONFIG:
                        mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_on));
                        TextView tvConfig = (TextView) findViewById(R.id.tv_menu_config);
                        tvConfig.setTextColor(selectedColor);
                        break;

                    case MENU_PLAYLIST:
                        mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_on));
                        TextView tvPlayList = (TextView) findViewById(R.id.tv_menu_play_list);
                        tvPlayList.setTextColor(selectedColor);
                        break;

                    default:
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                int normalColor = Utility.getColor(MainActivity.this, R.color.menu_text_normal);

                switch (id) {
                    case MENU_ARTIST:
                        mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_off));
                        TextView tvArtist = (TextView) findViewById(R.id.tv_menu_artist);
                        tvArtist.setTextColor(normalColor);
                        break;

                    case MENU_MUSIC:
                        mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_off));
                        TextView tvMusic = (TextView) findViewById(R.id.tv_menu_music);
                        tvMusic.setTextColor(normalColor);
                        break;

                    case MENU_ALBUM:
                        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_off));
                        TextView tvAlbum = (TextView) findViewById(R.id.tv_menu_album);
                        tvAlbum.setTextColor(normalColor);
                        break;

                    case MENU_CONFIG:
                        mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_off));
                        TextView tvConfig = (TextView) findViewById(R.id.tv_menu_config);
                        tvConfig.setTextColor(normalColor);
                        break;

                    case MENU_PLAYLIST:
                        mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_off));
                        TextView tvPlayList = (TextView) findViewById(R.id.tv_menu_play_list);
                        tvPlayList.setTextColor(normalColor);
                        break;

                    default:
                        break;
                }
                break;
        }

        return false;
    }

    /**
     * Adds, rather than replaces, a new PlaybackFragment in the second container and records it on
     * the back stack, so back or onBackButtonClicked removes it again. The view argument is not
     * read, which is why callers pass null.
     */
    public void onPlayingButtonClicked(View v) {
        Fragment fragment = new PlaybackFragment();

        FragmentManager fManager = getSupportFragmentManager();
        fManager.beginTransaction()
                .addToBackStack(null)
                .add(R.id.fragment_container_, fragment)
                .commit();
    }

    /**
     * バックボタン押下
     * @param view
     */
    public void onBackButtonClicked(View view) {
        // Pops only the top entry, so one back press closes only the most recent push; with an
        // empty stack nothing happens.
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
        }
    }

    public void onMenuButtonClicked(View view) {
        LogUtil.logDebug("");

        // Dispatches on the id of the tapped menu layout; an id matching none of the five does
        // nothing here.
        switch (view.getId()) {
            case MENU_PLAYLIST:
                onMenuPlayListButtonClicked(view);
                break;

            case MENU_ARTIST:
                onMenuArtistListButtonClicked(view);
                break;

            case MENU_MUSIC:
                onMenuMusicButtonClicked(view);
                break;

            case MENU_ALBUM:
                onMenuAlbumListButtonClicked(view);
                break;

            case MENU_CONFIG:
                onMenuSettingButtonClicked(view);
                break;

            default:
                break;
        }

        // The playing button is always hidden on the settings screen; on the other menus it
        // follows isPlaying as last reported by the receiver.
        if (view.getId() != MENU_CONFIG) {
            if (isPlaying) {
                findViewById(R.id.imageButtonPlaying).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * アーティストメニューが選択された場合のフラグメント生成・表示処理
     */
    final void onMenuArtistListButtonClicked(View view) {
        // Package-visible so that the splash runnable can call it. Callers pass mMenuArtist so
        // that switchMenu highlights the artist button.
        Fragment fragment = new ArtistListFragment();
        switchFragment(fragment);
        switchMenu(fragment, view);
    }

    /**
     * 音楽メニューが選択された場合のフラグメント生成・表示処理
     */
    private void onMenuMusicButtonClicked(View view) {
        // Like the other menu handlers, it builds a new fragment instance on every tap and then
        // switches both the container and the menu highlight.
        Fragment fragment = new MusicListFragment();
        switchFragment(fragment);
        switchMenu(fragment, view);
    }

    /**
     * アルバムメニューが選択された場合のフラグメント生成・表示処理
     */
    private void onMenuAlbumListButtonClicked(View view) {
        // A new AlbumListFragment is created on each tap rather than reusing the one already
        // shown.
        Fragment fragment = new AlbumListFragment();

        switchFragment(fragment);
        switchMenu(fragment, view);
    }

    /**
     * プレイリストメニューが選択された場合のフラグメント生成・表示処理
     */
    private void onMenuPlayListButtonClicked(View view) {
        // A new PlayListFragment is created on each tap rather than reusing the one already shown.
        Fragment fragment = new PlayListFragment();

        switchFragment(fragment);
        switchMenu(fragment, view);
    }

    /**
     * 設定メニューが選択された場合のフラグメント生成・表示処理
     */
    private void onMenuSettingButtonClicked(View view) {
        // SettingFragment is the only fragment here not handled as an AbstractFragment;
        // switchFragment and switchMenu each have a branch for it.
        Fragment fragment = new SettingFragment();

        switchFragment(fragment);
        switchMenu(fragment, view);
    }

    /**
     * フラグメント切り替え、任意のフラグメントに切り替えたい場合に用いる
     */
    private void switchFragment(Fragment fragment) {
        // Nothing happens while isSaveInstance is set. switchMenu, which callers run right after
        // this, updates the title and highlight in either case.
        if (!isSaveInstance) {
            // Every menu fragment starts with an empty argument bundle.
            fragment.setArguments(new Bundle());

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Emptying the back stack makes the new fragment the root, so back no longer returns
            // to screens opened from the previous menu. If the pop throws IllegalStateException,
            // the switch is abandoned.
            try {
                // バックスタックをすべて破棄する
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }

            // The title comes from getTitle on either of the two fragment kinds, and stays empty
            // for any other type.
            String title = "";
            if (fragment instanceof AbstractFragment) {
                AbstractFragment abstractFragment = (AbstractFragment) fragment;
                title = abstractFragment.getTitle(MainActivity.this);
            } else if (fragment instanceof SettingFragment) {
                SettingFragment settingFragment = (SettingFragment) fragment;
                title = settingFragment.getTitle(MainActivity.this);
            }

            // The title also serves as the fragment tag. The else branch casts to SettingFragment,
            // so a fragment of any other type would throw ClassCastException here.
            if (fragment instanceof AbstractFragment) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, ((AbstractFragment) fragment).getTitle(MainActivity.this))
                        .setBreadCrumbTitle(title)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, ((SettingFragment) fragment).getTitle(MainActivity.this))
                        .setBreadCrumbTitle(title)
                        .commit();
            }
        }
    }

    /**
     * メニュー切り替え処理
     * @param fragment
     * @param view
     */
    private void switchMenu(Fragment fragment, View view) {
        // Leaving for a top-level menu means no playlist is being viewed. The -1 keeps
        // onBackStackChanged from replacing titles with a playlist name, since it checks
        // mPlayListId > 0.
        mPlayListId = -1;

        // Highlights the button whose id is the tapped view's, so callers must pass the menu
        // layout itself.
        setMenuButtonStateFixed(view.getId());

        String title = "";
        if (fragment instanceof AbstractFragment) {
            AbstractFragment abstractFragment = (AbstractFragment) fragment;
            title = abstractFragment.getTitle(MainActivity.this);
        } else if (fragment instanceof SettingFragment) {
            SettingFragment settingFragment = (SettingFragment) fragment;
            title = settingFragment.getTitle(MainActivity.this);
        }

        // A top-level screen has an empty back stack, so the back text is cleared and the button
        // is hidden; onBackStackChanged restores them once something is pushed.
        mCurrentTitle.setText(title);
        mBackButton.setText("");
        findViewById(R.id.button).setVisibility(View.INVISIBLE);
    }

    /**
     * 各リストからプレイリストを生成し、再生させる処理
     * @param songList   各リストから受け取った曲リスト
     * @param position   songList内の再生曲の位置
     * @param playListId 未使用
     */
    private void sendPlayCommand(List songList, int position, long playListId) {
        // Copies the chosen songs into a newly created Realm song list and then tells the player
        // to start on it.
        LogUtil.startMeasureMills("再生開始準備");

        // 再生用の曲リストを新規作成する
        long songListId = RealmHelper.createSongList(mRealm);

        // All copied models are added in one write transaction. Every element of songList must be
        // a MusicTempItem, or the cast below throws inside the open transaction.
        mRealm.beginTransaction();

        RealmQuery realmQuery = mRealm.where(PlayListModel.class);
        realmQuery.equalTo("id", songListId);
        // Reads back the list just created by id. Each MusicModel added to its RealmList is
        // written to Realm as part of the same transaction.
        PlayListModel readPlayListModel = (PlayListModel) realmQuery.findFirst();
        RealmList readMusicModelList = readPlayListModel.getMusicModels();

        for (Object tempMusicObject : songList) {
            MusicTempItem tempMusicItem = (MusicTempItem) tempMusicObject;
            MusicModel musicModel = new MusicModel();
            musicModel.setTrackTitle(tempMusicItem.getTrackTitle());
            musicModel.setAlbumName(tempMusicItem.getAlbum());
            musicModel.setArtistName(tempMusicItem.getArtist());
            musicModel.setDuration(tempMusicItem.getDuration());
            musicModel.setIsHd(tempMusicItem.isHd());
            musicModel.setIsSample(tempMusicItem.getIsSample());
            musicModel.setPath(tempMusicItem.getPath());
            // A sample track stores its path as its URI. This is the form onPlayListEditDone
            // compares against mCurrentUri (path for samples, URI otherwise).
            musicModel.setUri(tempMusicItem.getIsSample() ? tempMusicItem.getPath() : tempMusicItem.getUri());
            readMusicModelList.add(musicModel);
        }
        mRealm.commitTransaction();

        Bundle bundle = new Bundle();
        bundle.putLong("songList", songListId);
        bundle.putInt("songPos", position);
        // The playlist id sent is mPlayListId, the list currently being viewed, which is -1
        // outside a playlist.
        bundle.putLong("playListId", mPlayListId);

        // プレイリスト生成、再生
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_INIT", bundle);
        // Opens the playback screen right after the init command, without waiting for any reply.
        onPlayingButtonClicked(null);
    }

    /**
     * スプラッシュ終了時に呼び出される処理
     */
    final void showSampleDialog()
    {
        // The flag is written before the dialog is shown, so the splash runnable will not offer
        // the dialog again, even if the dialog is closed without pressing a button.
        PreferenceHelper.write(MainActivity.this, "SHOW_SAMPLE_DIALOG", true);
        FragmentManager fm = getSupportFragmentManager();
        SampleDialogFragment dialog = new SampleDialogFragment();
        dialog.show(fm, "dialog");
        dialog.setCallback(new SampleDialogFragment.Callback() {

            @Override
            public void onDialogPositiveButtonClicked() {

                // Accepting creates the sample folder and copies two bundled assets into it, then
                // records USE_SAMPLE as true.
                FileUtil.makeDirectory(FileUtil.getSampleMusicFolder(MainActivity.this));
                FileUtil.copyAssets2Local(MainActivity.this, "REPLAY_for_VELBEMEX.flac");
                FileUtil.copyAssets2Local(MainActivity.this, "REPLAY_for_VELBEMEX.png");

                PreferenceHelper.write(MainActivity.this, "USE_SAMPLE", true);

                // Both buttons end in the same place as a returning user's splash: the artist list
                // plus the request-info command.
                onMenuArtistListButtonClicked(mMenuArtist);
                // サービスに再生状態、再生位置情報を要求する
                Utility.sendCommand(getApplicationContext(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO");
            }

            @Override
            public void onDialogNegativeButtonClicked() {

                // Declining copies nothing and leaves USE_SAMPLE as it was.
                onMenuArtistListButtonClicked(mMenuArtist);
                // サービスに再生状態、再生位置情報を要求する
                Utility.sendCommand(getApplicationContext(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO");
            }
        });
    }

    /**
     * タップされたメニュー項目に従ってxmlリソース(画像、バナーの文字色など)を変更する
     * @param targetFragmentMenuId
     */
    private void setMenuButtonStateFixed(int targetFragmentMenuId) {
        // 全メニューを選択されていない状態のアイコンやフォント色に設定する
        mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_off));
        mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_off));
        mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_off));
        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_off));
        mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_off));

        // Every text label is reset to the normal colour before the selected one is recoloured, so
        // exactly one menu stays highlighted.
        int normalColor = Utility.getColor(MainActivity.this, R.color.menu_text_normal);

        TextView tvMenuPlayList = (TextView) findViewById(R.id.tv_menu_play_list);
        tvMenuPlayList.setTextColor(normalColor);

        TextView tvMenuArtist = (TextView) findViewById(R.id.tv_menu_artist);
        tvMenuArtist.setTextColor(normalColor);

        TextView tvMenuMusic = (TextView) findViewById(R.id.tv_menu_music);
        tvMenuMusic.setTextColor(normalColor);

        TextView tvMenuAlbum = (TextView) findViewById(R.id.tv_menu_album);
        tvMenuAlbum.setTextColor(normalColor);

        TextView tvMenuConfig = (TextView) findViewById(R.id.tv_menu_config);
        tvMenuConfig.setTextColor(normalColor);

        int selectedColor = Utility.getColor(MainActivity.this, R.color.colorAccent);

        // 選択されたアイコンやフォント色に設定し直す
        switch (targetFragmentMenuId) {
            case MENU_PLAYLIST:
                mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_on));
                tvMenuPlayList.setTextColor(selectedColor);
                break;

            case MENU_ARTIST:
                mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_on));
                tvMenuArtist.setTextColor(selectedColor);
                break;

            case MENU_MUSIC:
                mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_on));
                tvMenuMusic.setTextColor(selectedColor);
                break;

            case MENU_ALBUM:
                mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_on));
                tvMenuAlbum.setTextColor(selectedColor);
                break;

            case MENU_CONFIG:
                mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_on));
                tvMenuConfig.setTextColor(selectedColor);
                break;

            default:
                break;
        }
    }

    /**
     * タップされたメニュー項目に従ってxmlリソース(画像、バナーの文字色など)を変更する
     * @param targetFragmentMenuId
     */
    private void setMenuButtonStateChange(int targetFragmentMenuId, boolean repeatMode) {
        // 全メニューを選択されていない状態のアイコンやフォント色に設定する
        mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_off));
        // Resets and highlights the menu buttons exactly as setMenuButtonStateFixed does.
        mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_off));
        mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_off));
        mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_off));
        mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_off));

        int normalColor = Utility.getColor(MainActivity.this, R.color.menu_text_normal);

        TextView tvMenuPlayList = (TextView) findViewById(R.id.tv_menu_play_list);
        tvMenuPlayList.setTextColor(normalColor);

        TextView tvMenuArtist = (TextView) findViewById(R.id.tv_menu_artist);
        tvMenuArtist.setTextColor(normalColor);

        TextView tvMenuMusic = (TextView) findViewById(R.id.tv_menu_music);
        tvMenuMusic.setTextColor(normalColor);

        TextView tvMenuAlbum = (TextView) findViewById(R.id.tv_menu_album);
        tvMenuAlbum.setTextColor(normalColor);

        TextView tvMenuConfig = (TextView) findViewById(R.id.tv_menu_config);
        tvMenuConfig.setTextColor(normalColor);

        int selectedColor = Utility.getColor(MainActivity.this, R.color.colorAccent);

        // 選択されたアイコンやフォント色に設定し直す
        switch (targetFragmentMenuId) {
            case MENU_PLAYLIST:
                mIvMenuPlayList.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_play_list_on));
                tvMenuPlayList.setTextColor(selectedColor);
                break;

            case MENU_ARTIST:
                mIvMenuArtist.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_artist_on));
                tvMenuArtist.setTextColor(selectedColor);
                break;

            case MENU_MUSIC:
                mIvMenuMusic.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_music_on));
                tvMenuMusic.setTextColor(selectedColor);
                break;

            case MENU_ALBUM:
                mIvMenuAlbum.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_album_on));
                tvMenuAlbum.setTextColor(selectedColor);
                break;

            case MENU_CONFIG:
                mIvMenuSetting.setImageDrawable(Utility.getDrawable(MainActivity.this, R.drawable.ic_setting_on));
                tvMenuConfig.setTextColor(selectedColor);
                break;

            default:
                break;
        }
    }

    /**
     * ActivityResult時に利用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepting the license stores the agreement, fades the splash over 500 ms and starts the
        // tutorial. Any other result closes the app.
        if (requestCode == INTENT_REQUEST_LICENSE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                PreferenceHelper.write(MainActivity.this, "LICENSE_AGREEMENT", true);
                // スプラッシュをフェードアウト
                UIAlphaAnimation.startAlpha(findViewById(R.id.splash_screen), 1.0f, 0.0f, 500);
                //Tutorial Start
                goTutorial();
            } else {
                this.finish();
            }
        } else if (requestCode == INTENT_REQUEST_TUTORIAL_ACTIVITY) {
        	// Only a RESULT_OK from the tutorial leads to the sample dialog; any other result
        	// shows nothing further.
        	if(resultCode == RESULT_OK){
	        	showSampleDialog();
        	}
        } else if (requestCode == INTENT_REQUEST_PLAYLIST_EDIT_ACTIVITY) {
            // After the playlist editor returns, with any result code, the edited list is opened
            // in playlist mode. It uses mPlayListId, which onCreatePlayList set before starting
            // the editor, and artist id -1.
            MusicListFragment musicListFragment = new MusicListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("artist_id", -1l);
            bundle.putLong("playlist_id", mPlayListId);
            bundle.putInt("mode", Constants.MODE_PLAY_PLAYLIST);

            musicListFragment.setArguments(bundle);

            // The playlist name becomes the breadcrumb title, which onBackStackChanged reads from
            // the top back-stack entry.
            String playListName = RealmHelper.getPlayListName(mRealm, mPlayListId);

            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .setBreadCrumbTitle(playListName)
                    .replace(R.id.fragment_container, musicListFragment)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtil.logDebug();
        // This flag is what makes switchFragment skip its work until the next onPause or onResume
        // clears it.
        isSaveInstance = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this close, no code may touch mRealm, because a closed Realm instance rejects
        // further use.
        mRealm.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logDebug();
        // Paired with registration in onResume, so the receiver runs only while the activity is in
        // the foreground.
        unregisterReceiver(mMusicPlaybackInfoReceiver);
        isSaveInstance = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug();

        // Listens for two broadcasts: a state change, and a fuller playback-info report carrying
        // uri, playlist id, shuffle and repeat.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("ACTION_SEND_STATE");
        iFilter.addAction("ACTION_PLAYBACK_INFO");

        registerReceiver(mMusicPlaybackInfoReceiver, iFilter);

        isSaveInstance = false;
    }

    /**
     * 再生状態、シャッフル・リピートモードに関する情報を受信するReceiver
     */
    private BroadcastReceiver mMusicPlaybackInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra may be absent. setVisibilityPlayingButton ignores null, and the
            // Stopped check below reads it only for ACTION_SEND_STATE.
            State state = (State) intent.getSerializableExtra("state");

            setVisibilityPlayingButton(state);

            switch (intent.getAction()) {
                case "ACTION_SEND_STATE":
                    // On stop, the shuffle icon is reset, and if the playback screen is in the top
                    // container it is closed by popping the top back-stack entry.
                    if (state.equals(State.Stopped)) {
                        setShuffleButtonDrawable(false);

                        FragmentManager fManager = getSupportFragmentManager();
                        Fragment fragment = fManager.findFragmentById(R.id.fragment_container_);
                        if (fragment instanceof PlaybackFragment) {
                            onBackButtonClicked(null);
                        }
                    }
                    break;

                case "ACTION_PLAYBACK_INFO":
                    // These fields feed onPlayListEditDone and onPlayListDeleteDone, which compare
                    // them against the playlist being edited or deleted.
                    mCurrentUri = intent.getStringExtra("uri");
                    mCurrentPlayListID = intent.getLongExtra("playListId", -1l);
                    mShuffleMode = intent.getBooleanExtra("shuffle", false);
                    setShuffleButtonDrawable(mShuffleMode);

                    LogUtil.logDebug("playlist     : " + mCurrentPlayListID);
                    LogUtil.logDebug("uri          : " + mCurrentUri);

                    // The repeat icon is applied in a later message on mHandler rather than inside
                    // onReceive. Because setRepeatButtonDrawable also stores the mode, the next
                    // repeat click cycles on from the reported value.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RepeatMode repeatMode = (RepeatMode) intent.getSerializableExtra("repeat");
                            setRepeatButtonDrawable(repeatMode);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 再生ボタンの表示/非表示
     */
    final void setVisibilityPlayingButton(State state) {
        // With no state, isPlaying keeps its previous value and no view changes.
        if (state == null) {
            return;
        }

        // Only Playing counts as playing; every other state clears the flag and hides the playing
        // button.
        if (state.equals(State.Playing)) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }

        FragmentManager fManager = getSupportFragmentManager();
        Fragment fragment = fManager.findFragmentById(R.id.fragment_container);

        // The playlist editor shows its own playing button. A fragment that is neither an editor
        // nor an AbstractFragment, such as settings, leaves both buttons unchanged.
        if (fragment instanceof PlayListEditFragment) {
            findViewById(R.id.imageButtonCustomPlaying).setVisibility(View.VISIBLE);
        } else if (fragment == null || fragment instanceof AbstractFragment) {
            findViewById(R.id.imageButtonCustomPlaying).setVisibility(View.INVISIBLE);

            // While playing, if the playback screen is open the menu bar and playing button are
            // hidden and the now-playing button is shown; otherwise the playing button appears.
            if (isPlaying) {
                fragment = fManager.findFragmentById(R.id.fragment_container_);
                if (fragment instanceof PlaybackFragment) {
                    findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
                    findViewById(R.id.menu_layout).setVisibility(View.GONE);
                    findViewById(R.id.imageButtonNowPlaying).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.imageButtonPlaying).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
            }
        }
    }

    final void setRepeatButtonDrawable(RepeatMode repeatMode) {
        Drawable repeatDrawable = null;

        // A null mode would fail at this switch, so only values from the receiver or from
        // onRepeatButtonClicked reach it.
        switch (repeatMode) {
            case REPEAT_MODE_OFF:
                repeatDrawable = Utility.getDrawable(MainActivity.this, R.drawable.ic_repeat_off);
                break;

            case REPEAT_MODE_ONE:
                repeatDrawable = Utility.getDrawable(MainActivity.this, R.drawable.ic_repeat_one);
                break;

            case REPEAT_MODE_ALL:
                repeatDrawable = Utility.getDrawable(MainActivity.this, R.drawable.ic_repeat_all);
                break;

            default:
                break;
        }

        // Storing the mode here keeps the value the click handler cycles from equal to the icon on
        // screen.
        mCurrentRepeatMode = repeatMode;
        android.widget.ImageButton repeatImageButton = (android.widget.ImageButton) findViewById(R.id.repeatImageButton);
        repeatImageButton.setImageDrawable(repeatDrawable);
    }

    final void setShuffleButtonDrawable(boolean isShuffle) {
        Drawable shuffleDrawable = null;

        if (isShuffle) {
            shuffleDrawable = Utility.getDrawable(MainActivity.this, R.drawable.ic_shuffle_on);
        } else {
            shuffleDrawable = Utility.getDrawable(MainActivity.this, R.drawable.ic_shuffle_off);
        }

        // Only the icon changes; the shuffle state itself lives in the player and comes back
        // through ACTION_PLAYBACK_INFO.
        android.widget.ImageButton shuffleImageButton = (android.widget.ImageButton) findViewById(R.id.shuffleImageButton);
        shuffleImageButton.setImageDrawable(shuffleDrawable);
    }

    @Override
    public void next() {
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_NEXT");
    }

    @Override
    public void prev() {
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_PREV");
    }

    @Override
    public void playpause() {
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_PLAYBACK");
    }

    @Override
    public void stop() {
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_STOP");
    }

    public void onShuffleButtonClicked(View view) {
        // Only sends the toggle command. The icon changes when the next ACTION_PLAYBACK_INFO
        // broadcast reports the new shuffle flag.
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_SHUFFLE");
    }

    public void onRepeatButtonClicked(View view) {
        // Cycles OFF to ONE, ONE to ALL, and ALL to OFF. For example, if the icon shows ALL, one
        // tap shows the off icon and sends REPEAT_MODE_OFF as repeat_mode.
        switch (mCurrentRepeatMode) {
            case REPEAT_MODE_OFF:
                mCurrentRepeatMode = RepeatMode.REPEAT_MODE_ONE;
                break;

            case REPEAT_MODE_ONE:
                mCurrentRepeatMode = RepeatMode.REPEAT_MODE_ALL;
                break;

            case REPEAT_MODE_ALL:
                mCurrentRepeatMode = RepeatMode.REPEAT_MODE_OFF;
                break;

            default:
                break;
        }

        // The icon is updated locally before the command is sent, without waiting for the player
        // to confirm.
        setRepeatButtonDrawable(mCurrentRepeatMode);

        Bundle bundle = new Bundle();
        bundle.putSerializable("repeat_mode", mCurrentRepeatMode);
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_REPEAT", bundle);
    }

    public void onMusicAddButtonClicked(View view) {
        // Started without a request code, so unlike onCreatePlayList, returning from this editor
        // does not go through onActivityResult.
        Intent intent = new Intent(MainActivity.this, PlayListAddActivity.class);
        intent.putExtra("id", mPlayListId);
        startActivity(intent);
    }

    /**
     * チュートリアルに移動する処理
     */
    private void goTutorial() {
        Intent intent = new Intent(getApplication(), TutorialActivity.class);
        // Its result returns to onActivityResult under request code 1001.
        startActivityForResult(intent, INTENT_REQUEST_TUTORIAL_ACTIVITY);
    }

    /**
     * 広告部の初期化処理
     */
    private void setupBanner() {
        // The banner is created in code, with its unit id taken from a string resource and the
        // standard BANNER size, and then loaded with a default request.
        mBannerLayout.setVisibility(View.VISIBLE);

        // バナー広告作成
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mBannerLayout.addView(mAdView);

        // Bannerの読み込み開始
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // resume is called right after loadAd.
        mAdView.resume();
    }

    private void setupUI() {

        // メニュー定義
        mMenuPlayList = (LinearLayout) findViewById(R.id.btn_menu_play_list);
        mMenuArtist = (LinearLayout) findViewById(R.id.btn_menu_artist_list);
        mMenuMusic = (LinearLayout) findViewById(R.id.btn_menu_music);
        mMenuAlbum = (LinearLayout) findViewById(R.id.btn_menu_album_list);
        mMenuSetting = (LinearLayout) findViewById(R.id.btn_menu_setting);

        // アイコン定義
        mIvMenuPlayList = (ImageView) findViewById(R.id.iv_menu_play_list);
        mIvMenuMusic = (ImageView) findViewById(R.id.iv_menu_music);
        mIvMenuArtist = (ImageView) findViewById(R.id.iv_menu_artist);
        mIvMenuAlbum = (ImageView) findViewById(R.id.iv_menu_album);
        mIvMenuSetting = (ImageView) findViewById(R.id.iv_menu_setting);

        // 画面上部UIパーツ定義
        mCurrentTitle = (TextView) findViewById(R.id.currentTitle);
        mBackButton = (Button) findViewById(R.id.backButton);

        // タッチイベントリスナ
        mMenuPlayList.setOnTouchListener(this);
        mMenuArtist.setOnTouchListener(this);
        mMenuMusic.setOnTouchListener(this);
        mMenuAlbum.setOnTouchListener(this);
        mMenuSetting.setOnTouchListener(this);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Rebuilds the title bar and the button visibility after every back-stack change. With a
        // non-empty stack, the title comes from the top entry's breadcrumb, replaced by the
        // playlist name when mPlayListId > 0, and the back button is shown. For example, with
        // mPlayListId 5 and one entry, the title is the name of playlist 5. With an empty stack,
        // the back button is hidden and the title falls back to the fragment's own getTitle.
        fragmentManager.addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                LogUtil.logDebug();
                Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

                String title = "";
                if (fragmentManager.getBackStackEntryCount() != 0) {
                    CharSequence tempTitle = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getBreadCrumbTitle();
                    title = tempTitle != null ? tempTitle.toString() : "";

                    if (mPlayListId > 0) {
                        title = RealmHelper.getPlayListName(mRealm, mPlayListId);
                    }

                    mBackButton.setText(getString(R.string.back));
                    findViewById(R.id.button).setVisibility(View.VISIBLE);
                } else {
                    mBackButton.setText("");
                    findViewById(R.id.button).setVisibility(View.INVISIBLE);
                }

                // Returning to a list or settings screen brings the menu bar back and hides the
                // now-playing button, undoing what opening the playback screen did.
                if (fragment instanceof AbstractFragment || fragment instanceof SettingFragment) {
                    findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.imageButtonNowPlaying).setVisibility(View.GONE);
                }

                // Any fragment that is not an AbstractFragment, including settings, gets an empty
                // title here.
                if (fragment instanceof AbstractFragment) {
                    if (title.isEmpty()) {
                        mCurrentTitle.setText(((AbstractFragment) fragment).getTitle(MainActivity.this));
                    } else {
                        mCurrentTitle.setText(title);
                    }
                } else {
                    mCurrentTitle.setText("");
                }

                // Same playing-button rules as setVisibilityPlayingButton, but driven by the
                // stored isPlaying instead of a fresh state.
                if (fragment instanceof PlayListEditFragment) {
                    findViewById(R.id.imageButtonCustomPlaying).setVisibility(View.VISIBLE);
                    findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.imageButtonCustomPlaying).setVisibility(View.INVISIBLE);

                    if (isPlaying) {
                        fragment = fragmentManager.findFragmentById(R.id.fragment_container_);
                        if (fragment instanceof PlaybackFragment) {
                            findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
                            findViewById(R.id.menu_layout).setVisibility(View.GONE);
                            findViewById(R.id.imageButtonNowPlaying).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.imageButtonPlaying).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.imageButtonPlaying).setVisibility(View.INVISIBLE);
                    }
                }
            }
          }
        );
    }

    @Override
    public void seekTo(int progress) {
    }

    @Override
    public void onOpened() {
        // The progress overlay is shown on onOpened and hidden again on onLoaded.
        showProgress();
    }

    @Override
    public void onLoaded() {
        dismissProgress();
    }

    private void showProgress() {
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(List songList, int position, long playListId) {
        // Forwards to sendPlayCommand, where the playListId argument is not what gets sent.
        sendPlayCommand(songList, position, playListId);
    }

    @Override
    public void onShuffleClicked(List songList) {
        // A start position of -1 is sent, and the enable-shuffle command follows the init command.
        sendPlayCommand(songList, -1, -1);
        Utility.sendCommand(this, "jp.co.velbemex.android.musicplayer.player.ACTION_ENABLE_SHUFFLE");
    }

    @Override
    public void onTitleChanged(String title) {
        mCurrentTitle.setText(title);
    }

    @Override
    public void onCreatePlayList(long playListId) {
        // Stored before the editor starts, so that the result handler for request 1002 can open
        // this list afterwards.
        mPlayListId = playListId;

        Intent intent = new Intent(MainActivity.this, PlayListAddActivity.class);
        intent.putExtra("id", mPlayListId);
        startActivityForResult(intent, INTENT_REQUEST_PLAYLIST_EDIT_ACTIVITY);
    }

    @Override
    public void onPlayListDeleteDone(long deleteListId) {
        LogUtil.logDebug("targetListId=" + deleteListId);

        // Playback stops only when the deleted list is the one the player last reported. While
        // mCurrentPlayListID is still -1, no deletion matches.
        if (deleteListId == mCurrentPlayListID) {
            stop();
        }
    }

    @Override
    public void onPlayListEditDone(long listId) {
        LogUtil.logDebug("editedListId=" + listId);

        // 表示中のリストを編集後の内容で読み直す
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only an AbstractFragment is reloaded; any other fragment shown in the container keeps
        // its old content.
        if (shown instanceof AbstractFragment) {
            ((AbstractFragment) shown).update(this);
        }

        // Matters only when the edited list is the one playing. The current track is looked for by
        // path for the sample track and by URI otherwise, the same form the service reports in
        // mCurrentUri. Playback stops only if no entry matches. For example, if the current song
        // was removed from a 3-track list, all 3 checks fail and stop() is sent.
        if (!(listId == mCurrentPlayListID)) {
            LogUtil.logDebug("プレイリストからの再生中ではない");
        } else {
            boolean isPlayingListEdited = false;
            List<MusicModel> musicList = RealmHelper.getMusicList(mRealm, listId);
            for (MusicModel musicModel : musicList) {
                String musicPath = musicModel.getIsSample() ? musicModel.getPath() : musicModel.getUri();
                // The scan does not stop at the first match; a null path or URI never counts as a
                // match.
                isPlayingListEdited |= (musicPath != null && musicPath.equals(mCurrentUri));
            }

            if (!isPlayingListEdited) {
                stop();
            }
        }
    }

    @Override
    public void onPlayListOpened(long playListId) {
        // Remembered so that the back-stack title shows this playlist's name and so that
        // sendPlayCommand sends this id.
        mPlayListId = playListId;
    }

}
