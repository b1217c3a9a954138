/*
 * Holds directional, jump and fire flags plus a vertical velocity, keeping the pairs left/right,
 * up/down and jump/fire exclusive. Turning one flag on turns its partner off, while turning one
 * off leaves the partner alone. copy moves a state through those setters so the exclusion is
 * reapplied, and isIdle reports whether nothing is active.
 */
package app.shape;

public final class InputState {

    public boolean leftPressed = false;
    public boolean rightPressed = false;
    public boolean upPressed = false;
    public boolean downPressed = false;
    public double velocity = 0;
    public boolean jumpPressed = false;
    public boolean firePressed = false;
    public boolean blocked = false;

    public InputState() {

    }

    /**
     * Setters run left before right, up before down and jump before fire. If the source has both
     * of a pair set through the public fields, the target keeps only the second. Velocity is
     * copied already filtered.
     */
    public static void copy(InputState is, InputState o) {
        o.setLeftPressed(is.leftPressed);
        o.setRightPressed(is.rightPressed);
        o.setUpPressed(is.upPressed);
        o.setDownPressed(is.downPressed);
        o.velocity = is.getActiveVelocity();
        o.setJumpPressed(is.jumpPressed);
        o.setFirePressed(is.firePressed);
        o.blocked = is.blocked;
    }

    /**
     * Keeps velocity only when its sign matches the pressed vertical key, e.g. up with 2.5 gives
     * 2.5, up with -2.5 gives 0.
     */
    public final double getActiveVelocity() {
        //  down priority over up
        if (downPressed && velocity < 0) {
            return velocity;
        }
        if (upPressed && velocity > 0) {
            return velocity;
        }
        return 0;
    }

    public final void setLeftPressed(boolean leftPressed) {
        this.leftPressed = leftPressed;
        if (leftPressed) {
            rightPressed = false;
        }
    }

    public final void setRightPressed(boolean rightPressed) {
        this.rightPressed = rightPressed;
        if (rightPressed) {
            leftPressed = false;
        }
    }

    public final void setUpPressed(boolean upPressed) {
        this.upPressed = upPressed;
        if (upPressed) {
            downPressed = false;
        }
    }

    public final void setDownPressed(boolean downPressed) {
        this.downPressed = downPressed;
        if (downPressed) {
            upPressed = false;
        }
    }

    public final void setJumpPressed(boolean jumpPressed) {
        this.jumpPressed = jumpPressed;
        if (jumpPressed) {
            firePressed = false;
        }
    }

    public final void setFirePressed(boolean firePressed) {
        this.firePressed = firePressed;
        if (firePressed) {
            jumpPressed = false;
        }
    }

    /**
     * Vertical keys count only with a non-zero raw velocity, e.g. up pressed at velocity 0 with
     * nothing else is idle unless blocked is set.
     */
    public final boolean isIdle() {
        if (leftPressed || rightPressed) {
            return false;
        }
        if (upPressed || downPressed) {
            if (velocity != 0) {
                return false;
            }
        }
        if (jumpPressed) {
            return false;
        }
        if (firePressed) {
            return false;
        }
        return !blocked;
    }

    /** Text effects, where the state stands for a run's effects: caps styles draw the text upper-cased, superscript and subscript a smaller font. */
    public boolean allCaps;
    public boolean smallCaps;
    public boolean superscript;
    public boolean subscript;

    /** ChartConverter's names for the setters, in the order of the fields they set. */
    public final void b(boolean v) { setLeftPressed(v); }
    public final void c(boolean v) { setRightPressed(v); }
    public final void d(boolean v) { setUpPressed(v); }
    public final void e(boolean v) { setDownPressed(v); }
    public final void g(boolean v) { setJumpPressed(v); }
    public final void h(boolean v) { setFirePressed(v); }
}
