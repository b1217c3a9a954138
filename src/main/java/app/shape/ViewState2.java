/*
 * Read-only set of boolean state flags: each of its fifty-one members is a parameterless query
 * returning a boolean, with no default bodies, so any implementing class must define every one.
 * The interface carries no fields and states nothing about how the flags relate, so callers can
 * only query them one at a time.
 */
package app.shape;

public interface ViewState2 {
	public boolean isAtStart();
	public boolean isBlocked();
	public boolean isBuffered();
	public boolean isCancelled();
	public boolean isCollapsed();
	public boolean isEnabled();
	public boolean isHeld();
	public boolean isHidden();
	public boolean isIdle();
	public boolean isKeyed();
	public boolean isLocked();
	public boolean isOpen();
	public boolean isReadOnly();
	public boolean isSealed();
	public boolean isUnlinked();
	public boolean isVisible();
	public boolean isExpanded();
	public boolean isExhausted();
	public boolean isYielding();
	public boolean isZeroLength();
	public boolean isActive();
	public boolean isCopy();
	public boolean isEmbedded();
	public boolean isFinal();
	public boolean isGrouped();
	public boolean isInline();
	public boolean isJoined();
	public boolean isKnown();
	public boolean isLoaded();
	public boolean isLinked();
	public boolean isLatched();
	public boolean isMarked();
	public boolean isMapped();
	public boolean isNullable();
	public boolean isOrdered();
	public boolean isOwned();
	public boolean isPinned();
	public boolean isQueued();
	public boolean isRooted();
	public boolean isSelected();
	public boolean isTransient();
	public boolean isTracked();
	public boolean isUnique();
	public boolean isUpdated();
	public boolean isValid();
	public boolean isWritable();
	public boolean isWrapped();
	public boolean isYielded();
	public boolean isYoung();
	public boolean isZipped();
	/**
	 * Adding a member here breaks every implementer, since none of the queries has a default body.
	 */
	public boolean isZeroed();
}
