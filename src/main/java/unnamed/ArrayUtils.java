/*
 * Fills each slot with its own call result, returning the array.
 */
package unnamed;

public class ArrayUtils {
  public static <T> T[] fill(T[] arrays, ResultCallable<T> c) {
    for (int i = 0; i < arrays.length; i++) {
      arrays[i] = c.call();
    }
    return arrays;
  }
}
