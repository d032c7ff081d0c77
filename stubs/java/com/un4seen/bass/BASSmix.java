/*
 * Stand-in for un4seen's BASSmix add-on (native, can't be had here): mixers, which the engine in Chan moves on in
 * time while they play, and splitters that take channels out of a source.
 */
package com.un4seen.bass;

/**
 * Mixers and splitters are only linked Chan records here; nothing is played, and mixing is done by
 * Chan.read when data is pulled.
 */
public class BASSmix {
    public static final int BASS_MIXER_END = 0x10000;
    public static final int BASS_MIXER_MATRIX = 0x10000;
    public static final int BASS_MIXER_NORAMPIN = 0x800000;

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        synchronized (Chan.LOCK) {
            if (Chan.devices.isEmpty()) {
                Chan.fail(8); // BASS_ERROR_INIT
                return 0;
            }
            Chan m = new Chan(Chan.MIXER);
            m.freq = freq;
            m.chans = chans;
            m.flags = flags;
            Chan.ok();
            return m.handle;
        }
    }

    public static boolean BASS_Mixer_StreamAddChannel(int handle, int channel, int flags) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan m = Chan.get(handle), c = Chan.get(channel);
            if (m == null || c == null || m.kind != Chan.MIXER) {
                return Chan.fail(5);
            }
            if (c.mixer != null) {
                return Chan.fail(14); // BASS_ERROR_ALREADY
            }
            if ((c.flags & BASS.BASS_STREAM_DECODE) == 0) {
                return Chan.fail(38);
            }
            c.mixer = m;
            c.mixFlags = flags;
            m.inputs.add(c);
            return Chan.ok();
        }
    }

    public static boolean BASS_Mixer_ChannelRemove(int handle) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null || c.mixer == null) {
                return Chan.fail(5);
            }
            c.mixer.inputs.remove(c);
            c.mixer = null;
            return true;
        }
    }

    public static int BASS_Mixer_ChannelFlags(int handle, int flags, int mask) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null || c.mixer == null) {
                Chan.fail(5);
                return -1;
            }
            c.mixFlags = (c.mixFlags & ~mask) | (flags & mask);
            return c.mixFlags;
        }
    }

    public static boolean BASS_Mixer_ChannelSetMatrix(int handle, float[][] matrix) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null || c.mixer == null) {
                return Chan.fail(5);
            }
            // This stub takes a row per source channel (matrix[in][out]) and fails with
            // BASS_ERROR_ILLPARAM on any other row count, whereas BASSmix's matrix has a row per
            // mixer output channel and a column per source channel.
            if ((c.mixFlags & BASS_MIXER_MATRIX) == 0 || matrix.length != c.chans) {
                return Chan.fail(20);
            }
            float[][] m = new float[c.chans][c.mixer.chans];
            for (int i = 0; i < c.chans; i++) {
                System.arraycopy(matrix[i], 0, m[i], 0, Math.min(matrix[i].length, c.mixer.chans));
            }
            c.matrix = m;
            return true;
        }
    }

    public static int BASS_Split_StreamCreate(int channel, int flags, int[] chanmap) {
        synchronized (Chan.LOCK) {
            Chan src = Chan.get(channel);
            if (src == null) {
                return 0;
            }
            int n = 0;
            while (n < chanmap.length && chanmap[n] >= 0) {
                if (chanmap[n] >= src.chans) {
                    Chan.fail(20);
                    return 0;
                }
                n++;
            }
            Chan c = new Chan(Chan.SPLIT);
            c.source = src;
            c.freq = src.freq;
            c.chans = n;
            c.chanmap = java.util.Arrays.copyOf(chanmap, n);
            c.flags = flags;
            Chan.ok();
            return c.handle;
        }
    }
}
