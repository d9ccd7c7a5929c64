/*
 * Turns an array into a HashSet, dropping duplicate items.
 */
package eye.util.collection;

import java.util.Arrays;
import java.util.HashSet;

public class ArrayUtil {
	public static <X> HashSet<X> toSet(X[] items) {
		return new HashSet<>(Arrays.asList(items));
	}
}
