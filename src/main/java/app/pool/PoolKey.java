package app.pool;

/**
 * An entry of an ObjectPool's queue (the pool role, type 1): what acquire hands out and release
 * takes back. The pool's subclasses in this tree are parsers, which use no pooled entries.
 */
public class PoolKey {
}
