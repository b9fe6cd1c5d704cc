/*
 * Listener that gives each new value to LookTextGuide.setLook, narrowed to LookInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookTextGuideLookAdapter implements Callbacks.Listener {
    private final LookTextGuide target;

    private LookTextGuideLookAdapter(LookTextGuide lookTextGuide) {
        this.target = lookTextGuide;
    }

    public static Callbacks.Listener create(LookTextGuide lookTextGuide) {
        return new LookTextGuideLookAdapter(lookTextGuide);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a LookInfo throws ClassCastException before setLook runs.
        this.target.setLook((LookInfo) obj);
    }
}
