package com.lanvemex.temposlowmo.service;

import com.un4seen.bass.BASSenc;

import java.nio.ByteBuffer;

/**
 * Encoder of an export: the 16-bit PCM that BASS hands over is turned into MP3 by the native encoder, and the
 * MP3 bytes are handed back in the same buffer.
 */
class EncodeCallback implements BASSenc.ENCODERPROC {
    final BassPlayerService service;

    EncodeCallback(BassPlayerService service) {
        this.service = service;
    }

    @Override
    public int ENCODERPROC(int handle, int channel, ByteBuffer buffer, int length, int maxout, Object user) {
        ByteBuffer encoded = service.encodeBuffer(buffer, 0, length);
        int size = Math.min(encoded.remaining(), maxout);
        byte[] bytes = new byte[size];
        encoded.get(bytes);
        buffer.clear();
        buffer.put(bytes);
        return size;
    }
}
