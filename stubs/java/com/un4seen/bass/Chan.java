/*
 * Stand-in for the BASS audio library (un4seen BASS, BASS_FX, BASSmix, BASSenc), which is native code that
 * can't be had here. This file holds the engine behind the stand-in's static calls: channels (file decode
 * streams, tempo streams, splitters, mixers), their positions, syncs, FX and encoders. It makes no sound.
 * A playing mixer advances its sources by the elapsed time (SystemClock) times each tempo stream's rate.
 */
package com.un4seen.bass;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One class stands for all four channel kinds, told apart by kind. Tempo streams and splitters
 * keep no position of their own: seconds, seek and ended go to the file at the end of their source
 * chain. Entry points hold LOCK, and the error code is kept per thread.
 */
class Chan {
    static final int FILE = 0, TEMPO = 1, SPLIT = 2, MIXER = 3;
    static final Object LOCK = new Object();
    static final Map<Integer, Chan> all = new LinkedHashMap<>();
    static final Map<Integer, Object[]> fxs = new LinkedHashMap<>(); // fx handle -> {chan, type, params}
    static final Map<Integer, Object[]> encoders = new LinkedHashMap<>(); // encoder -> {chan, proc, user, out}
    static final Map<Integer, Integer> config = new LinkedHashMap<>();
    static final Set<Integer> devices = new HashSet<>();
    static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> 0);
    static int nextHandle = 0x10000;
    static long tickCount;
    static Thread ticker;

    final int handle = ++nextHandle;
    final int kind;
    int freq, chans, flags, bits;
    byte[] pcm;          // FILE: raw sample data
    int dataOffset;
    boolean floatData;
    long frames;         // FILE: length in frames
    double pos;          // FILE: position in frames; MIXER: seconds output
    double carry;        // TEMPO: fraction of a source frame left over by GetData
    long stamp = -1;
    Chan source;         // TEMPO, SPLIT
    int[] chanmap;       // SPLIT
    Chan mixer;          // the mixer this channel is plugged into
    int mixFlags;
    float[][] matrix;
    final List<Chan> inputs = new ArrayList<>();
    boolean playing, paused;
    long lastTime;
    final Map<Integer, Float> attribs = new LinkedHashMap<>();
    final List<Object[]> syncs = new ArrayList<>(); // {handle, type, param, proc, user}
    int link;
    float[] pos3d;

    Chan(int kind) {
        this.kind = kind;
        all.put(handle, this);
    }

    static boolean fail(int code) {
        error.set(code);
        return false;
    }

    static boolean ok() {
        error.set(0);
        return true;
    }

    static Chan get(int handle) {
        Chan c = all.get(handle);
        if (c == null) {
            fail(5); // BASS_ERROR_HANDLE
        } else {
            ok();
        }
        return c;
    }

    /** Opens a PCM or float WAV file; other files fail with BASS_ERROR_FILEFORM. */
    static int openWav(String path, int flags) {
        if (devices.isEmpty()) {
            fail(8); // BASS_ERROR_INIT
            return 0;
        }
        byte[] data;
        try (RandomAccessFile f = new RandomAccessFile(new File(path), "r")) {
            data = new byte[(int) f.length()];
            f.readFully(data);
        } catch (IOException | NullPointerException e) {
            fail(2); // BASS_ERROR_FILEOPEN
            return 0;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Only RIFF WAVE files with PCM or 32-bit float data open here, and the whole file is read
        // into memory; BASS itself also decodes MP3, MP2, MP1, OGG and AIFF files.
        if (data.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) { // "RIFF" "WAVE"
            fail(41); // BASS_ERROR_FILEFORM
            return 0;
        }
        int format = 0, channels = 0, rate = 0, bits = 0, at = 12, dataAt = -1, dataLen = 0;
        while (at + 8 <= data.length) {
            int id = b.getInt(at), len = b.getInt(at + 4);
            if (id == 0x20746d66) { // "fmt "
                format = b.getShort(at + 8) & 0xffff;
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
                if (format == 0xfffe && len >= 26) {
                    format = b.getShort(at + 32) & 0xffff;
                }
            } else if (id == 0x61746164) { // "data"
                dataAt = at + 8;
                dataLen = Math.min(len, data.length - dataAt);
                break;
            }
            at += 8 + len + (len & 1);
        }
        boolean isFloat = format == 3 && bits == 32;
        if (dataAt < 0 || channels <= 0 || rate <= 0 || !(isFloat || format == 1 && bits % 8 == 0 && bits >= 8 && bits <= 32)) {
            fail(6); // BASS_ERROR_FORMAT
            return 0;
        }
        Chan c = new Chan(FILE);
        c.flags = flags;
        c.pcm = data;
        c.dataOffset = dataAt;
        c.freq = rate;
        c.chans = channels;
        c.bits = bits;
        c.floatData = isFloat;
        c.frames = dataLen / (channels * bits / 8);
        ok();
        return c.handle;
    }

    // ---- time and position

    double rate() {
        float tempo = attribs.containsKey(BASS_FX.BASS_ATTRIB_TEMPO) ? attribs.get(BASS_FX.BASS_ATTRIB_TEMPO) : 0f;
        float f = attribs.containsKey(BASS.BASS_ATTRIB_FREQ) && attribs.get(BASS.BASS_ATTRIB_FREQ) > 0 ? attribs.get(BASS.BASS_ATTRIB_FREQ) : freq;
        return (1 + tempo / 100.0) * f / freq;
    }

    Chan file() {
        return kind == FILE ? this : source != null ? source.file() : null;
    }

    double seconds() {
        Chan f = file();
        return kind == MIXER ? pos : f == null ? 0 : f.pos / f.freq;
    }

    double length() {
        Chan f = kind == MIXER ? null : file();
        return f == null ? -1 : (double) f.frames / f.freq;
    }

    boolean ended() {
        // A mixer counts as ended once every input has ended, and at once when it has none,
        // whatever its flags; in BASSmix a mixer without BASS_MIXER_END never ends.
        if (kind == MIXER) {
            for (Chan c : inputs) {
                if (!c.ended()) {
                    return false;
                }
            }
            return true;
        }
        Chan f = file();
        return f == null || f.pos >= f.frames;
    }

    void seek(double secs) {
        if (kind == MIXER) {
            pos = secs;
        } else {
            Chan f = file();
            f.pos = Math.max(0, Math.min(f.frames, Math.round(secs * f.freq)));
            carry = 0;
        }
    }

    int bytesPerFrame() {
        return chans * ((flags & BASS.BASS_SAMPLE_FLOAT) != 0 ? 4 : 2);
    }

    long toBytes(double secs) {
        return (long) (secs * freq) * bytesPerFrame();
    }

    double toSeconds(long bytes) {
        return (double) (bytes / bytesPerFrame()) / freq;
    }

    /** Moves a playing chain on by secs of its own time; a file is moved once per tick. */
    void advance(double secs) {
        if (kind == FILE) {
            if (stamp != tickCount) {
                stamp = tickCount;
                pos = Math.min(frames, pos + secs * freq);
            }
        } else if (kind == MIXER) {
            pos += secs;
            for (Chan c : new ArrayList<>(inputs)) {
                c.advance(secs);
            }
        } else {
            source.advance(kind == TEMPO ? secs * rate() : secs);
        }
    }

    /** Runs a change of positions and then fires the syncs whose position or end it crossed. */
    static void withSyncs(Runnable change) {
        List<Chan> watched = new ArrayList<>();
        for (Chan c : all.values()) {
            if (!c.syncs.isEmpty()) {
                watched.add(c);
            }
        }
        double[] before = new double[watched.size()];
        boolean[] endedBefore = new boolean[watched.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = watched.get(i).seconds();
            endedBefore[i] = watched.get(i).ended();
        }
        change.run();
        List<Object[]> fired = new ArrayList<>();
        for (int i = 0; i < before.length; i++) {
            Chan c = watched.get(i);
            double now = c.seconds();
            for (Object[] s : new ArrayList<>(c.syncs)) {
                int type = (Integer) s[1] & 0xffffff;
                double at = c.toSeconds((Long) s[2]);
                boolean hit = type == BASS.BASS_SYNC_END ? !endedBefore[i] && c.ended()
                        : type == BASS.BASS_SYNC_POS && before[i] < at && at <= now + 1e-9;
                if (hit) {
                    if (((Integer) s[1] & BASS.BASS_SYNC_ONETIME) != 0) {
                        c.syncs.remove(s);
                    }
                    fired.add(new Object[]{s, c});
                }
            }
        }
        // SYNCPROCs run here straight away on the thread that moved the position, still holding
        // LOCK; BASS delays ordinary syncs and calls them from another thread unless
        // BASS_SYNC_MIXTIME is set.
        for (Object[] f : fired) {
            Object[] s = (Object[]) f[0];
            ((BASS.SYNCPROC) s[3]).SYNCPROC((Integer) s[0], ((Chan) f[1]).handle, 0, s[4]);
        }
    }

    /** Brings every playing mixer up to the present time. */
    static void update() {
        final long now = SystemClock.uptimeMillis();
        withSyncs(() -> {
            tickCount++;
            for (Chan m : new ArrayList<>(all.values())) {
                if (m.kind == MIXER && m.playing && now > m.lastTime) {
                    double secs = (now - m.lastTime) / 1000.0;
                    m.lastTime = now;
                    m.advance(secs);
                }
            }
        });
    }

    /** While a mixer plays, keeps its time moving even when nobody calls in. */
    static void startTicker() {
        if (ticker != null && ticker.isAlive()) {
            return;
        }
        ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (LOCK) {
                    update();
                    boolean any = false;
                    for (Chan c : all.values()) {
                        any |= c.kind == MIXER && c.playing;
                    }
                    if (!any) {
                        ticker = null;
                        return;
                    }
                }
            }
        }, "BASS mixer");
        ticker.setDaemon(true);
        ticker.start();
    }

    // ---- decoding

    float sample(long frame, int ch) {
        int size = bits / 8;
        int at = dataOffset + (int) (frame * chans + ch) * size;
        if (floatData) {
            return Float.intBitsToFloat((pcm[at] & 0xff) | (pcm[at + 1] & 0xff) << 8 | (pcm[at + 2] & 0xff) << 16 | pcm[at + 3] << 24);
        }
        if (size == 1) {
            return ((pcm[at] & 0xff) - 128) / 128f;
        }
        int v = pcm[at + size - 1]; // signed top byte
        for (int i = size - 2; i >= 0; i--) {
            v = v << 8 | (pcm[at + i] & 0xff);
        }
        return v / (float) (1L << (bits - 1));
    }

    /** Decodes up to n frames (interleaved, chans wide) and moves the position on. */
    float[] read(int n) {
        float[] out;
        if (kind == FILE) {
            long start = (long) pos;
            int got = (int) Math.max(0, Math.min(n, frames - start));
            out = new float[got * chans];
            for (int i = 0; i < got; i++) {
                for (int ch = 0; ch < chans; ch++) {
                    out[i * chans + ch] = sample(start + i, ch);
                }
            }
            pos = start + got;
        } else if (kind == TEMPO) {
            double r = rate();
            double want = n * r + carry;
            int need = (int) Math.floor(want);
            carry = want - need;
            float[] src = source.read(need);
            int got = need == 0 ? n : Math.min(n, (int) Math.ceil(src.length / (double) chans / r));
            out = new float[got * chans];
            for (int i = 0; i < got; i++) {
                // Frames are picked by index, dropping or repeating them, so pitch moves with
                // tempo, while BASS_FX tempo streams time-stretch and keep the pitch. Example: at
                // rate 1.5, output frames 0, 1 and 2 take source frames 0, 1 and 3.
                int from = Math.min((int) (i * r), src.length / chans - 1);
                for (int ch = 0; ch < chans && from >= 0; ch++) {
                    out[i * chans + ch] = src[from * chans + ch];
                }
            }
        } else if (kind == SPLIT) {
            // Each splitter reads straight from its source and moves it on, so two splitters of
            // one source get successive blocks of data; BASSmix splitters each receive all of the
            // source's data.
            float[] src = source.read(n);
            int got = src.length / source.chans;
            out = new float[got * chans];
            for (int i = 0; i < got; i++) {
                for (int ch = 0; ch < chans; ch++) {
                    out[i * chans + ch] = src[i * source.chans + chanmap[ch]];
                }
            }
        } else {
            out = new float[n * chans];
            int longest = 0;
            // Inputs are mixed frame for frame with no resampling, so an input at a different rate
            // from the mixer plays faster or slower; BASSmix resamples each input to the mixer's
            // rate.
            for (Chan c : inputs) {
                float[] src = c.read(n);
                int got = src.length / c.chans;
                longest = Math.max(longest, got);
                for (int i = 0; i < got; i++) {
                    for (int o = 0; o < chans; o++) {
                        for (int in = 0; in < c.chans; in++) {
                            float gain = c.matrix != null ? c.matrix[in][o] : (in == o || c.chans == 1) ? 1 : 0;
                            out[i * chans + o] += gain * src[i * c.chans + in];
                        }
                    }
                }
            }
            out = java.util.Arrays.copyOf(out, longest * chans);
        }
        for (Object[] fx : fxs.values()) {
            if (fx[0] == this && fx[2] instanceof BASS_FX.BASS_BFX_VOLUME) {
                float v = ((BASS_FX.BASS_BFX_VOLUME) fx[2]).fVolume;
                for (int i = 0; i < out.length; i++) {
                    out[i] *= v;
                }
            }
        }
        return out;
    }

    /** BASS_ChannelGetData: fills buf with decoded bytes in this channel's format and feeds its encoders. */
    int getData(ByteBuffer buf, int length) {
        // The BASS_DATA_FFT flags set the sign bit of length, so FFT requests fail here with
        // BASS_ERROR_ILLPARAM, while BASS returns FFT data for them.
        if (length < 0) {
            fail(20); // BASS_ERROR_ILLPARAM
            return -1;
        }
        if (ended() && length > 0) {
            fail(45); // BASS_ERROR_ENDED
            return -1;
        }
        final float[][] data = new float[1][];
        withSyncs(() -> data[0] = read(length / bytesPerFrame()));
        boolean isFloat = (flags & BASS.BASS_SAMPLE_FLOAT) != 0;
        int bytes = data[0].length * (isFloat ? 4 : 2);
        byte[] pcm16 = new byte[data[0].length * 2];
        for (int i = 0; i < data[0].length; i++) {
            float v = data[0][i];
            int s = Math.max(-32768, Math.min(32767, Math.round(v * 32767)));
            pcm16[2 * i] = (byte) s;
            pcm16[2 * i + 1] = (byte) (s >> 8);
            if (isFloat) {
                int f = Float.floatToIntBits(v);
                for (int k = 0; k < 4; k++) {
                    buf.put(4 * i + k, (byte) (f >> (8 * k)));
                }
            } else {
                buf.put(2 * i, pcm16[2 * i]);
                buf.put(2 * i + 1, pcm16[2 * i + 1]);
            }
        }
        for (Map.Entry<Integer, Object[]> e : new ArrayList<>(encoders.entrySet())) {
            Object[] enc = e.getValue();
            if (enc[0] == this) {
                encode(e.getKey(), enc, isFloat && (Integer) enc[4] == 0 ? floatBytes(data[0]) : pcm16);
            }
        }
        ok();
        return bytes;
    }

    static byte[] floatBytes(float[] data) {
        ByteBuffer b = ByteBuffer.allocate(data.length * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (float v : data) {
            b.putFloat(v);
        }
        return b.array();
    }

    /** Hands the data to a user encoder's proc and appends what it gives back to the encoder's file. */
    void encode(int encoder, Object[] enc, byte[] data) {
        int maxout = data.length + data.length / 2 + 7200;
        ByteBuffer b = ByteBuffer.allocateDirect(maxout);
        b.put(data);
        b.rewind();
        int out = ((BASSenc.ENCODERPROC) enc[1]).ENCODERPROC(encoder, handle, b, data.length, maxout, enc[2]);
        try {
            if (out < 0) {
                stopEncoder(encoder);
            } else if (enc[3] != null && out > 0) {
                byte[] bytes = new byte[out];
                b.rewind();
                b.get(bytes);
                ((FileOutputStream) enc[3]).write(bytes);
            }
        } catch (IOException e) {
            stopEncoder(encoder);
        }
    }

    static void stopEncoder(int encoder) {
        Object[] enc = encoders.remove(encoder);
        if (enc != null && enc[3] != null) {
            try {
                ((FileOutputStream) enc[3]).close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    void free() {
        all.remove(handle);
        if (mixer != null) {
            mixer.inputs.remove(this);
        }
        for (Chan c : inputs) {
            c.mixer = null;
        }
        fxs.values().removeIf(fx -> fx[0] == this);
        for (Map.Entry<Integer, Object[]> e : new ArrayList<>(encoders.entrySet())) {
            if (e.getValue()[0] == this) {
                stopEncoder(e.getKey());
            }
        }
        if (kind == TEMPO && (flags & BASS_FX.BASS_FX_FREESOURCE) != 0 && all.containsKey(source.handle)) {
            source.free();
        }
    }

    static void freeAll() {
        for (Chan c : new ArrayList<>(all.values())) {
            c.free();
        }
        fxs.clear();
        devices.clear();
    }
}
