package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted event, on the posting thread, to every @Subscribe method of the registered
 * objects whose argument type accepts it. A failing subscriber is logged and the others still run.
 */
public class EventBus {
    private static final String TAG = EventBus.class.getName();

    /**
     * Copy-on-write, so register may run during a post; that post keeps seeing the list as it was
     * when it started.
     */
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public EventBus(EventBusConfig config) {
    }

    public void register(Object subscriber) {
        // Registering the same object again is ignored, so it does not get each event twice.
        subscribers.addIfAbsent(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            // getMethods lists only public methods, inherited ones included.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(Subscribe.class) && types.length == 1
                        && types[0].isInstance(event)) {
                    // The subscribers' classes are package-private in other packages.
                    method.setAccessible(true);
                    try {
                        // An exception thrown by a subscriber arrives wrapped in
                        // InvocationTargetException and is only logged.
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.e(TAG, "Could not deliver " + event.getClass().getName() + " to " + method, e);
                    }
                }
            }
        }
    }
}
