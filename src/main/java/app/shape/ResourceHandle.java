/*
 * Acts as a sheet part or as a resource provider depending on which constructor ran, and mode
 * tells the two apart. In mode 0, tag holds a LineShape2 sheet and target holds a ChartFill, read
 * back through getSheet and getFormatting. In mode 1, target is a ResourceOwner and tag is a path,
 * both used by create. The disposed flag also stores the linked flag in mode 1.
 */
package app.shape;

import app.chart3.Resource;
import app.chart3.ResourceOwner;
import app.chart3.ResourceProvider;
import app.chart3.TrackedResource;
import java.lang.ref.WeakReference;

public final class ResourceHandle implements SheetPart, ResourceProvider {

	public final int mode;
	public Object target;
	public Object tag;
	public boolean disposed;

	/** Creates the sheet and its formatting node for the given view. */
	public ResourceHandle(DocumentView view) {
		this.mode = 0;
		this.disposed = false;
		this.tag = new LineShape2(view, 5);
		ChartStepper shapeNode = new ChartFill(view, this, 3);
		this.target = shapeNode;
		shapeNode.phase = 1;
		shapeNode.secondaryBuffer = new Color2();
		((LineShape2) this.tag).setMode(1);
		((LineShape2) this.tag).style = new Color2();
	}

	/** Holds an owner and a path; the owner is handed on only when linked is set. */
	public ResourceHandle(ResourceOwner owner, String path, boolean linked) {
		this.mode = 1;
		this.target = owner;
		this.tag = path;
		this.disposed = linked;
	}

	@Override
	public final void dispose() {
		release(true);
	}

	@Override
	public final ChartElement getSheet() {
		return (LineShape2) tag;
	}

	@Override
	public final void finalize() throws Throwable {
		// Only mode 0 releases here; any other mode defers to the superclass.
		switch (mode) {
			case 0:
				release(false);
				return;
			default:
				super.finalize();
				return;
		}
	}

	@Override
	public final ChartStepper getFormatting() {
		return (ChartFill) target;
	}

	/** Creates a resource and registers it weakly with its owner. */
	@Override
	public final Resource create() {
		ResourceOwner paintDocument = (ResourceOwner) this.target;
		String path = (String) this.tag;
		// Here the disposed field holds the linked flag: when it is false, no owner is passed to
		// the resource.
		boolean disposed = this.disposed;
		TrackedResource paintResource = new TrackedResource(path,
				!disposed ? null : paintDocument,
				paintDocument.config.options,
				paintDocument.config.policy,
				paintDocument.config.context);
		paintDocument.resources.add(new WeakReference<>(paintResource));
		return paintResource;
	}

	public final void release(boolean owns) {
		// Runs once; release(true) also marks the ChartFill disposed, while release(false) from
		// finalize only sets the flag.
		if (!this.disposed) {
			if (owns) {
				ChartFill shapeNode = (ChartFill) this.target;
				if (shapeNode != null) {
					shapeNode.markDisposed(true);
				}
			}

			this.disposed = true;
		}
	}

}
