package app.shape;

/**
 * Stand-in, not the renderer: the text-effect context that Painters.drawString/drawText and the
 * text runs carry (AnnotationState.effect, ShapeProperties.effects): the element whose text is
 * drawn (node), how it is drawn (options) and the effect drawn under the text (spec; kind 2, an
 * outer shadow, is rendered offscreen and blurred). That effect renderer is not rebuilt here, and
 * nothing in the tree makes a context, so text is drawn plainly, without its effect. Only the
 * members the drawing code reads are declared.
 */
public final class PaintContext {
    /** The element whose text is drawn. */
    public Element node;
    public Options options = new Options();
    /** The effect drawn under the text, or null for none. */
    public EffectSpec spec;

    /** The drawn element: measured and laid out once placed; its context's state code 1 draws the text itself. */
    public static final class Element {
        public boolean measured;
        public boolean laidOut;
        public Context context = new Context();
    }

    /** The element's drawing: its sheet (document.sheet) and its state. */
    public static final class Context {
        public Document document = new Document();
        public State state = new State();

        public State getState() {
            return this.state;
        }
    }

    public static final class Document {
        /** The sheet drawn on, whose scale factors wrapped text is compensated by. */
        public Worksheet2 sheet;
    }

    public static final class State {
        public int code;

        public int getCode() {
            return this.code;
        }
    }

    public static final class Options {
        /** The text is drawn rotated, with a flipped brush. */
        public boolean rotated;
    }
}
