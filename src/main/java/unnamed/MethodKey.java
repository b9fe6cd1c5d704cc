/*
 * Key for a reflected method, carrying its thread mode and parameter type.
 */
package unnamed;

import java.lang.reflect.Method;

final class MethodKey {
    String key;
    final Method method;
    final ThreadMode threadMode;
    final Class<?> parameterType;

    MethodKey(Method method, ThreadMode threadMode, Class<?> parameterType) {
        this.method = method;
        this.threadMode = threadMode;
        this.parameterType = parameterType;
    }

    /**
     * Compares lazily built strings made of declaring class, method name and parameter type, so
     * thread mode plays no part. hashCode uses Method.hashCode, which depends only on class and
     * name, so equal keys hash alike.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof MethodKey) {
            this.buildKey();
            MethodKey other = (MethodKey)o;
            other.buildKey();
            equal = this.key.equals(other.key);
        }

        return equal;
    }

    /**
     * Built once, on the first equals call; synchronized so that concurrent comparisons build the
     * key only once.
     */
    private synchronized void buildKey() {
        if (this.key == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(this.method.getDeclaringClass().getName());
            builder.append('#').append(this.method.getName());
            builder.append('(').append(this.parameterType.getName());
            this.key = builder.toString();
        }
    }

    @Override
    public int hashCode() {
        return this.method.hashCode();
    }
}
