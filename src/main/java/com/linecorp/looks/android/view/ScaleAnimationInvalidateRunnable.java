/*
 * Runnable that only calls invalidate() on the ScaleAnimationBtn it was created with, so the
 * redraw can be scheduled as a task.
 */
package com.linecorp.looks.android.view;

final class ScaleAnimationInvalidateRunnable implements Runnable {

    private final ScaleAnimationBtn button;

    private ScaleAnimationInvalidateRunnable(ScaleAnimationBtn button) {

        this.button = button;

    }

    public static Runnable create(ScaleAnimationBtn button)

    {

        return new ScaleAnimationInvalidateRunnable(button);

    }

    @Override
    public void run()

    {

        button.invalidate();

    }

}
