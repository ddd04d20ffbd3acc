package jp.co.velbemex.android.usb.audio.player;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import jp.co.velbemex.android.usb.audio.UACAudio;

/**
 * Player that drives playback of files that are not hi-res FLAC through UACAudio. It controls the
 * device as FlacPlayer does and differs in preparing: it plays PCM WAV files (up to 2 channels, 16
 * or 24 bits) by feeding their samples to the device; anything else is reported to the
 * OnErrorListener when it is to be played.
 */
public class NonFlacPlayer extends FlacPlayer {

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
		super(uacAudio);
	}

	/**
	 * Sets up the device for the WAV file's format and hands it all of the file's samples. A file
	 * that is not a PCM WAV of up to 2 channels and 16 or 24 bits is left unprepared.
	 */
	@Override
	void prepare() {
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
		super.start();
	}
}
