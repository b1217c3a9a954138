/*
 * Contract for nodes matched against char text with a FormulaParser2. Three methods return the
 * next MatchNode, scan returns a Selectable, and appendTo and emit write into a StringBuilder.
 */
package app.shape;

public interface MatchNode extends Indexed {
   boolean isEmpty();

   MatchNode matchRest(char[] text, FormulaParser2 parser, EncodeState state);

   MatchNode matchSpan(char[] text, FormulaParser2 parser, EncodeState state);

   void appendTo(StringBuilder builder);

   void emit(char[] text, FormulaParser2 parser, StringBuilder builder);

   boolean sameAs(MatchNode other, FormulaParser2 parser);

   MatchNode skip(char[] text, FormulaParser2 parser);

   Selectable scan(char[] text, FormulaParser2 parser);

   boolean isOptional();
}
