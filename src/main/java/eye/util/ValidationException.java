/*
 * The unchecked failure that Validatable.validate is documented to throw.
 */
package eye.util;

public class ValidationException extends RuntimeException {
	public ValidationException(String msg) {
		super(msg);
	}
}
