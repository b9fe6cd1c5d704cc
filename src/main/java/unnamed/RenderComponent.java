/*
 * Root render stage that only tracks whether init has run; init and release both always report
 * success.
 */
package unnamed;

public abstract class RenderComponent implements RenderStage {
    protected boolean isInitialized = false;

    public RenderComponent() {
    }

    public boolean init() {
        isInitialized = true;
        return true;
    }

    public boolean release() {
        isInitialized = false;
        return true;
    }

}
