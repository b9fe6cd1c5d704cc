package unnamed;

import java.util.ArrayList;

/**
 * Stateless broadcaster: listeners only get values set after they subscribe, nothing is replayed.
 */
public class Event<T> extends Terminable implements Listener<T> {
  private final ArrayList<ResultListener<T>> listeners = new ArrayList<>();
  private boolean ended3 = false;

  public Event() {
    addEndCallback(new GlConfig() {
        @Override
        public void call() {
            ended3 = true;
        }
    });
  }

  @Override
  public ResultListener<T> addListener(ResultListener<T> listener) {
    synchronized(listeners) {
      this.listeners.add(listener);
    }
    return listener;
  }

  public void set(T value) {
    // After end, values are dropped; listeners are kept but no longer called.
    if(!ended3) {
        notifyListeners(value);
    }
  }

  @Override
  public void removeListener(ResultListener<T> listener) {
    synchronized(listeners) {
        this.listeners.remove(listener);
    }
  }

  public void notifyListeners(T value) {
    Listener.ResultListener[] array;
    synchronized(listeners) {
      array = new Listener.ResultListener[this.listeners.size()];
      this.listeners.toArray(array);
    }

    for(Listener.ResultListener r: array) {
      r.onChanged(value);
    }
  }
}
