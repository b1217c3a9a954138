/*
 * Mutable pair of a string key and string value, both public.
 */
package app.shape;

public final class NameValuePair {

  public String key;
  public String value;

  public NameValuePair() {
  }

  public NameValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }

}
