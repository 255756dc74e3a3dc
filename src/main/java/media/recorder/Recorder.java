/*
 * Declares the start, stop and state calls that CallRecordService uses to drive one recording per
 * call.
 */
package media.recorder;

import java.io.File;

/**
 * A call recorder: writes one call's audio to a file, from start until stop.
 */
public interface Recorder {

    void start(File file) throws Exception;

    void stop();

    boolean isRecording();

    /**
     * Milliseconds since the recording started.
     */
    long getDuration();
}
