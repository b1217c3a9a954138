package app.shape;

public final class EqualsCharRule extends BaseFormat {
    public boolean allowBegin;

    public EqualsCharRule() {
        // These are defaults only; both fields are public and may be changed later.
        this.count = 61;
        this.allowBegin = true;
    }
}
