/*
 * Tree node that holds a code byte array plus a name, description, depth and index, with children
 * linked back to their parent through addChild. getOpcodeKind classifies a node by the leading
 * byte of its children's code, and recurses into children whose code starts with 15, 16 or 17.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;

public final class CodeNode {
    /**
     * Raw list created lazily by addChild; it stays null until the first child is added.
     */
    public ArrayList children;
    public byte[] code;
    public int depth = 1;
    
    public String name;
    public String description;
    public CodeNode parent;
    public int index;
    
    public final String getName() { return name; }
    /**
     * Sets the child's parent but does not take the child out of any list it was already in.
     */
    public final void addChild(CodeNode child) {
        if (children == null) children = new ArrayList();
        ListUtil.add(child, children);
        child.parent = this;
    }
    
    public final void setCode(byte[] cd) { code = cd; }
    public final void resetName()  { name = "0"; }
	public final void resetDepth() { depth = 1;  }
	public final ArrayList getChildren() { return children; }
	public final byte[] getCode() { return code; }


	/*
	* Classifies this node by the first token of its first child that has code.
	* Children starting with 15, 16 or 17 are searched recursively.
	* Returns 6, 7 or 9.
	*/
    public final int getOpcodeKind() {
    	// Needs children to be non-null, so at least one addChild call must come first. Only the
    	// first child with code decides the result, unless it starts with 15–17 and its recursive
    	// result is 6, in which case the loop moves on; for child codes null, {16 with kind 6},
    	// {28}, the result is 7.
    	for(int i=0; i < children.size(); i++) {
    		CodeNode child = (CodeNode)children.get(i);
    		if (child.code == null) continue;

    		// Masking reads the byte as unsigned, from 0 to 255.
    		int opCode = child.code[0] & 255;

    		if (opCode == 28) return 7;

    		if (opCode >= 57 && opCode <= 59) return 9;

    		if (opCode == 60 || opCode == 61) return 7;
    		if (opCode == 42 || opCode == 43) return 7;
    		if (opCode == 74 || opCode == 75) return 7;
			if (opCode == 106 || opCode == 107) return 7;

    		if (opCode == 15 || opCode == 16 || opCode == 17) {
    			int result = child.getOpcodeKind();
    			if (result != 6) return result;
    			continue;
    		}

			if (opCode >= 33 && opCode <= 35) return 9;
			if (opCode >= 65 && opCode <= 67) return 9;
			if (opCode >= 89 && opCode <= 91) return 9;
			if (opCode == 92 || opCode == 93) return 7;
			if (opCode >= 97 && opCode <= 99) return 9;
			if (opCode >= 121 && opCode <= 123) return 9;
    		if (opCode == 124 || opCode == 125) return 7;

    		return 6;
    	}
    	return 6;
    }

    
    public final int getDepth() { return depth; }
}
