package unnamed;

/**
 * Holds a pending result and, if it is still held when collected, reports its error through the
 * global reporter.
 */
class ErrorReportingRef {
    private Pending<?> pending;

    public ErrorReportingRef(Pending<?> pending)
    {
        this.pending = pending;
    }

    /**
     * Runs only at garbage collection; calling clear() first stops the report, so an error that
     * was handled is never reported.
     */
    @Override
    protected void finalize()
            throws Throwable
    {
        try
        {
            Pending<?> current = this.pending;
            if (current != null)
            {
                Pending.Reporter reporter = Pending.getReporter();
                if (reporter != null) {
                    reporter.report(current, new WrappedError(current.getError()));
                }
            }
        }
        finally
        {
            // Kept in finally so the superclass finalizer runs even when reporting throws.
            super.finalize();
        }
    }

    public void clear()
    {
        this.pending = null;
    }
}
