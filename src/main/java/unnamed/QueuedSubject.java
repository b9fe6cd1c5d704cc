/*
 * Like a plain event, but queues values until a listener exists, then delivers them in FIFO order.
 * Each drain gives the oldest value to every current listener and then removes it. Example: with
 * no listeners, set(a) and set(b) leave the queue [a, b]; addListener(L) drains twice, giving L a
 * then b.
 */
package unnamed;

import java.util.ArrayList;

public class QueuedSubject<T> extends Terminable implements Callbacks<T> {
  private final ArrayList<Callbacks.Listener> listeners = new ArrayList<>();
  private ArrayList<T> queue = new ArrayList<>();
  private boolean ended = false;

  public QueuedSubject() {
    addEndCallback(new VoidCallback() {
        @Override
        public void call() {
            ended = true;
        }
    });
  }

  @Override
  public Callbacks.Listener<T> addListener(Callbacks.Listener<T> listener) {
    synchronized(listeners) {
      this.listeners.add(listener);
      // Delivers every queued value before returning, while still holding the listener lock.
      while(!queue.isEmpty() && !listeners.isEmpty()) {
        drainQueue();
      }
    }
    return listener;
  }

  public void set(T value) {
    if(!ended) {
      synchronized (queue) {
        queue.add(value);
      }
      drainQueue();
    }
  }

  @Override
  public void removeListener(Listener<T> listener) {
    synchronized(listeners) {
      this.listeners.remove(listener);
    }
  }

  /**
   * Sends one value per call; with no listeners the value stays queued.
   */
  public void drainQueue() {
    Callbacks.Listener[] array;
    synchronized(listeners) {
      array = new Callbacks.Listener[this.listeners.size()];
      this.listeners.toArray(array);
    }
    synchronized (queue) {
      if (array.length > 0 && queue.size() > 0) {
        for (Callbacks.Listener r : array) {
          r.onChanged(queue.get(0));
        }
        queue.remove(0);
      }
    }
  }
}
