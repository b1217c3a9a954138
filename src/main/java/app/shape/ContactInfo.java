/*
 * Mutable holder for a contact's name, phone and email.
 */
package app.shape;

public final class ContactInfo {
	public String name;
	public String phone;
	public String email;
}
