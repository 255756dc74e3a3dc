/*
 * Partial Recorder that tracks a record/pause/stop state and a start time, answering isRecording
 * from the state and getDuration from elapsed wall-clock time.
 */
package net.pelrelin.app

import media.recorder.Recorder

abstract class RecorderBase : Recorder {
    object IntCodes {
        val firstCode = 1
        val secondCode = 2
        val thirdCode = 3
    }

    enum class RecordState {
        RECORD, PAUSE, STOP
    }

    // -1 while no recording start time has been set
    var startTime: Long = -1

    /**
     * Starts at STOP, so isRecording is false until a subclass sets RECORD.
     */
    var state = RecordState.STOP

    override fun isRecording(): Boolean = state == RecordState.RECORD

    /**
     * Gives 0 before a start time is set; otherwise milliseconds since startTime, e.g. start 1000,
     * now 4500 gives 3500.
     */
    override fun getDuration(): Long {
        return if (startTime == -1L) {
            0
        } else {
            System.currentTimeMillis() - startTime
        }
    }

    class RecorderException : Exception {
        constructor(message: String, code: Int) : super(message) {}
        constructor(message: String, throwable: Throwable, code: Int) : super(message, throwable) {}
    }
}
