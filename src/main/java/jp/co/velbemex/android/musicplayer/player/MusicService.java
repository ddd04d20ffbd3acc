/*
 * Runs a background Android service that plays a song list loaded from Realm through one player
 * object, which outputs either normally or through a USB audio device. Commands arrive as intent
 * actions in onStartCommand, which routes them to the process*Request methods. Those methods
 * change mState through setState, which broadcasts it, and they drive the player, audio focus, the
 * wake lock, the remote-control metadata and the ongoing notification. A USB monitor listener
 * pauses playback on connect or disconnect and prepares the current song again at its saved
 * position. A 100 ms runnable polls the position into mTempCurrentPosition, and onComplete picks
 * stop, replay or next by the repeat mode.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import io.realm.RealmList;
import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimerTask;

import jp.co.velbemex.android.musicplayer.MainActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.Utility;
import jp.co.velbemex.android.usb.USBMonitor;
import jp.co.velbemex.android.usb.USBMonitor.OnDeviceConnectListener;
import jp.co.velbemex.android.usb.USBMonitor.UsbControlBlock;
import jp.co.velbemex.android.usb.audio.UACAudio;
import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer;
import jp.co.velbemex.android.usb.audio.player.OnCompletionListener;
import jp.co.velbemex.android.usb.audio.player.OnErrorListener;
import jp.co.velbemex.android.usb.audio.player.OnSeekCompleteListener;

/**
 * The player calls back into onComplete, onError and onSeekComplete once initMusicPlayer registers
 * this object. AudioFocusHelper reports focus changes through the MusicFocusable methods
 * onGainedAudioFocus and onLostAudioFocus.
 */
public class MusicService extends Service implements MusicFocusable, OnCompletionListener, OnErrorListener,
        OnSeekCompleteListener {

    /**
     * 一時停止
     */
    public static final String ACTION_PAUSE = "jp.co.velbemex.android.musicplayer.player.ACTION_PAUSE";

    /**
     * 再生開始
     */
    public static final String ACTION_PLAY = "jp.co.velbemex.android.musicplayer.player.ACTION_PLAY";

    /**
     * 再生開始、停止を交互に切り替える
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_PLAYBACK";

    /**
     * 再生を停止する
     */
    public static final String ACTION_STOP = "jp.co.velbemex.android.musicplayer.player.ACTION_STOP";

    /**
     * リピート設定する
     */
    public static final String ACTION_REQUEST_REPEAT = "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_REPEAT";

    /**
     * USBデバイス接続確認の要求
     */
    public static final String ACTION_REQUEST_USB_ATTACHED = "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_USB_ATTACHED";


    /**
     * usbデバイス(dongle/cradle)の再生に関する制御
     */
    public static final String ACTION_TOGGLE_DEVICE_PLAYBACK = "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_DEVICE_PLAYBACK";

    /**
     * 初期化
     */
    public static final String ACTION_INIT = "jp.co.velbemex.android.musicplayer.player.ACTION_INIT";

    /**
     * 次の楽曲へ進む
     */
    public static final String ACTION_NEXT = "jp.co.velbemex.android.musicplayer.player.ACTION_NEXT";

    /**
     * 前の楽曲へ戻る
     */
    public static final String ACTION_PREV = "jp.co.velbemex.android.musicplayer.player.ACTION_PREV";

    /**
     * プレイヤーを終了する
     */
    public static final String ACTION_KILL = "jp.co.velbemex.android.musicplayer.player.ACTION_KILL";

    /**
     * 現在の再生状態をリクエストします。
     * 再生状態は{@link State}で定義されています。
     */
    public static final String ACTION_REQUEST_STATE = "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_STATE";

    /**
     * 現在の再生情報をリクエストします。
     */
    public static final String ACTION_REQUEST_INFO = "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO";

    /**
     * シャッフルの有効/無効を切り替えます。
     */
    public static final String ACTION_TOGGLE_SHUFFLE = "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_SHUFFLE";

    /**
     * シャッフルを有効にします。
     */
    public static final String ACTION_ENABLE_SHUFFLE = "jp.co.velbemex.android.musicplayer.player.ACTION_ENABLE_SHUFFLE";

    /**
     * ボリューム変更
     */
    public static final String ACTION_VOLUME_CHANGE = "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE";

    /**
     * アプリからのボリューム変更要求
     */
    public static final String ACTION_VOLUME_CHANGE_FROM_APP = "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE_FROM_APP";

    /**
     * 通知から{@link MainActivity}を起動する時のActionです。
     */
    public static final String ACTION_BOOT_NOTICE = "ACTION_BOOT_NOTICE";

    /**
     * ActionのPackage名
     */
    private static final String ACTION_PACKAGE_NAME = "jp.co.velbemex.android.musicplayer.player";

    /**
     * 現在の再生状態
     */
    public static final String ACTION_SEND_STATE = "ACTION_SEND_STATE";

    /**
     * 現在の再生情報
     */
    public static final String ACTION_PLAYBACK_INFO = "ACTION_PLAYBACK_INFO";

    /**
     * 現在のボリューム情報
     */
    public static final String ACTION_SEND_VOLUME = "ACTION_SEND_VOLUME";

    private final float DUCK_VOLUME = 0.1f;

    /**
     * Shared by notify, startForeground and every cancel call, so all of them act on the same
     * single notification.
     */
    private final int NOTIFICATION_ID = 1;

    /**
     * {@link VelbemexPlayer}オブジェクト
     */
    VelbemexPlayer mVelbemexPlayer;

    // Used to pause/resume MediaPlayer on Audio Focus
    private AudioFocusHelper mAudioFocusHelper = null;

    /**
     * 楽曲リスト
     */
    ArrayList<MusicModel> mSongs = new ArrayList<MusicModel>();

    /**
     * 楽曲ポジション
     */
    private int mSongPosition;

    /**
     * 前へボタンを押した時のフラグ
     */
    private boolean isPrev = false;

    /**
     * 現在再生している楽曲名
     */
    private String mSongTitle = "";

    /**
     * 現在再生している楽曲のアーティスト名
     */
    private String mSongArtist = "";

    /**
     * 現在再生している楽曲のアルバム名
     */
    private String mSongAlbum = "";

    /**
     * 現在再生している楽曲のURI
     */
    private String mSongUri = "";

    /**
     * 現在再生している楽曲の再生時間
     */
    private int mDuration = 0;

    /**
     * カレントの再生時間
     */
    int mTempCurrentPosition = 0;

    /**
     * 再生リストId(-1の場合はALL)
     */
    private long mPlayListId = -1;

    /**
     * シャッフルフラグ
     */
    private boolean mShuffle = false;

    /**
     * リピートーモー
     */
    private RepeatMode mRepeatMode = RepeatMode.REPEAT_MODE_ALL;

    /**
     * 再生状態
     */
    State mState = State.Stopped;

    /**
     * メディアボタン関連
     */
    private AudioManager mAudioManager;
    /**
     * Target of the media-button registration and of the PendingIntent given to the remote control
     * client. onDestroy unregisters the same component.
     */
    private ComponentName mMediaButtonReceiverComponent;
    private RemoteControlClientCompat mRemoteControlClientCompat;

    /**
     * CPUのスリープを制御する
     */
    PowerManager.WakeLock wakeLock;

    /**
     * oncompletionからPlayAction発火させたい場合こちら
     */
    private Handler mHandler = new Handler();

    /**
     * 今のAudioFocus状態
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * 通知周り
     */
    private NotificationManagerCompat mNotificationManager;
    /**
     * Rebuilt on each setUpAsForeground call. The manager above stays null until the first such
     * call, which is why every cancel checks it for null first.
     */
    private NotificationCompat.Builder mNotificationBuilder;

    /**
     * USBオーディオ周り
     */
    USBMonitor mUSBMonitor;
    /**
     * Set by onConnect. It is cleared to null by onDisconnect and by the -2 open result, and
     * onDisconnect only closes the USB audio while it is non-null.
     */
    UsbControlBlock mCtrlBlock;
    /**
     * Obtained from UACAudio.getInstance only on API 18 or later, so it stays null on older
     * devices. relaxResources(true) destroys it and sets it to null.
     */
    UACAudio mUACAudio;

    /**
     * デバイスからのタッチ回数(1秒間)
     */
    int mTouchCount = 0;

    /**
     * Realm
     */
    private Realm mRealm;

    /**
     * ボリュームテーブル
     * Key:デバイス側のボリューム値(0-15)
     * Value:ドングル側のボリューム値
     */
    private int mVolTbl[] = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 10, 17, 22, 32, 42, 55, 75, 100
    };

    /**
     * Every bind returns the same MusicBinder, which exposes this service instance so clients can
     * call public methods such as seekTo or getCurrentPosition directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The player, USB monitor and media-button setup happen in onCreate, not here.
     */
    public MusicService() {
    }

    /**
     * client Binder
     * MusicBinder.{@link Binder}
     */
    private final IBinder mBinder = new MusicBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug();

        // The Realm instance is kept for the life of the service and is used to load song lists in
        // onStartCommand. It is closed as the last step of onDestroy.
        mRealm = Realm.getDefaultInstance();

        //MusicPlayerの初期化
        initMusicPlayer();

        //SDK18以降はUSBオーディオを利用する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 both mUACAudio and mUSBMonitor stay null. onDestroy repeats the same
            // version check before it touches the monitor.
            mUACAudio = UACAudio.getInstance();
            mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
            mUSBMonitor.register();
        }

        // The partial wake lock keeps the CPU running with the screen off. It is held while a song
        // plays: taken when playback starts, released on pause, stop, kill or destroy.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicService.class.getSimpleName());

        mSongPosition = 0;

        // Passing this service as the focus listener makes focus changes arrive at
        // onGainedAudioFocus and onLostAudioFocus.
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        //MediaButtonの有効化
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
        // Registering the receiver component lets hardware media-button events reach
        // MusicIntentReceiver.
        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

        //RemoteControlClientの有効化
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);
        // The client fires a media-button broadcast aimed at the same receiver, so lock-screen
        // controls take the same path as hardware buttons.
        mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
        RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        // Only play/pause, next and previous are offered. processPlayRequest fills in the
        // metadata, and the play and pause paths set the playback state.
        mRemoteControlClientCompat.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
    }

    /**
     * Lookoutハンドラ
     */
    Handler lookoutHandler = new Handler();

    /**
     * Lookout監視スレッド(100msごとにポジションを取得)
     */
    private Runnable lookoutCurrentPosition = new Runnable() {

        @Override
        public void run() {
            // Passing true lets getCurrentPosition warn the player near the end of the song. It
            // also refreshes mTempCurrentPosition, which the USB switch-over reuses.
            getCurrentPosition(true);

            // The runnable reposts itself every 100 ms until removeCallbacks is called. Callers
            // remove it before posting it again so that only one polling chain runs.
            lookoutHandler.postDelayed(this, 100);
        }
    };

    /**
     * デバッグ用のトースト表示(何も表示しない)
     */
    final void debugToast(String message) {
    }

    /**
     * デバイス接続イベントListener(USBの接続/切断が実行されたのを検知してUAC2関連の処理を行う)
     */
    private final OnDeviceConnectListener mOnDeviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            // Attach only asks for permission. Switching the player's output happens in onConnect.
            LogUtil.logDebug();

            // USBデバイスが接続されたらデバイスパーミッションを要求する
            requestPermission();
        }

        @Override
        public void onDettach(UsbDevice device) {
            LogUtil.logDebug();
        }

        @Override
        public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew) {
            LogUtil.logDebug();
            mCtrlBlock = ctrlBlock;
            if (mCtrlBlock != null && mUACAudio != null) {
                // Interfaces 1 and 2 of the control block are opened before the block is handed to
                // UACAudio.open.
                mCtrlBlock.open(1);
                mCtrlBlock.open(2);

                // A result of 0 takes the switch-over path. -2 closes everything again and marks
                // the player as not connected. Any other value only reaches debugToast.
                int rslt = mUACAudio.open(mCtrlBlock);
                if (rslt == 0) {
                    if (mVelbemexPlayer != null) {
                        // 楽曲リストが空の場合はポジションを0にする
                        if (mSongs.isEmpty()) {
                            mTempCurrentPosition = 0;
                        }

                        LogUtil.logDebug("切り替え前のカレントポジションを取得する pos=" + mTempCurrentPosition);

                        //一時停止を行う
                        processPauseRequest();

                        // USBデバイスが繋がったことをelecomPlayerに伝える
                        LogUtil.logDebug("一時停止を行い、USBデバイスが繋がったこと設定する");
                        mVelbemexPlayer.setConnectStatus(true);

                        // 楽曲がある場合はUsbChangedとして切り替え前の位置で再生準備する
                        if (!mSongs.isEmpty()) {
                            // UsbChanged makes processPlayRequest(true) prepare the current song
                            // again and seek to mTempCurrentPosition without starting it, ending
                            // in Paused. For example, a song at 42000 ms before the switch waits
                            // at 42000 ms until play is pressed.
                            setState(State.UsbChanged);
                            // The info broadcast goes out before the song is prepared again, so
                            // listeners see UsbChanged together with the saved position.
                            sendInfo();
                            processPlayRequest(true);
                        }
                    }

                    debugToast("Opened the USB device");
                } else {
                    // On -2 the audio object and the control block are closed again, and the
                    // player is told it is not connected, so output stays on the normal path.
                    if (rslt == -2) {
                        if (mUACAudio != null) {
                            mUACAudio.close();
                            mCtrlBlock.close();
                        }

                        // UAC1.0は対応していないのでフラグを設定
                        mVelbemexPlayer.setConnectStatus(false);
                        // Clearing the block here means a later disconnect skips the close steps.
                        mCtrlBlock = null;
                        debugToast("Non-support device (UAC1.0)");
                    } else {
                        debugToast("Open error code=" + rslt);
                    }
                }
            }

            debugToast("USB_DEVICE_CONNECTED\nvid=" + device.getVendorId() + "/pid= " + device.getProductId());
        }

        @Override
        public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {
            LogUtil.logDebug();
            debugToast("USB_DEVICE_DISCONNECTED");

            // Teardown only happens while a control block from onConnect is still held. After the
            // -2 path cleared it, a disconnect only sets it to null again.
            if (mUACAudio != null && mCtrlBlock != null) {
                mUACAudio.close();
                mCtrlBlock.close(1);
                mCtrlBlock.close(2);

                if (mVelbemexPlayer != null) {
                    // 楽曲リストが空の場合はポジションを0にする
                    if (mSongs.isEmpty()) {
                        mTempCurrentPosition = 0;
                    }

                    LogUtil.logDebug("切り替え前のカレントポジションを取得する pos=" + mTempCurrentPosition);

                    //一時停止を行う
                    processPauseRequest();

                    // USBデバイスとの接続が切れたことをelecomPlayerに伝える
                    LogUtil.logDebug("一時停止を行い、USBデバイスとの接続が切れたことを設定する");
                    mVelbemexPlayer.setConnectStatus(false);

                    // 楽曲がある場合はUsbChangedとして切り替え前の位置で再生準備する
                    if (!mSongs.isEmpty()) {
                        // Same hand-over as in onConnect: the song is prepared again and waits at
                        // the saved position, now on the normal output.
                        setState(State.UsbChanged);
                        sendInfo();
                        processPlayRequest(true);
                    }
                }
            }

            // Cleared on every path, so the next onConnect starts from a fresh block.
            mCtrlBlock = null;
        }

        @Override
        public void onCancel() {
            LogUtil.logDebug();
            debugToast("USB_DEVICE_CANCEL");
        }

        /**
         * USBデバイスへのアクセス許可を得る
         *
         */
        private void requestPermission() {
            if (mUSBMonitor != null) {
                // USBデバイスへのアクセスパーミッションを取得する
                UsbDevice target = UACAudio.getUAC20Device(mUSBMonitor.getDeviceList(null));
                // Permission is requested only for a device that UACAudio.getUAC20Device
                // returns. If it returns null, nothing is requested.
                if (target != null) {
                    mUSBMonitor.requestPermission(target);
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can deliver a null intent when it restarts a sticky service, and then nothing
        // is done.
        if (intent != null) {

            String action = intent.getAction();
            LogUtil.logDebug("action=" + action);

            // ACTION_INIT resets the playback fields. It then loads the song list it carries, as
            // ACTION_PLAY does when it carries one, and starts playback.
            if (action.equals(ACTION_INIT)) {
                mState = State.Stopped;
                mTempCurrentPosition = 0;
                mPlayListId = intent.getLongExtra("playListId", -1);
                mSongPosition = 0;

                mSongTitle = "";
                mSongArtist = "";
                mSongAlbum = "";
                mSongUri = "";
                mDuration = 0;

                isPrev = false;
            }

            // Repeat mode is read only from intents without a songList extra. An
            // ACTION_REQUEST_REPEAT that also carried a list would load the list but keep the old
            // repeat mode.
            if (!intent.hasExtra("songList")) {

                if (action.equals(ACTION_REQUEST_REPEAT)) {
                    mRepeatMode = (RepeatMode) intent.getSerializableExtra("repeat_mode");
                    LogUtil.logDebug("" + mRepeatMode);
                }
            } else {

                // get music song list
                long playlistId = intent.getLongExtra("songList", -1);

                // The songList extra holds a playlist id, not the songs. RealmHelper resolves that
                // id to the list, and the id defaults to -1 when absent.
                RealmList songList = RealmHelper.getSongList(mRealm, playlistId);

                // Must be below the song count, because processPlayRequest reads mSongs at this
                // index without a range check.
                mSongPosition = intent.getIntExtra("songPos", 0);
                LogUtil.logDebug("曲数:" + songList.size() + " 開始位置:" + mSongPosition);

                // 楽曲リストを空にする
                mSongs.clear();

                // create music list
                for (Object model : songList) {
                    // Songs are copied one by one into mSongs, so later shuffles reorder only this
                    // copy and not the stored RealmList.
                    mSongs.add((MusicModel) model);
                }

                // This shuffle does not set mShuffle, so sendInfo still reports shuffle off unless
                // ACTION_ENABLE_SHUFFLE follows.
                if (mSongPosition < 0) {
                    mSongPosition = 0;
                    //ポジションが0未満(-1)のときはシャッフル再生
                    Collections.shuffle(mSongs);
                }

                // With Stopped and position 0, the following play request starts the chosen song
                // from its beginning instead of resuming.
                mState = State.Stopped;
                mTempCurrentPosition = 0;
            }

            // Volume actions are handled even while the list is empty. The only difference in the
            // app variant is that the new volume is not broadcast back.
            if (action.equals(ACTION_VOLUME_CHANGE)) {
                int currentVolume = intent.getIntExtra("volume", 0);
                processVolumeChange(currentVolume, false);
            }

            if (action.equals(ACTION_VOLUME_CHANGE_FROM_APP)) {
                // ****** アプリから来たときの処理 ******
                int currentVolume = intent.getIntExtra("volume", 0);
                processVolumeChange(currentVolume, true);
            }

            // リストに曲が存在している場合のみ処理を行う
            if (!mSongs.isEmpty()) {
                // The user toggle passes false and acts at once. The device toggle passes true and
                // only counts taps for TouchTimer.
                if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
                    processTogglePlaybackRequest(false);
                } else if (action.equals(ACTION_TOGGLE_DEVICE_PLAYBACK)) {
                    processTogglePlaybackRequest(true);
                } else if (action.equals(ACTION_INIT)) {
                    // ACTION_INIT always starts fresh from the chosen song, because false forces
                    // the Stopped state.
                    processPlayRequest(false);
                } else if (action.equals(ACTION_PLAY)) {
                    // A plain ACTION_PLAY passes true, so a Paused song resumes. With a new list
                    // it passes false and starts the song at songPos.
                    processPlayRequest(!intent.hasExtra("songList"));
                } else if (action.equals(ACTION_PAUSE)) {
                    processPauseRequest();
                } else if (action.equals(ACTION_STOP)) {
                    processStopRequest();
                } else if (action.equals(ACTION_NEXT)) {
                    processNextRequest();
                } else if (action.equals(ACTION_PREV)) {
                    processPrevRequest();
                } else if (action.equals(ACTION_KILL)) {
                    processKillRequest();
                } else if (action.equals(ACTION_REQUEST_STATE)) {
                    sendState();
                } else if (action.equals(ACTION_REQUEST_INFO)) {
                    sendInfo();
                } else if (action.equals(ACTION_TOGGLE_SHUFFLE)) {
                    toggleShuffle();
                } else if (action.equals(ACTION_ENABLE_SHUFFLE)) {
                    enableShuffle();
                } else if (action.equals(ACTION_REQUEST_USB_ATTACHED)) {
                    processUsbAttachRequest();
                }
            }
        }

        // 強制終了された場合もサービスを再起動させる
        return START_STICKY;
    }

    /**
     * シャッフルフラグを有効状態にします。
     */
    private void enableShuffle() {
        // Only sets the flag reported by sendInfo. The list order is left as it is, unlike in
        // toggleShuffle.
        mShuffle = true;
    }

    /**
     * プレイヤーを終了する
     */
    private void processKillRequest() {
        LogUtil.logDebug();
        // Releasing with true drops the player and the USB audio object, so the next play request
        // builds a new player through initMusicPlayer.
        setState(State.Stopped);

        relaxResources(true);

        giveUpAudioFocus();

        // stopSelf only asks the system to stop the service, and the rest of this cleanup still
        // runs now. onDestroy repeats the release steps, and its null and isHeld checks allow the
        // repeat.
        stopSelf();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);

        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * サービス破棄時の後処理
     */
    @Override
    public void onDestroy() {
        LogUtil.logDebug();
        setState(State.Stopped);
        relaxResources(true);
        giveUpAudioFocus();

        // Unregisters the same component and client that onCreate registered.
        MediaButtonHelper.unregisterMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
        RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // mUSBMonitor is only created on API 18 or later, so the same check guards it here.
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Closed last, after playback and the player are released.
        mRealm.close();
    }

    /**
     * カレント総容量を返す。
     *
     * @return カレントの総容量
     */
    public int getDuration() {
        // Returns 0 when no player exists, for example after a kill request released it.
        return mVelbemexPlayer == null ? 0 : mVelbemexPlayer.getDuration();
    }

    /**
     * カレントの再生ポジション（時間）を返す。
     *
     * @return カレントのポジション（時間）
     */
    public int getCurrentPosition(boolean needMonitor) {
        int currentPosition = 0;

        if (mVelbemexPlayer != null) {
            // The position is read only for the normal player or when the USB path reports a
            // non-zero sample rate. Otherwise the method returns 0 and mTempCurrentPosition keeps
            // its last value, which onConnect and onDisconnect reuse.
            if (mVelbemexPlayer.whatPlayer() == VelbemexPlayer.VELBEMEX_PLAYER_NORMAL || mVelbemexPlayer.getSampleRate() != 0) {

                currentPosition = mVelbemexPlayer.getCurrentPosition();
                int duration = mVelbemexPlayer.getDuration();

                // 再生位置が総時間を超えている場合は残り時間を0とする
                int remaining = 0;
                // Example: position 239700 of duration 240000 leaves 300 ms, which is under 600,
                // so a monitored call warns the player. Position 240100 leaves 0 and nothing is
                // sent.
                if (currentPosition <= duration) {
                    remaining = duration - currentPosition;
                }

                // 残り600msec未満になったら終了間近を通知する
                if (needMonitor && (remaining < 600 && remaining > 0)) {
                    mVelbemexPlayer.notifySoonBeOver(remaining);
                }

                mTempCurrentPosition = currentPosition;
            }
        }
        return currentPosition;
    }

    /**
     * 曲をポーズする。
     */
    public void pause() {
        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.pause();
        }
    }

    /**
     * カレントの再生ポジション（時間）を設定する。
     *
     * @param msec カレントの再生ポジション（時間）
     */
    public void seekTo(int msec) {
        if (mVelbemexPlayer != null) {
            // The target is stored before the seek, so a USB switch right after a seek restores
            // that spot even before the next poll runs.
            mTempCurrentPosition = msec;
            mVelbemexPlayer.seekTo(msec);
        }
    }

    /**
     * Passes 0 to the player's silent call, and does nothing without a player.
     */
    public void silent() {
        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.silent(0);
        }
    }

    /**
     * 再生を開始する。
     */
    public void start() {
        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.start();
        }
    }

    /**
     * {@link VelbemexPlayer#mute(boolean)}に関するラッパーメソッド
     *
     * @param isMute
     */
    public void mute(boolean isMute) {
        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.mute(isMute);
        }
    }

    /**
     * 再生中の曲が最後まで到達したとき、リピート設定によって次の挙動を変える。
     * 1. リピート無しの場合、再生を停止します。
     * 2. 一曲リピートの場合、同じ曲を再生します。
     * 3. オールリピートの場合、次の曲へ進みます。
     */
    @Override
    public void onComplete() {
        LogUtil.logDebug("mRepeatMode=" + mRepeatMode);

        // 先にカレントポジションを0にする
        mTempCurrentPosition = 0;

        // 再生終了時の条件分岐を行う前にハンドラを解放する
        lookoutHandler.removeCallbacks(lookoutCurrentPosition);

        // Each branch is posted to mHandler instead of run inline, so the stop or the next play
        // starts after this completion callback has returned.
        switch (mRepeatMode) {
            case REPEAT_MODE_OFF:
                // 再生を停止する
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processStopRequest();
                    }
                });
                break;
            case REPEAT_MODE_ONE:
                // 再生曲数をカウントアップしない
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // false forces the Stopped state, so the same mSongPosition is loaded
                        // again and plays from the start.
                        processPlayRequest(false);
                    }
                });
                break;
            case REPEAT_MODE_ALL:
                // 再生曲数をカウントアップする
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // processNextRequest advances only in the Playing or Paused state. With 5
                        // songs at index 4 it wraps to 0, because the mode here is
                        // REPEAT_MODE_ALL.
                        processNextRequest();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 次の曲へ進めるリクエスト。
     */
    final void processNextRequest() {
        LogUtil.logDebug("mState=" + mState);
        // In the Stopped and UsbChanged states a next request is ignored, including taps on the
        // notification's next button.
        if (mState == State.Playing || mState == State.Paused) {

            // リピート設定がOFFで最後の曲の場合は次へ進まない
            if (mRepeatMode == RepeatMode.REPEAT_MODE_OFF && mSongPosition + 1 > mSongs.size() - 1) {
                // Example: with 5 songs, index 4 and repeat off, 4 + 1 > 4, so the index stays and
                // only the Playing state is broadcast again.
                setState(State.Playing);
            } else {

                mSongPosition++;

                // 楽曲プレイリストの先頭に飛ぶ
                if (mSongPosition > mSongs.size() - 1) {
                    mSongPosition = 0;
                }

                // 再生処理の前にハンドラを解放する
                lookoutHandler.removeCallbacks(lookoutCurrentPosition);

                // 次の曲へ進む
                processPlayRequest(false);
            }
        }
    }

    /**
     * 音楽再生停止リクエスト。
     */
    final void processStopRequest() {
        LogUtil.logDebug();
        // The player object survives a stop in its reset state, so a later play request prepares
        // it again. Only relaxResources(true) drops it.
        setState(State.Stopped);
        lookoutHandler.removeCallbacks(lookoutCurrentPosition);

        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.stop();
            mVelbemexPlayer.reset();
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        stopForeground(true);
        giveUpAudioFocus();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 音楽再生リクエスト
     *
     * @param isTransition trueの場合は現在の再生状態を引き継ぐ
     */
    final void processPlayRequest(boolean isTransition) {
        LogUtil.logDebug();
        // Focus is requested first. If the request is refused while no focus was held,
        // configAndStartMediaPlayer later sees NoFocusNoDuck and returns without starting.
        tryToGetAudioFocus();
        // With false every state becomes Stopped, which forces a full reload. With true a Paused
        // song just resumes, and a Stopped or UsbChanged state reloads.
        if (!isTransition) {
            mState = State.Stopped;
        }

        LogUtil.logDebug("mState=" + mState + " toggle=" + isTransition);
        // Playing with isTransition true also reloads the current song and starts it from the
        // beginning.
        if (mState == State.Stopped || mState == State.Playing || mState == State.UsbChanged) {

            // 曲をMusicPlayerに再生する。
            initMusicPlayer();

            // URIが無い曲は飛ばす
            MusicModel modelData;
            // Walks past songs whose URI is null, in the direction given by isPrev and wrapping at
            // both ends. With 4 songs at index 3 moving forward, a null URI moves to index 0. Once
            // every position has been checked and all of them are null, playback stops.
            for (int skipped = 0; ; skipped++) {
                modelData = mSongs.get(mSongPosition);

                // データが削除されていた場合
                if (modelData.getUri() == null) {

                    // 全曲が削除されていた場合は停止する
                    if (skipped + 1 >= mSongs.size()) {
                        processStopRequest();
                        return;
                    }

                    if (isPrev) {

                        mSongPosition--;

                        if (mSongPosition < 0) {
                            mSongPosition = mSongs.size() - 1;
                        }
                    } else {

                        mSongPosition++;

                        if (mSongPosition > mSongs.size() - 1) {
                            mSongPosition = 0;
                        }
                    }
                } else {
                    break;
                }
            }

            // isPrev is used up here, so the next skip loop walks forward again unless
            // processPrevRequest sets it.
            isPrev = false;

            // 楽曲情報をセットする
            mSongTitle = modelData.getTrackTitle();
            mSongArtist = modelData.getArtistName();
            mSongAlbum = modelData.getAlbumName();
            // The duration comes from the stored model, not from the player, and is cast to int
            // for the broadcast and the metadata.
            mDuration = (int) modelData.getDuration();

            // Stop and reset clear the previous song before setDataSource is given the new one.
            mVelbemexPlayer.stop();
            mVelbemexPlayer.reset();

            // サンプル曲の場合はファイルパスから再生する
            if (modelData.getIsSample()) {
                // Sample songs play from a file path. A missing file stops playback through
                // processStopRequest, which shows no error toast.
                mSongUri = modelData.getPath();

                if (!FileUtil.isExistFile(mSongUri)) {
                    processStopRequest();
                    return;
                } else {
                    LogUtil.logDebug(mSongPosition + " : path=" + mSongUri);
                }

                try {
                    // A connected USB path gets the plain path string, while the normal path gets
                    // a parsed Uri.
                    if (mVelbemexPlayer.isConnected()) {
                        mVelbemexPlayer.setDataSource(mSongUri);
                    } else {
                        mVelbemexPlayer.setDataSource(getApplicationContext(), Uri.parse(mSongUri));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each failure hands its own negative code to onError, which shows a toast,
                    // resets the player and stops. The code itself only appears in the log.
                    onError(-41, 1);
                    return;
                }

            } else {
                mSongUri = modelData.getUri();
                LogUtil.logDebug(mSongPosition + " : uri =" + mSongUri);
                Uri uri = Uri.parse(mSongUri);

                // IllegalStateException is a subclass of RuntimeException, so its catch must come
                // before the RuntimeException catch for the two to keep separate codes.
                try {
                    mVelbemexPlayer.setDataSource(getApplicationContext(), uri);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onError(-40, 0);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(-41, 0);
                    return;
                } catch (RuntimeException e) {
                    onError(-42, 0);
                    return;
                }
            }

            mVelbemexPlayer.prepare();

            // URIが登録された時点で再生開始とする
            if (mState == State.UsbChanged) {
                // 位置だけ設定しておく
                LogUtil.logDebug("seek位置のみ設定=" + mTempCurrentPosition);
                // Example: a saved position of 42000 makes the freshly prepared song wait at 42000
                // ms.
                mVelbemexPlayer.seekTo(mTempCurrentPosition);
                // Direct assignment instead of setState, so no state broadcast is sent and
                // listeners keep the UsbChanged broadcast from the USB listener.
                mState = State.Paused;
            } else {
                LogUtil.logDebug("最初から再生開始");
                setState(State.Playing);
                setUpAsForeground();
                configAndStartMediaPlayer();
            }
        } else if (mState == State.Paused) {
            // Resumes the song already loaded, at its current position, without loading it again.
            LogUtil.logDebug("ポーズから再生開始");
            setState(State.Playing);
            setUpAsForeground();
            configAndStartMediaPlayer();
        }

        // The metadata is refreshed on every call that did not return early, including a plain
        // resume. Each time it reads the artwork from mSongUri again.
        mRemoteControlClientCompat.editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mSongArtist)
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mSongAlbum)
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mSongTitle)
                .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, mDuration)
                .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, getArtWork(mSongUri))
                .apply();
    }

    /**
     * 前の曲へ戻るリクエスト。
     * 再生中で1.8秒を過ぎている場合は曲の先頭に戻る。
     */
    private void processPrevRequest() {
        LogUtil.logDebug("mState=" + mState);
        int testPosition = mSongPosition; //リピート設定がOFFの時に使用する
        // Example: 2500 ms into a playing song restarts it at 0. At 1200 ms, or while Paused, it
        // moves to the previous song instead.
        if (mState == State.Playing && mVelbemexPlayer.getCurrentPosition() > 1800) {
            setState(State.Playing);
            mVelbemexPlayer.seekTo(0L);
        } else if (mState == State.Playing || mState == State.Paused) {

            // リピート設定がOFFの時は先頭に来ているかを判断する
            if (mRepeatMode == RepeatMode.REPEAT_MODE_OFF) {

                MusicModel testModel;
                boolean found = false;

                // With repeat off this scans back from the current index for a song with a URI.
                // Reaching index -1 keeps the current song and only broadcasts Playing again, so
                // previous never wraps to the last song.
                do {
                    LogUtil.logDebug("testPosition=" + testPosition);
                    testPosition--;

                    // 0番目の位置の場合、終了
                    if (testPosition < 0) {
                        setState(State.Playing);
                        return;
                    }

                    testModel = mSongs.get(testPosition);

                    // URIが無い曲は飛ばす
                    if (testModel.getUri() == null) {
                        // continue in a do-while jumps to the condition, which is still false, so
                        // the scan steps back once more.
                        continue;
                    } else {
                        found = true;
                    }
                } while (!found);
            }

            // The scan above only checks. The real move is one step back, and isPrev makes the
            // skip loop in processPlayRequest keep walking backward past null URIs.
            isPrev = true;
            mSongPosition--;

            // Example: index 0 with repeat all or repeat one goes to the last index, mSongs.size()
            // - 1.
            if (mSongPosition < 0) {
                mSongPosition = mSongs.size() - 1;
            }

            // 再生リクエストを行う前にハンドラを削除する
            lookoutHandler.removeCallbacks(lookoutCurrentPosition);

            setState(State.Playing);
            processPlayRequest(false);
        }
    }

    /**
     * 一時停止リクエストを行います。
     */
    final void processPauseRequest() {
        LogUtil.logDebug();

        // Only a Playing state pauses. In any other state the player is left alone, but the remote
        // control is still told PAUSED.
        if (mState == State.Playing) {
            setState(State.Paused);
            mVelbemexPlayer.pause();

            // ポジション監視を止める
            lookoutHandler.removeCallbacks(lookoutCurrentPosition);
            // With false, relaxResources keeps the player, so the paused song and its position
            // remain for processPlayRequest(true).
            relaxResources(false);
            // The notification is rebuilt so its play button shows the image chosen for a
            // non-Playing state.
            setUpAsForeground();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    /**
     * 再生、停止を交互に切り替えます。
     *
     * @param fromDevice デバイス端末からの制御時はtrue、それ以外はfalse
     */
    private void processTogglePlaybackRequest(boolean fromDevice) {
        if (fromDevice) {
            // The first device tap in a window schedules one TouchTimer 1000 ms later. Later taps
            // only raise mTouchCount, so three taps within that second mean previous.
            if (mTouchCount == 0) {
                mHandler.postDelayed(new TouchTimer(this), 1000);
            }
            ++mTouchCount;
        } else {
            // UsbChanged is treated like Paused, so a song prepared at a USB switch resumes from
            // its saved position.
            if (mState == State.Paused || mState == State.Stopped || mState == State.UsbChanged) {
                processPlayRequest(true);
            } else {
                processPauseRequest();
            }
        }
    }

    /**
     * USBデバイス接続確認の要求(ログ出力のみ)
     */
    private void processUsbAttachRequest() {
        LogUtil.logDebug();
    }

    /**
     * ボリューム変更を反映する
     *
     * @param isFromApp アプリからの実行ならtrue バックグランドからの実行ならfalse
     */
    private void processVolumeChange(int volume, boolean isFromApp) {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percentage = 0;

        LogUtil.logDebug("vol= " + volume + "/" + maxVolume);

        // With a USB device the stream volume indexes mVolTbl instead of being scaled. This only
        // happens when the stream maximum is below the table's 16 entries; otherwise the method
        // returns without changing anything.
        if (isConnected()) {
            if (maxVolume >= mVolTbl.length) {
                return;
            }
            // Example: stream volume 12 maps to gain 42.
            percentage = mVolTbl[volume];
        } else {
            // Example: volume 7 of a maximum of 15 gives (7 / 15) * 100 = 46.67, which is
            // truncated to 46.
            percentage = (int) (((float) volume / maxVolume) * 100);
        }

        LogUtil.logDebug("gain= " + percentage);
        adjustVolume(percentage);

        // アプリ以外から来た場合はボリュームを通知する
        if (!isFromApp) {
            // Changes that come from outside the app are broadcast with the current stream volume.
            // Changes that come from the app are not sent back.
            sendVolume();
        }
    }

    /**
     * MediaPlayerインスタンスを設定する。
     */
    private void initMusicPlayer() {
        // Creates the player only once. After relaxResources(true) sets it to null, the next play
        // request builds a new one with the same listeners.
        if (mVelbemexPlayer == null) {
            mVelbemexPlayer = new VelbemexPlayer(this);

            // Player Mode
            mVelbemexPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mVelbemexPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVelbemexPlayer.setOnCompletionListener(this);
            // All three callbacks point back to this service, which is why it implements the
            // player's listener interfaces.
            mVelbemexPlayer.setOnSeekToListener(this);
            mVelbemexPlayer.setOnErrorListener(this);
        }
    }

    /**
     * プレイヤー種別を返す(プレイヤーが無い場合は-1)
     */
    public int whatPlayer() {
        // -1 tells "no player" apart from the player's own type codes.
        return (mVelbemexPlayer == null) ? -1 : mVelbemexPlayer.whatPlayer();
    }

    /**
     * 再生中にエラーがあった場合の対応
     *
     * @param what  エラー種別
     * @param extra 付加情報
     */
    @Override
    public void onError(int what, int extra) {
        // Works like processStopRequest, except that the player is only reset, not stopped, and a
        // toast is shown. processPlayRequest also calls it directly with its own negative codes.
        LogUtil.logError("Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

        // エラーを表示する
        Toast.makeText(this, getString(R.string.musicservice_error_ok), Toast.LENGTH_SHORT).show();

        // 再生停止リクエストと同等の処理を行う
        setState(State.Stopped);
        lookoutHandler.removeCallbacks(lookoutCurrentPosition);

        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.reset();
        }

        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        stopForeground(true);
        giveUpAudioFocus();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 現在の再生情報をブロードキャストする。
     */
    final void sendInfo() {

        // state and repeat are enums, which are Serializable, so receivers read them back with
        // getSerializableExtra.
        Intent info = new Intent(ACTION_PLAYBACK_INFO);
        info.putExtra("state", mState);
        info.putExtra("title", mSongTitle);
        info.putExtra("album", mSongAlbum);
        info.putExtra("artist", mSongArtist);
        info.putExtra("songPos", mSongPosition);
        info.putExtra("songNum", mSongs.size());
        info.putExtra("duration", mDuration);
        // currPos is the last polled or saved position, not a fresh read from the player.
        info.putExtra("currPos", mTempCurrentPosition);
        info.putExtra("uri", mSongUri);
        info.putExtra("playListId", mPlayListId);
        info.putExtra("shuffle", mShuffle);
        info.putExtra("repeat", mRepeatMode);
        info.putExtra("usb", isConnected());
        // volume is the raw STREAM_MUSIC index, not the gain given to the player.
        info.putExtra("volume", getCurrentVolume());

        sendBroadcast(info);
    }

    /**
     * setState calls this, so each change made through setState is broadcast. Direct assignments
     * to mState are not.
     */
    private void sendState() {

        Intent state = new Intent(ACTION_SEND_STATE);
        state.putExtra("state", mState);
        sendBroadcast(state);
    }

    /**
     * Sends the same raw stream index that getCurrentVolume returns.
     */
    private void sendVolume() {

        Intent volume = new Intent(ACTION_SEND_VOLUME);
        volume.putExtra("volume", getCurrentVolume());
        sendBroadcast(volume);
    }

    final void setState(State state) {
        this.mState = state;
        sendState();
    }

    /**
     * MusicPlayerをリリースします。
     *
     * @param releaseMediaPlayer MediaPlayerをNULLにする場合、true
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        // Work happens only for true and only while a player exists: the poll is removed, the
        // player released, the USB audio object destroyed, and the notification and foreground
        // status dropped.
        if (releaseMediaPlayer) {
            if (mVelbemexPlayer != null) {
                lookoutHandler.removeCallbacks(lookoutCurrentPosition);

                if (mVelbemexPlayer != null) {
                    mVelbemexPlayer.release();
                    mVelbemexPlayer = null;
                }

                if (mUACAudio != null) {
                    mUACAudio.destroy();
                    mUACAudio = null;
                }

                // 通知を消す
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFICATION_ID);
                }
                stopForeground(true);
            }
        }
    }

    /**
     * フォーカスを取得する。
     */
    private void tryToGetAudioFocus() {
        // Focus is requested only when it is not already held. A refused request leaves
        // mAudioFocus unchanged.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
        LogUtil.logDebug("mAudioFocus=" + mAudioFocus);
    }

    /**
     * フォーカスを放棄する。
     */
    private void giveUpAudioFocus() {
        // The state goes back to NoFocusNoDuck only when focus was held and abandoning it
        // succeeds. A ducked state is left as it is.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
        LogUtil.logDebug("mAudioFocus=" + mAudioFocus);
    }

    /**
     * フォーカスの切り替えに伴う再生設定をします。
     */
    private void configAndStartMediaPlayer() {
        // Without focus and without ducking, a playing song is paused and nothing starts.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            if (isPlaying()) {
                // フォーカスが無い場合は一時停止する
                processPauseRequest();
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            // Ducked playback uses a fixed gain of 5. Full focus restores the gain derived from
            // the current stream volume.
            adjustVolume(5);
        } else {
            adjustVolume(getCurrentVolumeGain());
        }

        LogUtil.logDebug("isPlaying=" + isPlaying());
        // start and the poll only run when the player is not already playing, so regaining focus
        // while playing only sets the volume again.
        if (!isPlaying()) {
            LogUtil.logDebug("Player=" + mVelbemexPlayer.whatPlayer() + " start.");
            mVelbemexPlayer.start();
            // The state is no longer Playing when onError ran because the song could not start.
            if (mState == State.Playing && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            // Removing before posting keeps a single 100 ms poll chain even when this method runs
            // twice in a row.
            lookoutHandler.removeCallbacks(lookoutCurrentPosition);
            lookoutHandler.post(lookoutCurrentPosition);
            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }

            // Sent after start, so listeners get the new song's details and the Playing state.
            sendInfo();
        }
    }

    /**
     * ボリュームを返す
     *
     * @return int ボリューム値
     */
    private int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 現在のボリューム値を返す。
     *
     * @return int ボリューム値
     */
    private int getCurrentVolumeGain() {
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        LogUtil.logDebug("vol=" + currentVolume + "/" + maxVolume);

        // Same mapping as processVolumeChange, but from the current stream volume. With a USB
        // device and a stream maximum of 16 or more it returns 0.
        if (isConnected()) {
            if (maxVolume >= mVolTbl.length) {
                return 0;
            }
            return mVolTbl[currentVolume];
        } else {
            // Example: volume 5 of 10 without a USB device gives 50.
            return (int) (((float) currentVolume / maxVolume) * 100);
        }
    }

    /**
     * 音声パーセンテージを元に音声調整をします。
     */
    public void adjustVolume(int gain) {
        if (mVelbemexPlayer != null) {
            mVelbemexPlayer.adjustVolume(gain);
        }
    }

    /**
     * プレイヤーの音量ゲインを返す。
     */
    public int getVolumeGain() {
        return (mVelbemexPlayer == null) ? 0 : mVelbemexPlayer.getVolumeGain();
    }

    /**
     * 楽曲をシャッフルにします。
     */
    private void toggleShuffle() {
        // Shuffling reorders mSongs in place while mSongPosition keeps its index, so later next
        // and previous follow the new order. Turning shuffle off leaves the order as it is.
        mShuffle = !mShuffle;

        if (mShuffle)
            Collections.shuffle(mSongs);

        sendInfo();
    }

    /**
     * 再生状態を返す。
     *
     * @return boolean 再生状態
     */
    private boolean isPlaying() {
        return (mVelbemexPlayer != null) ? mVelbemexPlayer.isPlaying() : false;
    }

    /**
     * 接続状態を返す。
     *
     * @return boolean 接続状態
     */
    private boolean isConnected() {
        // false without a player, so volume mapping uses plain stream scaling until a player
        // exists.
        return (mVelbemexPlayer == null) ? false : mVelbemexPlayer.isConnected();
    }


    /**
     * アートワークを取得する。
     */
    public Bitmap getArtWork(String imageUriString) {
        Bitmap bitmap = null;
        try {
            Uri imageUri = Uri.parse(imageUriString);
            // Each call opens its own retriever and releases it after reading the embedded
            // picture. processPlayRequest and setUpAsForeground each call this for the same song.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, imageUri);
            byte[] data = retriever.getEmbeddedPicture();
            retriever.release();

            Bitmap artwork = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length)
                    : ((BitmapDrawable) Utility.getNoArtworkImage(this)).getBitmap();

            // A mutable copy is returned. When there is no embedded picture, the no-artwork image
            // is used. On a RuntimeException or an OutOfMemoryError, the img_nocover256
            // resource is decoded instead.
            bitmap = artwork.copy(artwork.getConfig(), true);
        } catch (OutOfMemoryError exc) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_nocover256);
        } catch (RuntimeException | IOException exc) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_nocover256);
        }

        return bitmap;
    }

    /**
     * Notificationを通知領域に表示させる。
     */
    private void setUpAsForeground() {
        /*
         * 画像データを生成
         */
        Bitmap bitmap = getArtWork(mSongUri);

        /*
         * 各種(再生、前へ、次へ)IntentからPendingIntentに変換
         */
        PendingIntent playPauseIntent = PendingIntent.getService(this,
                100, new Intent(ACTION_TOGGLE_PLAYBACK, null, this, MusicService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Each button's intent targets this service with its own action, so a tap comes back
        // through onStartCommand like any other command.
        PendingIntent nextIntent = PendingIntent.getService(this,
                101, new Intent(ACTION_NEXT, null, this, MusicService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent prevIntent = PendingIntent.getService(this,
                102, new Intent(ACTION_PREV, null, this, MusicService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent killIntent = PendingIntent.getService(this,
                103, new Intent(ACTION_KILL, null, this, MusicService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(ACTION_BOOT_NOTICE);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A tap on the notification body opens MainActivity with ACTION_BOOT_NOTICE. CLEAR_TOP
        // clears activities above an existing MainActivity.
        PendingIntent result = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Playing shows btn_play, and every other state shows btn_stop.
        int resId = mState == State.Playing ? R.drawable.btn_play : R.drawable.btn_stop;

        // mNotificationManager
        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.control_status_contents);

        // Set RemoteView.
        views.setImageViewBitmap(R.id.img_ArtWork, bitmap);

        // 再生中Switchの状態変化
        views.setTextViewText(R.id.txt_Title, mSongTitle);
        views.setTextViewText(R.id.txt_Artist, mSongArtist);
        views.setImageViewResource(R.id.btn_Play, resId);

        // Intent
        views.setOnClickPendingIntent(R.id.btn_Play, playPauseIntent);
        views.setOnClickPendingIntent(R.id.btn_Prev, prevIntent);
        views.setOnClickPendingIntent(R.id.btn_Next, nextIntent);
        views.setOnClickPendingIntent(R.id.btn_Exit, killIntent);

        // Set NotificationBuilder.
        mNotificationBuilder.setSmallIcon(R.drawable.ic_noti_control)
                .setContent(views)
                .setTicker(mSongTitle + " / " + mSongArtist)
                .setContentIntent(result)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false);
        // notify and startForeground use the same ID, so a single notification also keeps the
        // service in the foreground.
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    @Override
    public void onGainedAudioFocus() {
        LogUtil.logDebug();

        // The player is started again or its volume restored only while a player exists and the
        // state is Playing. A Paused song stays paused when focus returns.
        mAudioFocus = AudioFocus.Focused;

        // キャンセルリクエストがあった場合プレイヤーが解放しているため
        if (mVelbemexPlayer != null && mState == State.Playing) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        LogUtil.logDebug();

        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // Nothing happens when nothing is playing. The stored focus value still applies at the
        // next start.
        if (isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onSeekComplete(int position) {
    }

    /**
     * AudioFocus for musicPlayer state.
     */
    enum AudioFocus {
        /**
         * フォーカス無し。音量を下げての再生もできません。
         */
        NoFocusNoDuck,

        /**
         * フォーカス無し。音量を下げての再生はできます。
         */
        NoFocusCanDuck,

        /**
         * フォーカスを取得しています。
         */
        Focused
    }

    /**
     * Binder only for {@link MusicService}.
     */
    public static class MusicBinder extends Binder {

        /**
         * The service reference is fixed at construction and handed to every bound client through
         * getService.
         */
        final MusicService service;

        /**
         * Constructor
         *
         * @param service MusicService
         */
        public MusicBinder(final MusicService service) {
            this.service = service;
        }

        /**
         * @return MusicService
         */
        public MusicService getService() {
            return service;
        }

    }

    /**
     * リピート状態を表す
     */
    public enum RepeatMode {

        /**
         * リピート無し
         */
        REPEAT_MODE_OFF,

        /**
         * リピート 一曲
         */
        REPEAT_MODE_ONE,

        /**
         * リピート 全曲
         */
        REPEAT_MODE_ALL
    }

    /**
     * 再生状態
     */
    public enum State {
        /**
         * 停止状態
         */
        Stopped,

        /**
         * 再生中
         */
        Playing,

        /**
         * 一時停止中
         */
        Paused,

        /**
         * USBデバイスの接続状態が切り替わった場合
         */
        UsbChanged
    }

    /**
     * タッチイベント用のタイマー<br>
     * <p/>
     * 1秒間のタッチ回数に応じて、1回:再生/一時停止、2回:次へ、3回:前へ を行う
     */
    static class TouchTimer extends TimerTask {

        private final MusicService service;

        TouchTimer(final MusicService service) {
            this.service = service;
        }

        @Override
        public void run() {

            // This runs on the service's main thread, posted to mHandler.
            // Count 1 toggles playback directly. Counts 2 and 3 are sent back as ACTION_NEXT or
            // ACTION_PREV service commands. Any other count does nothing.
            switch (service.mTouchCount) {
                case 1:
                    // Same rule as a user toggle: Paused, Stopped and UsbChanged resume, and any
                    // other state pauses.
                    if (service.mState == State.Paused || service.mState == State.Stopped || service.mState == State.UsbChanged) {
                        service.processPlayRequest(true);
                    } else {
                        service.processPauseRequest();
                    }
                    break;
                case 2:
                    Utility.sendCommand(service.getApplicationContext(),MusicService.ACTION_NEXT);
                    break;
                case 3:
                    Utility.sendCommand(service.getApplicationContext(),MusicService.ACTION_PREV);
                    break;
            }

            // Reset after every run, including counts above 3, so the next device tap opens a new
            // one-second window.
            service.mTouchCount = 0;
        }

    }

}
