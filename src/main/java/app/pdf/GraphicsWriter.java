/*
 * Writes PDF content-stream operators through a PathWriter and tracks the current graphics state
 * in an EntryTable. Operators that would repeat a value already in effect are skipped. saveState
 * pushes a copy of the state and writes q. restoreState writes Q and makes the popped copy
 * current, so each restore must follow a matching save. A translucent or newly opaque color
 * registers a fresh ExtGState in resource group 3 and with the encoder before writing its gs
 * operator.
 */
package app.pdf;

import java.util.Stack;

import app.emf.OperandFormatter;
import app.paint.Transform;
import app.shape.Color2;
import app.util.StringUtil2;

public final class GraphicsWriter {
  public ContextHolder resources;
  /**
   * Current tracked state; every setter compares against it to decide whether to write anything.
   */
  public EntryTable state;
  public Stack stateStack = new Stack();
  public ResourceDictionary encoder;

  /**
   * Writes "/name gs" only when no state was applied yet or either alpha differs from the last
   * applied one; it then records the new state as current.
   */
  public final void applyExtGState(ExtGState graphicsState, PathWriter writer) {
    ExtGState current = this.state.extGState;
    boolean unchanged;
    if (current != null && graphicsState.strokeAlpha == current.strokeAlpha && graphicsState.fillAlpha == current.fillAlpha) {
      unchanged = true;
    } else {
      unchanged = false;
    }

    if (unchanged) {
      return;
    }
    this.state.extGState = graphicsState;
    writer.write(DrawingUtils.newBuilder("/").append(graphicsState.getName()).append(" gs").toString());
  }

  /**
   * An empty clip writes nothing. Otherwise the path is emitted and then "W n", which sets the
   * clip and ends the path without painting it.
   */
  public final void applyClip(ShapePath clip, PathWriter writer) {
    if (clip.children.size() > 0) {
      // Throws NullPointerException before any path output if the page settings are null.
      this.resources.getPage().getClass();
      PathEmitter emitter = new PathEmitter(writer, 0);
      clip.accept(emitter);
      writer.write("W n");
    }
  }

  public final void applyMatrix(Transform matrix, PathWriter writer) {
    float[] values = matrix.getElements();
    writer.writeOperator(values[0], values[1], values[2], values[3], values[4], values[5], "cm");
    // Folds the matrix into the tracked matrix so later code sees the combined transform that cm
    // produced.
    this.state.matrix.multiply(matrix, 0);
  }

  /**
   * Always switches to DeviceRGB, and returns early when the space and ARGB already match the
   * tracked color for that side. Example: a fill alpha byte of 128 gives 128 / 255 ≈ 0.502 as the
   * fill alpha.
   */
  public final void setColor(Color2 color, boolean isStroke, PathWriter writer) {
    if (isStroke) {
      if (this.state.strokeColorSpace == ColorSpaceType.DEVICE_RGB && color.argb == this.state.strokeColor.argb) {
        return;
      }
      this.state.strokeColorSpace = ColorSpaceType.DEVICE_RGB;
      this.state.strokeColor = color;
    } else {
      if (this.state.fillColorSpace == ColorSpaceType.DEVICE_RGB && color.argb == this.state.fillColor.argb) {
        return;
      }
      this.state.fillColorSpace = ColorSpaceType.DEVICE_RGB;
      this.state.fillColor = color;
    }

    // Each translucent color registers a new ExtGState in group 3 and with the encoder.
    // applyExtGState can still skip the gs when both alphas equal the last applied ones.
    if ((color.alphaByte() & 255) < 255) {
      ResourceRegistry cache = this.resources.getResourceDict();
      ExtGState graphicsState = new ExtGState(cache.owner);
      cache.getGroup(3).put(graphicsState.getName(), graphicsState);
      this.encoder.addEntry(graphicsState, 3);
      float alpha = (color.alphaByte() & 255) / 255.0f;
      if (isStroke) {
        this.state.strokeAlpha = alpha;
      } else {
        this.state.fillAlpha = alpha;
      }
      // Both tracked alphas are copied, so changing the fill alpha keeps any stroke alpha already
      // in effect, and the reverse.
      graphicsState.fillAlpha = this.state.fillAlpha;
      graphicsState.strokeAlpha = this.state.strokeAlpha;
      this.applyExtGState(graphicsState, writer);
    } else if (this.state.strokeAlpha < 1.0f || this.state.fillAlpha < 1.0f) {
      // an opaque color resets the transparency set by an earlier one
      ResourceRegistry cache = this.resources.getResourceDict();
      ExtGState graphicsState = new ExtGState(cache.owner);
      cache.getGroup(3).put(graphicsState.getName(), graphicsState);
      this.encoder.addEntry(graphicsState, 3);
      if (isStroke) {
        this.state.strokeAlpha = 1.0f;
      } else {
        this.state.fillAlpha = 1.0f;
      }
      graphicsState.fillAlpha = this.state.fillAlpha;
      graphicsState.strokeAlpha = this.state.strokeAlpha;
      this.applyExtGState(graphicsState, writer);
    }

    // The color operator is written last, after any gs: RG for stroke, rg for fill.
    StringBuilder sb = new StringBuilder(64);
    OperandFormatter.appendColor(color, sb);
    writer.write(StringUtil2.toText(sb.append(isStroke ? " RG" : " rg")));
  }

  public final void setLineCapStyle(int lineCap, PathWriter writer) {
    // Exact match with the tracked cap skips the J operator.
    if (lineCap == this.state.lineCap) {
      return;
    }
    this.state.lineCap = lineCap;
    writer.write(lineCap + " J");
  }

  public final void restoreState(PathWriter writer) {
    writer.write("Q");
    Object top = this.stateStack.pop();
    // If the popped object is not an EntryTable, state becomes null and later setters will throw.
    this.state = !(top instanceof EntryTable) ? null : (EntryTable) top;
  }

  public final void setLineWidth(float width, PathWriter writer) {
    // Exact float comparison; a width that differs only by rounding is written again.
    if (width == this.state.lineWidth) {
      return;
    }
    this.state.lineWidth = width;
    StringBuilder sb = new StringBuilder(16);
    OperandFormatter.appendFloat(width, sb);
    writer.write(StringUtil2.toText(sb.append(" w")));
  }

  public GraphicsWriter(ContextHolder resources, ResourceDictionary encoder) {
    this.resources = resources;
    this.encoder = encoder;
    this.state = new EntryTable();
  }

  public final void saveState(PathWriter writer) {
    writer.write("q");
    // A copy is pushed, so changes made after q leave the saved values intact for Q.
    EntryTable copy = this.state.copy();
    this.stateStack.push(copy);
  }

  /** ContentWriter's name for saveState: q, and the current state pushed. */
  public final void save(PathWriter writer) {
    saveState(writer);
  }

  /** ContentWriter's name for restoreState: Q, and the saved state popped. */
  public final void restore(PathWriter writer) {
    restoreState(writer);
  }
}
