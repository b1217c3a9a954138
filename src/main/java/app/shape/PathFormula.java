/*
 * Holds a formula string for a PathDataShape along with an output queue, an operator stack, an
 * argument count and two parse flags, all starting empty, zero or false. Static helpers give
 * single-character operators fixed codes and turn a Stack into a Token array with the top first.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Stack;

public final class PathFormula {
    public String expression;
    public boolean inFunction;
    public boolean expectingOperand;
    public int argCount;
    public ArrayList outputQueue;
    public ArrayList operatorStack;
    public static final StringIndex FUNCTION_NAMES = new StringIndex(new String[]{"abs", "sqrt", "sin", "cos", "tan", "atan", "atan2", "min", "max", "if"});
    public PathDataShape owner;

    public PathFormula(final PathDataShape context, final String expression) {
        this.inFunction = false;
        this.expectingOperand = false;
        this.argCount = 0;
        this.outputQueue = new ArrayList();
        this.operatorStack = new ArrayList();
        this.owner = context;
        this.expression = expression;
    }

    /**
     * Stack.toArray lists the bottom first, so reversing puts the top at index 0: pushing a, b, c
     * yields [c, b, a]. Each element must be a Token, or the cast throws.
     */
    public static Token[] toReversedArray(final Stack stack) {
        final Object[] array = stack.toArray();
        final Token[] array2 = new Token[array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = (Token) array[array.length - i - 1];
        }
        return array2;
    }

    /**
     * Fixed codes: + 1, - 2, * 3, / 4, ( 5, ) 6, comma 7. Any other character, and any string not
     * exactly one character long, gives 0, so "ab" gives 0.
     */
    public static int operatorPrecedence(final String s) {
        if (s.length() != 1) {
            return 0;
        }
        switch (s.charAt(0)) {
            case '(': {
                return 5;
            }
            case ')': {
                return 6;
            }
            case '*': {
                return 3;
            }
            case '+': {
                return 1;
            }
            case '-': {
                return 2;
            }
            case '/': {
                return 4;
            }
            case ',': {
                return 7;
            }
            default: {
                return 0;
            }
        }
    }

    public static final class Span
    {
        public int start;
        public int end;

        public Span() {
            // Throws a NullPointerException, so only the two-int constructor builds a Span.
            throw null;
        }

        public Span(final int start, final int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static final class Token
    {
        public int kind;
        public String text;

        public Token(final int type, final String text) {
            this.kind = type;
            this.text = text;
        }

        public final boolean isFunction() {
            return this.kind == 2;
        }

        /**
         * Only kind 2 tokens get a code, from their text; isOperator and operatorCode forward to
         * isFunction and this method.
         */
        public final int getPrecedence() {
            if (this.isFunction()) {
                return operatorPrecedence(this.text);
            }
            return 0;
        }

        public final boolean isOperator() {
            return isFunction();
        }

        public final int operatorCode() {
            return getPrecedence();
        }
    }

    public static Token[] peekTop(final Stack stack) {
        return toReversedArray(stack);
    }

    public static int operatorType(final String s) {
        return operatorPrecedence(s);
    }
}
