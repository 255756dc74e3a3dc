/*
 * Lets the user pick a span of one recording with two draggable markers, play it, and write it to
 * a new file. The selection lives in startMs and endMs, which stay within 0..durationMs with start
 * never after end, because every marker move goes through setMarkerTime, which clamps and then
 * redraws. Playback uses a single MediaPlayer that a delayed task stops after the selection's
 * length. Saving reads the file's header to choose between the AMR byte cutter and the MP4 sample
 * copier, writes to a path from AppUtils.buildCallRecordingPath, and returns that path as the
 * result.
 */
package com.teltarex.acr.filetrim;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarex.acr.R;
import com.teltarex.acr.filetrim.edit.MarkerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BaseActivity;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.lorvilor.format.IntentKeys;

/**
 * The trim editor: a start and an end marker over the recording's length, play of the part between
 * them, and save of that part as a new recording in the recording's own format, marked as trimmed.
 * Raw AMR files are cut frame by frame; the MP4 family (3gpp, mpg, no extension) is cut by sample
 * through MediaExtractor and MediaMuxer.
 */
public class RingEditActivity extends BaseActivity implements MarkerView.MarkerViewListener {

    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes();
    // AMR-NB frame sizes including the header byte, by frame type; each frame holds 20 ms.
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    /**
     * One arrow-key step moves a marker by this many milliseconds, multiplied by the step the
     * MarkerView passes, so step 3 moves 300 ms.
     */
    private static final int KEY_STEP_MS = 100;

    /**
     * The recording being trimmed, taken from the launching intent's data path and never replaced
     * after onCreate.
     */
    private File file;
    private String name;
    /**
     * Zero when the length can't be read; the markers then stay unplaced and both bounds are
     * pinned to 0.
     */
    private long durationMs;
    private long startMs;
    private long endMs;
    /**
     * Pointer position and marker time when the drag began; onDrag measures from these, so each
     * move is relative to the drag's start and is not added to the previous move.
     */
    private float dragStartX;
    private long dragStartMs;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView info;
    private MediaPlayer player;
    /**
     * Main-thread handler that holds the pending stop of playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);
        // Precondition: the intent carries a data URI whose path is the recording file.
        file = new File(getIntent().getData().getPath());
        name = getIntent().getStringExtra("name");
        if (!android.text.TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        // Read before the views are wired, so the first updateDisplay already shows the whole
        // recording as the selection.
        durationMs = readDurationMs(file);
        endMs = durationMs;
        info = findViewById(R.id.trim_info);
        startMarker = findViewById(R.id.startmarker);
        endMarker = findViewById(R.id.endmarker);
        startMarker.setListener(this);
        endMarker.setListener(this);
        findViewById(R.id.trim_play).setOnClickListener(v -> playSelection());
        findViewById(R.id.trim_save).setOnClickListener(v -> save());
        // The markers are placed again once the area has its width.
        findViewById(R.id.marker_area).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateDisplay());
        updateDisplay();
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    private void setMarkerTime(MarkerView marker, long ms) {
        if (marker == startMarker) {
            // Start is clamped into 0..endMs and end into startMs..durationMs, so the markers
            // never cross; with end at 4000, asking start for 5000 gives 4000.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.max(startMs, Math.min(ms, durationMs));
        }
        updateDisplay();
    }

    private long markerTime(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    private void updateDisplay() {
        View area = findViewById(R.id.marker_area);
        // The usable track is the area minus one marker's width, so a marker at durationMs ends
        // flush with the right edge; with a 600 px area, 40 px marker, 30 s clip and start at 15
        // s, the offset is 280 px.
        int width = Math.max(area.getWidth() - startMarker.getWidth(), 0);
        // Skipped at zero length to avoid dividing by zero; the text still updates.
        if (durationMs > 0) {
            startMarker.setTranslationX(width * startMs / (float) durationMs);
            endMarker.setTranslationX(width * endMs / (float) durationMs);
        }
        info.setText(getString(R.string.trim_info, startMs / 1000f, endMs / 1000f, durationMs / 1000f));
    }

    @Override
    public void onMarkerDraw() {
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void moveRight(MarkerView marker, int step) {
        setMarkerTime(marker, markerTime(marker) + step * KEY_STEP_MS);
    }

    @Override
    public void moveLeft(MarkerView marker, int step) {
        setMarkerTime(marker, markerTime(marker) - step * KEY_STEP_MS);
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onCenterKey(MarkerView marker) {
        playSelection();
    }

    @Override
    public void onDragStart(MarkerView marker, float x) {
        dragStartX = x;
        dragStartMs = markerTime(marker);
    }

    @Override
    public void onDrag(MarkerView marker, float x) {
        // the same scale the markers are drawn on
        int width = Math.max(findViewById(R.id.marker_area).getWidth() - startMarker.getWidth(), 1);
        // Pixel distance becomes time on that scale: with a 560 px track and a 30 s clip, a 56 px
        // drag moves the marker 3000 ms. The width floor of 1 keeps the division defined before
        // layout.
        setMarkerTime(marker, dragStartMs + (long) ((x - dragStartX) * durationMs / width));
    }

    @Override
    public void onDragEnd(MarkerView marker) {
    }

    private void playSelection() {
        // Releases any earlier player and its pending stop first, so only one playback runs.
        stopPlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getPath());
            player.prepare();
            // prepare() is the blocking variant, so seeking straight after it is allowed.
            player.seekTo((int) startMs);
            player.start();
            // Playback is cut off by elapsed time, not by the player's position: after endMs -
            // startMs milliseconds, stopPlayer releases the player.
            handler.postDelayed(this::stopPlayer, endMs - startMs);
        } catch (IOException | RuntimeException e) {
            Log.e("RingEditActivity", "Couldn't play " + file, e);
            // Any failure is logged and leaves no player behind.
            stopPlayer();
        }
    }

    private void stopPlayer() {
        // Also drops the scheduled stop, so a stop queued for an earlier playback can't release a
        // newer player.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void save() {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The extension is kept only when the last dot comes after the last "TP8" in the name, so
        // "abTP8cd.amr" keeps ".amr". A name with no dot gives "".
        String extension = dot > fileName.lastIndexOf("TP8") ? fileName.substring(dot) : "";
        // The call type field (TP4..TP5) is kept, so the list still tells incoming from outgoing.
        File out = new File(AppUtils.buildCallRecordingPath(this, AppUtils.extractPhoneNumber(fileName),
                AppUtils.extractCallType(fileName), extension));
        try {
            // The format is chosen from the AMR header, not from the extension.
            if (isAmr(file)) {
                cutAmr(file, out, startMs, endMs);
            } else {
                // 3GPP output is requested for ".3gpp" and extension-less names; everything else
                // is written as MPEG-4.
                cutMp4(file, out, startMs, endMs, ".3gpp".equals(extension) || extension.isEmpty());
            }
        } catch (IOException | RuntimeException e) {
            // A partial output is deleted and the editor stays open, so the user can try again.
            Log.e("RingEditActivity", "Couldn't save " + out, e);
            out.delete();
            Toast.makeText(this, R.string.trim_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag and the RESULT_OK path tell the caller a new file exists; the source recording
        // is left as it was.
        Prefs.saveBoolean(this, "IS_FILE_TRIMMED", true);
        setResult(RESULT_OK, new Intent().putExtra(IntentKeys.FILE_NAME_KEY, out.getPath()));
        finish();
    }

    private static boolean isAmr(File f) {
        byte[] head = new byte[AMR_MAGIC.length];
        try (FileInputStream in = new FileInputStream(f)) {
            // Files shorter than the magic, and read errors, count as not AMR.
            return in.read(head) == head.length && Arrays.equals(head, AMR_MAGIC);
        } catch (IOException e) {
            return false;
        }
    }

    /** Byte offsets of the AMR frames after the magic, with the file's length as the last entry. */
    private static List<Integer> amrFrames(byte[] data) {
        List<Integer> frames = new ArrayList<>();
        // The frame walk starts after the 6-byte magic. Bits 3 to 6 of each frame's header byte
        // give its type, which indexes the size table: header 0x3C gives type 7 and a 32-byte
        // frame.
        int pos = AMR_MAGIC.length;
        while (pos < data.length) {
            frames.add(pos);
            pos += AMR_FRAME_SIZES[(data[pos] >> 3) & 0x0F];
        }
        // A truncated last frame can push pos past the end, so the closing entry is clamped to the
        // length.
        frames.add(Math.min(pos, data.length));
        return frames;
    }

    private static byte[] readAll(File f) throws IOException {
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            // Loops because one read may return fewer bytes than asked; an early end of file
            // leaves the remaining bytes zero.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        }
        return data;
    }

    private static void cutAmr(File src, File dst, long startMs, long endMs) throws IOException {
        byte[] data = readAll(src);
        List<Integer> frames = amrFrames(data);
        int last = frames.size() - 1;
        // Milliseconds become frame indexes at 20 ms per frame, capped at the end entry. A
        // selection of 1000..3000 ms gives frames 50..150, and the bytes between their offsets are
        // 100 frames, or 2 s.
        int first = (int) Math.min(startMs / 20, last);
        int end = (int) Math.min(endMs / 20, last);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            // The output is a standalone AMR file: the magic, then the selected frames copied
            // unchanged.
            out.write(AMR_MAGIC);
            out.write(data, frames.get(first), frames.get(end) - frames.get(first));
        }
    }

    private static void cutMp4(File src, File dst, long startMs, long endMs, boolean threeGpp) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src.getPath());
            // Only track 0 is copied, and its format goes to the muxer unchanged.
            extractor.selectTrack(0);
            // The 3GPP muxer format exists from API 26; older devices get MPEG-4 even for 3gpp
            // names.
            muxer = new MediaMuxer(dst.getPath(), threeGpp && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                    ? MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP : MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(extractor.getTrackFormat(0));
            // start() must follow addTrack and come before any writeSampleData.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
            // Seeks to the sync sample closest to the start, so the copy can begin slightly before
            // or after startMs; extractor times are in microseconds.
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            int size;
            // Stops at the end of the stream or at the first sample later than endMs; a sample
            // exactly at endMs is still copied.
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endMs * 1000) {
                // Sample times are shifted so the cut starts at zero, and a sample before startMs
                // is clamped to 0. With a start of 2000 ms, a sample at 2,500,000 µs is written at
                // 500,000 µs.
                sample.set(0, size, Math.max(extractor.getSampleTime() - startMs * 1000, 0), extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, sample);
                extractor.advance();
            }
            // stop() finishes the container; if anything throws, finally still releases both the
            // muxer and the extractor.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    private static long readDurationMs(File f) {
        if (isAmr(f)) {
            try {
                // The last entry is the file length, not a frame, hence minus one; 500 frames give
                // 10,000 ms.
                return (amrFrames(readAll(f)).size() - 1) * 20L;
            } catch (IOException e) {
                return 0;
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(f.getPath());
            MediaFormat format = extractor.getTrackFormat(0);
            // KEY_DURATION is in microseconds and is read from track 0; any failure here reads as
            // a length of 0.
            return format.getLong(MediaFormat.KEY_DURATION) / 1000;
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
