/*
 * Abstract AppLinkListener base that adds empty onStart and onStop hooks for subclasses to
 * override.
 */
package unnamed;

public abstract class BaseListener implements AppLinkListener {
    public void onStart() {
    }
	
    public void onStop() {
    }

}
