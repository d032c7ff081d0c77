/*
 * Stand-in for un4seen's BASS audio library (native, can't be had here): the members the app calls, over the
 * plain engine in Chan. No sound is made; PCM and float WAV files are read for real, other files fail to open.
 */
package com.un4seen.bass;

import java.nio.ByteBuffer;

public class BASS {
    public static final int BASS_ACTIVE_PLAYING = 1;
    static final int BASS_ACTIVE_STOPPED = 0, BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_CONFIG_BUFFER = 0;
    public static final int BASS_CONFIG_FLOATDSP = 9;
    public static final int BASS_CONFIG_VERIFY = 23;
    public static final int BASS_DEVICE_3D = 4;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_SAMPLE_3D = 8;
    public static final int BASS_SAMPLE_FLOAT = 256;
    public static final int BASS_STREAM_PRESCAN = 0x20000;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_SYNC_POS = 0;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_MIXTIME = 0x40000000;
    public static final int BASS_SYNC_ONETIME = 0x80000000;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    /**
     * Only freq and chans; BASS's structure also has flags, ctype, origres, plugin, sample and
     * filename.
     */
    public static class BASS_CHANNELINFO {
        public int freq, chans;
    }

    public static class BASS_3DVECTOR {
        public float x, y, z;
    }

    /**
     * freq and flags are not used here, whereas BASS takes them as the output rate and device
     * options such as BASS_DEVICE_3D.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (Chan.LOCK) {
            if (!Chan.devices.add(device)) {
                return Chan.fail(14); // BASS_ERROR_ALREADY
            }
            return Chan.ok();
        }
    }

    public static boolean BASS_Free() {
        synchronized (Chan.LOCK) {
            if (Chan.devices.isEmpty()) {
                return Chan.fail(8); // BASS_ERROR_INIT
            }
            Chan.freeAll();
            return Chan.ok();
        }
    }

    /**
     * Any option and value are stored unchecked; BASS rejects an unknown option or value with
     * BASS_ERROR_ILLPARAM.
     */
    public static boolean BASS_SetConfig(int option, int value) {
        synchronized (Chan.LOCK) {
            Chan.config.put(option, value);
            return Chan.ok();
        }
    }

    public static int BASS_GetConfig(int option) {
        synchronized (Chan.LOCK) {
            Chan.ok();
            Integer v = Chan.config.get(option);
            // An unset option reads 0 here, the buffer 500; BASS has a default per option and
            // fails an unknown one.
            return v != null ? v : option == BASS_CONFIG_BUFFER ? 500 : 0;
        }
    }

    public static int BASS_PluginLoad(String file, int flags) {
        synchronized (Chan.LOCK) {
            // No plugin can be loaded into this engine; a missing file fails as BASS does.
            Chan.fail(new java.io.File(file).exists() ? 41 : 2);
            return 0;
        }
    }

    public static int BASS_ErrorGetCode() {
        return Chan.error.get();
    }

    /**
     * offset and length are ignored and the whole file is opened; BASS starts at offset and reads
     * length bytes.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        synchronized (Chan.LOCK) {
            return Chan.openWav(file, flags);
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            c.free();
            return Chan.ok();
        }
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            info.freq = c.freq;
            info.chans = c.chans;
            return true;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            if (attrib >= BASS_FX.BASS_ATTRIB_TEMPO && attrib <= BASS_FX.BASS_ATTRIB_TEMPO_OPTION_OVERLAP_MS && c.kind != Chan.TEMPO) {
                return Chan.fail(19); // BASS_ERROR_ILLTYPE
            }
            // Any other attribute is stored as given; BASS fails one the channel lacks with
            // BASS_ERROR_ILLTYPE.
            c.attribs.put(attrib, value);
            return true;
        }
    }

    public static boolean BASS_ChannelSet3DPosition(int handle, BASS_3DVECTOR pos, BASS_3DVECTOR orient, BASS_3DVECTOR vel) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            if ((c.flags & BASS_SAMPLE_3D) == 0) {
                return Chan.fail(21); // BASS_ERROR_NO3D
            }
            // orient and vel are ignored; BASS applies them too.
            if (pos != null) {
                c.pos3d = new float[]{pos.x, pos.y, pos.z};
            }
            return true;
        }
    }

    public static void BASS_Apply3D() {
        // Applies nothing here; BASS applies the 3D changes made since its last call.
        Chan.ok();
    }

    public static boolean BASS_ChannelSetLink(int handle, int chan) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null || Chan.get(chan) == null) {
                return false;
            }
            c.link = chan;
            return true;
        }
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double secs) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            return c == null ? -1 : c.toBytes(secs);
        }
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long bytes) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            return c == null ? -1 : c.toSeconds(bytes);
        }
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        synchronized (Chan.LOCK) {
            // mode is ignored, so the result is always in bytes.
            Chan.update();
            Chan c = Chan.get(handle);
            return c == null ? -1 : c.toBytes(c.seconds());
        }
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            double secs = c.toSeconds(pos);
            if (c.kind != Chan.MIXER && secs > c.length()) {
                return Chan.fail(7); // BASS_ERROR_POSITION
            }
            c.seek(secs);
            return true;
        }
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return -1;
            }
            if (c.kind == Chan.MIXER) {
                Chan.fail(37); // BASS_ERROR_NOTAVAIL
                return -1;
            }
            return c.toBytes(c.length());
        }
    }

    public static int BASS_ChannelIsActive(int handle) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return BASS_ACTIVE_STOPPED;
            }
            if (c.kind == Chan.MIXER && (c.flags & BASS_STREAM_DECODE) == 0) {
                return c.playing ? BASS_ACTIVE_PLAYING : c.paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
            }
            return c.ended() ? BASS_ACTIVE_STOPPED : BASS_ACTIVE_PLAYING;
        }
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            // Only mixer-kind channels play here; BASS plays any channel made without
            // BASS_STREAM_DECODE.
            if ((c.flags & BASS_STREAM_DECODE) != 0 || c.kind != Chan.MIXER) {
                return Chan.fail(38); // BASS_ERROR_DECODE
            }
            if (restart) {
                c.pos = 0;
            }
            if (!c.playing) {
                c.playing = true;
                c.paused = false;
                c.lastTime = android.os.SystemClock.uptimeMillis();
                Chan.startTicker();
            }
            return true;
        }
    }

    public static boolean BASS_ChannelPause(int handle) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            if (!c.playing) {
                return Chan.fail(24); // BASS_ERROR_NOPLAY
            }
            c.playing = false;
            c.paused = true;
            return true;
        }
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        synchronized (Chan.LOCK) {
            Chan.update();
            Chan c = Chan.get(handle);
            if (c == null) {
                return 0;
            }
            int base = type & 0xffffff;
            // Only position and end syncs are taken; BASS accepts other types too, such as slide
            // and stall.
            if (base != BASS_SYNC_POS && base != BASS_SYNC_END) {
                Chan.fail(19); // BASS_ERROR_ILLTYPE
                return 0;
            }
            int sync = ++Chan.nextHandle;
            c.syncs.add(new Object[]{sync, type, param, proc, user});
            return sync;
        }
    }

    public static boolean BASS_ChannelRemoveSync(int handle, int sync) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return false;
            }
            return c.syncs.removeIf(s -> (Integer) s[0] == sync) ? Chan.ok() : Chan.fail(5);
        }
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return 0;
            }
            // Only these three types are accepted and priority is ignored; BASS_FX has more, such
            // as rotate and echo, and BASS orders effects by priority.
            Object params = type == BASS_FX.BASS_FX_BFX_PEAKEQ ? new java.util.TreeMap<Integer, BASS_FX.BASS_BFX_PEAKEQ>()
                    : type == BASS_FX.BASS_FX_BFX_COMPRESSOR2 ? new BASS_FX.BASS_BFX_COMPRESSOR2()
                    : type == BASS_FX.BASS_FX_BFX_VOLUME ? new BASS_FX.BASS_BFX_VOLUME() : null;
            if (params == null) {
                Chan.fail(19); // BASS_ERROR_ILLTYPE
                return 0;
            }
            int fx = ++Chan.nextHandle;
            Chan.fxs.put(fx, new Object[]{c, type, params});
            return fx;
        }
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        synchronized (Chan.LOCK) {
            Object[] f = Chan.fxs.get(fx);
            if (f == null || ((Chan) f[0]).handle != handle) {
                return Chan.fail(5);
            }
            Chan.fxs.remove(fx);
            return Chan.ok();
        }
    }

    /** Copies an FX's parameters: the one named band of a PEAKEQ, the whole set of the others. */
    public static boolean BASS_FXSetParameters(int fx, Object params) {
        synchronized (Chan.LOCK) {
            Object[] f = Chan.fxs.get(fx);
            if (f == null) {
                return Chan.fail(5);
            }
            if (params instanceof BASS_FX.BASS_BFX_PEAKEQ && f[2] instanceof java.util.Map) {
                BASS_FX.BASS_BFX_PEAKEQ p = (BASS_FX.BASS_BFX_PEAKEQ) params, copy = new BASS_FX.BASS_BFX_PEAKEQ();
                copy.lBand = p.lBand;
                copy.fBandwidth = p.fBandwidth;
                copy.fQ = p.fQ;
                copy.fCenter = p.fCenter;
                copy.fGain = p.fGain;
                copy.lChannel = p.lChannel;
                ((java.util.Map<Integer, BASS_FX.BASS_BFX_PEAKEQ>) f[2]).put(p.lBand, copy);
            } else if (params instanceof BASS_FX.BASS_BFX_VOLUME && f[2] instanceof BASS_FX.BASS_BFX_VOLUME) {
                ((BASS_FX.BASS_BFX_VOLUME) f[2]).fVolume = ((BASS_FX.BASS_BFX_VOLUME) params).fVolume;
                ((BASS_FX.BASS_BFX_VOLUME) f[2]).lChannel = ((BASS_FX.BASS_BFX_VOLUME) params).lChannel;
            } else if (params instanceof BASS_FX.BASS_BFX_COMPRESSOR2 && f[2] instanceof BASS_FX.BASS_BFX_COMPRESSOR2) {
                f[2] = params;
            } else {
                return Chan.fail(20); // BASS_ERROR_ILLPARAM
            }
            return Chan.ok();
        }
    }

    public static boolean BASS_FXGetParameters(int fx, Object params) {
        synchronized (Chan.LOCK) {
            Object[] f = Chan.fxs.get(fx);
            if (f == null) {
                return Chan.fail(5);
            }
            if (params instanceof BASS_FX.BASS_BFX_VOLUME && f[2] instanceof BASS_FX.BASS_BFX_VOLUME) {
                ((BASS_FX.BASS_BFX_VOLUME) params).fVolume = ((BASS_FX.BASS_BFX_VOLUME) f[2]).fVolume;
                ((BASS_FX.BASS_BFX_VOLUME) params).lChannel = ((BASS_FX.BASS_BFX_VOLUME) f[2]).lChannel;
            } else if (params instanceof BASS_FX.BASS_BFX_COMPRESSOR2 && f[2] instanceof BASS_FX.BASS_BFX_COMPRESSOR2) {
                BASS_FX.BASS_BFX_COMPRESSOR2 from = (BASS_FX.BASS_BFX_COMPRESSOR2) f[2], to = (BASS_FX.BASS_BFX_COMPRESSOR2) params;
                to.fGain = from.fGain;
                to.fThreshold = from.fThreshold;
                to.fRatio = from.fRatio;
                to.fAttack = from.fAttack;
                to.fRelease = from.fRelease;
                to.lChannel = from.lChannel;
            } else {
                // A PEAKEQ can't be read back here; BASS_FX fills in the band named by lBand.
                return Chan.fail(20);
            }
            return Chan.ok();
        }
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return -1;
            }
            if ((c.flags & BASS_STREAM_DECODE) == 0) {
                Chan.fail(38); // only decoding channels are read here
                return -1;
            }
            return c.getData(buffer, length);
        }
    }
}
