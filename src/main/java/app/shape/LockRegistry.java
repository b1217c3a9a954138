/*
 * Creates five ReentrantLock objects and discards them, so the shared static instance holds no
 * lock references.
 */
package app.shape;

import java.util.concurrent.locks.ReentrantLock;

public final class LockRegistry {
	public static LockRegistry instance = new LockRegistry();

	public LockRegistry() {
		new ReentrantLock();
		new ReentrantLock();
		new ReentrantLock();
		new ReentrantLock();
		new ReentrantLock();
	}
}
