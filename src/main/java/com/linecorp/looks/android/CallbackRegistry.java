/*
 * Keeps callbacks under increasing numeric ids, starting at 1, and runs one when its id is
 * dispatched. If the id is unknown, the supplied fallback runs instead. Marking an id pending
 * blocks unregister for that id. dispatch clears the pending mark but keeps the callback
 * registered, so the callback can still run for later dispatches until it is unregistered.
 */
package com.linecorp.looks.android;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.ValueCallback2;

public class CallbackRegistry {
    private static CallbackRegistry INSTANCE = new CallbackRegistry();

    private final HashMap<Long, ValueCallback2> callbacks = new HashMap<>();
    private final HashMap<Long, Integer> pending = new HashMap<>();

    private final AtomicLong idGenerator = new AtomicLong(0);

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The AtomicLong makes ids unique even when register runs on several threads.
     */
    public <T> long register(ValueCallback2<T> callback) {
        long key = idGenerator.incrementAndGet();
        callbacks.put(key, callback);
        return key;
    }

    /**
     * A null fallback means an unknown id is silently ignored.
     */
    public <T> void dispatch(long id, T result, ValueCallback2<T> fallback) {
        if (callbacks.containsKey(id)) {
            final ValueCallback2<T> callback = callbacks.get(id);
            pending.remove(id);
            callback.call(result);
        } else {
            if (fallback != null) {
                fallback.call(result);
            }
        }
    }

    public void unregister(long id) {
        // Does nothing for an unknown id or one still marked pending.
        if (!callbacks.containsKey(id) || pending.containsKey(id)) return;
        callbacks.remove(id);
    }

    public void markPending(long id) {
        pending.put(id, 1);
    }
}
