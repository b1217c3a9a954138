/*
 * A final RecordList2 subclass that declares no members of its own.
 */
package app.shape;

public final class EmptyNodeList extends RecordList2 {
	}
