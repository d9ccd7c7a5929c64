package eye.vodel;

/** A vodel holding one value of a known type. */
public class ValueVodel<V> extends Vodel {
	public ValueVodel() {
	}

	public ValueVodel(String name) {
		super(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getValue() {
		return (V) value;
	}
}
