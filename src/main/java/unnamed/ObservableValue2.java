/*
 * Holds an optional value with one-shot listeners. A listener added while the value is null waits
 * for the next setValue; one added when a value exists is called at once and never stored. map
 * builds a detached observable from the transformed value, or an empty one when there is no value.
 */
package unnamed;

import java.util.ArrayList;

public class ObservableValue2<T> implements Callbacks<T> {
    private ArrayList<Callbacks.Listener<T>> listeners;
    private T value;

    public ObservableValue2(){
        listeners = new ArrayList<>();
        value = null;
    }
    public ObservableValue2(T newValue){
        listeners = new ArrayList<>();
        value = newValue;
    }
    public T setValue(T newValue){
        value = newValue;
        notifyListeners(newValue);
        return newValue;
    }

    /**
     * The result is not linked to this instance, so later setValue calls don't reach it.
     */
    public <R> ObservableValue2<R> map(Transformer<T, R> transformer){
        if(value != null) {
            return new ObservableValue2<>(transformer.transform(value));
        }else{
            return new ObservableValue2<>();
        }
    }

    public void set(T newValue){
        setValue(newValue);
    }

    public void post(ValueCallback2<T> callback){
        ifPresent(callback);
    }

    public T get(){
        return value;
    }
    public void ifPresent(ValueCallback2<T> callback){
        if(value != null) {
            callback.call(value);
        }
    }

    public T orElse(T other){
        if(value != null) {
            return value;
        }else{
            return other;
        }

    }


    @Override
    public Listener<T> addListener(Listener<T> listener) {
        if(value != null) {
            listener.onChanged(value);
        }else {
            synchronized (this) {
                listeners.add(listener);
            }
        }
        return listener;
    }

    @Override
    public void removeListener(Listener<T> listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(T newValue){
        ArrayList<Callbacks.Listener<T>> listenerList;
        // Swapping in a fresh list under the lock drops every listener after this one
        // notification; the callbacks then run outside the lock, and they run even when the new
        // value is null.
        synchronized (this) {
            listenerList = listeners;
            listeners = new ArrayList<>();
        }
        for(Callbacks.Listener<T> listener : listenerList){
            listener.onChanged(newValue);
        }
    }
}
