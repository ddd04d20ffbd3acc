package jp.co.velbemex.android.usb.audio.player;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import jp.co.velbemex.android.usb.audio.UACAudio;
import jp.co.velbemex.android.usb.audio.UACAudio.OnUACCompletionListener;

/**
 * Player that drives playback of files that are not hi-res FLAC through UACAudio. It plays PCM
 * WAV files (up to 2 channels, 16 or 24 bits) by feeding their samples to the device; anything
 * else is reported to the OnErrorListener when it is to be played.
 */
public class NonFlacPlayer extends BasePlayer implements
		OnUACCompletionListener {

	private boolean mIsPlay = false;

	/** Whether the file's samples were handed to the device at prepare. */
	private boolean mPrepared = false;

	/**
	 * Format of a WAV file, as read from its header by WaveFormat.parseWaveFile.
	 */
	public static class MediaInfo {
		int		mSampleRate		= 0;
		int		mChannels		= 0;
		int		mBitsPerSample	= 0;
		long	mDuration		= 0;
		String	mMimeType		= "audio/wav";
		int		mFormatTag		= 0;	// 1 means PCM
		long	mDataOffset		= 0;	// where the samples start in the file
		long	mDataSize		= 0;	// bytes of samples

		MediaInfo() {}

		public int getSampleRate() {
			return mSampleRate;
		}

		public int getChannels() {
			return mChannels;
		}

		public int getBitsPerSample() {
			return mBitsPerSample;
		}

		/**
		 * @return duration in microseconds
		 */
		public long getDuration() {
			return mDuration;
		}

		public String getMimeType() {
			return mMimeType;
		}
	}

	/**
	 * RIFF/WAVE header reader.
	 */
	public static class WaveFormat {

		static final int WAVE_FORMAT_PCM = 1;
		static final int WAVE_FORMAT_EXTENSIBLE = 0xFFFE;

		/**
		 * Reads the fmt and data chunks of a WAV file.
		 *
		 * @param path file path
		 * @return the format, or null when the file is missing or not a WAV file
		 */
		public static MediaInfo parseWaveFile(String path) {
			if (path == null) {
				return null;
			}
			try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
				byte[] head = new byte[12];
				file.readFully(head);
				if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
						|| !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
					return null;
				}
				MediaInfo info = new MediaInfo();
				boolean hasFmt = false;
				boolean hasData = false;
				byte[] chunk = new byte[8];
				// Chunks are an id and a little-endian size, padded to an even length.
				while (!(hasFmt && hasData) && file.getFilePointer() + 8 <= file.length()) {
					file.readFully(chunk);
					String id = new String(chunk, 0, 4, "US-ASCII");
					long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN)
							.getInt() & 0xFFFFFFFFL;
					long start = file.getFilePointer();
					if ("fmt ".equals(id)) {
						byte[] fmt = new byte[(int) Math.min(size, 26)];
						file.readFully(fmt);
						ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
						info.mFormatTag = b.getShort(0) & 0xFFFF;
						info.mChannels = b.getShort(2) & 0xFFFF;
						info.mSampleRate = b.getInt(4);
						info.mBitsPerSample = b.getShort(14) & 0xFFFF;
						// The extensible format names its real format in its sub-format GUID.
						if (info.mFormatTag == WAVE_FORMAT_EXTENSIBLE && fmt.length >= 26) {
							info.mFormatTag = b.getShort(24) & 0xFFFF;
						}
						hasFmt = true;
					} else if ("data".equals(id)) {
						info.mDataOffset = start;
						info.mDataSize = Math.min(size, file.length() - start);
						hasData = true;
					}
					file.seek(start + size + (size & 1));
				}
				if (!hasFmt || !hasData) {
					return null;
				}
				int frame = info.mChannels * ((info.mBitsPerSample + 7) / 8);
				if (frame != 0 && info.mSampleRate != 0) {
					info.mDuration = info.mDataSize / frame * 1000000L / info.mSampleRate;
				}
				return info;
			} catch (IOException e) {
				return null;
			}
		}
	}


	public NonFlacPlayer(UACAudio uacAudio) {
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
		if (rate == 0) {
			return 0;
		}
		// Samples to milliseconds, as in FlacPlayer.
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
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onComplete();
		}
	}

	@Override
	void pause() {
		mUACAudio.pause();
		mIsPlay = false;
	}

	/**
	 * Sets up the device for the WAV file's format and hands it all of the file's samples. A file
	 * that is not a PCM WAV of up to 2 channels and 16 or 24 bits is left unprepared.
	 */
	@Override
	void prepare() {
		mIsPlay = false;
		mPrepared = false;
		MediaInfo info = WaveFormat.parseWaveFile(mPath);
		if (info == null || info.mFormatTag != WaveFormat.WAVE_FORMAT_PCM || info.getChannels() > 2
				|| (info.getBitsPerSample() != 16 && info.getBitsPerSample() != 24)) {
			return;
		}
		mUACAudio.resetMediaBuffer();
		mUACAudio.prepare(info.getBitsPerSample(), info.getSampleRate(), info.getChannels(),
				UACAudio.MIME_TYPE_NON_FLAC);
		// Whole frames per chunk, in a direct buffer the native side can read.
		int frame = info.getChannels() * info.getBitsPerSample() / 8;
		ByteBuffer buffer = ByteBuffer.allocateDirect(frame * 4096);
		try (RandomAccessFile file = new RandomAccessFile(mPath, "r")) {
			FileChannel channel = file.getChannel();
			channel.position(info.mDataOffset);
			long remain = info.mDataSize;
			while (remain > 0) {
				buffer.clear();
				buffer.limit((int) Math.min(buffer.capacity(), remain));
				int read = channel.read(buffer);
				if (read <= 0) {
					break;
				}
				// WAV samples are little-endian.
				mUACAudio.putMediaBuffer(buffer, read, false);
				remain -= read;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mUACAudio.setUACOnCompletionListener(this);
		mPrepared = true;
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
		if (getDuration() > getCurrentPosition()) {
			// Milliseconds become a sample index, as in FlacPlayer.
			mUACAudio.seekTo(msec * mUACAudio.getSampleRate() / 1000);
		}
	}

	@Override
	protected boolean setDataSource(String path) throws IOException {
		super.setDataSource(path);
		mPath = path;
		mIsPlay = false;
		return true;
	}

	/**
	 * A file that could not be prepared is reported as not supported instead of played.
	 */
	@Override
	void start() {
		if (!mPrepared) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(VelbemexPlayer.VELBEMEX_PREPARE_NOT_SOPPORTED_FORMAT, 0);
			}
			return;
		}
		mUACAudio.start();
		mIsPlay = true;
	}

	@Override
	void stop() {
		mUACAudio.stop();
		mUACAudio.resetMediaBuffer();
		mIsPlay = false;
	}

}
