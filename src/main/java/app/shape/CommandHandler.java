/*
 * Handles a command on the LineBuilder held in pool. It lays out pending text, appends a
 * BoundsAccumulator to the layout, and finally hands the builder's pool to its wrapPolicy.
 */
package app.shape;

import app.util.ListUtil;

public final class CommandHandler extends ObjectPool 
{
	@Override
	public final int parse(String[] args)
	{
	    args[0] = args[0].substring(1);

	    ((LineBuilder)pool).layoutText();

	    ContentLayout contentLayout = ((LineBuilder)pool).layout;
	    ListUtil.add(new BoundsAccumulator(), contentLayout.items);

	    // If args[0] held only the stripped leading character, layout runs a second time with
	    // pendingText cleared.
	    if (args[0].length() < 1)
	    {
	      ((LineBuilder)pool).pendingText = "";
	      ((LineBuilder)pool).layoutText();
	    }

	    ((LineBuilder)pool).pool = ((LineBuilder)pool).wrapPolicy;
	    return 1;
	}

	public CommandHandler(LineBuilder lineBuilder) 
	{
		super(0);
	    pool = lineBuilder;
	}
}
