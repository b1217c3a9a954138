/*
 * Visits the scene's nodes and writes each one into the PDF content of the FormXObject held in
 * context2. Polylines, strokes, groups and path styles go to its resources helper. Images and text
 * are painted directly and may trigger a painter flush. Masks are drawn as images, either from a
 * cached resource or from decoded bytes. A ShapePath is handled in two steps: visitPath records it
 * in ctxt.page, and afterPath reads it back to pick the closing paint operator.
 */
package app.pdf;

import app.chart2.NameUtil;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.shape.Event;
import app.shape.FontFallback;
import app.util.StringUtil2;
import app.io.ByteStream;

public final class ViewEventHandler extends NodeVisitor {

  public FormXObject context2;
  public RenderOptions current;

  @Override
  public final void visitGroup(ColorOp n) {
    context2.resources.visitGroup(n);
  }

  @Override
  public final void visitImage(TilingElement image) {
    context2.paintNode(image);
  }

  @Override
  public final void visitMask(FontDataFile mask) {
    // Hashes 2 and 3 are turned into an image and sent back through this visitor, which reaches
    // visitImage. Hashes 0, 5, 6, 7, 66 and 67 fall through to the drawing code below, and any
    // other hash is ignored.
    switch (mask.computeHash()) {
      case 2:

      case 3: {
        TilingElement i = NameUtil.createImage(mask, context);
        i.border = null;

        i.accept(this);
      }
      return;

      case 0:

      case 5:

      case 6:

      case 7:

      case 66:

      case 67:
        break;

      default:
        return;
    }

    context2.document.currentPage();
    FormXObject ctxt = context2;
    // A hash of 0 gets past the switch, but nothing is drawn for it.
    if (mask.computeHash() != 0) try {
      ResourceRegistry t = ctxt.document.getResources();
      ImageResource ch = (ImageResource) t.images.get(mask.checksum);
      // An image already registered under the same checksum is reused rather than decoded again.
      if (ch != null) {
        ctxt.shadingWriter.drawCached(ch, mask.source, mask.style);
      } else if (mask.computeHash() == 5) {
        ctxt.shadingWriter.drawBytes(
          mask.readBytes(),
          mask.source,
          mask.style,
          mask.checksum);
      } else {
        Canvas t1 =
          (Canvas)
            ImageCodec.create(
              new ByteStream(mask.readBytes(), true));
        // these two types are drawn as they are, any other is converted first
        if (t1.getType() == 2498570 || t1.getType() == 139273) {
          ctxt.shadingWriter.drawImage(
            t1,
            mask.source,
            mask.style,
            mask.checksum);
        } else {
          Canvas hm =
            ImageProbe.convert(t1);
          ctxt.shadingWriter.drawImage(hm, mask.source, mask.style, mask.checksum);
        }
      }
    } catch (Exception e) {
      // on failure the mask is left undrawn
    }
  }

  @Override
  public final void visitStroke(Stroke p) {
    context2.resources.visitStroke(p);
  }

  @Override
  public final void visitPolyline(PointList p) {
    context2.resources.visitPolyline(p);
  }

  @Override
  public final void visitText(TextBox t) {
    FormXObject ctxt = context2;

    ctxt.paintNode(t);

    ctxt.pathHandler.addText(t);

    if (NameUtil.needsFlush(t)) {
      ctxt.painter.flush(ctxt);
    }
  }

  @Override
  public final void visitPath(ShapePath p) {
    FormXObject ctxt = context2;
    ctxt.paintNode(p);

    if (ctxt.hasContent(p))
      ctxt.shadingWriter.drawShape(p.shape, false);
    if (p.stroke != null)
      ctxt.shadingWriter.drawStroke(p.stroke);
    // afterPath reads this field rather than its argument, so visitPath must run first for the
    // same node.
    ctxt.page = p;
  }

  @Override
  public final void visitPathStyle(PathBuilder p) {
    // PathBuilder.accept calls this before visiting its children, so the flag is already set when
    // its segments reach the resources helper.
    context2.resources.pathStarted = true;
  }

  @Override
  public final void visitEvent(Event e) {
    e.dispatch(this);
  }

  @Override
  public final void afterPath(ShapePath p) {
    FormXObject ctxt = context2;
    StringBuilder sb = new StringBuilder();
    // Picks the PDF paint operator. With a fill and a stroke it writes b or B, and without a fill
    // it writes s or S. A plain fill writes f. A star is added for flags 0, selecting the even-odd
    // rule. For example, a filled and stroked path with no clip and flags 0 gives "B*". A path
    // with neither a fill nor a stroke appends nothing.
    boolean content = ctxt.hasContent(ctxt.page);
    if (content
        && ctxt.page.stroke != null) {
      sb.append(ctxt.page.hasClip() ? "b" : "B");

      if (ctxt.page.flags == 0) sb.append("*");
    } else if (!content) {
      if (ctxt.page.stroke != null)
        sb.append(ctxt.page.hasClip() ? "s" : "S");
    } else {
      // A CurveSegment shape sets the path as the clip, ends it with n, and paints a shading
      // resource registered under kind 5 by name.
      if (ctxt.page.shape instanceof CurveSegment) {
        sb.append(" W  n ");
        PdfObject pd = ctxt
          .document
          .getResources()
          .register(ctxt.page.shape);
        ctxt.resourceDict.add(pd, 5);
        sb.append("/" + pd.getName() + " sh ");
      } else {
        sb.append("f");
        if (ctxt.page.flags == 0) sb.append("*");
      }
    }
    ctxt.appendOperator(StringUtil2.asString(sb));

    if (NameUtil.needsFlush(p)) {
      ctxt.painter.flush(ctxt);
    }
  }

  @Override
  public final void afterPathStyle(PathBuilder p) {
    context2.resources.afterPathStyle(p);
  }

  @Override
  public final void afterImage(TilingElement i) {
    FormXObject ctxt = context2;
    if (NameUtil.needsFlush(i)) {
      ctxt.painter.flush(ctxt);
    }
  }

  public ViewEventHandler(
      FormXObject context,
      FontFallback flags,
      RenderOptions hm) {
    super(flags);
    context2 = context;
    current = hm;
  }
}
