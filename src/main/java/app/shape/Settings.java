/*
 * Five side-named SessionCleanupTask slots and two diagonal flags, false initially.
 */
package app.shape;

public final class Settings {

        public SessionCleanupTask left, right, top, bottom, diagonal;
        public boolean diagonalUp=false, diagonalDown=false;
}
