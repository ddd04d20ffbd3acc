/*
 * Stand-in for the USB DAC's native driver library (libusbaudio_jni), which UACAudio loads.
 * It plays nothing: a track advances at its sample rate in real time and its PCM is discarded.
 * FLAC meta-info comes from the file's STREAMINFO block. Positions and durations are in samples.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_jp_co_velbemex_android_usb_audio_UACAudio_##name

/* A track's format and length in samples. */
struct fmt {
	int rate, channels, bits;
	long long total;
};

struct uac {
	pthread_mutex_t lock;
	int connected;
	/* last file asked about by nativeGetFlacOneMetaInfo */
	struct fmt one;
	/* the current track */
	struct fmt track;
	double pos;
	int running, paused, stopped, gain;
};

#define U ((struct uac *)(intptr_t)h)

/* Reads STREAMINFO of a FLAC file; a missing or non-FLAC file gives zeros. */
static struct fmt read_streaminfo(JNIEnv *env, jstring path)
{
	unsigned char b[26];
	FILE *f = NULL;
	struct fmt r = {0, 0, 0, 0};
	if (path != NULL) {
		const char *p = (*env)->GetStringUTFChars(env, path, NULL);
		f = fopen(p, "rb");
		(*env)->ReleaseStringUTFChars(env, path, p);
	}
	if (f == NULL)
		return r;
	/* "fLaC", then the block header of STREAMINFO (type 0), then its 34 bytes */
	if (fread(b, 1, sizeof b, f) == sizeof b && memcmp(b, "fLaC", 4) == 0 && (b[4] & 0x7f) == 0) {
		uint64_t v = 0;
		for (int i = 18; i < 26; i++)
			v = (v << 8) | b[i];
		r.rate = (int)(v >> 44);
		r.channels = (int)((v >> 41) & 7) + 1;
		r.bits = (int)((v >> 36) & 31) + 1;
		r.total = (long long)(v & 0xfffffffffULL);
	}
	fclose(f);
	return r;
}

static double now(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec + t.tv_nsec / 1e9;
}

/* A new track: position 0, not paused or stopped. Called with the lock held. */
static void new_track(struct uac *u)
{
	u->pos = 0;
	u->paused = u->stopped = 0;
}

/* Stops a playing run and waits until its worker has left nativeStart. */
static void stop_and_wait(struct uac *u)
{
	pthread_mutex_lock(&u->lock);
	u->stopped = 1;
	while (u->running) {
		pthread_mutex_unlock(&u->lock);
		usleep(5000);
		pthread_mutex_lock(&u->lock);
	}
	pthread_mutex_unlock(&u->lock);
}

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jobject thiz)
{
	struct uac *u = calloc(1, sizeof *u);
	pthread_mutex_init(&u->lock, NULL);
	return (jlong)(intptr_t)u;
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jobject thiz, jlong h)
{
	stop_and_wait(U);
	pthread_mutex_destroy(&U->lock);
	free(U);
}

JNIEXPORT jint JNICALL FN(nativeConnect)(JNIEnv *env, jclass c, jlong h, jint vid, jint pid,
		jint fd, jstring usbfs)
{
	pthread_mutex_lock(&U->lock);
	U->connected = 1;
	pthread_mutex_unlock(&U->lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(nativeRelease)(JNIEnv *env, jclass c, jlong h)
{
	pthread_mutex_lock(&U->lock);
	U->connected = 0;
	U->stopped = 1;
	pthread_mutex_unlock(&U->lock);
	return 0;
}

JNIEXPORT void JNICALL FN(nativeGetFlacOneMetaInfo)(JNIEnv *env, jclass c, jlong h, jstring path)
{
	struct fmt f = read_streaminfo(env, path);
	pthread_mutex_lock(&U->lock);
	U->one = f;
	pthread_mutex_unlock(&U->lock);
}

JNIEXPORT void JNICALL FN(nativeOpenFlac)(JNIEnv *env, jclass c, jlong h, jstring path)
{
	struct fmt f = read_streaminfo(env, path);
	pthread_mutex_lock(&U->lock);
	U->track = f;
	new_track(U);
	pthread_mutex_unlock(&U->lock);
}

JNIEXPORT void JNICALL FN(nativeReadFlac)(JNIEnv *env, jclass c, jlong h, jstring path)
{
	FN(nativeOpenFlac)(env, c, h, path);
}

JNIEXPORT void JNICALL FN(nativeStopFlac)(JNIEnv *env, jclass c, jlong h)
{
	pthread_mutex_lock(&U->lock);
	U->stopped = 1;
	U->track = (struct fmt){0, 0, 0, 0};
	U->pos = 0;
	pthread_mutex_unlock(&U->lock);
}

/* bits 0 keeps the format of the opened FLAC file; otherwise an empty PCM track of that format. */
JNIEXPORT jint JNICALL FN(nativePrepare)(JNIEnv *env, jclass c, jlong h, jint bits, jint rate,
		jint channels, jint format)
{
	pthread_mutex_lock(&U->lock);
	if (bits != 0) {
		U->track.bits = bits;
		U->track.rate = rate;
		U->track.channels = channels;
		U->track.total = 0;
	}
	new_track(U);
	pthread_mutex_unlock(&U->lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(nativePutMediaBuffer)(JNIEnv *env, jclass c, jlong h, jobject buf,
		jint size, jboolean bigEndian)
{
	int frame;
	pthread_mutex_lock(&U->lock);
	frame = U->track.channels * ((U->track.bits + 7) / 8);
	if (frame > 0)
		U->track.total += size / frame;
	pthread_mutex_unlock(&U->lock);
	return frame > 0 ? size : -1;
}

JNIEXPORT void JNICALL FN(nativeResetMediaBuffer)(JNIEnv *env, jclass c, jlong h)
{
	pthread_mutex_lock(&U->lock);
	U->track.total = 0;
	U->pos = 0;
	pthread_mutex_unlock(&U->lock);
}

/* Blocks while the track plays: 0 at its end, -1 when stopped (or with no track). */
JNIEXPORT jint JNICALL FN(nativeStart)(JNIEnv *env, jclass c, jlong h)
{
	double last = now(), t;
	int ret;
	pthread_mutex_lock(&U->lock);
	U->running = 1;
	for (;;) {
		if (U->stopped || U->track.rate == 0) {
			ret = -1;
			break;
		}
		t = now();
		if (!U->paused)
			U->pos += (t - last) * U->track.rate;
		last = t;
		if (U->pos >= U->track.total) {
			U->pos = U->track.total;
			ret = 0;
			break;
		}
		pthread_mutex_unlock(&U->lock);
		usleep(5000);
		pthread_mutex_lock(&U->lock);
	}
	U->running = 0;
	pthread_mutex_unlock(&U->lock);
	return ret;
}

JNIEXPORT void JNICALL FN(nativeStop)(JNIEnv *env, jclass c, jlong h)
{
	stop_and_wait(U);
}

JNIEXPORT void JNICALL FN(nativePause)(JNIEnv *env, jclass c, jlong h)
{
	pthread_mutex_lock(&U->lock);
	U->paused = 1;
	pthread_mutex_unlock(&U->lock);
}

JNIEXPORT void JNICALL FN(nativeResume)(JNIEnv *env, jclass c, jlong h)
{
	pthread_mutex_lock(&U->lock);
	U->paused = 0;
	pthread_mutex_unlock(&U->lock);
}

JNIEXPORT void JNICALL FN(nativeSeekTo)(JNIEnv *env, jclass c, jlong h, jlong sample)
{
	pthread_mutex_lock(&U->lock);
	U->pos = sample < U->track.total ? sample : U->track.total;
	pthread_mutex_unlock(&U->lock);
}

JNIEXPORT jlong JNICALL FN(nativeGetCurrentPosition)(JNIEnv *env, jclass c, jlong h)
{
	jlong v;
	pthread_mutex_lock(&U->lock);
	v = (jlong)U->pos;
	pthread_mutex_unlock(&U->lock);
	return v;
}

/* Milliseconds of media left to play. */
JNIEXPORT jint JNICALL FN(nativeGetBufferedMediaDuration)(JNIEnv *env, jclass c, jlong h)
{
	jint v = 0;
	pthread_mutex_lock(&U->lock);
	if (U->track.rate != 0)
		v = (jint)((U->track.total - (long long)U->pos) * 1000 / U->track.rate);
	pthread_mutex_unlock(&U->lock);
	return v;
}

JNIEXPORT void JNICALL FN(nativeNotifySoonBeOver)(JNIEnv *env, jclass c, jlong h, jint msec)
{
	/* nothing to prepare: a track here ends exactly at its last sample */
}

JNIEXPORT void JNICALL FN(nativeMute)(JNIEnv *env, jclass c, jlong h, jint state)
{
	/* no sound is made, so there is nothing to mute */
}

JNIEXPORT jint JNICALL FN(nativeAdjustVolume)(JNIEnv *env, jclass c, jlong h, jint gain)
{
	pthread_mutex_lock(&U->lock);
	U->gain = gain;
	pthread_mutex_unlock(&U->lock);
	return gain;
}

/* Getters of one field each. */
#define GETTER(name, type, field) \
	JNIEXPORT type JNICALL FN(name)(JNIEnv *env, jclass c, jlong h) \
	{ \
		type v; \
		pthread_mutex_lock(&U->lock); \
		v = (type)U->field; \
		pthread_mutex_unlock(&U->lock); \
		return v; \
	}

GETTER(nativeGetVolumeGain, jint, gain)
GETTER(nativeGetDuration, jlong, track.total)
GETTER(nativeGetSampleRate, jint, track.rate)
GETTER(nativeGetSampleBit, jint, track.bits)
GETTER(nativeGetChannelCount, jint, track.channels)
GETTER(nativeGetOneDuration, jlong, one.total)
GETTER(nativeGetOneSampleRate, jint, one.rate)
GETTER(nativeGetOneSampleBit, jint, one.bits)
GETTER(nativeGetOneChannelCount, jint, one.channels)
