/*
 * Mutable holder for a control's macro, tooltip, label, alternative text and anchor.
 */
package app.shape;

public final class ControlDescriptor {
    public String macro;
    public String tooltip;
    public String label;
    public String alternativeText;
    public OleObject anchor;
}
