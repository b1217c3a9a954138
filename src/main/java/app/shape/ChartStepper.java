package app.shape;

import app.core.Disposable;
import app.chart.SeriesLayout;
import app.chart.geom.ImageCodec;
import app.io.ByteStream;

/**
 * Holds a primary and a secondary color with a phase, and applies color or
 * pattern changes through the handler that subclasses supply.
 */
public class ChartStepper
implements Disposable {
    /**
     * Both buffers are read only outside phase 0. In phase 0 the getters return a new color, so
     * nothing here is read then.
     */
    public Color2 primaryBuffer;
    public Color2 secondaryBuffer;
    public int phase;
    public boolean enabled = true;
    public boolean active = false;
    public boolean dirty = false;
    public boolean locked = false;
    public EffectColor transitCache;
    public TextProps handler;

    /**
     * Returns the primary color, or a new empty color in phase 0.
     */
    public final Color2 getPrimary() {
        // Each call in phase 0 returns a fresh object, so changes made to it are not kept.
        if (this.phase == 0) {
            return new Color2();
        }
        return this.primaryBuffer;
    }

    /**
     * Returns the secondary color, or a new empty color in phase 0.
     */
    public final Color2 getSecondary() {
        if (this.phase == 0) {
            return new Color2();
        }
        return this.secondaryBuffer;
    }

    /**
     * Returns the handler that color and pattern changes are applied to.
     */
    public TextProps createHandler() {
        // The base version throws a NullPointerException. advance() outside phases 0 and 2, and
        // setPhase variants 2 to 18, therefore need a subclass that overrides this.
        throw null;
    }

    /**
     * Returns false in phases 3, 4 and 5; otherwise true in phase 0 or while
     * the secondary color's alpha byte is at most 250.
     */
    public final boolean isRenderable() {
        // Checked first so phases 3 to 5 are never renderable, whatever the alpha.
        if (this.isTerminalPhase()) {
            return false;
        }
        // Phase 0 short-circuits before secondaryBuffer is read. The 0xFF mask reads the byte as
        // 0..255, so a byte of -1 counts as 255 and fails the test.
        return this.phase == 0 || (this.secondaryBuffer.alphaByte() & 0xFF) <= 250;
    }

    /**
     * Returns true in phases 3, 4 and 5.
     */
    public final boolean isTerminalPhase() {
        return this.phase == 3 || this.phase == 5 || this.phase == 4;
    }

    /**
     * Applies the current phase: phase 0 does nothing, phase 2 turns the
     * secondary color to grayscale, any other phase acts on the handler
     * according to its renderer type.
     */
    public final void advance() {
        if (this.phase == 0) {
            return;
        }
        if (this.phase == 2) {
            // Phase is 2 here, so this is secondaryBuffer itself.
            Color2 color2 = this.getSecondary();
            this.secondaryBuffer = SeriesLayout.toGrayscale(color2);
            return;
        }
        TextProps textProps = this.createHandler();
        // Renderer types other than 3, 4 and 5 leave the handler unchanged.
        int n = textProps.config.phase;
        if (n == 3) {
            GradientPaint drawImpl = textProps.getRenderer();
            drawImpl.applyStopColors();
        } else if (n == 4) {
            DisposableBuffer disposableBuffer = textProps.getImageData();
            ImageCodec imageCodec = disposableBuffer.paint;
            // Raw bytes are decoded only when no codec is cached. With neither present the buffer
            // is left as it is.
            if (imageCodec == null && disposableBuffer.data != null) {
                imageCodec = ImageCodec.create(new ByteStream(disposableBuffer.data, true));
            }
            if (imageCodec != null) {
                // Resized to its own size, and the result replaces the cached codec.
                ImageCodec imageCodec2 = new app.chart.geom.Canvas(imageCodec, imageCodec.getWidth(), imageCodec.getHeight());
                disposableBuffer.paint = imageCodec2;
            }
        } else if (n == 5) {
            Color2 color22 = Color2.black();
            Color2 color3 = Color2.white();
            // Keeps the current pattern id and resets only its two colors.
            int n2 = textProps.pattern.data.gradX;
            textProps.setPattern(n2, color22, color3);
        }
    }

    /**
     * Applies variant n % 19: variants 0 and 1 switch to phase 2 with a black
     * or white secondary color, variants 2 to 18 set a pattern on the handler,
     * any other value sets a black secondary color.
     */
    public final void setPhase(int n) {
        // Java's % keeps the sign of n. 19 gives 0 and 20 gives 1, but -20 gives -1, so only
        // negative n reach the default.
        int n2 = n % 19;
        Color2 color2 = Color2.black();
        Color2 color3 = Color2.white();
        switch (n2) {
            // The default leaves the phase as it is.
            default:
                this.secondaryBuffer = color2;
                break;
            case 0: {
                this.phase = 2;
                this.secondaryBuffer = color2;
                break;
            }
            case 1: {
                this.phase = 2;
                this.secondaryBuffer = color3;
                break;
            }
            // Pattern variants pass the same black and white pair and never change the phase.
            case 2: {
                TextProps textProps = this.createHandler();
                int n3 = 12;
                textProps.setPattern(n3, color2, color3);
                break;
            }
            case 3: {
                TextProps textProps = this.createHandler();
                int n4 = 15;
                textProps.setPattern(n4, color2, color3);
                break;
            }
            case 4: {
                TextProps textProps = this.createHandler();
                int n5 = 9;
                textProps.setPattern(n5, color2, color3);
                break;
            }
            case 5: {
                TextProps textProps = this.createHandler();
                int n6 = 8;
                textProps.setPattern(n6, color2, color3);
                break;
            }
            case 6: {
                TextProps textProps = this.createHandler();
                int n7 = 29;
                textProps.setPattern(n7, color2, color3);
                break;
            }
            case 7: {
                TextProps textProps = this.createHandler();
                int n8 = 28;
                textProps.setPattern(n8, color2, color3);
                break;
            }
            case 8: {
                TextProps textProps = this.createHandler();
                int n9 = 20;
                textProps.setPattern(n9, color2, color3);
                break;
            }
            case 9: {
                TextProps textProps = this.createHandler();
                int n10 = 21;
                textProps.setPattern(n10, color2, color3);
                break;
            }
            case 10: {
                TextProps textProps = this.createHandler();
                int n11 = 49;
                textProps.setPattern(n11, color2, color3);
                break;
            }
            case 11: {
                TextProps textProps = this.createHandler();
                int n12 = 46;
                textProps.setPattern(n12, color2, color3);
                break;
            }
            case 12: {
                TextProps textProps = this.createHandler();
                int n13 = 25;
                textProps.setPattern(n13, color2, color3);
                break;
            }
            case 13: {
                TextProps textProps = this.createHandler();
                int n14 = 24;
                textProps.setPattern(n14, color2, color3);
                break;
            }
            case 14: {
                TextProps textProps = this.createHandler();
                int n15 = 18;
                textProps.setPattern(n15, color2, color3);
                break;
            }
            case 15: {
                TextProps textProps = this.createHandler();
                int n16 = 19;
                textProps.setPattern(n16, color2, color3);
                break;
            }
            case 16: {
                TextProps textProps = this.createHandler();
                int n17 = 48;
                textProps.setPattern(n17, color2, color3);
                break;
            }
            case 17: {
                TextProps textProps = this.createHandler();
                int n18 = 5;
                textProps.setPattern(n18, color2, color3);
                break;
            }
            case 18: {
                TextProps textProps = this.createHandler();
                int n19 = 6;
                textProps.setPattern(n19, color2, color3);
            }
        }
    }

    /* The callers' names for advance, the step a grayscale refresh takes. */
    public final void refresh() {
        advance();
    }

    public final void update() {
        advance();
    }

    public final void invalidate() {
        advance();
    }

    /** The fill's active flag (DocumentPage's isActive, DocumentView's getRect). */
    public final boolean isActive() {
        return this.active;
    }

    public final boolean getRect() {
        return this.active;
    }

    /** isActive under the name SeriesLayout's drawing pass uses. */
    public final boolean isSet() {
        return this.active;
    }

    /**
     * The fill's source colour kept for the render result's tags when ancillary tags are asked
     * for (ExportOptions.u; ChartConverter's A, from ColorStyle.b). No node writer reads it yet.
     */
    public EffectColor A;
}
