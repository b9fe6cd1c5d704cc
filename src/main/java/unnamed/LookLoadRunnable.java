/*
 * Wraps a call to onLookApplied on ConfirmGLTask as a Runnable. The look and the enabled flag are
 * captured at creation, so the call can be scheduled and later runs with those values.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookLoadRunnable implements Runnable
{
    private final ConfirmGLTask loader;
    private final LookInfo lookInfo;
    private final boolean enabled;

    private LookLoadRunnable(ConfirmGLTask loader, LookInfo lookInfo, boolean enabled)
    {
        this.loader = loader;
        this.lookInfo = lookInfo;
        this.enabled = enabled;
    }

    public static Runnable create(ConfirmGLTask loader, LookInfo lookInfo, boolean enabled)
    {
        return new LookLoadRunnable(loader, lookInfo, enabled);
    }

    @Override
    public void run()
    {
        loader.onLookApplied(lookInfo, enabled);
    }
}
