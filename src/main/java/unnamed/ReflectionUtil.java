package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * toString helper for plain data classes.
 */
public final class ReflectionUtil {

	/**
	 * Class name and every instance field declared by the object's class, e.g.
	 * "NoticeItem [number=3, title=notice]".
	 */
	public static String reflectionToString(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append(" [");
		boolean first = true;
		for (Field field : object.getClass().getDeclaredFields()) {
			// Static and compiler-made fields are skipped, so only instance state shows; fields
			// inherited from superclasses never appear.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(field.getName()).append('=');
			try {
				field.setAccessible(true);
				sb.append(field.get(object));
			} catch (Exception e) {
				// A field that can't be read prints as "?" and the rest of the string still
				// builds.
				sb.append('?');
			}
		}
		return sb.append(']').toString();
	}
}
