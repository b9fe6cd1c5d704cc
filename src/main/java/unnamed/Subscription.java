/*
 * Registration pairing a subscriber object with a method key and a priority; active starts as
 * true.
 */
package unnamed;

final class Subscription {
    final Object subscriber;
    final MethodKey methodKey;
    final int priority;
    volatile boolean active;

    Subscription(Object subscriber, MethodKey methodKey, int priority) {
        this.subscriber = subscriber;
        this.methodKey = methodKey;
        this.priority = priority;
        this.active = true;
    }

    /**
     * Equal only for the same subscriber instance with equal method keys; priority and active are
     * ignored.
     */
    @Override
    public boolean equals(Object other) {
        boolean equal = false;
        if (other instanceof Subscription) {
            Subscription that = (Subscription)other;
            equal = this.subscriber == that.subscriber && this.methodKey.equals(that.methodKey);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return this.subscriber.hashCode() + this.methodKey.key.hashCode();
    }
}
