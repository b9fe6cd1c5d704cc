/*
 * Queues tasks and hands them to the wrapped executor one at a time in submission order, with each
 * wrapper starting the next task when its own finishes.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

// Runs the submitted tasks one at a time, in order, on the wrapped executor.
public class SerialExecutor implements Executor {
  private final Queue<Runnable> tasks = new LinkedList<>();
  private final Executor executor;
  private Runnable activeTask;

  public SerialExecutor(Executor executor) {
    this.executor = executor;
  }

  public synchronized void execute(final Runnable r) {
    tasks.offer(new Runnable() {
      public void run() {
        try {
          r.run();
        } finally {
          // In finally, so a task that throws still advances the queue.
          scheduleNext();
        }
      }
    });
    // activeTask is null only when nothing is in flight, so a submission starts work only when the
    // executor is idle.
    if (activeTask == null) {
      scheduleNext();
    }
  }

  protected synchronized void scheduleNext() {
    if ((activeTask = tasks.poll()) != null) {
      executor.execute(activeTask);
    }
  }
}
