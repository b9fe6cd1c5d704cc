/*
 * Shared singleton ValueCallback2 that casts its value to Runnable and runs it directly on the
 * calling thread; a non-Runnable value throws ClassCastException.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class RunnableCallerOne implements ValueCallback2 {

    private static final RunnableCallerOne instance;

    static {

        instance = new RunnableCallerOne();

    }

    private RunnableCallerOne() {
    }

    public static ValueCallback2 getInstance() {
        return instance;

    }

    @Override
    public void call(Object runnable)

    {

        ((Runnable) runnable).run();

    }

}
