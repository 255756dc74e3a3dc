/*
 * Immutable value object: every field is final and set once. It carries raw millisecond values for
 * arithmetic and preformatted strings for display.
 */
package app.model;

/**
 * One progress report of the player: paused flag, track index, duration and position in ms and
 * as text.
 */
public class PlaybackState {
    public final boolean paused;
    /**
     * Position of the current track in the player's list.
     */
    public final int index;
    public final long durationMs;
    public final long positionMs;
    public final String durationText;
    public final String positionText;

    public PlaybackState(boolean paused, int index, long durationMs, long positionMs,
                         String durationText, String positionText) {
        this.paused = paused;
        this.index = index;
        this.durationMs = durationMs;
        this.positionMs = positionMs;
        this.durationText = durationText;
        this.positionText = positionText;
    }
}
