/*
 * Chains symbol tables for script evaluation. lookup and assign walk from a scope up through its
 * parents, while define changes only the current scope. Each scope has read-only names that define
 * and assign leave untouched. Evaluation is passed to the Evaluator, which child hands down
 * unchanged.
 */
package app.pdf;

import app.script.ArrayValue;
import app.script.Terminal;
import app.script.Value;
import java.util.HashMap;
import java.util.Iterator;

public final class Scope {

	// inherited scope
	public Scope parent;

	// non-inherited scope
	public HashMap<String,Value> symbols;
	public HashMap<String,Value> readOnlyNames;
	public app.script.Evaluator evaluator;

	/**
	 * Kind 1 allocates only readOnlyNames and leaves symbols null; any other kind leaves every
	 * field null.
	 */
	public Scope(int kind) {
		if (kind != 1) {
			return;
		}
		this.parent = null;
		this.evaluator = null;
		this.symbols = null;
		this.readOnlyNames = new HashMap<>(29);
	}

	public Scope(Scope parent, app.script.Evaluator evaluator) {
		this.symbols = new HashMap<>();
		this.readOnlyNames = new HashMap<>();
		this.parent = parent;
		this.evaluator = evaluator;
	}

	public final Scope child() {
		return new Scope(this, this.evaluator);
	}

	public final Value evaluate(Value value) {
		return this.evaluator.f(this, value);
	}

	/**
	 * Evaluates elements in index order and returns the first Terminal result. Otherwise it
	 * returns the last result, or Value.NULL for an empty array.
	 */
	public final Value evaluateArray(ArrayValue array) {
		Value value = Value.NULL;
		Iterator iterator = array.indices();
		while (iterator.hasNext()) {
			int index = (Integer) iterator.next();
			value = this.evaluator.f(this, array.get(index));
			if (value instanceof Terminal) {
				break;
			}
		}
		return value;
	}

	/**
	 * The nearest scope that defines the name wins, so a child's binding hides its parents'
	 * bindings of that name.
	 */
	public final Value lookup(String name) {
		if (this.symbols.containsKey(name)) {
			return this.symbols.get(name);
		} else if (this.parent != null) {
			return this.parent.lookup(name);
		} else {
			throw new IllegalArgumentException(String.format("%s is not defined", name));
		}
	}

	/**
	 * Only this scope's read-only names are checked. A null value removes the local binding, which
	 * uncovers any parent binding of the same name.
	 */
	public final void define(String name, Value value) {
		if (this.readOnlyNames.containsKey(name)) {
			return;
		} else if (value == null) {
			this.symbols.remove(name);
		} else {
			this.symbols.put(name, value);
		}
	}

	public final void assign(String name, Value value) {
		// names defined only in an enclosing scope are assigned there,
		// read-only names are left unchanged
		if (!this.symbols.containsKey(name) &&
			this.parent != null && this.parent.isDefined(name)) {
			this.parent.assign(name, value);
		} else if (this.readOnlyNames.containsKey(name)) {
			return;
		} else if (value == null) {
			this.symbols.remove(name);
		} else {
			this.symbols.put(name, value);
		}
	}

	public final boolean isDefined(String name) {
		return this.symbols.containsKey(name) || this.parent != null && this.parent.isDefined(name);
	}
}
