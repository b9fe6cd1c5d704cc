package unnamed;

import java.util.ArrayList;

/**
 * Holds the latest value and replays it to each new listener once any value was set, null
 * included.
 */
public class FloatListener<T> extends Terminable implements Listener<T> {
  private boolean isInitialized = false;
  private final ArrayList<ResultListener<T>> listeners = new ArrayList<>();
  protected T value = null;
  protected boolean ended2 = false;

  public FloatListener() {
    initEnd();
  }

  public FloatListener(T init) {
    initEnd();
    setValue(init);
  }

  private void initEnd() {
    this.addEndCallback(new GlConfig() {
        @Override
        public void call() {
            ended2 = true;
            listeners.clear();
        }
    });
  }

  public T setValue(T value) {
    // After end the value is ignored and the argument returned; otherwise the previous value is
    // returned.
    if(!ended2) {
        T t = this.value;
        this.value = value;
        this.isInitialized = true;
        this.notifyListeners(value);
        return t;
    } else {
      return value;
    }
  }

  public T get() {
    return this.value;
  }

  @Override
  public ResultListener<T> addListener(ResultListener<T> listener) {
    // Replay happens outside the lock, before the listener is registered.
    if(this.isInitialized) {
      listener.onChanged(this.value);
    }

    synchronized(listeners) {
      this.listeners.add(listener);
    }
    return listener;
  }

  @Override
  public void removeListener(ResultListener<T> listener) {
    synchronized(listeners) {
      this.listeners.remove(listener);
    }
  }

  public void notifyListeners(T value) {
    Listener.ResultListener[] array;
    // Snapshot under the lock so listeners may add or remove listeners while being notified.
    synchronized(listeners) {
      array = new Listener.ResultListener[listeners.size()];
      listeners.toArray(array);
    }

    for(Listener.ResultListener r: array) {
      r.onChanged(value);
    }
  }

  public void ifPresent(Action<T> action) {
    if(value != null) {
      action.call(value);
    }
  }

  public <R> FloatListener<R> flatMap(Function<T, FloatListener<R>> function) {
    FloatListener<R> r = new FloatListener<>();
    // Each upstream value subscribes r to a new inner source; earlier inner sources stay attached.
    this.addListener(FlatMapListener.of(function, r));
    return r;
  }

  public <R> FloatListener<R> map(Function<T, R> function) {
    FloatListener<R> r = new FloatListener<R>();
    // r receives the mapped current value immediately if this one already has a value.
    this.addListener(MapListener.of(r, function));
    return r;
  }
}
