/*
 * Holds a Task so that, if this object is finalized while still holding it, the task's error is
 * wrapped in WrappedError and passed to the handler from Task.getUnobservedExceptionHandler(),
 * when one is set; calling clear beforehand suppresses that report.
 */
package unnamed;

class ErrorReportingRef {
    private Task<?> pending;

    public ErrorReportingRef(Task<?> pending)
    {
        this.pending = pending;
    }

    @Override
    protected void finalize()
            throws Throwable
    {
        try
        {
            Task<?> current = this.pending;
            if (current != null)
            {
                Task.UnobservedExceptionHandler reporter = Task.getUnobservedExceptionHandler();
                if (reporter != null) {
                    reporter.unobservedException(current, new WrappedError(current.getError()));
                }
            }
        }
        finally
        {
            // This runs in finally, so the superclass finalizer still runs if the handler throws.
            super.finalize();
        }
    }

    public void clear()
    {
        this.pending = null;
    }
}
