package com.lanvemex.temposlowmo.service;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit mono PCM from the microphone through AudioRecord into a WAV file. The 44-byte
 * header is written by prepare and its sizes are filled in by stop.
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 44100;

    private AudioRecord audioRecord;
    private String filePath;
    private RandomAccessFile output;
    private int dataSize;
    private volatile boolean recording;
    private Thread readThread;

    /**
     * @param compressed compressed recording is not available; recordings are always WAV.
     */
    public static AudioRecorder create(boolean compressed) {
        if (compressed)
            throw new IllegalStateException("only uncompressed recording is available");
        return new AudioRecorder();
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    /**
     * Opens the microphone and the output file. Throws IllegalStateException if either fails.
     */
    public void prepare() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
            throw new IllegalStateException("AudioRecord could not be initialised");
        try {
            output = new RandomAccessFile(filePath, "rw");
            output.setLength(0);
            writeHeader();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a thread that appends what the microphone delivers to the file until stop.
     */
    public void start() {
        audioRecord.startRecording();
        recording = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    try {
                        if (read > 0) {
                            output.write(buffer, 0, read);
                            dataSize += read;
                        }
                    } catch (IOException e) {
                        Log.e("AUDIO RECORDER", "unable to write " + filePath, e);
                        recording = false;
                    }
                }
            }
        });
        readThread.start();
    }

    /**
     * Stops reading, then completes the WAV header and closes the file.
     */
    public void stop() {
        recording = false;
        try {
            if (readThread != null)
                readThread.join();
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                audioRecord.stop();
            if (output != null) {
                writeHeader();
                output.close();
                output = null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            Log.e("AUDIO RECORDER", "unable to finish " + filePath, e);
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeHeader() throws IOException {
        output.seek(0);
        output.writeBytes("RIFF");
        output.writeInt(Integer.reverseBytes(36 + dataSize));
        output.writeBytes("WAVEfmt ");
        output.writeInt(Integer.reverseBytes(16));
        output.writeShort(Short.reverseBytes((short) 1)); // PCM
        output.writeShort(Short.reverseBytes((short) 1)); // mono
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2)); // bytes per second
        output.writeShort(Short.reverseBytes((short) 2)); // bytes per frame
        output.writeShort(Short.reverseBytes((short) 16));
        output.writeBytes("data");
        output.writeInt(Integer.reverseBytes(dataSize));
        output.seek(44 + dataSize);
    }
}
