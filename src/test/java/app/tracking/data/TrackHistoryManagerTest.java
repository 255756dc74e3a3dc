/*
 * Tests the tracked-numbers history. TrackHistoryManager stores TrackEntity rows and reports each
 * resulting list through a SearchListener, while ResultAdapter shows those rows and reports a
 * tapped number through the same listener's error callback. Results arrive asynchronously, so a
 * helper runs each call and polls the main looper until the listener has data.
 */
package app.tracking.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltarex.acr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import app.adapters.ResultAdapter;
import app.callbacks.SearchListener;

@RunWith(RobolectricTestRunner.class)
public class TrackHistoryManagerTest {

    /**
     * Keeps the last list delivered and the last string passed to onSearchError; data is volatile
     * because the test polls it while a result is delivered.
     */
    static class Results implements SearchListener {
        volatile List<TrackEntity> data;
        String tapped;

        @Override
        public void onResultsLoaded(List<TrackEntity> data) {
            this.data = data;
        }

        @Override
        public void onSearchError(String error) {
            tapped = error;
        }
    }

    /**
     * Polls for up to 1000 rounds of 10 ms; if no result arrives, data stays null and the loop
     * below throws NullPointerException, failing the test.
     */
    private static List<String> numbers(Consumer<SearchListener> call) throws InterruptedException {
        Results results = new Results();
        call.accept(results);
        for (int i = 0; results.data == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> numbers = new ArrayList<>();
        for (TrackEntity track : results.data) {
            numbers.add(track.getContactNumber());
        }
        return numbers;
    }

    /**
     * Every track shares the same date and time, so only the number tells the rows apart.
     */
    private static TrackEntity track(String number) {
        TrackEntity track = new TrackEntity();
        track.setContactNumber(number);
        track.setCreatedDate("15/12/2026");
        track.setCreatedTime("10:00");
        return track;
    }

    @Test
    public void keepsEachNumberOnceListsNewestFirstAndClears() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TrackHistoryManager manager = TrackHistoryManager.getInstance();

        // Each insert reports the whole history in insertion order; inserting 111 a second time
        // leaves a single entry for it, still in first place.
        assertEquals(Arrays.asList("111"), numbers(l -> manager.insertTrack(context, track("111"), l)));
        assertEquals(Arrays.asList("111", "222"), numbers(l -> manager.insertTrack(context, track("222"), l)));
        assertEquals(Arrays.asList("111", "222"), numbers(l -> manager.insertTrack(context, track("111"), l)));
        // Loading reversed returns the same rows newest first, so 222 comes before 111.
        assertEquals(Arrays.asList("222", "111"), numbers(l -> manager.loadHistoryReversed(context, l)));

        // Clearing reports an empty list, and a later load confirms that nothing remains.
        assertEquals(Arrays.asList(), numbers(l -> manager.clearHistory(context, l)));
        assertEquals(Arrays.asList(), numbers(l -> manager.loadHistoryReversed(context, l)));
    }

    @Test
    public void resultRowShowsNumberAndDateAndReportsTheTappedNumber() {
        Results listener = new Results();
        ResultAdapter adapter = new ResultAdapter(RuntimeEnvironment.getApplication(), listener);
        adapter.setRecords(Arrays.asList(track("111"), track("222")));

        View row = adapter.getView(1, null, null);
        assertEquals("222", ((TextView) row.findViewById(R.id.iv_number)).getText().toString());
        assertEquals("15/12/2026 | 10:00", ((TextView) row.findViewById(R.id.iv_date)).getText().toString());
        // Tapping the row passes its number to onSearchError, which the listener stores as tapped.
        row.findViewById(R.id.layoutTrack).performClick();
        assertEquals("222", listener.tapped);
    }
}
