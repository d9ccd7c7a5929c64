package eye.vodel.term;

import eye.prop.OpType;

import java.util.List;

/** An operator written between its operands, such as and, or, &gt; and &lt;. */
public class InfixOp {
	public final String symbol;
	public final OpType type;

	public InfixOp(String symbol) {
		this.symbol = symbol;
		type = List.of("and", "or", ">", "<", ">=", "<=").contains(symbol) ? OpType.boolOp : OpType.numOp;
	}

	/** whether the text names an infix operator */
	public static boolean is(String text) {
		return List.of("and", "or", ">", "<", ">=", "<=", "+", "-", "*", "/").contains(text);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
