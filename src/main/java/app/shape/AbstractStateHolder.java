/*
 * Keeps a kind code, a fill count and an owning Traversal; reset only marks the holder done, which
 * isEmpty then reports, and attach copies a different node's row and column onto the owner.
 */
package app.shape;

public abstract class AbstractStateHolder implements Chainable
{
	public boolean done;
	public final int kind;

	public final int FILL_BLOCK;
	public final Traversal owner;

	public AbstractStateHolder(int kind, int count, Traversal owner)
	{
		this.owner = owner;
		this.kind = kind;
		FILL_BLOCK = count;
		done = false;
	}

	@Override
	final public int getCount()
	{
		return 13;
	}

	@Override
	final public void reset()
	{
		done = true;
	}

	@Override
	final public boolean isEmpty()
	{
		return done;
	}

	@Override
	public void attach(Traversal node)
	{
		if (node != this.owner)
		{
			this.owner.row = node.row;
			this.owner.column = node.column;
		}
	}
}
