/*
 * Stand-in for un4seen's BASSenc add-on (native, can't be had here): a user encoder on a decoding channel.
 * Each BASS_ChannelGetData on the channel hands the data (16-bit with BASS_ENCODE_FP_16BIT) to the ENCODERPROC
 * and appends what it returns to the file.
 */
package com.un4seen.bass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BASSenc {
    public static final int BASS_ENCODE_FP_16BIT = 4;

    public interface ENCODERPROC {
        int ENCODERPROC(int handle, int channel, ByteBuffer buffer, int length, int maxout, Object user);
    }

    public static int BASS_Encode_StartUser(int handle, String filename, int flags, ENCODERPROC proc, Object user) {
        synchronized (Chan.LOCK) {
            Chan c = Chan.get(handle);
            if (c == null) {
                return 0;
            }
            FileOutputStream out = null;
            if (filename != null) {
                try {
                    out = new FileOutputStream(filename);
                } catch (IOException e) {
                    Chan.fail(33); // BASS_ERROR_CREATE
                    return 0;
                }
            }
            int encoder = ++Chan.nextHandle;
            Chan.encoders.put(encoder, new Object[]{c, proc, user, out, flags & BASS_ENCODE_FP_16BIT});
            Chan.ok();
            return encoder;
        }
    }

    public static int BASS_Encode_IsActive(int handle) {
        synchronized (Chan.LOCK) {
            Object[] enc = Chan.encoders.get(handle);
            if (enc == null) {
                for (Object[] e : Chan.encoders.values()) {
                    if (((Chan) e[0]).handle == handle) {
                        enc = e;
                    }
                }
            }
            Chan.ok();
            return enc != null ? BASS.BASS_ACTIVE_PLAYING : BASS.BASS_ACTIVE_STOPPED;
        }
    }

    /** Stops the encoder with this handle, or every encoder of the channel with this handle. */
    public static boolean BASS_Encode_Stop(int handle) {
        synchronized (Chan.LOCK) {
            boolean found = false;
            for (Integer encoder : new java.util.ArrayList<>(Chan.encoders.keySet())) {
                if (encoder == handle || ((Chan) Chan.encoders.get(encoder)[0]).handle == handle) {
                    Chan.stopEncoder(encoder);
                    found = true;
                }
            }
            return found ? Chan.ok() : Chan.fail(5);
        }
    }
}
