/*
 * Stands in for the app's native MP3 encoder library (libmp3lame loaded by BassPlayerService): the two native
 * methods BassPlayerService declares, handed on to Debian's LAME (libmp3lame.so.0).
 */
#include <jni.h>
#include <stdlib.h>
#include <lame/lame.h>

static lame_global_flags *lame;
static unsigned char *out;
static int outSize;

/* initEncoder(channels, sample rate, bitrate, quality, vbr mode) starts a new MP3 stream. */
JNIEXPORT void JNICALL Java_com_lanvemex_temposlowmo_service_BassPlayerService_initEncoder(JNIEnv *env, jobject self,
        jint channels, jint rate, jint bitrate, jint quality, jint vbr) {
    if (lame) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_num_channels(lame, channels);
    lame_set_in_samplerate(lame, rate);
    lame_set_mode(lame, channels == 1 ? MONO : JOINT_STEREO);
    lame_set_brate(lame, bitrate);
    lame_set_quality(lame, quality);
    lame_set_VBR(lame, (vbr_mode) vbr);
    if (lame_init_params(lame) < 0) {
        lame_close(lame);
        lame = NULL;
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "bad encoder settings");
    }
}

/* encodeBuffer(16-bit PCM, offset, length in bytes) returns the MP3 bytes LAME gives for it. */
JNIEXPORT jobject JNICALL Java_com_lanvemex_temposlowmo_service_BassPlayerService_encodeBuffer(JNIEnv *env, jobject self,
        jobject pcm, jint offset, jint length) {
    short *samples = (*env)->GetDirectBufferAddress(env, pcm);
    if (!lame || !samples) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                lame ? "PCM buffer is not direct" : "encoder not initialised");
        return NULL;
    }
    int channels = lame_get_num_channels(lame);
    int frames = length / 2 / channels;
    int need = frames * 5 / 4 + 7200;
    if (need > outSize) {
        out = realloc(out, need);
        outSize = need;
    }
    samples = (short *) ((char *) samples + offset);
    int n = channels == 1 ? lame_encode_buffer(lame, samples, samples, frames, out, outSize)
                          : lame_encode_buffer_interleaved(lame, samples, frames, out, outSize);
    return (*env)->NewDirectByteBuffer(env, out, n > 0 ? n : 0);
}
