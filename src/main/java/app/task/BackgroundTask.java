/*
 * A Runnable whose run method is empty, so executing it does nothing.
 */
package app.task;

public class BackgroundTask implements Runnable {

    @Override
    public void run() {

    }

}
