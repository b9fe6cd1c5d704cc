/*
 * Shared singleton ValueCallback2 that casts its value to Runnable and runs it directly on the
 * calling thread; a non-Runnable value throws ClassCastException.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class RunnableCallerTwo implements ValueCallback2 {

    private static final RunnableCallerTwo instance;

    static {

        instance = new RunnableCallerTwo();

    }

    private RunnableCallerTwo() {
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
