/*
 * Keeps display state for one document page: a font, a colour, flags set by the style setters, a
 * size and a level, plus a shape collection whose items are marked disposed on release. The font
 * is built lazily on the first getFont from the owner's canvas bounds. That same call takes the
 * colour from the page's primary view, replacing any colour set earlier. dispose and finalize both
 * go through release, which acts only once; only dispose touches the collection's items.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;

public final class DocumentSession implements TextStyle2
{
    public DocumentPage owner;
    public Font font;
    public IntRect area;
    public ShapeCollection cursorState;
    public boolean visible;
    public boolean showKeys;
    public boolean verticalLines;
    public boolean enabled;
    public Color2 color;
    public Node4 fontOwner;
    public Size2 alignment = Size2.zero();
    public int level;
    public int count;
    public boolean disposed;

    public Font getFont()
    {
        if (this.font == null)
        {
            // Font and colour are refreshed together only while no font exists. Once setPath
            // installs a non-null font, the view's colour is no longer read here.
            this.font = MathUtil.toFont(this.owner.getCanvasBounds());
            this.color = this.owner.primaryView.getLayout();
        }
        return this.font;
    }

    public DocumentSession(DocumentPage page)
    {
        this.level = 0;
        this.count = 0;
        this.owner = page;
        this.color = Color2.black();
        this.fontOwner = new Node4(page);
        this.visible = true;
        this.showKeys = true;
        this.verticalLines = true;
        this.enabled = true;
        this.area = IntRect.zero();
        this.cursorState = new ShapeCollection(1, page);
    }

    @Override
    public void setEditable(boolean b)
    {
        this.showKeys = b;
    }

    @Override
    public void setColor(Color2 c)
    {
        this.color = c;
    }

    @Override
    public ChartElement getFont2()
    {
        return this.fontOwner;
    }

    @Override
    public void setPath(Font path)
    {
        if (this.font == path)
            return;
        this.font = path;
    }

    public void setSize(Size2 size)
    {
        this.alignment = size;
    }

    public void setLineHeight(int i)
    {
        this.level = i;
    }

    public int getLineHeight()
    {
        return this.level;
    }

    public void release(boolean flag)
    {
        // Because of the disposed flag, a second call does nothing, so dispose followed by
        // finalize marks the items only once. With flag false (from finalize) the items are
        // skipped and only the flag is set.
        if (this.disposed)
            return;
        if (flag)
        {
            Font path = this.font;
            if (path != null)
                path.getClass();
            // Each item of cursorState is cast to Series. A collection holding anything else
            // throws ClassCastException here, before disposed is set.
            if (this.cursorState != null)
                for (Object obj : this.cursorState)
                    ((Series)obj).setDisposed(true);
        }
        this.disposed = true;
    }

    @Override
    public void dispose()
    {
        this.release(true);
    }

    @Override
    public void finalize()
    {
        this.release(false);
    }

    @Override
    public void setBold(boolean b)
    {
        this.visible = b;
    }

    @Override
    public void setItalic(boolean i)
    {
        this.enabled = i;
    }

    @Override
    public void setUnderline(boolean b)
    {
        this.verticalLines = b;
    }

    public Font fontHandle() {
        return getFont();
    }


    /** The data table's drawing cache and its drawn image (DocumentPage.render drops both). */
    public final PartCache cache = new PartCache();
    public app.core.Disposable image;
}
