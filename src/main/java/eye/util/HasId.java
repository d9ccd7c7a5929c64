/*
 * Something that reports an id; NamedMap keys its items by it.
 */
package eye.util;

public interface HasId {
	Object getId();
}
