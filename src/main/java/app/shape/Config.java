/*
 * Holds a version byte preset to 0x05, a count and an untyped item list.
 */
package app.shape;

import java.util.ArrayList;

public final class Config {

    public byte version = 0x05;

    public int count;

    public ArrayList items = new ArrayList();

    public Config() {}
}
