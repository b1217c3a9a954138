/*
 * A prefixed record that the constructor presets with type code 0x0812 and option bits 0x04.
 */
package app.shape;

public final class PaddingDefaults extends PrefixedRecord
{
    public PaddingDefaults()
    {
        this.typeCode = 0x0812;
        this.optionBits = 0x04;
    }

}
