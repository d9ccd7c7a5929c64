package eye.prop;

/** What a term gives: true or false, or a number. */
public enum OpType {
	boolOp, numOp
}
