/*
 * Turns parsed function-call nodes of a spreadsheet formula back into text and into a binary token
 * stream. Encoding takes two passes: matchSpan only advances EncodeState.position to measure the
 * output, and matchRest writes the same number of bytes into st.buffer. Both passes replace each
 * args entry with the node the argument returns. An UnresolvedFunc holds a bare name token until
 * skip turns it into a FunctionId-specific subclass via create, a WrappedFunc around a name,
 * reference or extern name, or a reported error. The parser fields lastOp, maxLength and
 * inReference act as shared context: each encoder saves them, sets them for its arguments and then
 * picks its own leading byte from them.
 */
package app.shape;

import androidx.activity.result.d_2;
import app.export2.BinaryUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.HashMap;

public abstract class FunctionPtg implements MatchNode {
    /**
     * Operand nodes in call order; may be null until UnresolvedFunc.sameAs sets it. appendTo and
     * emit treat null like an empty list, but scan and every matchSpan/matchRest read args.length
     * directly, so a node must have args before encoding.
     */
    public MatchNode[] args;
    public FunctionPtg(){}
    public FunctionPtg(MatchNode[] args) {
        this.args = args;
    }
    @Override
    public final byte getKind() {
        // Final, so every subclass reports the same kind and callers cannot tell subclasses apart
        // through getKind.
        return -7;
    }
    /**
     * Used when a name token is seen before its argument list; the UnresolvedFunc gets its
     * operands later through sameAs and is resolved in skip.
     */
    public static UnresolvedFunc wrap(MatchNode nameToken) {
        return new UnresolvedFunc(nameToken);
    }
    /**
     * Picks the node class by numeric id: ids with a dedicated subclass get it, 255 becomes a
     * WrappedFunc around an unresolved extern name built from id.name, and every other id ends as
     * a StandardFunc. UnresolvedFunc.skip passes the parser itself as owner.
     */
    public static FunctionPtg create(FunctionId id, MatchNode[] args, FormulaToken2 owner) {
        switch (id.getId()) {
            case 480:
                return new IfErrorFunc(args);
            case 1: return new IfFunc(args);
            case 4: return new SumFunc(args);
            case 28: return new LookupFunc(args);
            case 29: return new IndexFunc(args);
            case 125:
            case 148:
            case 464:
            case 63:
            case 78:
            case 74:
            case 221:
                // For this group of ids the parser's inUnion flag is raised only when owner holds
                // exactly one item; the cast needs owner to be a FormulaParser2. The case then
                // breaks out, so these ids still become a StandardFunc.
                if (owner.size() == 1) {
                    ((FormulaParser2)owner).inUnion = true;
                }
                break;
            case 86:
                return new TypeFunc(args);
            case 100: return new ChooseFunc(args);
            case 255: return new WrappedFunc(new FormulaPtgUtil.ExternNameUnresolvedPtg(id.name), args);
            case 549:
                // Arguments must come in pairs: 3 arguments give 3 % 2 = 1, so an error is
                // reported and null returned; 4 arguments pass and build a StandardFunc.
                if ((args.length % 2) != 0) {
                    owner.throwWithMessage("Function IFS requires the arguments in pair, you have entered two few arguments");
                    return null;
                }
                break;
            case 575: return new SingleFunc(args);
        }
        return new StandardFunc(id, args);
    }
    public abstract FunctionId getFunctionId();
    /**
     * Only UnresolvedFunc gives a different answer; every resolved function reports true.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Writes the name, then each argument followed by a comma, and finally overwrites the last
     * comma with ')'. For arguments A1 and 2 this gives "(A1,2," and then "(A1,2)". With null or
     * no arguments, "()" is written directly, because the overwrite would otherwise hit the last
     * name character.
     */
    @Override
    public void appendTo(StringBuilder sb) {
        appendName(sb);
        if(args == null || args.length < 1) {
            sb.append("()");
            return;
        }
        sb.append('(');
        for (MatchNode arg : args) {
            arg.appendTo(sb);
            sb.append(',');
        }
        sb.setCharAt(sb.length() - 1, ')');
    }
    public abstract void appendName(StringBuilder sb);

    /**
     * Same layout as appendTo, but name and arguments are rendered against the source characters
     * txt through the parser, so the text follows what was typed instead of each node's own
     * appendTo form.
     */
    @Override
    public void emit(char[] txt, FormulaParser2 parser, StringBuilder sb) {
        appendNameChars(txt, parser, sb);
        if(args == null || args.length < 1) {
            sb.append("()");
            return;
        }
        sb.append('(');
        for (MatchNode arg : args) {
            arg.emit(txt, parser, sb);
            sb.append(',');
        }
        sb.setCharAt(sb.length() - 1, ')');
    }
    /**
     * By default the name comes from appendName and ignores txt; subclasses that keep a source
     * token (WrappedFunc, UnresolvedFunc) override this to render that token from txt.
     */
    public void appendNameChars(char[] txt, FormulaParser2 parser, StringBuilder sb) {
        appendName(sb);
    }

    @Override
    public boolean sameAs(MatchNode operand, FormulaParser2 parser) {
        // Once a function has its argument list, another operand cannot be attached, so the parser
        // is told to fail and false is returned.
        parser.throwWithMessage("Parsed function cannot attach another child");
        return false;
    }

    @Override
    public MatchNode skip(char[] txt, FormulaParser2 parser) {
        // A resolved node is already final, so it returns itself; only UnresolvedFunc replaces
        // itself here.
        return this;
    }

    /**
     * Resolves first: if skip returns a different node, scanning restarts on that node, so the
     * FunctionCall is always built from a resolved node. A null from skip means resolution already
     * reported an error, and the null is passed on.
     */
    @Override
    public final Selectable scan(char[] txt, FormulaParser2 parser) {
        FunctionPtg func = (FunctionPtg) skip(txt, parser);
        if(func == null) {
            return null;
        }
        if(func != this) {
            return func.scan(txt, parser);
        }
        int n = args.length;
        Selectable[] prms = new Selectable[n];
        if(n > 0){
            for (int i = 0; i < n; i++) {
                // Each argument is scanned left to right into the parameter array; no check is
                // made for null parameter results.
                prms[i] = args[i].scan(txt, parser);
            }
        }
        // Nodes without a fixed id (WrappedFunc, UnknownBinaryFunc, UnresolvedFunc) return null
        // here. For them the name text is rebuilt from the source and looked up with
        // FunctionId.fromName.
        if(getFunctionId() != null) {
            return new FunctionCall(getLength(), getFunctionId(), prms);
        }
        StringBuilder sb = new StringBuilder();
        appendNameChars(txt, parser, sb);
        return new FunctionCall(getLength(), FunctionId.fromName(StringUtil.toText(sb)), prms);
    }
    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final String toString() {
        // Always goes through appendTo, so the result does not depend on any source text.
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return StringUtil.toText(sb);
    }
    @Override
    public abstract int getLength();
    /**
     * Holds a raw function token taken from a byte array at offset. It is re-emitted as the same 4
     * bytes after the arguments, and its name prints as a fixed placeholder.
     */
    public static final class UnknownBinaryFunc extends FunctionPtg {
        public final byte[] data;
        public final int offset;
        public final int size;
        public UnknownBinaryFunc(byte[] data, int offset, MatchNode[] args) {
            super(args);
            this.data = data;
            this.offset = offset;
            this.size = 4;
        }
        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("UNKNOWNFUNCFROMBIN");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // The sizing pass counts the 4 token bytes before the arguments, while matchRest
            // writes them after the arguments. The totals are equal, which is all the sizing pass
            // measures.
            st.position += size;
            if(args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchSpan(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            if(args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            // Copies the 4 bytes verbatim, so data must hold at least offset + 4 bytes and the
            // buffer must have room from st.position onward.
            System.arraycopy(data, offset, st.buffer, st.position, size);
            st.position += size;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return null;
        }

        @Override
        public final int getLength() {
            // Keeps only the 0x60 bits of the first token byte: 0x42 gives 0x40 = 64, and 0xA1
            // gives 0x20 = 32. That byte therefore decides the value getLength reports.
            return data[offset] & 255 & 0x60;
        }
    }
    /**
     * A call whose target is the node inner (a resolved name, reference, table name or extern
     * name) rather than a known function id. It is encoded as inner, then the arguments, then 4
     * trailing bytes, and it reports a null id, so scan falls back to the name text.
     */
    public static final class WrappedFunc extends FunctionPtg {
        public MatchNode inner;
        public WrappedFunc(MatchNode token, MatchNode[] args) {
            super(args);
            this.inner = token;
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            inner.appendTo(sb);
        }

        @Override
        public final void appendNameChars(char[] txt, FormulaParser2 parser, StringBuilder sb) {
            inner.emit(txt, parser, sb);
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // inner is measured before the fixed 4 bytes and the arguments. This matches
            // matchRest, which writes inner and the arguments first and the 4 bytes last, giving
            // the same total size.
            inner = inner.matchSpan(txt, parser, st);
            if(inner == null) {
                return null;
            }
            st.position += 4;
            if(args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchSpan(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // The caller's lastOp is saved and cleared so the nested encodings do not see it.
            // maxLength is forced to 32 unless it is 96, which is kept for inner and the
            // arguments.
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                parser.maxLength = 32;
            }
            inner = inner.matchRest(txt, parser, st);
            if(inner == null) {
                return null;
            }
            if(args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            // maxLength is restored before the leading byte is chosen. A pending lastOp of 0x41
            // gives (0x41 & 0x60) | 2 = 0x42 = 66. Without one, the byte is 66 (64|2), or 98
            // (96|2) when the caller ran under 96.
            parser.maxLength = maxLen;
            if(lastOp != -1) {
                st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
            }else{
                if(maxLen != 96) {
                    st.buffer[st.position++] = 66;
                }else{
                    st.buffer[st.position++] = 98;
                }
            }
            // The count includes inner as an extra operand: two arguments are written as 3.
            st.buffer[st.position++] = (byte) (args.length + 1);
            st.buffer[st.position++] = -1;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return null;
        }
    }
    /**
     * Single-argument function with the 3-byte fixed layout: one leading byte plus the two id
     * bytes.
     */
    public static final class TypeFunc extends FunctionPtg {
        public TypeFunc(MatchNode[] args) {
            super(args);
        }
        @Override
        public final int getLength() {
            return 64;
        }
        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("TYPE");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // 3 bytes: the leading byte and the two id bytes that matchRest writes after the
            // argument.
            st.position += 3;
            MatchNode node = args[0].matchSpan(txt, parser, st);
            if(node == null) {
                return null;
            }
            args[0] = node;
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // Outside the 96 mode the argument is resolved with skip first so its kind can be
            // checked. A kind-32 argument is encoded under maxLength 96, and the previous value is
            // put back right after.
            if(parser.maxLength != 96) {
                MatchNode node = args[0].skip(txt, parser);
                if(node == null) {
                    return null;
                }
                byte lastOp = parser.lastOp;
                parser.lastOp = -1;
                if(node.getKind() == 32) {
                    int maxLen = parser.maxLength;
                    parser.maxLength = 96;
                    node = node.matchRest(txt, parser, st);
                    parser.maxLength = maxLen;
                }else{
                    node = node.matchRest(txt, parser, st);
                }
                if(node == null) {
                    return null;
                }
                args[0] = node;
                // This layout uses | 1 where the variable-count encoders use | 2: lastOp 0x21
                // gives 0x20 | 1 = 33. Without lastOp the byte is 97 (96|1) only when inReference,
                // inArray and maxLength 64 all hold; otherwise it is 65 (64|1).
                if(lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 1);
                }else{
                    if(parser.inReference && parser.inArray && parser.maxLength == 64) {
                        st.buffer[st.position++] = 97;
                    }else{
                        st.buffer[st.position++] = 65;
                    }
                }
            }else{
                // In the 96 mode the argument is encoded with the inherited state, and the leading
                // byte is always 97.
                MatchNode node = args[0].matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[0] = node;
                st.buffer[st.position++] = 97;
            }

            // 86 and 0 are the low and high bytes of the id 86 that getFunctionId reports.
            st.buffer[st.position++] = 86;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(86);
        }
    }
    /**
     * Encodes a variable-count call in which the first argument's mode depends on the node it
     * resolves to and the remaining arguments run under 64.
     */
    public static final class IndexFunc extends FunctionPtg {
        public IndexFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("INDEX");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            st.position += 4;
            for (int i = 0; i < args.length; i++) {
                MatchNode node = args[i].matchSpan(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[i] = node;
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // lastOp is saved and cleared for the arguments. Outside the 96 mode, a first argument
            // whose resolved node reports length 32 runs with maxLength 32 and inReference true;
            // any other runs with 96 and inReference false.
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                MatchNode node = args[0].skip(txt, parser);
                if(node == null) {
                    return null;
                }
                boolean inRef = parser.inReference;
                if(node.getLength() == 32) {
                    parser.maxLength = 32;
                    parser.inReference = true;
                }else{
                    parser.maxLength = 96;
                    parser.inReference = false;
                }
                node = node.matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[0] = node;
                // inReference is restored before the later arguments, so they and the final byte
                // check see the caller's value, while maxLength stays 64 until all arguments are
                // done.
                parser.inReference = inRef;
                parser.maxLength = 64;
                for (int i = 1; i < args.length; i++) {
                    node = args[i].matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
                parser.maxLength = maxLen;
                // The leading byte is the lastOp bits | 2, or otherwise 2 | maxLen: 32 gives 34
                // and 64 gives 66. It becomes 98 only when inReference, inArray and maxLen 64 all
                // hold.
                if(lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
                }else{
                    if(!parser.inReference || !parser.inArray || maxLen != 64) {
                        st.buffer[st.position++] = (byte) (2 | maxLen);
                    }else{
                        st.buffer[st.position++] = 98;
                    }
                }
            }else{
                // In the 96 mode every argument keeps the inherited state, and the leading byte
                // falls back to 98.
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
                if(lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
                }else{
                    st.buffer[st.position++] = 98;
                }
            }
            // Argument count, then 29 and 0 as the two bytes of the id 29 from getFunctionId;
            // three arguments produce 3, 29, 0.
            st.buffer[st.position++] = (byte) args.length;
            st.buffer[st.position++] = 29;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(29);
        }
    }
    /**
     * Encodes a call with two or three arguments. The first runs under 64, and the second and
     * optional third choose their mode from the node each resolves to.
     */
    public static final class LookupFunc extends FunctionPtg {
        public LookupFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("LOOKUP");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            st.position += 4;
            for (int i = 0; i < args.length; i++) {
                MatchNode node = args[i].matchSpan(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[i] = node;
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // Outside the 96 mode, inReference is forced true before the second argument is
            // resolved. A resolved length other than 32 switches to 96 and clears inReference,
            // which is why the third-argument check sets inReference true again explicitly for the
            // 32 case.
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                byte lastOp = parser.lastOp;
                parser.lastOp = -1;
                parser.maxLength = 64;
                MatchNode node = args[0].matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[0] = node;
                boolean inRef = parser.inReference;
                parser.inReference = true;
                node = args[1].skip(txt, parser);
                if(node == null) {
                    return null;
                }
                if(node.getLength() == 32) {
                    parser.maxLength = 32;
                }else{
                    parser.maxLength = 96;
                    parser.inReference = false;
                }
                node = node.matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[1] = node;
                if(args.length > 2) {
                    node = args[2].skip(txt, parser);
                    if(node == null) {
                        return null;
                    }
                    if(node.getLength() == 32) {
                        parser.maxLength = 32;
                        parser.inReference = true;
                    }else{
                        parser.maxLength = 96;
                        parser.inReference = false;
                    }
                    node = node.matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[2] = node;
                }
                parser.maxLength = maxLen;
                parser.inReference = inRef;
                // The fallback byte checks the inReference value saved on entry, not the one set
                // for the arguments: 98 only with that value true, inArray true and maxLen 64;
                // otherwise 66.
                if(lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
                }else{
                    if(!inRef || !parser.inArray || maxLen != 64) {
                        st.buffer[st.position++] = 66;
                    }else{
                        st.buffer[st.position++] = 98;
                    }
                }
            }else{
                // In the 96 mode the two or three arguments keep the inherited state, and the
                // leading byte is always 98.
                MatchNode node = args[0].matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[0] = node;
                node = args[1].matchRest(txt, parser, st);
                if(node == null) {
                    return null;
                }
                args[1] = node;
                if(args.length > 2) {
                    node = args[2].matchRest(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[2] = node;
                }
                st.buffer[st.position++] = 98;
            }
            // Count, then 28 and 0 as the id bytes from getFunctionId.
            st.buffer[st.position++] = (byte) args.length;
            st.buffer[st.position++] = 28;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(28);
        }
    }
    /**
     * Encodes a selector, a header with a jump table, each choice followed by its own jump, and a
     * final function token. skipOffset caches the byte distance from the end of the selector to
     * the end of that final token.
     */
    public static final class ChooseFunc extends FunctionPtg {
        /**
         * -1 means the distance has not been measured yet; matchSpan sets it, and matchRest
         * computes it itself if matchSpan never ran.
         */
        public int skipOffset = -1;
        public ChooseFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("CHOOSE");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            MatchNode argNode = args[0].matchSpan(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            // union marks the end of the selector, so skipOffset excludes the selector's bytes.
            int union = st.position;
            for (int i = 1; i < args.length; i++) {
                argNode = args[i].matchSpan(txt, parser, st);
                if(argNode == null) {
                    return null;
                }
                args[i] = argNode;
            }
            // For n args this adds a 4-byte header, n 2-byte table slots, a 4-byte jump after each
            // of the n-1 choices and the 4-byte final token. For n = 3: (3<<1)+4 = 10 and 3<<2 =
            // 12, total 22 = 4 + 6 + 8 + 4.
            st.position += (args.length << 1) + 4;
            st.position += (args.length << 2);
            skipOffset = st.position - union;
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // maxLength 64 is used for the selector unless the caller runs under 96; choices later
            // run under 32 with inReference true.
            int maxLen = parser.maxLength;
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            if(maxLen != 96) {
                parser.maxLength = 64;
            }
            MatchNode argNode = args[0].matchRest(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            int union = st.position;
            // The 4-byte header is the two marker bytes and a short with the number of choices
            // (n-1).
            st.buffer[st.position++] = 25;
            st.buffer[st.position++] = 4;
            BinaryUtils.writeShort(st.position, (short) (args.length - 1), st.buffer);
            st.position += 2;
            // jump table with one offset per choice starts at union + 4
            st.position += (args.length << 1);
            // The first table slot holds the table's own size, n<<1: 6 for three args.
            BinaryUtils.writeShort(union + 4, (short) (args.length << 1), st.buffer);
            if(maxLen != 96) {
                parser.maxLength = 32;
            }
            boolean inRef = parser.inReference;
            parser.inReference = true;
            // If matchSpan did not run, the jump fields cannot be filled yet. Their positions are
            // recorded, and the fields are patched once the end of the last jump is known.
            if(skipOffset < 0) {
                int[] stablePos = new int[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    argNode = args[i].matchRest(txt, parser, st);
                    if(argNode == null) {
                        return null;
                    }
                    args[i] = argNode;
                    st.buffer[st.position++] = 25;
                    st.buffer[st.position++] = 8;
                    stablePos[i - 1] = st.position;
                    st.position += 2;
                    // Slot i holds the distance from the table start (union+4) to the end of
                    // choice i's jump. The slot is written at union+4+(i<<1), so choice n-1 fills
                    // the last of the n slots.
                    BinaryUtils.writeShort(union + 4 + (i << 1), (short) (st.position - union - 4), st.buffer);
                }
                // The end of the last jump is 4 bytes short of the end of the final token, so the
                // distance is pos-union-4 plus 8. That is pos-union+4, the same value matchSpan
                // computes.
                skipOffset = st.position - union - 4 + 8;
                // target = union+4+skipOffset-7 works out to one byte past the end of the last
                // jump. Each jump field stores target minus its own position: if the last jump
                // ends at 50, a field at 40 gets 51-40 = 11.
                int target = union + 4 + skipOffset - 7;
                for (int i = 0; i < stablePos.length; i++) {
                    BinaryUtils.writeShort(stablePos[i], (short) (target - stablePos[i]), st.buffer);
                }
            }else{
                // With skipOffset already known from matchSpan, each jump is written directly
                // instead of patched, using the same target formula.
                int target = union + 4 + skipOffset - 7;
                for (int i = 1; i < args.length; i++) {
                    argNode = args[i].matchRest(txt, parser, st);
                    if(argNode == null) {
                        return null;
                    }
                    args[i] = argNode;
                    st.buffer[st.position++] = 25;
                    st.buffer[st.position++] = 8;
                    BinaryUtils.writeShort(st.position, (short) (target - st.position), st.buffer);
                    st.position += 2;
                    BinaryUtils.writeShort(union + 4 + (i << 1), (short) (st.position - union - 4), st.buffer);
                }
            }
            parser.maxLength = maxLen;
            parser.inReference = inRef;
            // The leading byte's mode comes from the lastOp bits, or is raised to 96 when
            // inReference (as saved on entry), inArray and maxLen 64 all hold. A plain 64 call
            // gives 66, followed by the count, 100 and 0 as the id bytes.
            if(lastOp != -1) {
                maxLen = (lastOp & 255 & 0x60);
            }else{
                if(inRef && parser.inArray && maxLen == 64) {
                    maxLen = 96;
                }
            }
            st.buffer[st.position++] = (byte)(maxLen | 2);
            st.buffer[st.position++] = (byte) args.length;
            st.buffer[st.position++] = 100;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(100);
        }
    }
    /**
     * Encodes a call as a normal variable-count token when it has several arguments, and as a
     * different 4-byte sequence with only one argument.
     */
    public static final class SumFunc extends FunctionPtg {
        public SumFunc(MatchNode[] args) {
            super(args);
        }
        @Override
        public final int getLength() {
            return 64;
        }
        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("SUM");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            MatchNode node = args[0].matchSpan(txt, parser, st);
            if(node == null) {
                return null;
            }
            args[0] = node;
            // Both encodings in matchRest are 4 bytes, so one fixed count fits either case. Where
            // the 4 bytes are counted relative to args[0] does not change the total.
            st.position += 4;
            if(args.length > 1) {
                for (int i = 1; i < args.length; i++) {
                    node = args[i].matchSpan(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            return this;
        }
        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            int maxLen = parser.maxLength;
            boolean inRef = parser.inReference;
            // Every argument runs with inReference true and with maxLength 32, unless the caller
            // runs under 96; both are restored at the end.
            parser.inReference = true;
            if(args.length > 1) {
                byte lastOp = parser.lastOp;
                parser.lastOp = -1;
                if(maxLen != 96) {
                    parser.maxLength = 32;
                }
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchRest(txt, parser, st);
                    if (node == null) {
                        return null;
                    }
                    args[i] = node;
                }
                if(lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
                }else{
                    // The leading byte is the lastOp bits | 2, or else 66 (64|2) outside the 96
                    // mode and 98 (96|2) inside it, followed by the count and 4, 0 as the id
                    // bytes.
                    st.buffer[st.position++] = (byte) (maxLen != 96 ? 66 : 98);
                }
                st.buffer[st.position++] = (byte) args.length;
                st.buffer[st.position++] = 4;
                st.buffer[st.position++] = 0;
            }else{
                if(maxLen != 96) {
                    parser.maxLength = 32;
                }
                MatchNode node = args[0].matchRest(txt, parser, st);
                if (node == null) {
                    return null;
                }
                args[0] = node;
                // With one argument, no function token is written; these four bytes follow the
                // argument instead, and the parser's lastOp is left untouched.
                st.buffer[st.position++] = 25;
                st.buffer[st.position++] = 16;
                st.buffer[st.position++] = 0;
                st.buffer[st.position++] = 0;
            }
            parser.maxLength = maxLen;
            parser.inReference = inRef;

            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(4);
        }
    }
    /**
     * Two-argument function with two layouts chosen by parser.wideChars: an extern-name call, or
     * an inline form with a skip field and a fixed-count token.
     */
    public static final class IfErrorFunc extends FunctionPtg {
        public IfErrorFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 64;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("IFERROR");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            MatchNode argNode = args[0].matchSpan(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            argNode = args[1].matchSpan(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[1] = argNode;

            // The non-wide total of 11 is 4 bytes (marker pair plus skip field), 4 bytes after the
            // second argument and the 3-byte final token. The wide total of 9 covers the 4-byte
            // final token plus the extern name written by matchRest.
            if(parser.wideChars) {
                st.position += 9;
            }else{
                st.position += 11;
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            if (parser.wideChars) {
                // In the wide layout the extern name node is encoded before the arguments, so it
                // leads the operand list and is counted in the final count byte of 3.
                new FormulaPtgUtil.ExternNameUnresolvedPtg("_xlfn.IFERROR").matchRest(txt, parser, st);
            }
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                parser.maxLength = 64;
            }
            MatchNode argNode = args[0].matchRest(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            if(parser.wideChars) {
                if((argNode = args[1].matchRest(txt, parser, st)) == null) {
                    return null;
                }
            }else{
                // The 2-byte field at tempPos is patched after the second argument with that
                // argument's byte length: st.position - tempPos - 2, for example 5 for a 5-byte
                // argument.
                st.buffer[st.position++] = 25;
                st.buffer[st.position++] = (byte) 0x80;
                int tempPos = st.position;
                st.position += 2;
                if ((argNode = args[1].matchRest(txt, parser, st)) == null) {
                    return null;
                }
                args[1] = argNode;

                BinaryUtils.writeShort(tempPos, (short) (st.position - tempPos - 2), st.buffer);

                st.buffer[st.position++] = 25;
                st.buffer[st.position++] = 8;

                st.buffer[st.position++] = 2;
                st.buffer[st.position++] = 0;
            }
            parser.maxLength = maxLen;

            // The mode comes from the lastOp bits, or 96 when inReference and inArray hold.
            // Otherwise a 32 caller is raised to 64, and 64 or 96 stay as they are.
            if(lastOp != -1) {
                maxLen = (lastOp & 255 & 0x60);
            }else if(parser.inReference && parser.inArray) {
                maxLen = 96;
            }else if(maxLen == 32){
                maxLen = 64;
            }
            if(parser.wideChars) {
                st.buffer[st.position++] = (byte) (maxLen | 2);
                st.buffer[st.position++] = 3;

                st.buffer[st.position++] = (byte) 255;
                st.buffer[st.position++] = 0;
            }else{
                // The non-wide form uses | 1 and then two id bytes: -32 & 255 = 224, and 224 +
                // 1*256 = 480, the id from getFunctionId.
                st.buffer[st.position++] = (byte) (maxLen | 1);
                st.buffer[st.position++] = -32;
                st.buffer[st.position++] = 1;
            }
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(480);
        }
    }
    /**
     * Encodes a call with a condition, a then-value and an optional else-value, with skip fields
     * around the branches. Fewer than two arguments become an NA error value instead.
     */
    public static final class IfFunc extends FunctionPtg {
        public IfFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("IF");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // With fewer than two arguments the node is replaced by ErrorValue.NA, and 2 bytes are
            // counted for it, matching the branch in matchRest that encodes that value instead.
            if(args.length < 2) {
                ErrorValue error = ErrorValue.NA;
                st.position += 2;
                return error;
            }
            MatchNode argNode = args[0].matchSpan(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            argNode = args[1].matchSpan(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[1] = argNode;
            if(args.length > 2) {
                argNode = args[2].matchSpan(txt, parser, st);
                if(argNode == null) {
                    return null;
                }
                args[2] = argNode;
                // Three arguments take 16 bytes and two take 12. The 12 is 4 (marker pair plus
                // first skip field), 2 (marker pair after the then-value), 2 (the closing 3, 0)
                // and the 4-byte final token; the else-value adds a 2-byte field and a 2-byte
                // marker pair.
                st.position = st.position + 16;
            }else{
                st.position = st.position + 12;
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            if(args.length < 2) {
                ErrorValue error = ErrorValue.NA;
                error.matchRest(txt, parser, st);
                return error;
            }
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                // The condition runs under 64 and the branches under 32, unless the caller runs
                // under 96, in which case that value is kept for all of them.
                parser.maxLength = 64;
            }
            MatchNode argNode = args[0].matchRest(txt, parser, st);
            if(argNode == null) {
                return null;
            }
            args[0] = argNode;
            if(args.length > 1) {
                st.buffer[st.position++] = 25;
                st.buffer[st.position++] = 2;
                int tempPos = st.position;
                st.position += 2;
                if(maxLen != 96) {
                    parser.maxLength = 32;
                }
                argNode = args[1].matchRest(txt, parser, st);
                if (argNode == null) {
                    return null;
                }
                args[1] = argNode;

                st.buffer[st.position++] = 25;
                st.buffer[st.position++] = 8;
                // The first skip field gets the distance from itself to the end of the then-branch
                // marker: a 3-byte then-value gives 2 + 3 + 2 = 7.
                BinaryUtils.writeShort(tempPos, (short) (st.position - tempPos), st.buffer);
                if(args.length > 2) {
                    tempPos = st.position;
                    st.position += 2;

                    argNode = args[2].matchRest(txt, parser, st);
                    if (argNode == null) {
                        return null;
                    }
                    args[2] = argNode;

                    st.buffer[st.position++] = 25;
                    st.buffer[st.position++] = 8;
                    // The second field measures to the end of its marker pair plus 3; a 5-byte
                    // else-value gives 2 + 5 + 2 + 3 = 12.
                    BinaryUtils.writeShort(tempPos, (short) (st.position - tempPos + 3), st.buffer);
                }
                st.buffer[st.position++] = 3;
                st.buffer[st.position++] = 0;

                parser.maxLength = maxLen;
                if (lastOp != -1) {
                    maxLen = (lastOp & 255 & 0x60);
                } else if (parser.inReference && parser.inArray && maxLen == 64) {
                    maxLen = 96;
                }
            }
            // A 64 call with three arguments and no lastOp or array context gives 66, 3, 1, 0; the
            // last two bytes are the id 1.
            st.buffer[st.position++] = (byte) (maxLen | 2);
            st.buffer[st.position++] = (byte) args.length;
            st.buffer[st.position++] = 1;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(1);
        }
    }
    /**
     * Prints as '@' followed by its single argument and is encoded as an extern-name call with
     * that one argument.
     */
    public static final class SingleFunc extends FunctionPtg {
        public SingleFunc(MatchNode[] args) {
            super(args);
        }

        @Override
        public final int getLength() {
            return 64;
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("SINGLE");
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // 9 bytes are counted for the extern name and the 4-byte final token that matchRest
            // writes around the argument.
            st.position = st.position + 9;
            MatchNode arg = args[0].matchSpan(txt, parser, st);
            if(arg == null) {
                return null;
            }
            args[0] = arg;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            // No function name is printed, only the '@' marker before the argument.
            sb.append('@');
            args[0].appendTo(sb);
        }

        @Override
        public final void emit(char[] txt, FormulaParser2 parser, StringBuilder sb) {
            sb.append('@');
            args[0].emit(txt, parser, sb);
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            // The extern name is encoded first, so it leads the operands; the count byte below is
            // therefore args.length + 1.
            new FormulaPtgUtil.ExternNameUnresolvedPtg("_xlfn.SINGLE").matchRest(txt, parser, st);
            byte lastOp = parser.lastOp;
            parser.lastOp = -1;
            MatchNode node;
            int maxLen = parser.maxLength;
            if(maxLen != 96) {
                parser.maxLength = 64;
            }
            node = args[0].matchRest(txt, parser, st);
            if(node == null) {
                return null;
            }
            args[0] = node;

            if(maxLen != 96) {
                parser.maxLength = maxLen;
            }
            // Unlike most encoders here, the caller's lastOp is put back before the leading byte
            // is chosen, and that byte is then read from it.
            parser.lastOp = lastOp;
            if(lastOp != -1) {
                st.buffer[st.position++] = (byte) ((lastOp & 255 & 0x60) | 2);
            }else{
                st.buffer[st.position++] = (byte) (parser.maxLength != 96 ? 66 : 98);
            }
            st.buffer[st.position++] = (byte) (args.length+1);
            st.buffer[st.position++] = (byte) 255;
            st.buffer[st.position++] = 0;
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return FunctionId.of(575);
        }
    }
    /**
     * Holds the name token of a call until skip can resolve it. Resolution tries error tokens,
     * other resolvable tokens, then a plain name: known function, dollar-prefixed or renamed
     * forms, raw reference, parser name, table name, workbook name, and finally a new name.
     */
    public static final class UnresolvedFunc extends FunctionPtg {
        public MatchNode nameToken;

        public UnresolvedFunc(MatchNode nameToken) {
            this.nameToken = nameToken;
        }
        @Override
        public final MatchNode skip(char[] txt, FormulaParser2 parser) {
            // Kind 28 tokens are error values, as the cast shows: only ErrorValue.REF is accepted,
            // wrapped as the call target. Any other tokens besides kind -1 must resolve to a node
            // reporting length 32, or an invalid-name error is raised.
            switch (nameToken.getKind()) {
                case 28:
                    if(nameToken == ErrorValue.REF) {
                        return new WrappedFunc(nameToken, args);
                    }
                    parser.throwWithText(StringBuilders.of("Invalid function name(").append(((ErrorValue)nameToken).getDisplay()).append(')'));
                    return null;
                case -1:
                    break;
                default:
                    MatchNode resolved = nameToken.skip(txt, parser);
                    if(resolved == null) {
                        return null;
                    }
                    if(resolved.getLength() != 32) {
                        StringBuilder sb = StringBuilders.of("Invalid function name(");
                        nameToken.emit(txt, parser, sb);
                        parser.throwWithText(sb.append(')'));
                        return null;
                    }
                    return new WrappedFunc(resolved, args);
            }
            NameNode namePtg = (NameNode) nameToken;
            String funcName = namePtg.getName(txt);
            // When allowed, leading dollar signs are dropped: "$$SUM" becomes "SUM". A name made
            // only of dollar signs, such as "$$", has nothing left and is rejected.
            if(parser.allowDollarNames && funcName.charAt(0) == '$') {
                int index = 1;
                while (index < funcName.length() && funcName.charAt(index) == '$'){
                    index++;
                }
                if(index == funcName.length()) {
                    parser.throwWithText(new StringBuilder("Invalid function name(").append(funcName).append(')'));
                    return null;
                }
                funcName = funcName.substring(index);
            }
            String baseName = FunctionId.normalize(funcName);
            // nam is true when normalizing changed the name. In that case an unknown name becomes
            // a table name below instead of a workbook name.
            boolean nam = !TextUtil.sameText(baseName, funcName);
            String upperName = baseName.toUpperCase();
            FunctionId functionId = FunctionId.byName(upperName);
            if(functionId == null) {
                // With dollar names allowed, JIS is looked up as DBCS.
                if(parser.allowDollarNames && upperName.equals("JIS")) {
                    functionId = FunctionId.byName("DBCS");
                }else {
                    if(parser.allowRawRefs) {
                        long ref12 = namePtg.getPacked(txt, parser);
                        // With raw references allowed, the packed value is wrapped as a reference
                        // unless it equals 0x30000000000000L exactly.
                        if (ref12 != 0x30000000000000L || (ref12 & 0x30000000000000L) == 0L) {
                            return new WrappedFunc(new FormulaPtgUtil.RefPtg(ref12), args);
                        }
                    }
                    MatchNode nameNode = parser.findNameOffset(upperName);
                    if(nameNode != null) {
                        return new WrappedFunc(nameNode, args);
                    }
                    if(nam) {
                        // The table name is stored in parser.cachedNames under the upper-case
                        // name, and the map is created lazily with capacity 8. A later name with
                        // the same key replaces the earlier entry.
                        FormulaPtgUtil.TableNamePtg tn = new FormulaPtgUtil.TableNamePtg(funcName, upperName);
                        if (parser.cachedNames == null) {
                            parser.cachedNames = new HashMap<>(8);
                        }
                        parser.cachedNames.put(upperName, tn);
                        return new WrappedFunc(tn, args);
                    }
                    // A match in the workbook's names becomes an extern name by index. If there is
                    // none, the name is validated and used as a new NamePtg, or the validation
                    // message is raised.
                    int index = parser.workbook.names.find(funcName, -1, false);
                    if(index > -1) {
                        return new WrappedFunc(new FormulaPtgUtil.ExternNameUnresolvedPtg(index), args);
                    }
                    String errorText = DefinedName.validate(parser.workbook, funcName);
                    if(errorText != null) {
                        parser.throwWithMessage(errorText);
                        return null;
                    }
                    return new WrappedFunc(new FormulaPtgUtil.NamePtg(funcName), args);
                }
            }
            ArgSpec argSpec = functionId.mapper;
            // Fixed-count functions need exactly argCount arguments. Ids 27, 213 and 212 called
            // with one argument get a second argument of integer 0, and id 545 with two arguments
            // (when dollar names are allowed) is looked up as WEEKNUM instead.
            if(argSpec.isFixed()) {
                if(argSpec.argCount() != args.length) {
                    if(args.length == 1 && (functionId.getId() == 27 || functionId.getId() == 213 || functionId.getId() == 212)) {
                        args = new MatchNode[]{args[0], new NumberNode.IntNode(0)};
                    }else if(parser.allowDollarNames && args.length == 2 && functionId.getId() == 545) {
                        functionId = FunctionId.byName("WEEKNUM");
                    }else{
                        parser.throwWithText(d_2.builderOf("Invalid parameters for function ", funcName, ", expected ").append(argSpec.argCount()).append(" parameters but was ").append(args.length));
                        return null;
                    }
                }
            }else{
                // Variable-count functions need at least argCount arguments, with the message
                // worded for one or several.
                if(argSpec.argCount() > args.length) {
                    StringBuilder sb = d_2.builderOf("Function ", funcName, " requires at least ");
                    if(argSpec.argCount() != 1) {
                        sb.append(argSpec.argCount()).append(" parameters");
                    }else {
                        sb.append("one parameter");
                    }
                    parser.throwWithText(sb);
                    return null;
                }
                // In the wide-character mode the maximum is capped at 30: a function allowing 255
                // arguments then rejects a call with 31.
                int maxArg = parser.wideChars ? Math.min(30, argSpec.maxArgs()) : argSpec.maxArgs();
                if(maxArg < args.length) {
                    StringBuilder sb = d_2.builderOf("Too many parameters for function ", funcName, ": at most ");
                    if(argSpec.maxArgs() != 1) {
                        sb.append(argSpec.maxArgs()).append(" parameters are allowed");
                    }else {
                        sb.append("one parameter is allowed");
                    }
                    parser.throwWithText(sb);
                    return null;
                }
            }
            // The parser itself is passed as owner, so the create cases that cast owner to
            // FormulaParser2 hold on this path.
            return create(functionId, args, parser);
        }

        @Override
        public final void appendName(StringBuilder sb) {
            nameToken.appendTo(sb);
        }

        @Override
        public final void appendNameChars(char[] txt, FormulaParser2 parser, StringBuilder sb) {
            nameToken.emit(txt, parser, sb);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final boolean isEmpty() {
            // True once sameAs has assigned an argument list, which may be empty.
            return args != null;
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // Each call resolves again through skip and then delegates, so an error in the name is
            // reported in whichever pass reaches it first.
            MatchNode resolved = skip(txt, parser);
            if(resolved == null) {
                return null;
            }
            return resolved.matchSpan(txt, parser, st);
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            MatchNode resolved = skip(txt, parser);
            if(resolved == null) {
                return null;
            }
            return resolved.matchRest(txt, parser, st);
        }

        @Override
        public final FunctionId getFunctionId() {
            return null;
        }

        @Override
        public final boolean sameAs(MatchNode operand, FormulaParser2 parser) {
            // No operand gives an empty list; a kind-16 operand is a BinaryOperation flattened
            // into separate arguments; any other operand becomes the single argument. The call
            // always succeeds.
            if(operand == null) {
                args = new MatchNode[0];
            }else if(operand.getKind() == 16){
                args = ArrayValue.flatten((BinaryOperation) operand);
            }else{
                args = new MatchNode[]{operand};
            }
            return true;
        }
    }
    /**
     * Encodes any function known by id that has no dedicated subclass. The argument modes come
     * from functionId.mapper, and the layout depends on the id and on wideChars.
     */
    public static final class StandardFunc extends FunctionPtg {
        public final FunctionId functionId;
        public StandardFunc(FunctionId id, MatchNode[] args) {
            super(args);
            this.functionId = id;
        }

        @Override
        public final int getLength() {
            // The length comes from the function's mapper, so it varies per function unlike the
            // fixed values in the other subclasses.
            return functionId.mapper.size();
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append(functionId.name);
        }

        @Override
        public final MatchNode matchSpan(char[] txt, FormulaParser2 parser, EncodeState st) {
            // The sizes follow matchRest: 9 or 11 for ids written with a name node first, 3 for a
            // fixed-count token (leading byte plus two id bytes) and 4 for a variable-count one
            // (with a count byte added).
            if(functionId.getId() >= 485 || (parser.wideChars && functionId.getId() > 476)) {
                st.position = st.position + 9;
            }else{
                if(functionId.getId() == 255 || (parser.wideChars && functionId.getId() >= 384)) {
                    st.position += 11;
                }else{
                    if(functionId.mapper.isFixed()) {
                        st.position += 3;
                    }else{
                        st.position += 4;
                    }
                }
            }
            if(args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    MatchNode node = args[i].matchSpan(txt, parser, st);
                    if(node == null) {
                        return null;
                    }
                    args[i] = node;
                }
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] txt, FormulaParser2 parser, EncodeState st) {
            boolean wrapped;
            // Ids from 577 get a name node with the longer prefix, ids from 485 (or above 476 in
            // the wide mode) get "_xlfn.", and 255 (or 384 and above in the wide mode) get a
            // table-name node. These all end in the same 4-byte extern-call form.
            if(functionId.getId() >= 577) {
                FormulaPtgUtil.ExternNameUnresolvedPtg addin = new FormulaPtgUtil.ExternNameUnresolvedPtg(StringBuilders.of("_xlfn._xlws.").append(functionId.name).toString());
                addin.matchRest(txt, parser, st);
                wrapped = true;
            }else if(functionId.getId() >= 485 || (parser.wideChars && functionId.getId() > 476)) {
                FormulaPtgUtil.ExternNameUnresolvedPtg addin = new FormulaPtgUtil.ExternNameUnresolvedPtg(StringBuilders.of("_xlfn.").append(functionId.name).toString());
                addin.matchRest(txt, parser, st);
                wrapped = true;
            }else if(functionId.getId() == 255 || (parser.wideChars && functionId.getId() >= 384)) {
                new FormulaPtgUtil.TableNamePtg(functionId.name, functionId.name).matchRest(txt, parser, st);
                wrapped = true;
            }else{
                wrapped = false;
            }
            if(args.length > 0) {
                byte lastOp = parser.lastOp;
                parser.lastOp = -1;
                IndexMapper2 map = functionId.mapper;
                int maxLen = parser.maxLength;
                // Outside the 96 mode each argument runs with the mode mapper.toLogical gives for
                // its position. A 96 argument clears inReference and a 32 argument sets it, and
                // inReference is reset to the caller's value after each argument.
                if(maxLen != 96) {
                    boolean inRef = parser.inReference;
                    for (int i = 0; i < args.length; i++) {
                        int argLen = map.toLogical(i);
                        parser.maxLength = argLen;
                        if (inRef) {
                            if (argLen == 96) {
                                parser.inReference = false;
                            }
                        } else if (argLen == 32) {
                            parser.inReference = true;
                        }
                        MatchNode node = args[i].matchRest(txt, parser, st);
                        if (node == null) {
                            return null;
                        }
                        args[i] = node;
                        parser.inReference = inRef;
                    }
                    parser.maxLength = maxLen;
                }else{
                    // In the 96 mode only arguments whose mapper.toPhysical value is 32 switch to
                    // 32, and 96 is restored right after; the rest keep 96.
                    int physicIndex;
                    for (int i = 0; i < args.length; i++) {
                        MatchNode node;
                        if((physicIndex = map.toPhysical(i)) == 32){
                            parser.maxLength = 32;
                            node = args[i].matchRest(txt, parser, st);
                            parser.maxLength = 96;
                        }else{
                            node = args[i].matchRest(txt, parser, st);
                        }
                        if(node == null) {
                            return null;
                        }
                        args[i] = node;
                    }
                }
                // The caller's lastOp is restored before the leading byte, so that byte still
                // reflects it.
                parser.lastOp = lastOp;
            }
            if(wrapped) {
                // Wrapped calls end like WrappedFunc: mode byte, count including the name node,
                // then 255 and 0.
                if(parser.lastOp != -1) {
                    st.buffer[st.position++] = (byte) ((parser.lastOp & 255 & 0x60) | 2);
                }else{
                    st.buffer[st.position++] = (byte) (parser.maxLength != 96 ? 66 : 98);
                }
                st.buffer[st.position++] = (byte) (args.length+1);
                st.buffer[st.position++] = (byte) 255;
                st.buffer[st.position++] = 0;
            }else{
                int maxLen = parser.maxLength;
                if(parser.lastOp != -1) {
                    maxLen = (parser.lastOp & 255 & 0x60);
                }else if(maxLen == 32) {
                    maxLen = functionId.mapper.size();
                    if ((!parser.inReference || !parser.inArray || maxLen != 64)) {
                        maxLen = (maxLen);
                    } else {
                        maxLen = 96;
                    }
                } else if (maxLen == 64 && parser.inReference) {
                    if (parser.inArray || functionId.mapper.size() == 96) {
                        maxLen = 96;
                    }
                }
                // Fixed-count tokens omit the count byte; variable ones add it, for example 66, 3
                // for a 64-mode call with three arguments.
                if(functionId.mapper.isFixed()) {
                    st.buffer[st.position++] = (byte) (1 | maxLen);
                }else {
                    st.buffer[st.position++] = (byte) (2 | maxLen);
                    st.buffer[st.position++] = (byte) args.length;
                }

                int id = functionId.getId();
                // The id is written low byte first: id 300 gives 44, then 1.
                st.buffer[st.position++] = (byte) id;
                st.buffer[st.position++] = (byte) (id >> 8);
            }
            return this;
        }

        @Override
        public final FunctionId getFunctionId() {
            return functionId;
        }
    }
}
