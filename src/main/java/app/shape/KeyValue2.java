/*
 * Pairs one string key with one string value, both public and mutable.
 */
package app.shape;

public class KeyValue2
{
    public String key;
    public String value;

    public KeyValue2(String k, String v) {
        this.key = k;
        this.value = v;
    }
}
