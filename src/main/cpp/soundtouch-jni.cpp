// JNI glue for com.meldanex.LBTalking's natives over Debian's SoundTouch (libsoundtouch-dev, -lSoundTouch).
// One process-wide mono SoundTouch instance; Java hands 16-bit PCM shorts, which are converted to and
// from SoundTouch's SAMPLETYPE (float on Debian) with clipping. A mutex guards the instance, since the
// recording thread calls callSoundTouch while another thread may call initSoundTouch.
#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cmath>
#include <exception>
#include <mutex>
#include <vector>

using soundtouch::SAMPLETYPE;

static soundtouch::SoundTouch gTouch;
static std::mutex gLock;
static bool gReady = false;

static inline SAMPLETYPE fromShort(jshort s) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
    return s;
#else
    return s / 32768.0f;
#endif
}

static inline jshort toShort(SAMPLETYPE v) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
    return v;
#else
    float f = std::round(v * 32768.0f);
    if (!(f < 32767.0f)) return 32767;   // also catches NaN
    if (f < -32768.0f) return -32768;
    return (jshort) f;
#endif
}

// Ignores values SoundTouch cannot use (zero, negative, NaN, infinite).
static inline bool usable(float v) { return std::isfinite(v) && v > 0.0f; }

extern "C" {

JNIEXPORT void JNICALL Java_com_meldanex_LBTalking_initSoundTouch(JNIEnv *, jclass, jint rate) {
    std::lock_guard<std::mutex> lock(gLock);
    gTouch.clear();
    gTouch.setSampleRate((unsigned) rate);
    gTouch.setChannels(1);
    gReady = true;
}

JNIEXPORT jint JNICALL Java_com_meldanex_LBTalking_callSoundTouch(JNIEnv *env, jclass, jshortArray in, jint inCount,
        jshortArray out, jint outCount, jfloat tempo, jfloat rate, jfloat pitch) {
    std::lock_guard<std::mutex> lock(gLock);
    if (!gReady) return 0;
    try {
        if (usable(tempo)) gTouch.setTempo(tempo);
        if (usable(rate)) gTouch.setRate(rate);
        if (usable(pitch)) gTouch.setPitch(pitch);

        if (inCount > 0) {
            std::vector<jshort> shorts(inCount);
            env->GetShortArrayRegion(in, 0, inCount, shorts.data());
            std::vector<SAMPLETYPE> samples(inCount);
            for (jint i = 0; i < inCount; i++) samples[i] = fromShort(shorts[i]);
            gTouch.putSamples(samples.data(), (unsigned) inCount);
        }
        if (outCount <= 0) return 0;
        std::vector<SAMPLETYPE> samples(outCount);
        jint got = (jint) gTouch.receiveSamples(samples.data(), (unsigned) outCount);
        if (got <= 0) return 0;
        std::vector<jshort> shorts(got);
        for (jint i = 0; i < got; i++) shorts[i] = toShort(samples[i]);
        env->SetShortArrayRegion(out, 0, got, shorts.data());
        return got;
    } catch (const std::exception &e) {
        env->ThrowNew(env->FindClass("java/lang/IllegalStateException"), e.what());
        return 0;
    }
}

JNIEXPORT jstring JNICALL Java_com_meldanex_LBTalking_getVersionString(JNIEnv *env, jclass) {
    return env->NewStringUTF(soundtouch::SoundTouch::getVersionString());
}

}
