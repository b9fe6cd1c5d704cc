/*
 * Creates, names and starts a thread for a runnable, then returns it.
 */
package unnamed;

public class ThreadUtil {

    public static Thread startNamedThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.start();
        return thread;
    }
}
