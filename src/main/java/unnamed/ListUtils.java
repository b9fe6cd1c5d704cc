/*
 * Non-mutating list helpers: each returns a new ArrayList copy with the change applied, leaving
 * the inputs untouched.
 */
package unnamed;

import java.util.ArrayList;

public class ListUtils {
  public static <T> ArrayList<T> concat(ArrayList<T> acc, ArrayList<T> other) {
    ArrayList<T> tmp = new ArrayList<>();
    tmp.addAll(acc);
    tmp.addAll(other);
    return tmp;
  }

  public static <T> ArrayList<T> append(ArrayList<T> acc, T v) {
    ArrayList<T> tmp = new ArrayList<>();
    tmp.addAll(acc);
    tmp.add(v);
    return tmp;
  }


  public static <T> ArrayList<T> removeItem(ArrayList<T> acc, T v) {
    ArrayList<T> tmp = new ArrayList<>();
    tmp.addAll(acc);
    // Removes only the first element equal to v; if none matches, the copy comes back unchanged.
    tmp.remove(v);
    return tmp;
  }

}
