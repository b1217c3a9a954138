package app.shape;

public final class Node extends ChartStepper {

    public DocumentPage owner;
    public boolean released;

    public Node(DocumentPage panel) {
        released = false;
        owner = panel;
        secondaryBuffer = Color2.white();
        primaryBuffer = Color2.white();
        phase = 1;
        handler = new TextProps(this);
    }

    /**
     * In a terminal phase only the terminal state and handler are compared; otherwise phase and
     * both colors must match.
     */
    public final boolean equalsNode(Node node) {
        if (isTerminalPhase() || node.isTerminalPhase()) {
            if (isTerminalPhase() != node.isTerminalPhase())
                return false;
            if (!handler.isSameAs(node.handler))
                return false;
        } else {
            if (phase != node.phase)
                return false;
            if (!getPrimary().equals(node.getPrimary()))
                return false;
            if (!getSecondary().equals(node.getSecondary()))
                return false;
        }
        return true;
    }

    public final void setCurrent(Color2 win1GfxObj) {
        // Ignored outside phase 1.
        if (phase == 1) {
            secondaryBuffer= win1GfxObj;
        }
    }

    @Override
    public final TextProps createHandler() {
        return handler;
    }

    @Override
    public final void dispose() {
        release(true);

    }

    @Override
    public final void finalize() {
        // Finalization only marks the node released; the handler is released only by dispose.
        release(false);
    }

    public final void release(boolean flag) {
        // Runs once, and later calls do nothing.
        if (!released) {
            if (flag &&  handler != null)
            {
                handler.release(true);
            }
            released = true;
        }
    }


    /** PieChartRenderer's name for setCurrent: the automatic (palette) colour of a pie's fill. */
    public final void apply(Color2 color) {
        setCurrent(color);
    }

    /**
     * Invert if negative: a bar below the axis is drawn in the lighter (shaded) fill. A point's
     * fill follows its series' fill (Sprite.soundSet) while useDefaultShading is set.
     */
    public boolean shaded;
    public boolean useDefaultShading = true;
}
