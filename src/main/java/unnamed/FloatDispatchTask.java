/*
 * A Runnable that captures a float when it is created and, when run later, passes that same value
 * to onIntensityPreview on the held PartMakeupPanel.
 */
package unnamed;

final class FloatDispatchTask implements java.lang.Runnable {
    private final PartMakeupPanel target;
    private final float value;
    
    private FloatDispatchTask(PartMakeupPanel target, float value) {
        this.target = target;
        this.value = value;
    }
    
    public static java.lang.Runnable create(PartMakeupPanel target, float value) {
        return new FloatDispatchTask(target, value);
    }

    @Override
    public void run() {
        this.target.onIntensityPreview(this.value);
    }
}
