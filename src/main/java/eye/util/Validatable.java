package eye.util;

public interface Validatable {
	/** throws ValidationException when not valid */
	void validate();
}
