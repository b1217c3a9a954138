/*
 * Adds up the values handed to it node by node, and newLeaf produces the total. Numbers add their
 * value, true booleans add 1, and other types go through copyFor(7) when not deferred. Nodes
 * absorbed into the sum come back as null, and the rest come back as BoolValue.FALSE, as the node
 * itself or as ErrorValue.VALUE. A number that arrives with deferred set is held in pendingValue
 * instead of being added at once. It is folded into sum by the next non-deferred value of types
 * other than 4, or by newLeaf. rebalance is the counted form of splitNode.
 */
package app.shape;

import android.support.v4.media.g_2;

public final class SumAccumulator4 implements NodeRewriter
{
	public boolean hasPending;
	public double sum;
	public double pendingValue;
	public final boolean ignoreErrors;

	public SumAccumulator4(boolean ignoreErrors)
	{
		this.hasPending = false;
		this.sum = 0.0D;
		this.pendingValue = 0.0D;
		this.ignoreErrors = ignoreErrors;
	}

	@Override
	public final Selectable splitNode(Traversal traversal, Selectable node, boolean deferred)
	{
		// The node is resolved first, so the type switch and the casts apply to the resolved node.
		Selectable resolved = node.resolve(traversal);
		switch(resolved.getType())
		{
		case 1:
			double total;
			NumberValue number;
			keepPending:
			{
				// With a value already pending, the pending value is added and the new number is
				// either held (deferred) or added too. Example: with 2 pending, a deferred 5 adds
				// 2 and keeps 5 pending, while a non-deferred 5 adds 7 and leaves nothing pending.
				if(this.hasPending)
				{
					total = this.sum + this.pendingValue;
					this.sum = total;
					number = (NumberValue)resolved;
					if(deferred)
					{
						break keepPending;
					}

					this.sum = total + number.value;
					this.hasPending = false;
				}
				else
				{
					if(deferred)
					{
						this.hasPending = true;
						NumberValue pending = (NumberValue)resolved;
						this.pendingValue = pending.value;
						return null;
					}

					this.sum += ((NumberValue)resolved).value;
				}

				node = null;
				return node;
			}

			// the number stays pending until the next value or the result
			resolved = null;
			this.pendingValue = number.value;
			break;
		case 3:
			// A deferred boolean is neither counted nor allowed to add the pending number.
			if(deferred)
			{
				resolved = BoolValue.FALSE;
			}
			else
			{
				if(this.hasPending)
				{
					this.hasPending = false;
					this.sum += this.pendingValue;
				}

				if(((BoolValue)resolved).value())
				{
					++this.sum;
					resolved = null;
				}
				else
				{
					resolved = BoolValue.FALSE;
				}
			}
			break;
		case 4:
			// Type 4 nodes never touch sum or the pending number. ignoreErrors turns them into
			// FALSE; otherwise the node itself is returned.
			if(this.ignoreErrors)
			{
				resolved = BoolValue.FALSE;
			}

			return resolved;
		case 5:
			if(this.hasPending && !deferred)
			{
				this.hasPending = false;
				this.sum += this.pendingValue;
			}

			resolved = BoolValue.FALSE;
			break;
		default:
			if(deferred)
			{
				resolved = BoolValue.FALSE;
			}
			else
			{
				if(this.hasPending)
				{
					this.hasPending = false;
					this.sum += this.pendingValue;
				}

				converted:
				{
					// A node that copyFor cannot turn into a number yields ErrorValue.VALUE
					// instead of being skipped.
					NumberValue converted = resolved.copyFor(7, traversal);
					if(converted != null)
					{
						this.sum += converted.value;
						resolved = null;
						break converted;
					}

					resolved = ErrorValue.VALUE;
				}
			}
		}

		node = resolved;
		return node;
	}

	@Override
	public final Selectable rebalance(Selectable node, Traversal traversal, boolean deferred, int count)
	{
		Selectable resolved = node.resolve(traversal);
		Selectable result;
		switch(resolved.getType())
		{
		case 1:
			// The value is added count times, except that under deferred the last copy stays
			// pending. For example, count 3 with value 2 adds 4 now and keeps 2 pending.
			if(this.hasPending)
			{
				double total = this.sum + this.pendingValue;
				this.sum = total;
				NumberValue number = (NumberValue)resolved;
				if(deferred)
				{
					this.pendingValue = number.value;
					result = null;
					if(count > 1)
					{
						this.sum = total + this.pendingValue * (double)(count - 1);
						result = null;
					}
					break;
				}

				this.sum = total + number.value * (double)count;
				this.hasPending = false;
				result = null;
			}
			else
			{
				if(deferred)
				{
					this.hasPending = true;
					NumberValue pending = (NumberValue)resolved;
					this.pendingValue = pending.value;
					result = null;
					if(count > 1)
					{
						this.sum += this.pendingValue * (double)(count - 1);
					}
					break;
				}

				this.sum += ((NumberValue)resolved).value * (double)count;
				result = null;
			}
			break;
		case 3:
			if(deferred)
			{
				result = BoolValue.FALSE;
			}
			else
			{
				if(this.hasPending)
				{
					this.hasPending = false;
					this.sum += this.pendingValue;
				}

				if(((BoolValue)resolved).value())
				{
					// A true boolean adds count, not 1.
					this.sum += (double)count;
					result = null;
				}
				else
				{
					result = BoolValue.FALSE;
				}
			}
			break;
		case 4:
			if(this.ignoreErrors)
			{
				result = BoolValue.FALSE;
			}
			else
			{
				result = resolved;
			}
			break;
		case 5:
			if(this.hasPending && !deferred)
			{
				this.hasPending = false;
				this.sum += this.pendingValue;
			}

			result = BoolValue.FALSE;
			break;
		default:
			if(deferred)
			{
				result = BoolValue.FALSE;
			}
			else
			{
				if(this.hasPending)
				{
					this.hasPending = false;
					this.sum += this.pendingValue;
				}

				converted:
				{
					NumberValue converted = resolved.copyFor(7, traversal);
					if(converted != null)
					{
						this.sum += converted.value * (double)count;
						result = null;
						break converted;
					}

					result = ErrorValue.VALUE;
				}
			}
		}

		return result;
	}

	@Override
	public final Selectable newLeaf()
	{
		if(this.hasPending)
		{
			this.hasPending = false;
			// The final pending number is added with g_2.addSafe rather than plain +, unlike every
			// other place that adds it. Clearing the flag stops a second call from adding it
			// again.
			this.sum = g_2.addSafe(this.sum, this.pendingValue, true);
		}

		return new NumberValue(this.sum);
	}

	@Override
	public final boolean isFull(Selectable node, boolean deferred)
	{
		// Reports node.isEmpty() whatever deferred is and whatever the accumulator holds.
		return node.isEmpty();
	}
}
