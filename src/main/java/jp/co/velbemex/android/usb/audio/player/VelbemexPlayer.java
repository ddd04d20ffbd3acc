/*
 * Plays an audio track through one of three backends and exposes them as a single MediaPlayer-like
 * object: an Android MediaPlayer when the USB flag is off, or FlacPlayer or NonFlacPlayer (both
 * built on the shared UACAudio instance) when it is on, picked by the file type found in
 * setDataSource. Every routing method reads the USB flag and mFileType at call time. Its own State
 * field keeps the call order setDataSource from Idle, then prepare, then start, pause or seekTo,
 * then stop and prepare again, or reset and release. Backend events pass through wrappers set once
 * in the constructor to whichever client listener fields are set when the event fires. While a USB
 * backend plays, a second MediaPlayer loops a silent resource.
 */
package jp.co.velbemex.android.usb.audio.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

import jp.co.velbemex.android.usb.R;
import jp.co.velbemex.android.usb.audio.UACAudio;
import jp.co.velbemex.android.util.LogUtil;
import jp.co.velbemex.android.util.Utility;

public class VelbemexPlayer {
	/* Player状態 */
	public enum State {
		/* End */
		End,
		/* Idle */
		Idle,
		/* Initialized */
		Initialized,
		/* Prepared */
		Prepared,
		/* Started */
		Started,
		/* Paused */
		Paused,
		/* Stopped */
		Stopped
	};

	/**
	 * Return codes of whatPlayer: NORMAL for the MediaPlayer path, the other two for the USB FLAC
	 * and non-FLAC backends.
	 */
	public static final int	VELBEMEX_PLAYER_NORMAL				= 0;
	public static final int	VELBEMEX_PLAYER_FALC					= 1;
	public static final int	VELBEMEX_PLAYER_NON_FLAC				= 2;
	/**
	 * Codes this class passes to OnErrorListener.onError as the what and extra arguments, for
	 * example (SET_DATA_SOURCE_FAILED, FILE_NOT_FOUND) when a backend rejects a path.
	 */
	public static final int	VELBEMEX_PLAYER_SUCCESS				= 0;
	public static final int	VELBEMEX_PLAYER_PARAMETER_ERROR		= -1;
	public static final int	VELBEMEX_PLAYER_FILE_NOT_FOUND		= -2;
	public static final int	VELBEMEX_SET_DATA_SOURCE_FAILED		= -3;
	public static final int	VELBEMEX_PREPARE_NOT_SOPPORTED_FORMAT	= -4;

	/**
	 * Used only while the USB flag is off; set to null by release.
	 */
	private MediaPlayer	mediaPlayer;		// NonUSB用プレイヤー
	private FlacPlayer	flacPlayer;			// FLAC用プレイヤー
	private NonFlacPlayer	nonflacPlayer;		// NonFLAC用プレイヤー
	private MediaPlayer	dummyPlayer	= null;	// ダミー用プレイヤー
	/***
	 * Player状態
	 */
	private State			mState			= State.Idle;
	/**
	 * Chooses the USB backend. It starts as NON_FLAC, so USB calls made before any setDataSource
	 * go to nonflacPlayer. It keeps the previous track's value when file type detection throws.
	 */
	private FileType		mFileType		= FileType.NON_FLAC;
	/**
	 * Read by every routing method. Only setConnectStatus changes it.
	 */
	private boolean			isUsbConnected	= false;
	/**
	 * Set by prepare on the MediaPlayer path and checked by start, which reports an error instead
	 * of playing.
	 */
	private boolean			isPrepareFailed	= false;	// NonUSBのprepare失敗
	private Context			mContext		= null;
	//// サブクラス ////
	/**
	 * MediaInfo情報取得用
	 *
	 */
	public static class MediaInfo {
		/**
		 *
		 * @param filePath ファイルパス
		 */
		public static NonFlacPlayer.MediaInfo getInfo(String filePath) {
			// Delegates to NonFlacPlayer.WaveFormat.parseWaveFile, so it reads header data only
			// for the formats that parser handles.
			return NonFlacPlayer.WaveFormat.parseWaveFile(filePath);
		}
	}

	/**
	 * FlacInfo情報設定用
	 *
	 */
	public static class FlacInfo {
		/**
		 * Package-private so parseFlacFile can fill them directly. All stay 0 until then.
		 */
		int	mSampleRate		= 0;
		int	mChannels		= 0;
		int	mBitsPerSample	= 0;
		long	mDuration		= 0;

		FlacInfo() {}

		/**
		 * BitsPerSampleを取得します。
		 *
		 * @return BitsPerSample
		 */
		public int getBitsPerSample() {
			return mBitsPerSample;
		}

		/**
		 * Channelsを取得します。
		 *
		 * @return Channels
		 */
		public int getChannels() {
			return mChannels;
		}

		/**
		 * Durationを取得します。
		 *
		 * @return duration
		 */
		public long getDuration() {
			return mDuration;
		}

		/**
		 * SampleRateを取得します。
		 *
		 * @return SampleRate
		 */
		public int getSampleRate() {
			return mSampleRate;
		}

	}

	enum FileType {
		FLAC, NON_FLAC,
	}

	/**
	 * Flacファイルの情報を取得します。 FlacInfo のインスタンスが返却されます。
	 *
	 * @param filePath
	 *            ファイルパス
	 * @return Flacファイルの情報
	 */
	public static synchronized FlacInfo parseFlacFile(String filePath) {
		// The metadata is loaded into the UACAudio singleton and then read back through its
		// getters. Because the method is static synchronized, two calls to it cannot interleave
		// between the load and the reads.
		final UACAudio uacAudio = UACAudio.getInstance();
		FlacInfo info = new FlacInfo();

		uacAudio.getFlacOneMetaInfo(filePath);
		info.mSampleRate = uacAudio.getOneSampleRate();
		info.mChannels = uacAudio.getOneChannelCount();
		info.mBitsPerSample = uacAudio.getOneSampleBit();

		// A zero sample rate would make the division throw ArithmeticException, so the duration is
		// reported as 0 instead.
		if (info.mSampleRate == 0) {
			info.mDuration = 0;
		}
		else {
			// The product is formed in long, so a large getOneDuration value times 1000 does not
			// overflow int before the division. For example, 441000 at 44100 Hz gives 441000000 /
			// 44100 = 10000. The result is cast to int before it is stored.
			info.mDuration = (int) (uacAudio.getOneDuration() * 1000L / info.mSampleRate);
		}
		return info;
	}

	/**
	 * Client listeners. The backend wrappers read them when an event fires, so they can be set or
	 * replaced at any time. Null means the event is dropped.
	 */
	OnCompletionListener	mOnCompletionListener;
	OnSeekCompleteListener	mOnSeekCompleteListener;
	OnErrorListener mOnErrorListener;

	public VelbemexPlayer(Context context) {
		// mState初期化
		setState(State.Idle);

		mContext = context;

		// Created up front; dummyPlay makes a new one if release has cleared it.
		dummyPlayer = new MediaPlayer();

		// 通常再生用
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onComplete();
				}
			}
		});
		// SeekCompleteListener作成
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mOnSeekCompleteListener != null) {
					// Passes the MediaPlayer's position after the seek, in the same form the USB
					// backends pass theirs.
					mOnSeekCompleteListener.onSeekComplete(mp.getCurrentPosition());
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(what, extra);
				}
				// Returning false makes the Android MediaPlayer also call its OnCompletionListener
				// after an error, so clients get onError and then onComplete.
				return false;
			}
		});

		// FLAC用Player作成
		// インスタンスは1つ作って使いまわす。
		flacPlayer = new FlacPlayer(UACAudio.getInstance());
		flacPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onComplete() {
				// 自分自身のOnCompletionListenerへ通知する。
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onComplete();
				}
			}
		});

		flacPlayer.setOnSeekToListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(int position) {
				// FlacPlayerのPositionが返って来る。
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(position);
				}
			}
		});

		// Errors from the FLAC backend reach the client with their what and extra values
		// unchanged.
		flacPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public void onError(int what, int extra) {

				if (mOnErrorListener != null) {
					mOnErrorListener.onError(what, extra);
				}

			}
		});

		// NonFLAC用Player作成
		// インスタンスは1つ作って使いまわす。
		nonflacPlayer = new NonFlacPlayer(UACAudio.getInstance());
		nonflacPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onComplete() {

				if (mOnCompletionListener != null) {
					mOnCompletionListener.onComplete();
				}
			}
		});

		nonflacPlayer.setOnSeekToListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(int position) {
				// NonFlacPlayerのPositionが返って来る。
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(position);
				}
			}
		});

		nonflacPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public void onError(int what, int extra) {

				if (mOnErrorListener != null) {
					mOnErrorListener.onError(what, extra);
				}

			}
		});

	}
	//// privateメソッド ////
	private void dummyPause() {
		LogUtil.logDebug();
	}

	/***
	 * 無音ファイルをループ再生する
	 */
	private void dummyPlay() {
		LogUtil.logDebug();
		// release sets dummyPlayer to null, so a start after release would otherwise have no
		// player to use.
		if (dummyPlayer == null) {
			// dummyPlayerが解放済みの場合はインスタンスを作成
			dummyPlayer = new MediaPlayer();
		}
		// If the silent loop is already running, it is left alone, so repeated start calls do not
		// restart it.
		if (!dummyPlayer.isPlaying()) {
			try {
				// Builds an android.resource URI from the package name and the raw resource id of
				// the silent clip.
				String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/"
						+ R.raw.no_sound;

				// reset returns the MediaPlayer to Idle, which setDataSource requires even when
				// the player has been used before.
				dummyPlayer.reset();
				dummyPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				dummyPlayer.setDataSource(mContext, Uri.parse(uri));
				dummyPlayer.prepare();
				dummyPlayer.start();
				// Looping keeps the silence going until dummyStop, forceStop or release ends it.
				dummyPlayer.setLooping(true);
			}
			catch (IOException e) {
				// A failure is only printed. start still starts the USB backend without the silent
				// loop.
				e.printStackTrace();
			}
		}
	}

	private void dummyStop() {
		LogUtil.logDebug();
		if (dummyPlayer != null) {
			// The dummy player is stopped and reset only while it is playing. A player that is
			// prepared but not playing is left as it is.
			if (dummyPlayer.isPlaying()) {
				dummyPlayer.stop();
				dummyPlayer.reset();
			}
		}
	}

	/***
	 * 各プレイヤー状態を問わずPlayer停止
	 */
	private void forceStop() {
		// 各タイププレイヤーを停止
		// NonUSB
		if (mediaPlayer != null) {
			// The MediaPlayer is stopped only while playing, but the USB backends are stopped
			// whatever their state. mState is not changed here; callers set it.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		}
		// FLAC
		if (flacPlayer != null) {
			flacPlayer.stop();
		}
		// NonFLAC
		if (nonflacPlayer != null) {
			nonflacPlayer.stop();
		}

		if (dummyPlayer != null) {
			if (dummyPlayer.isPlaying()) {
				dummyPlayer.stop();
				dummyPlayer.reset();
			}
		}
	}

	private void setState(State state) {
		mState = state;
	}

	//// publicメソッド ////
	/***
	 * 音量設定
	 *
	 * @param volume
	 *            音量
	 */
	public synchronized void adjustVolume(int volume) {
		// The 0 to 100 scale becomes MediaPlayer's 0.0 to 1.0 gain, so 50 gives 0.5f on both
		// channels. The USB backends get the raw value.
		if (!isConnected()) {
			// NonUSB
			mediaPlayer.setVolume(volume / 100.0f, volume / 100.0f);
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				flacPlayer.adjustVolume(volume);
				break;
			default:
				// NonFLAC
				nonflacPlayer.adjustVolume(volume);
				break;
			}
		}
	}

	/***
	 * ChannelCount取得
	 *
	 * @return ChannelCount Fileのチャンネル数
	 */
	public int getChannelCount() {
		// -1 means unknown: only the USB backends report file format details.
		int channels = -1;
		if (isConnected()) {
			switch (mFileType) {
			case FLAC:
				// FLAC
				channels = flacPlayer.getChannelCount();
				break;
			default:
				// NonFLAC
				channels = nonflacPlayer.getChannelCount();
				break;
			}
		}
		return channels;
	}

	/***
	 * 再生位置取得
	 *
	 * @return 現在の再生位置
	 */
	public int getCurrentPosition() {
		// No default case is needed: mFileType is always FLAC or NON_FLAC, so one case always
		// assigns pos.
		int pos = 0;
		if (!isConnected()) {
			// NonUSB
			pos = mediaPlayer.getCurrentPosition();
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				pos = flacPlayer.getCurrentPosition();
				break;
			case NON_FLAC:
				// NonFLAC
				pos = nonflacPlayer.getCurrentPosition();
				break;
			}
		}
		return pos;
	}

	/***
	 * Duration取得
	 *
	 * @return 位置 Fileの再生時間
	 */
	public int getDuration() {
		// Same routing as getCurrentPosition. The MediaPlayer path returns whatever
		// MediaPlayer.getDuration reports.
		int duration = 0;
		if (!isConnected()) {
			// NonUSB
			duration = mediaPlayer.getDuration();
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				duration = flacPlayer.getDuration();
				break;
			case NON_FLAC:
				// NonFLAC
				duration = nonflacPlayer.getDuration();
				break;
			}
		}
		return duration;
	}

	/***
	 * SampleBit取得
	 *
	 * @return sampleBit Fileのサンプルビット数
	 */
	public int getSampleBit() {
		// -1 outside USB, as in getChannelCount.
		int sampleBit = -1;
		if (isConnected()) {
			switch (mFileType) {
			case FLAC:
				// FLAC
				sampleBit = flacPlayer.getSampleBit();
				break;
			default:
				// NonFLAC
				sampleBit = nonflacPlayer.getSampleBit();
				break;
			}
		}
		return sampleBit;
	}

	/***
	 * SampleRate取得
	 *
	 * @return sampleRate Fileのサンプルレート
	 */
	public int getSampleRate() {
		// -1 outside USB, as in getChannelCount.
		int sampleRate = -1;
		if (isConnected()) {
			switch (mFileType) {
			case FLAC:
				// FLAC
				sampleRate = flacPlayer.getSampleRate();
				break;
			default:
				// NonFLAC
				sampleRate = nonflacPlayer.getSampleRate();
				break;
			}
		}
		return sampleRate;
	}

	public State getState() {
		return mState;
	}

	/***
	 * 音量変化取得
	 *
	 * @return ボリューム変化量
	 */
	public int getVolumeGain() {
		// Outside USB no gain is tracked, so 0 is returned.
		int gain = 0;
		if (!isConnected()) {
			// NonUSB
			gain = 0;
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				gain = flacPlayer.getVolumeGain();
				break;
			default:
				// NonFLAC
				gain = nonflacPlayer.getVolumeGain();
				break;
			}
		}
		return gain;
	}

	public boolean isConnected() {
		return isUsbConnected;
	}

	/***
	 * プレイヤー状態
	 *
	 * @return 真：再生中
	 */
	public boolean isPlaying() {
		boolean playing = false;
		if (!isConnected()) {
			// NonUSB
			playing = mediaPlayer.isPlaying();
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				playing = flacPlayer.isPlaying();
				break;
			default:
				// NonFLAC
				playing = nonflacPlayer.isPlaying();
				break;
			}
		}
		return playing;
	}

	public void mute(boolean mute) {
		// Outside USB the call does nothing; use adjustVolume or silent to quiet the MediaPlayer.
		if (isConnected()) {
			switch (mFileType) {
			case FLAC:
				// FLAC
				flacPlayer.mute(mute);
				break;
			default:
				// NonFLAC
				nonflacPlayer.mute(mute);
				break;
			}
		}
	}

	/***
	 * 残り時間通知
	 *
	 * @param remain
	 *            残り時間
	 */
	public void notifySoonBeOver(int remain) {
		// Only the USB backends receive the remaining time; on the MediaPlayer path this is a
		// no-op.
		if (isConnected()) {
			switch (mFileType) {
			case FLAC:
				// Flac
				flacPlayer.notifySoonBeOver(remain);
				break;
			default:
				// NonFlac
				nonflacPlayer.notifySoonBeOver(remain);
				break;
			}
		}
	}

	/**
	 * Pauseする コール履歴チェック。
	 * <p>
	 * Started、Paused状態なら一時停止<br />
	 * Idle、Prepared状態なら何もしない<br />
	 * それ以外の状態ならエラー
	 * </p>
	 *
	 * @throws IllegalStateException
	 *             不正な状態で呼ばれた時
	 */
	public void pause() {
		// Initialized, Stopped and End throw. A second pause while Paused calls the backend's
		// pause again. On USB the silent loop keeps running through pause, because nothing here
		// stops it.
		switch (mState) {
		// Idle or Prepared なら
		case Idle:
		case Prepared:
			// 何もしない
			break;
		case Started:
		case Paused:
			// 1コール前が開始系モジュールなら そのまま
			if (!isConnected()) {
				// NonUSB
				LogUtil.logDebug("mediaPlayer");
				mediaPlayer.pause();
			}
			else {
				switch (mFileType) {
				case FLAC:
					// FLAC
					LogUtil.logDebug("flacPlayer");
					flacPlayer.pause();
					break;
				default:
					// NonFLAC
					LogUtil.logDebug("nonflacPlayer");
					nonflacPlayer.pause();
					break;
				}
			}
			setState(State.Paused);
			break;
		default:
			// 例外エラー
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}
	}

	/**
	 * Prepareする コール履歴チェック。
	 * <p>
	 * 1コール前が(setDataSource、stop)でなければエラー
	 * </p>
	 *
	 * @throws IllegalStateException
	 *             不正な状態で呼ばれた時
	 */
	public void prepare() {
		// Only Initialized (after setDataSource) and Stopped may prepare. A second prepare while
		// Prepared throws.
		switch (mState) {
		case Initialized:
		case Stopped:
			break;
		default:
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}
		// Outside USB, an IOException from prepare is remembered and the state still becomes
		// Prepared; start then reports it to the OnErrorListener, as NonFlacPlayer does for a file
		// it cannot play.
		if (!isConnected()) {
			// NonUSB
			try {
				mediaPlayer.prepare();
				isPrepareFailed = false;
			}
			catch (IOException e) {
				e.printStackTrace();
				isPrepareFailed = true;
			}
		}
		else {
			// The USB backends' prepare declares no checked exception here, so the state becomes
			// Prepared without an error flag.
			switch (mFileType) {
			case FLAC:
				// FLAC
				flacPlayer.prepare();
				break;
			default:
				// NonFLAC
				nonflacPlayer.prepare();
				break;
			}
		}
		setState(State.Prepared);
	}

	/***
	 * Player解放
	 */
	public void release() {
		// Every backend is stopped before it is released. Afterwards the fields are null and the
		// state is End, which setDataSource, prepare, start, pause and stop reject.
		forceStop();

		// 各タイププレイヤーを解放
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (flacPlayer != null) {
			flacPlayer.release();
			flacPlayer = null;
		}
		if (nonflacPlayer != null) {
			nonflacPlayer.release();
			nonflacPlayer = null;
		}

		if (dummyPlayer != null) {
			dummyPlayer.release();
			dummyPlayer = null;
		}

		setState(State.End);
	}

	/**
	 * Resetする。
	 * <p>
	 * 全プレイヤーを停止し、Idle状態に戻す
	 * </p>
	 */
	public void reset() {
		// On the MediaPlayer path, reset is needed so the next setDataSource finds the MediaPlayer
		// in its Idle state. The USB backends are only stopped and are given a new path by the
		// next setDataSource.
		forceStop();

		if (!isConnected()) {
			// NonUSB
			mediaPlayer.reset();
		}
		setState(State.Idle);
	}

	/**
	 * Seekする コール履歴チェック。
	 * <p>
	 * 1コール前が(prepare、start 、pause)でなければ何もしない<br />
	 * 1コール前が同モジュール(seekTo)ならそのまま
	 * </p>
	 *
	 * @param msec
	 *            シーク位置(ミリ秒)
	 */
	public void seekTo(long msec) {
		// In Idle, Initialized, Stopped or End the seek is silently ignored. On the MediaPlayer
		// path the long is narrowed to int milliseconds. The new position arrives later through
		// OnSeekCompleteListener.
		switch (mState) {
		case Prepared:
		case Started:
		case Paused:
			// Usbか否かの判定
			if (!isConnected()) {
				// NonUSB
				mediaPlayer.seekTo((int) msec);
			}
			else {
				switch (mFileType) {
				case FLAC:
					// FLAC
					flacPlayer.seekTo(msec);
					break;
				default:
					// NonFLAC
					nonflacPlayer.seekTo(msec);
					break;
				}
			}
			break;
		default:
			// それ以外の状態では何もしない
			break;
		}
	}

	/**
	 * MediaPlayerへsetAudioStreamTypeを転送
	 *
	 * @param streamtype
	 *            ストリーム状態
	 */
	public void setAudioStreamType(int streamtype) {
		// NonUSB
		if(mediaPlayer != null){
			mediaPlayer.setAudioStreamType(streamtype);
		}
	}

	/**
	 * Only the flag changes; no backend is stopped or reloaded. A change while a track is loaded
	 * sends later calls to a backend that does not hold that track.
	 */
	public void setConnectStatus(boolean connect) {
		LogUtil.logDebug("connect=" + connect);
		isUsbConnected = connect;
	}

	/**
	 * データソースを設定する コール履歴チェック。
	 * <p>
	 * 1コール前が(Init、reset)でなければエラー
	 * </p>
	 *
	 * @param context
	 *            コンテキスト
	 * @param trackUri
	 *            データソース
	 * @throws IllegalStateException
	 *             不正な状態で呼ばれた時
	 * @throws IOException
	 *             Fileが見つからない時
	 */
	public void setDataSource(Context context, Uri trackUri)
			throws IOException {
		// The state check comes first, so a call in any other state throws before the Uri is read.
		if (mState != State.Idle) {
			// 例外エラー
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}

		LogUtil.logDebug("isConnected=" + isConnected());

		// Usbか否かの判定
		if (!isConnected()) {
			// NonUSB
			mediaPlayer.setDataSource(context, trackUri);
		}
		else {
			// The USB backends take file paths, so the content Uri is resolved through
			// MediaStore's DATA column.
			final String[] columns = {MediaStore.Audio.Media.DATA};
			Cursor cursor = context.getContentResolver().query(trackUri, columns, null, null, null);
			// If the query returns null, path stays empty and the nested setDataSource throws
			// IllegalArgumentException.
			String path = "";

			if (cursor != null) {
				try {
					// On an empty cursor, moveToFirst returns false and getString throws
					// CursorIndexOutOfBoundsException, which becomes the IOException below.
					cursor.moveToFirst();
					path = cursor.getString(0);
				} catch(CursorIndexOutOfBoundsException e) {
					// ファイルパスが取得できない場合
					cursor.close();
					throw new IOException("File not found Exception.");
				}
				cursor.close();
				cursor = null;

				LogUtil.logDebug("setDataSource trackUri=" + trackUri);
				LogUtil.logDebug("setDataSource path    =" + path);
			}

			// This runs while the state is still Idle, so the nested call passes its check,
			// detects the file type and moves the state to Initialized.
			setDataSource(path);
		}

		setState(State.Initialized);
	}

	/**
	 * @param path
	 *            ファイルパス
	 * @throws IllegalStateException
	 *             Idle状態以外で呼ばれた時
	 * @throws IOException
	 *             データソースの設定に失敗した時
	 * @throws IllegalArgumentException
	 *             pathが空の時
	 */
	public void setDataSource(String path) throws IOException {
		if (mState != State.Idle) {
			// 例外エラー
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}

		LogUtil.logDebug(path);

		// Null or empty paths are rejected before file type detection or any backend sees them.
		if (path == null || path.isEmpty()) {
			throw new IllegalArgumentException("IllegalArgumentException");
		}

		try {
			// HighResolutionFlacファイルのヘッダ情報チェック
			if (Utility.isHdFlac(path)) {
				mFileType = FileType.FLAC;
			}
			else {
				mFileType = FileType.NON_FLAC;
			}

			LogUtil.logDebug("type=" + mFileType.toString());

		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogUtil.logError(e.toString());
			// The method does not stop here. It goes on with the mFileType left from the previous
			// track (NON_FLAC at first).
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(VELBEMEX_PLAYER_FILE_NOT_FOUND, VELBEMEX_PLAYER_PARAMETER_ERROR);
			}
		}

		// Usbか否かの判定
		try {
			if (!isConnected()) {
				// NonUSB
				mediaPlayer.setDataSource(path);
			}
			else {
				switch (mFileType) {
				case FLAC:
					// FLAC
					flacPlayer.setDataSource(path);
					break;
				default:
					// NonFLAC
					nonflacPlayer.setDataSource(path);
					break;
				}
			}
		}
		catch (IOException e) {
			// Only IOException is caught. The state stays Idle, so setDataSource can be retried
			// after the listener hears (SET_DATA_SOURCE_FAILED, FILE_NOT_FOUND).
			e.printStackTrace();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(VELBEMEX_SET_DATA_SOURCE_FAILED, VELBEMEX_PLAYER_FILE_NOT_FOUND);
			}
			throw new IOException("setDataSource failed.");
		}

		setState(State.Initialized);
	}

	/***
	 * 各プレイヤーへOnCompletionListener設定
	 *
	 * @param onCompletionListener
	 *            完了リスナー
	 */
	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		// Only stores the listener. The wrappers set in the constructor read it for every backend.
		mOnCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(final OnErrorListener onErrorListener) {
		// Passing null stops error notices, including those from setDataSource and start.
		mOnErrorListener = onErrorListener;
	}

	/***
	 * 各プレイヤーへSeekCompleteListener設定
	 *
	 * @param onSeekToListener
	 *            Seek完了リスナー
	 */
	public void setOnSeekToListener(OnSeekCompleteListener onSeekToListener) {
		// Stored for all three backends. Each backend supplies its own position value.
		mOnSeekCompleteListener = onSeekToListener;
	}

	/**
	 * MediaPlayerへsetWakeModeを転送
	 *
	 * @param context
	 *            コンテキスト
	 * @param mode
	 *            ウェイクモード
	 */
	public void setWakeMode(Context context, int mode) {
		// Wake mode applies only to the MediaPlayer path; the USB backends are not affected.
		if (mediaPlayer != null) {
			mediaPlayer.setWakeMode(context, mode);
		}
	}

	/***
	 * 音量設定
	 *
	 * @param silent
	 *            音量
	 */
	public void silent(int silent) {
		// Same mapping as adjustVolume (for example 0 gives 0.0f), but this method is not
		// synchronized.
		if (!isConnected()) {
			// NonUSB
			mediaPlayer.setVolume(silent / 100.0f, silent / 100.0f);
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				flacPlayer.adjustVolume(silent);
				break;
			default:
				// NonFLAC
				nonflacPlayer.adjustVolume(silent);
				break;
			}
		}
	}

	/**
	 * Startする コール履歴チェック。
	 * <p>
	 * 1コール前が(prepare、start、pause)でなければエラー<br />
	 * ただし、1コール前が同モジュール(start)ならそのまま
	 * </p>
	 *
	 * @throws IllegalStateException
	 *             不正な状態で呼ばれた時
	 */
	public void start() {
		switch (mState) {
		// 1コール前がプレパレーテット or スタンバイ or ポーズなら
		case Prepared:
		case Started:
		case Paused:
			if (!isConnected()) {
				// NonUSB
				LogUtil.logDebug("mediaPlayer");
				// The return leaves the state unchanged, so it stays Prepared after the error is
				// reported.
				if (isPrepareFailed) {
					// prepareに失敗した曲は再生せずエラー通知
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(VELBEMEX_PREPARE_NOT_SOPPORTED_FORMAT, 0);
					}
					return;
				}
				mediaPlayer.start();
			}
			else {
				switch (mFileType) {
				case FLAC:
					// FLAC
					LogUtil.logDebug("flacPlayer");
					// The silent loop is started before the USB backend, and it runs alongside it
					// until stop, reset or release.
					dummyPlay();
					flacPlayer.start();
					break;
				default:
					// NonFLAC
					LogUtil.logDebug("nonflacPlayer");
					dummyPlay();
					nonflacPlayer.start();
					break;
				}
			}
			setState(State.Started);
			break;

		default:
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}
	}

	/**
	 * Stopする コール履歴チェック。
	 * <p>
	 * 1コール前が(Init、reset、prepare、start、pause、stop)でなければエラー<br />
	 * 1コール前が同モジュール(stop)ならそのまま
	 * </p>
	 *
	 * @throws IllegalStateException
	 *             不正な状態で呼ばれた時
	 */
	public void stop() {
		// Idle and Stopped are accepted so stop can be called freely. Only End and Initialized
		// throw. Outside USB the MediaPlayer keeps its source, so prepare may follow.
		switch (mState) {
		// 停止可能な状態なら
		case Idle:
		case Prepared:
		case Started:
		case Paused:
		case Stopped:
			break;
		default:
			throw new IllegalStateException(new String("IllegalStateException "
					+ "(Not be called in  " + mState + " state.)"));
		}
		// Android's MediaPlayer moves to its error state if stop is called while Idle, so that
		// case is skipped.
		if (!isConnected()) {
			// NonUSB
			// Idle状態のMediaPlayerは停止しない
			if (mState != State.Idle) {
				mediaPlayer.stop();
			}
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				dummyStop();
				flacPlayer.stop();
				break;
			default:
				// NonFLAC
				dummyStop();
				nonflacPlayer.stop();
				break;
			}
		}
		// Stopped is set even when the call came from Idle, and prepare accepts Stopped.
		setState(State.Stopped);
	}

	/**
	 * 種別判定
	 *
	 * @return 種別
	 */
	public int whatPlayer() {
		// Returns VELBEMEX_PLAYER_NORMAL outside USB. On USB it returns VELBEMEX_PLAYER_FALC or
		// VELBEMEX_PLAYER_NON_FLAC according to the type detected at the last setDataSource.
		int player = 0;
		// The flag is read when the call is made, so the answer follows the latest
		// setConnectStatus and not the one in force at setDataSource.
		if (!isConnected()) {
			// NonUSB
			player = VELBEMEX_PLAYER_NORMAL;
		}
		else {
			switch (mFileType) {
			case FLAC:
				// FLAC
				player = VELBEMEX_PLAYER_FALC;
				break;
			default:
				// NonFLAC
				player = VELBEMEX_PLAYER_NON_FLAC;
				break;
			}
		}
		return player;
	}
}
