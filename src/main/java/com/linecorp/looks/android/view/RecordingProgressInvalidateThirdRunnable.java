/*
 * Runnable that only calls invalidate() on the RecordingProgressBtn it was created with, so it can
 * be passed wherever a Runnable is expected, such as a posted redraw.
 */
package com.linecorp.looks.android.view;

final class RecordingProgressInvalidateThirdRunnable implements Runnable {

    private final RecordingProgressBtn progressBtn;

    private RecordingProgressInvalidateThirdRunnable(RecordingProgressBtn progressBtn)

    {

        this.progressBtn = progressBtn;

    }

    public static Runnable create(RecordingProgressBtn progressBtn)

    {

        return new RecordingProgressInvalidateThirdRunnable(progressBtn);

    }

    @Override
    public void run()

    {

        progressBtn.invalidate();

    }

}
