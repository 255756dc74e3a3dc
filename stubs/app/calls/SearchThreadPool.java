// Stand-in for the caller-ID SDK's pool of the search threads of the current call; threads
// removed in bulk are interrupted, so no late result reaches an overlay that is gone.
package app.calls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchThreadPool extends CopyOnWriteArrayList<ServerSearchThread> {

    @Override
    public boolean removeAll(Collection<?> threads) {
        List<Object> removed = new ArrayList<>(threads);
        boolean changed = super.removeAll(removed);
        for (Object thread : removed) {
            ((ServerSearchThread) thread).interrupt();
        }
        return changed;
    }

    public String describe() {
        StringBuilder builder = new StringBuilder("[");
        for (ServerSearchThread thread : this) {
            builder.append(thread.getLabel()).append(' ');
        }
        return builder.toString().trim() + "]";
    }
}
