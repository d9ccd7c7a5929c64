package eye.vodel.term;

import eye.prop.OpType;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.NumberUtil;
import eye.vodel.Vodel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * A term of a formula: an infix operator over its children, or a field or constant (op holds its
 * text). A named term is a variable. The formula's root, the var root, holds the top variable and
 * goes to and from records as a table of id, parent, name and op.
 */
public class TermVodel extends Vodel {
	/** terms set aside to paste */
	public static class Clipboard {
		private final Deque<TermVodel> clips = new ArrayDeque<>();

		public void add(TermVodel t) {
			clips.push(t);
		}

		public TermVodel peek() {
			return clips.peek();
		}

		public void removeClip(TermVodel t) {
			clips.remove(t);
		}
	}

	/** what the terms of one formula share */
	public static class Strategy {
		public final Clipboard clipboard = new Clipboard();
	}

	private static int lastLocal;
	public Object op;
	public int depth;
	/** a special variable, such as score, keeps its name */
	public boolean special;
	public boolean readOnly;
	public Strategy strategy;

	public TermVodel(String name, Object op, Strategy strategy) {
		super(name);
		this.op = op;
		this.strategy = strategy;
	}

	/** a term name as people read it: without a plot prefix, with spaces for _ and - */
	public static String getLabel(String name) {
		if (name.startsWith("plot_") || name.startsWith("plot-")) {
			name = name.substring(5);
		}
		return name.matches("-[\\d.]+") ? name : name.replace('_', ' ').replace('-', ' ');
	}

	public TermVodel addTerm(TermVodel child) {
		child.depth = depth + 1;
		return add(child);
	}

	public int getChildCount() {
		return children.size();
	}

	@SuppressWarnings("unchecked")
	public Iterable<TermVodel> iter() {
		return (List<TermVodel>) (List<?>) children;
	}

	public void checkDead() {
		if (isDead()) {
			throw new IllegalStateException(toPrettyString() + " is dead");
		}
	}

	public void ensurePublicName() {
		if (isLocal() && !isVarRoot()) {
			setName("var" + ++lastLocal);
		}
	}

	public boolean isVarRoot() {
		return !(getParent() instanceof TermVodel);
	}

	public boolean isLocal() {
		return getName() == null;
	}

	public void requestFocus() {
		if (getWidget() != null) {
			getWidget().requestFocusInWindow();
		}
	}

	/** an operator's type; a field or constant is a number */
	public OpType getOpType() {
		return op instanceof InfixOp ? ((InfixOp) op).type : OpType.numOp;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isReadOnlyVar() {
		return readOnly || special;
	}

	/** special variables stay as they are */
	public boolean isNailedDown() {
		return special;
	}

	/** Drops the variable's name; its term stays in place. */
	public void callBecomeLocal() {
		setName(null);
	}

	/** Puts the other term in this one's place, under this one's name when keepName. */
	public void replaceWith(TermVodel other, boolean keepName) {
		List<Vodel> siblings = getParent().children;
		int at = siblings.indexOf(this);
		((TermVodel) getParent()).addTerm(other);
		siblings.set(at, siblings.remove(siblings.size() - 1));
		if (keepName) {
			other.setName(getName());
		}
		killed = true;
	}

	public TermVodel copy() {
		TermVodel c = new TermVodel(getName(), op, strategy);
		c.special = special;
		for (TermVodel t : iter()) {
			c.addTerm(t.copy());
		}
		return c;
	}

	/** the var root's formula as a table */
	@Override
	public Object getValue() {
		return isVarRoot() && getName() != null ? toTable() : super.getValue();
	}

	public EyeTable toTable() {
		EyeTable t = new EyeTable();
		t.setName(getName());
		t.addColumn("id", EyeType.Integer);
		t.addColumn("parent", EyeType.Integer);
		t.addColumn("name", EyeType.String);
		t.addColumn("op", EyeType.String);
		rows(t, 0);
		return t;
	}

	/** Builds the formula under this var root from its table. */
	@Override
	public void setTable(EyeTable table) {
		children.clear();
		Map<Long, TermVodel> terms = new HashMap<>();
		terms.put(0L, this);
		for (Object[] row : table.getRows()) {
			String op = (String) row[3];
			TermVodel t = new TermVodel((String) row[2], InfixOp.is(op) ? new InfixOp(op) : op, strategy);
			terms.put(NumberUtil.toLong(row[0]), terms.get(NumberUtil.toLong(row[1])).addTerm(t));
		}
		refresh();
	}

	private int rows(EyeTable t, int id) {
		int next = id;
		for (TermVodel c : iter()) {
			t.addRow(++next, id, c.getName(), String.valueOf(c.op));
			next = c.rows(t, next);
		}
		return next;
	}
}
