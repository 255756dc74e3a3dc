/*
 * Wraps one MediaRecorder session per start. start opens the target file, drives MediaRecorder
 * through its setup steps writing to that file's descriptor, and marks the base class as
 * recording. stop finishes the session, and release frees the recorder and the file on every path,
 * including a failed start.
 */
package media.recorder;

import android.media.MediaRecorder;

import net.pelrelin.app.RecorderBase;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Records with android.media.MediaRecorder from the chosen audio source into the chosen output
 * format (MediaRecorder.OutputFormat codes, the same codes AppUtils.getFileExtension maps).
 */
public class CallRecorder extends RecorderBase {
    /**
     * Passed unchanged to setAudioSource.
     */
    private final int audioSource;
    /**
     * Passed unchanged to setOutputFormat, and also picks the encoder.
     */
    private final int outputFormat;
    private MediaRecorder mediaRecorder;
    private RandomAccessFile output;

    public CallRecorder(int audioSource, int outputFormat) {
        this.audioSource = audioSource;
        this.outputFormat = outputFormat;
    }

    @Override
    public void start(File file) throws RecorderException {
        try {
            // The file is opened here and handed over as a descriptor, so it exists from the start.
            output = new RandomAccessFile(file, "rw");
            mediaRecorder = new MediaRecorder();
            // The setter order follows MediaRecorder's state machine (source, format, encoder,
            // output, then prepare); calls made out of this order throw.
            mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setOutputFormat(outputFormat);
            // MPEG_4 gets AAC; every other format gets AMR-NB.
            mediaRecorder.setAudioEncoder(outputFormat == MediaRecorder.OutputFormat.MPEG_4
                    ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any failure, whatever was opened is freed before the exception is rethrown.
            release();
            throw new RecorderException("Recorder start failed", e, IntCodes.INSTANCE.getFirstCode());
        }
        // Start time and RECORD state are set only once MediaRecorder is running.
        setStartTime(System.currentTimeMillis());
        setState(RecordState.RECORD);
    }

    @Override
    public void stop() {
        // MediaRecorder.stop is called only while isRecording reports true.
        if (isRecording()) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio arrived: the file stays as written so far.
            }
        }
        // The recorder is released before the descriptor it writes to is closed; both fields are
        // nulled, so a second release does nothing.
        release();
        setState(RecordState.STOP);
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception ignored) {
        }
        output = null;
    }
}
