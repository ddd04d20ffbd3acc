/*
 * Passes BasePlayer's playback calls on to UACAudio and reports its sample-based positions and
 * durations in milliseconds. isPlaying reads a local flag rather than asking UACAudio.
 * setDataSource stores the path, and prepare then opens that path and registers this object for
 * completion. When UACAudio reports completion, onComplete clears the flag and passes the event to
 * the stored listener.
 */
package jp.co.velbemex.android.usb.audio.player;

import java.io.IOException;

import jp.co.velbemex.android.usb.audio.UACAudio;
import jp.co.velbemex.android.usb.audio.UACAudio.OnUACCompletionListener;

/**
 * Player that drives FLAC playback through UACAudio. It keeps its own playing flag, which only
 * start, pause, stop, prepare, setDataSource, release and the end of a track change.
 */
public class FlacPlayer extends BasePlayer implements
		OnUACCompletionListener {

	private boolean mIsPlay = false;


	public FlacPlayer(UACAudio uacAudio) {
		mUACAudio = uacAudio;
	}


	@Override
	void adjustVolume(int db) {
		mUACAudio.adjustVolume(db);
	}

	@Override
	int getChannelCount() {
		return mUACAudio.getChannelCount();
	}

	@Override
	int getCurrentPosition() {
		int rate = mUACAudio.getSampleRate();
		// A zero rate returns 0, which avoids a division by zero.
		if (rate == 0) {
			return 0;
		}
		// Converts samples to milliseconds. The 1000L keeps the product in long before the
		// division: 88200 samples at 44100 Hz gives 2000.
		return (int) (1000L * mUACAudio.getCurrentPosition() / rate);
	}

	@Override
	int getDuration() {
		int rate = mUACAudio.getSampleRate();
		if (rate == 0) {
			return 0;
		}
		return (int) (1000L * mUACAudio.getDuration() / rate);
	}

	public void getFlacFileMetaInfo(String path) {
		mUACAudio.getFlacOneMetaInfo(path);
	}

	int getOneFlacChannelCount() {
		return mUACAudio.getOneChannelCount();
	}

	int getOneFlacDuration() {
		int rate = mUACAudio.getOneSampleRate();
		if (rate == 0) {
			return 0;
		}
		// The same sample-to-millisecond conversion, applied to the getOne values.
		return (int) (1000L * mUACAudio.getOneDuration() / rate);
	}

	int getOneFlacSampleBit() {
		return mUACAudio.getOneSampleBit();
	}

	int getOneFlacSampleRate() {
		return mUACAudio.getOneSampleRate();
	}

	@Override
	int getSampleBit() {
		return mUACAudio.getSampleBit();
	}

	@Override
	int getSampleRate() {
		return mUACAudio.getSampleRate();
	}

	@Override
	int getVolumeGain() {
		return mUACAudio.getVolumeGain();
	}

	@Override
	boolean isPlaying() {
		return mIsPlay;
	}

	@Override
	void mute(boolean mute) {
		mUACAudio.mute(mute);
	}

	@Override
	void notifySoonBeOver(int time) {
		mUACAudio.notifySoonBeOver(time);
	}

	@Override
	public void onComplete() {
		// The flag is cleared before the listener runs, so the listener sees isPlaying as false.
		mIsPlay = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onComplete();
		}
	}

	@Override
	void pause() {
		mUACAudio.pause();
		mIsPlay = false;
	}

	@Override
	void prepare() {
		// Opens mPath, so setDataSource must come first. The rate, channel and bit values passed
		// to prepare are read back from UACAudio after the open, and playback starts at offset 0.
		mUACAudio.openFlac(mPath);
		mUACAudio.prepare(0, getSampleRate(), getChannelCount(), getSampleBit());
		mUACAudio.setUACOnCompletionListener(this);
		mIsPlay = false;
	}

	@Override
	void release() {
		if (isPlaying()) {
			stop();
		}
		mIsPlay = false;
		mUACAudio = null;
	}

	@Override
	void seekTo(long msec) {
		// Seeks only while the position is short of the duration. The milliseconds become a sample
		// index: 1500 ms at 48000 Hz is 72000.
		if (getDuration() > getCurrentPosition()) {
			mUACAudio.seekTo(msec * mUACAudio.getSampleRate() / 1000);
		}

	}

	@Override
	protected boolean setDataSource(String path) throws IOException {
		// The superclass result is ignored, so this returns true unless an exception is thrown.
		super.setDataSource(path);
		mPath = path;
		mIsPlay = false;
		return true;
	}

	@Override
	void start() {
		mUACAudio.start();
		mIsPlay = true;
	}

	@Override
	void stop() {
		mUACAudio.stop();
		mUACAudio.stopFlacFile();
		mIsPlay = false;
	}

}
