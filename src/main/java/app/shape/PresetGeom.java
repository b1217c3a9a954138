package app.shape;

/**
 * One formula of a legacy (binary drawing) shape template. The low 13 bits of flags pick the
 * operation; bits 0x2000, 0x4000 and 0x8000 mark the first, second and third operand as special:
 * 320..323 the coordinate box (left, top, right, bottom), 327..336 the adjust values, 1024 + n the
 * result of formula n. Unmarked operands are constants. ShapeTemplateRenderer evaluates them.
 */
public final class PresetGeom {
    public int flags;
    public int param1;
    public int param2;
    public int param3;

    public PresetGeom(int flags, int param1, int param2, int param3) {
        this.flags = flags;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }
}
