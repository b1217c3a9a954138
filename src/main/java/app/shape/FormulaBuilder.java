package app.shape;

import java.util.ArrayList;

/**
 * Collects one formula's nodes in text order for FormulaCompiler.parseFormula: operands (CodeNode
 * leaves named by their text, and the nodes of brackets, braces and function calls) and binary
 * operators between them (nodes whose index is their precedence, 1 comparison up to 17 range).
 * FormulaParser.buildTree then turns the list into a tree.
 */
public final class FormulaBuilder {
    public ArrayList<CodeNode> nodes;

    public FormulaBuilder(int capacity) {
        nodes = new ArrayList<CodeNode>(capacity);
    }

    public final int stackSize() {
        return nodes.size();
    }

    public final void attach(CodeNode node) {
        nodes.add(node);
    }

    /** The operand text collected so far becomes a leaf; the buffer is emptied. */
    public final void flushBuffer(StringBuilder buffer) {
        CodeNode leaf = new CodeNode();
        leaf.name = buffer.toString();
        nodes.add(leaf);
        buffer.setLength(0);
    }

    /**
     * A binary operator: the operand before it is flushed first. code is the operator's token, or
     * null for the reference operators (range, union, intersection), which FormulaWriter encodes
     * by name.
     */
    public final void pushNamed(StringBuilder buffer, String name, int precedence, byte[] code) {
        if (buffer.length() != 0) {
            flushBuffer(buffer);
        }
        CodeNode op = new CodeNode();
        op.name = name;
        op.index = precedence;
        op.code = code;
        nodes.add(op);
    }

    /** A binary plus or minus (precedence 3); a unary sign stays in the operand text. */
    public final void pushPrefix(StringBuilder buffer, String name, boolean plus) {
        pushNamed(buffer, name, 3, new byte[]{plus ? (byte) 0x03 : (byte) 0x04});
    }

    /** A postfix percent wraps the operand before it. */
    public final void pushPercent(StringBuilder buffer) {
        if (buffer.length() != 0) {
            flushBuffer(buffer);
        }
        if (nodes.isEmpty() || nodes.get(nodes.size() - 1).index != 0) {
            throw new SheetStateException(5, "Invalid formula:");
        }
        CodeNode percent = new CodeNode();
        percent.name = "%";
        percent.code = new byte[]{0x14};
        percent.addChild(nodes.remove(nodes.size() - 1));
        nodes.add(percent);
    }
}
