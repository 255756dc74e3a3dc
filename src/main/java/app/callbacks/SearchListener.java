/*
 * Receives the loaded TrackEntity results, or an error message if the search fails.
 */
package app.callbacks;

import app.tracking.data.TrackEntity;

import java.util.List;

public interface SearchListener {
    void onResultsLoaded(List<TrackEntity> data);

    void onSearchError(String error);
}
