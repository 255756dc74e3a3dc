// Stand-in for the caller-ID SDK's callback of background work: gets the work's result.
package app.calls;

public interface SearchCallback {
    void onThreadWorkFinished(Object result);
}
