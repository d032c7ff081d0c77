/*
 * Stand-in for un4seen's BASS_FX add-on (native, can't be had here): tempo streams over a source channel and
 * the parameter classes of the PEAKEQ, COMPRESSOR2 and VOLUME effects. See Chan for the engine.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_OPTION_USE_QUICKALGO = 0x10012;
    public static final int BASS_ATTRIB_TEMPO_OPTION_SEQUENCE_MS = 0x10013;
    public static final int BASS_ATTRIB_TEMPO_OPTION_SEEKWINDOW_MS = 0x10014;
    public static final int BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS = 0x10015;
    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 0x10011;
    public static final int BASS_BFX_CHANALL = -1;

    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth, fQ, fCenter, fGain;
        public int lChannel;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain, fThreshold, fRatio, fAttack, fRelease;
        public int lChannel;
    }

    public static class BASS_BFX_VOLUME {
        public float fVolume = 1;
        public int lChannel;
    }

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (Chan.LOCK) {
            Chan src = Chan.get(chan);
            if (src == null) {
                return 0;
            }
            if ((src.flags & BASS.BASS_STREAM_DECODE) == 0) {
                Chan.fail(38); // BASS_ERROR_DECODE: the source must be a decoding channel
                return 0;
            }
            Chan c = new Chan(Chan.TEMPO);
            c.source = src;
            c.freq = src.freq;
            c.chans = src.chans;
            c.flags = flags;
            Chan.ok();
            return c.handle;
        }
    }
}
