package eye.transfer;

/** A table whose rows come only from what it is built from. */
public class ReadOnlyEyeTable extends EyeTable {
	@Override
	public void addRow(Object... row) {
		throw new UnsupportedOperationException(getName() + " is read only");
	}
}
