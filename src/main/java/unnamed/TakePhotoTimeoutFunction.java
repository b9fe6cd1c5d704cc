/*
 * Transformer applied when a countdown timer fires. It passes the sequence number captured at
 * countdown start and the take callable to TakePhotoTask.timerElapsed, whose observable replaces
 * the tick in the flatMap.
 */
package unnamed;

final class TakePhotoTimeoutFunction implements Transformer {

    private final TakePhotoTask owner;
    private final long sequence;
    private final ResultCallable nextFunction;

    public static Transformer create(final TakePhotoTask owner, final long sequence, final ResultCallable nextFunction) {
        return new TakePhotoTimeoutFunction(owner, sequence, nextFunction);
    }

    private TakePhotoTimeoutFunction(final TakePhotoTask owner, final long sequence, final ResultCallable nextFunction) {
        this.owner = owner;
        this.sequence = sequence;
        this.nextFunction = nextFunction;
    }

    @Override
    public Object transform(final Object value) {
        return owner.timerElapsed(sequence, nextFunction, (Void) value);
    }
}
