package app.shape;

/**
 * The border part of a SlotState: its line style (0: none) and colour (null: none). A slot with
 * neither counts as blank.
 */
public final class BorderSettings {
    public final SlotState owner;
    public int style;
    public EffectColor color;

    public BorderSettings(SlotState owner) {
        this.owner = owner;
    }
}
