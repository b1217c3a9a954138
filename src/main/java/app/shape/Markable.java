package app.shape;

/**
	Marker interface without members.
*/
public interface Markable {
}
