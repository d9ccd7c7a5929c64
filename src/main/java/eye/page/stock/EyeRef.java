package eye.page.stock;

import eye.transfer.EyeType;
import eye.util.HasId;

import java.io.Serializable;

/** A reference to a record kept in an account, such as a portfolio. */
public class EyeRef implements HasId, Serializable {
	public final long id;
	public final String recordLabel;
	public final EyeType type;

	public EyeRef(HasAccountPage page) {
		this(page.getRecordId(), page.getLabel(), page.getRecordType());
	}

	public EyeRef(long id, String recordLabel, EyeType type) {
		this.id = id;
		this.recordLabel = recordLabel;
		this.type = type;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		return recordLabel;
	}
}
