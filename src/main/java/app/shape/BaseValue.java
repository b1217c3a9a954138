/*
 * Implements every Selectable query for a single scalar value that needs no calculation. Each
 * value reports a 1×1 shape, no dependencies and no cells, and resolve, dereference and copy all
 * return the same instance. The type tests are instanceof checks against the concrete value
 * classes. Subclasses must supply appendTo, getObject, getType and getKind, and toString and
 * toFormulaString build their text through appendTo. copyFor, evaluate and truthValue pass the
 * work on to whatever resolve returns when it differs from this. Two static helpers pack a pair of
 * ints into a long and merge two packed longs.
 */
package app.shape;

import app.util.TextUtil;

public abstract class BaseValue implements Selectable
{
	/**
	 * Merges two packed values field by field. Equal inputs come back unchanged. Otherwise the
	 * result takes the larger of bits 32 to 59 and, separately, the larger of the low 28 bits. For
	 * example, packPair(2, 5) and packPair(3, 1) give packPair(3, 5).
	 */
	public static long combineRanges(long first, long second)
	{
		long result;
		if(first == second)
		{
			result = first;
		}
		else
		{
			result = Math.max(first & 0xfffffff00000000L, second & 0xfffffff00000000L);
			result = Math.max(first & 0xfffffffL, second & 0xfffffffL) | result;
		}

		return result;
	}

	/**
	 * high goes into the upper 32 bits and low into the lower 32 bits. packPair(1, 1) is
	 * 4294967297, the value that getPackedSize returns.
	 */
	public static long packPair(int high, int low)
	{
		return (long)low | (long)high << 32;
	}

	@Override
	public boolean isNumeric(Traversal traversal)
	{
		return true;
	}

	@Override
	public AdResponse getResponse()
	{
		return null;
	}

	// one row by one column, packed as in packPair
	@Override
	public long getPackedSize(Traversal traversal)
	{
		return 4294967297L;
	}

	@Override
	public boolean isScalar(Traversal traversal)
	{
		return true;
	}

	public String toFormulaString()
	{
		StringBuilder builder = new StringBuilder();
		// The text builder passed here is null, so every appendTo override must cope with a null
		// FormulaTextBuilder.
		this.appendTo(builder, (FormulaTextBuilder)null);
		return TextUtil.builderToString(builder);
	}

	@Override
	public boolean isEmptySafe(Traversal traversal)
	{
		return true;
	}

	@Override
	public Worksheet getSpan(Traversal traversal, boolean strict)
	{
		return new SingleNodeSpan(this);
	}

	@Override
	public boolean hasDependencies(Traversal traversal, boolean strict)
	{
		return false;
	}

	@Override
	public int getResultKind(Traversal traversal, boolean strict)
	{
		return 3;
	}

	@Override
	public boolean isSheetReference()
	{
		return this instanceof SheetReference;
	}

	@Override
	public Selectable toArray(int[] size, Traversal traversal, boolean strict)
	{
		// Reports the 1×1 shape through the caller's array, which must have at least two slots.
		size[0] = 1;
		size[1] = 1;
		return this;
	}

	@Override
	public boolean isFunctionCall()
	{
		return this instanceof FunctionCall;
	}

	@Override
	public abstract void appendTo(StringBuilder builder, FormulaTextBuilder textBuilder);

	@Override
	public Selectable resolve(Traversal traversal)
	{
		return this;
	}

	@Override
	public Selectable copy()
	{
		return this;
	}

	@Override
	public int getOffset(int index, Traversal traversal)
	{
		return 0;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void setResponse(AdResponse response)
	{
	}

	@Override
	public boolean isDirty(Traversal traversal)
	{
		return false;
	}

	@Override
	public boolean containsCell(int row, int column, Traversal traversal, boolean strict)
	{
		return false;
	}

	@Override
	public void clearAll()
	{
	}

	@Override
	public abstract Object getObject();

	@Override
	public int compareTo(Object other)
	{
		// Plain values must be calculated before they are ordered, so every call throws
		// SheetStateException with code 5.
		throw new SheetStateException(5, "Internal error: items should not be compared before being calculated to plain value");
	}

	@Override
	public abstract int getType();

	@Override
	public boolean isMissing()
	{
		return false;
	}

	@Override
	public abstract byte getKind();

	@Override
	public boolean isError()
	{
		return this instanceof ErrorValue;
	}

	@Override
	public boolean isBoolean()
	{
		return this instanceof BoolValue;
	}

	@Override
	public boolean isReference()
	{
		return false;
	}

	@Override
	public boolean isNumber()
	{
		return this instanceof NumberValue;
	}

	@Override
	public int getFlags(Traversal traversal)
	{
		return this.getDefaultFlags();
	}

	@Override
	public void prepare()
	{
	}

	@Override
	public boolean isLiteral()
	{
		// Every value counts as a literal except a SheetReference.
		return !(this instanceof SheetReference);
	}

	@Override
	public boolean isShared()
	{
		return false;
	}

	@Override
	public void setMarked(boolean marked)
	{
	}

	@Override
	public boolean isEqualTo(Selectable other)
	{
		boolean equal;
		// Values with different type codes are never equal. With matching types, the getObject
		// results are compared with equals and null-safely, so two null objects count as equal.
		if(other.getType() != this.getType())
		{
			equal = false;
		}
		else
		{
			Object value = this.getObject();
			Object otherValue = other.getObject();
			if(value == null)
			{
				if(otherValue != null)
				{
					equal = false;
					return equal;
				}
			}
			else
			{
				if(otherValue == null)
				{
					equal = false;
					return equal;
				}

				if(!value.equals(otherValue))
				{
					equal = false;
					return equal;
				}
			}

			equal = true;
		}

		return equal;
	}

	@Override
	public Selectable sameValueOrNull(Selectable other)
	{
		Object result;
		if(this.isEqualTo(other))
		{
			// On a match this returns this, not other.
			result = this;
		}
		else
		{
			result = null;
		}

		return (Selectable)result;
	}

	@Override
	public boolean isRange()
	{
		return false;
	}

	@Override
	public boolean isText()
	{
		return this instanceof TextValue;
	}

	@Override
	public String toString()
	{
		return this.toFormulaString();
	}

	@Override
	public Selectable dereference(Traversal traversal)
	{
		return this;
	}

	@Override
	public NumberValue copyFor(int flags, Traversal traversal)
	{
		// BaseValue.resolve returns this, so the base version yields null unless a subclass
		// overrides resolve. A null resolve result becomes NumberValue.ZERO only when bit 4 of
		// flags is set: flags 7 gives ZERO and flags 3 gives null.
		Selectable resolved = this.resolve(traversal);
		NumberValue result;
		if(resolved == null)
		{
			if((flags & 4) != 0)
			{
				result = NumberValue.ZERO;
			}
			else
			{
				result = null;
			}
		}
		else if(resolved != this)
		{
			result = resolved.copyFor(flags, traversal);
		}
		else
		{
			result = null;
		}

		return result;
	}

	@Override
	public Selectable toRow(Traversal traversal, int[] size)
	{
		size[0] = 1;
		return this;
	}

	@Override
	public boolean isEmpty()
	{
		return this instanceof EmptyValue;
	}

	@Override
	public Object evaluateObject(Traversal traversal)
	{
		return this.getObject();
	}

	@Override
	public Selectable toColumn(Traversal traversal, int[] size)
	{
		size[0] = 1;
		return this;
	}

	@Override
	public boolean isArray()
	{
		return this instanceof CellArray;
	}

	@Override
	public TextValue evaluate(Traversal traversal)
	{
		Selectable resolved = this.resolve(traversal);
		TextValue result;
		// This passes the work on only when resolve returned a different node that is not null. A
		// null resolve result gives null here, whereas truthValue turns it into FALSE.
		if(resolved != null && resolved != this)
		{
			result = resolved.evaluate(traversal);
		}
		else
		{
			result = null;
		}

		return result;
	}

	@Override
	public int getDefaultFlags()
	{
		return 64;
	}

	@Override
	public BoolValue truthValue(Traversal traversal)
	{
		Selectable resolved = this.resolve(traversal);
		BoolValue result;
		// A null resolve result reads as FALSE. A different node answers for itself, and this
		// instance yields null.
		if(resolved == null)
		{
			result = BoolValue.FALSE;
		}
		else if(resolved != this)
		{
			result = resolved.truthValue(traversal);
		}
		else
		{
			result = null;
		}

		return result;
	}

	/** Whether the value is empty without resolving or recalculating it; strict is for overrides. */
	public boolean isEmpty(Traversal traversal, boolean strict)
	{
		return this.isEmpty();
	}
}
