// Stand-in for the caller-ID SDK's thread that waits for this call's search result and then runs
// its task (showing the result on the overlay); when interrupted it runs onInterrupted instead.
package app.calls;

public abstract class ServerSearchThread extends Thread {

    private static final Object lock = new Object();
    private static long results;

    private final String label;

    public ServerSearchThread(String label) {
        this.label = label;
    }

    /** A search result arrived: every waiting thread runs its task. */
    public static void publishResult() {
        synchronized (lock) {
            results++;
            lock.notifyAll();
        }
    }

    public String getLabel() {
        return label;
    }

    public abstract void runTask();

    public abstract void onInterrupted();

    @Override
    public void run() {
        try {
            synchronized (lock) {
                long seen = results;
                while (results == seen) {
                    lock.wait();
                }
            }
            runTask();
        } catch (InterruptedException e) {
            onInterrupted();
        }
    }
}
