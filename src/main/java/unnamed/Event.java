/*
 * Broadcasts each value to every registered listener, under a lock that guards the listener list.
 * Delivery runs outside the lock on a snapshot, so listeners may add or remove listeners while a
 * value is being delivered. Once ended, set drops values.
 */
package unnamed;

import java.util.ArrayList;

public class Event<T> extends Terminable implements Callbacks<T> {
  private final ArrayList<Listener<T>> listeners = new ArrayList<>();
  private boolean ended = false;

  public Event() {
    addEndCallback(new VoidCallback() {
        @Override
        public void call() {
            ended = true;
        }
    });
  }

  @Override
  public Listener<T> addListener(Listener<T> listener) {
    synchronized(listeners) {
      // Duplicates are allowed; a listener added twice is called twice per value, and remove drops
      // one copy.
      this.listeners.add(listener);
    }
    return listener;
  }

  public void set(T value) {
    if(!ended) {
        notifyListeners(value);
    }
  }

  @Override
  public void removeListener(Listener<T> listener) {
    synchronized(listeners) {
        this.listeners.remove(listener);
    }
  }

  /**
   * Skips the ended check that set applies.
   */
  public void notifyListeners(T value) {
    Callbacks.Listener[] array;
    synchronized(listeners) {
      array = new Callbacks.Listener[this.listeners.size()];
      this.listeners.toArray(array);
    }

    for(Callbacks.Listener r: array) {
      r.onChanged(value);
    }
  }
}
