package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;

import java.util.ArrayList;

/**
 * An abstract URI binding. In any URI binding, the resolved Java GUID is just
 * the trailing text of the URI.
 *
 * @param <T>
 */
public abstract class AbstractUriBinding<T extends IBind> implements
        IUriElement<T> {

    /**
     * The resolved GUID. It is returned unchanged as both the operand text and the GUID.
     */
    protected String identifier;

    /**
     * Constructor.
     *
     * @param resolvedGuid
     */
    public AbstractUriBinding(String resolvedGuid) {
        this.identifier = resolvedGuid;
    }

    @Override
    public String toOperandText() {
        return identifier;
    }

    @Override
    public String toString() {
        return "value:" + identifier;
    }

    public void dispose() {
        /* No implementation */
    }

    @Override
    public String getGuid() {
        return identifier;
    }

    /**
     * A factory to parse URI's into binding objects.
     *
     * @param <T>
     *            The model type that this factory binds to.
     * @param <V>
     *            The URI type that this factory parses.
     */
    public abstract static class Factory<T extends IBind, V extends IUriElement<T>> implements
            IUriBindingFactory<V> {

        /**
         * Ordered list of operator factories. A factory's position is its precedence index:
         * parseExpression(uri, readOnly, i) tries only factories from i onward.
         */
        private ArrayList<IOperatorFactory<T, V>> operatorFactories = new ArrayList<IOperatorFactory<T, V>>();

        private Bracket brackets = null;

        /**
         * Create a factory.
         */
        public Factory() {
            // Round brackets are always the head of the bracket chain, so they are checked first
            // in every scope test.
            brackets = new Bracket("(", ")", null);
        }

        /**
         * Register an operator with this factory. At parse time, operators are
         * checked in the order they are registered.
         *
         * @param opFactory
         *            The factory to register for parsing the operator.
         */
        protected void addOperatorFactory(IOperatorFactory<T, V> opFactory) {
            operatorFactories.add(opFactory);
        }

        /**
         * Register an brackets with this factory. Brackets are not treated as
         * operators by this factory, but do introduce a new scope in which
         * other operators lose precedence.
         *
         * @param openingBrace
         *            Opening brace
         * @param closingBrace
         *            Closing brace
         */
        protected void addBraces(String openingBrace, String closingBrace) {
            // Each new pair goes directly after the round-bracket head. Pairs added later are
            // therefore checked before pairs added earlier.
            brackets.link = new Bracket(openingBrace, closingBrace,
                    brackets.link);
        }

        /**
         * Does some textual operator "belong" to a scope that is
         * (lexicographically) within a pair of braces? If so, then this
         * operator is not valid for any outer expression.
         *
         * @param expression
         *            the expression to check
         * @param operatorIndex
         *            the index into the expression for the operator to check
         * @return true if index is within parentheses, false otherwise.
         */
        boolean isOperatorInAnyBrackets(String expression, int operatorIndex) {
            return brackets == null ? false : brackets.isInBracket(expression,
                    operatorIndex);
        }

        /**
         * The factory-specific implementation method for parsing literals
         * (numbers of various types, enums, strings, etc). If this factory does
         * not support any literals, this method can simply throw
         * UriParseExceptions.
         *
         * @param uri
         *            URI to parse.
         * @return a binding representing the URI if one can be created; null
         *         otherwise.
         * @throws UriParseException
         *             if this factory detects an error in the UIR syntax (e.g.,
         *             the syntax is not good for any supported operator,
         *             identifier, or literal).
         */
        protected abstract V parseLiteral(String uri) throws UriParseException;

        /**
         * By default, this merely forwards directly to parseLiteral(). This
         * version exists to partition more interesting parsing of (e.g.,
         * arithmetic, conditional) expressions from parseLiteral that many
         * already be subsumed by overridden literal implementations.
         *
         * @see #parseLiteral(String)
         */
        protected V parseLiteralOperand(String uri) throws UriParseException {
            return parseLiteral(uri);
        }

        @Override
        public V parseUri(String uri, boolean readOnly) throws UriParseException {
            // Null or empty input gives null here, while parseExpression throws "Empty param" for
            // the same input.
            if (uri != null && (uri.length() != 0)) {
                // For value URIs, the path is parsed as a full expression starting at the first
                // operator. Any other URI goes straight to parseLiteral.
                if (UriUtility.isValue(uri)) {
                    return parseExpression(UriUtility.getPath(uri).trim(),
                            readOnly, 0);
                } else {
                    return parseLiteral(uri);
                }
            }
            return null;
        }

        /**
         * This strips one pair of brackets that encloses the whole text, for example "(a+b)"
         * becomes "a+b". Operators are tried before this, so "(a)+(b)" splits at "+" and is not
         * stripped to "a)+(b". Without a leading "(", this returns null.
         */
        private V parseParentheses(String uri, boolean readOnly) throws UriParseException {
            if (uri.startsWith("(")) {
                if (uri.endsWith(")")) {
                    return parseExpression(uri.substring(1, uri.length() - 1)
                            .trim(), readOnly, 0);
                } else {
                    // The compose methods always throw. With no ")" at all, the error is a missing
                    // closing brace. Otherwise the text from the last ")" is reported, for example
                    // "(a)b" reports ")b".
                    int idx = uri.lastIndexOf(")");
                    if (idx < 0) {
                        composeMissingClosingBraceErrMsg(uri, "')' parenthesis");
                    } else {
                        composeMissingOperatorErrMsg(uri.substring(idx));
                    }
                }
            }
            return null;
        }

        @Override
        public V parseExpression(String uri, boolean readOnly, int index)
                throws UriParseException {
            if ((uri != null) && (uri.length() != 0)) {
                V rv = null;
                String literalParseError = null;

                // Lower indices are tried first, so they bind loosest. An operand is parsed only
                // with operators from its own index onward.
                for (int i = index; i < operatorFactories.size(); ++i) {
                    rv = operatorFactories.get(i).parse(uri, readOnly, this, i);
                    if (rv != null) {
                        break;
                    }
                }
                if (rv == null) {
                    rv = parseParentheses(uri, readOnly);
                }
                if (rv == null) {
                    try {
                        rv = parseLiteralOperand(uri);
                    } catch (UriParseException pe) {
                        // An identifier cannot start with a digit, so a literal error on such text
                        // is final. Otherwise the message is kept and added to any identifier
                        // error.
                        if (Character.isDigit(uri.charAt(0))) {
                            throw pe;
                        } else {
                            // assume that uri starts with an identifier...
                            literalParseError = pe.getLocalizedMessage();
                        }
                    }
                }
                if (rv == null) {
                    rv = parseIdentifier(uri, literalParseError);
                }

                return rv;
            } else {
                throw new UriParseException("Empty param");
            }
        }

        /**
         * The factory-specific implementation method for binding identifiers
         * (e.g., widget properties, referenced options, etc) that are encoded
         * in a URI expression.
         *
         * @param uri
         *            URI to parse.
         * @return a binding representing the URI if one can be created; null
         *         otherwise.
         */
        protected abstract V bindValue(String uri);

        /**
         * Identifiers may contain Java identifier characters, '$', '[', ']' and '.'. The first run
         * of any other characters ends parsing with an exception, because both compose methods
         * always throw. An all-blank run such as the one in "a b" gives the white space message.
         */
        protected V parseIdentifier(String uri, String literalParseError)
                throws UriParseException {
            for (int i = 0; i < uri.length(); ++i) {
                char ch = uri.charAt(i);
                if (!(Character.isJavaIdentifierPart(ch) || (ch == '$')
                        || (ch == '[') || (ch == ']') || (ch == '.'))) {
                    // collect the run of characters that cannot be part of
                    // an identifier
                    StringBuilder unrecognized = new StringBuilder(ch);
                    for (; i < uri.length(); ++i) {
                        ch = uri.charAt(i);
                        if (Character.isJavaIdentifierPart(ch) || (ch == '$')
                                || (ch == '[') || (ch == ']') || (ch == '.')) {
                            break;
                        }
                        unrecognized.append(ch);
                    }
                    String junk = unrecognized.toString();
                    if (junk.trim().length() == 0) {
                        composeUnexpectedWhiteSpaceErrMsg(uri);
                    } else {
                        composeUnrecognizedTextErrMsg(junk, literalParseError);
                    }
                }
            }
            return bindValue(uri);
        }

        /**
         * This returns the first occurrence that is not inside any bracket pair, or -1. The scope
         * test uses the position before the match, so a brace being searched for does not count
         * toward its own nesting. A match at index 0 is returned without the test.
         */
        int findFirstIndexOf(String text, String subText, int fromIndex) {
            int index;
            do {
                index = text.indexOf(subText, fromIndex);
                if ((index <= 0) || !isOperatorInAnyBrackets(text, index - 1)) {
                    return index;
                }
                fromIndex = index + subText.length();
            } while (fromIndex < text.length());
            return -1;
        }

        /**
         * This scans from the right for the last occurrence outside brackets. For example, "+" in
         * "(a+b)*c" is inside "(", so the result is -1. Index 0 is returned without a scope test,
         * and callers treat it as no split.
         */
        int findLastIndexOf(String text, String subText) {
            int index = text.lastIndexOf(subText);
            for (; index > 0; index = text.lastIndexOf(subText, index - 1)) {
                if (!isOperatorInAnyBrackets(text, index - 1)) {
                    break;
                }
            }
            return index;
        }

        /**
         * Open and close positions are advanced together. The result is the first close position
         * that comes before the next open position, or the close position once no open remains. It
         * is -1 if no close is found.
         */
        int findMatchingBrace(String uri, String openBrace, String closeBrace) {
            for (int openPar = -1, closePar = -1;;) {
                closePar = findFirstIndexOf(uri, closeBrace, closePar + 1);
                openPar = findFirstIndexOf(uri, openBrace, openPar + 1);
                if ((openPar < 0) || (closePar <= openPar)) {
                    return closePar;
                }
            }
        }

        /**
         * This always throws, so it never returns a String. Callers rely on it not returning.
         */
        static String composeUnexpectedWhiteSpaceErrMsg(String uri)
                throws UriParseException {
            StringBuilder sb = new StringBuilder();
            sb.append("Unexpected white space was found in the following expression \"");
            sb.append(uri);
            sb.append("\".  To be honest, I was expecting an operator, or something other than blank.");
            throw new UriParseException(sb.toString());
        }

        private void composeUnrecognizedTextErrMsg(String junk,
                String literalParseError) throws UriParseException {
            StringBuilder sb = new StringBuilder();
            sb.append("Unexpected character");
            if (junk.length() > 1) {
                sb.append("s \"");
                sb.append(junk);
                sb.append("\" were");
            } else {
                sb.append(" '");
                sb.append(junk);
                sb.append("' was");
            }
            sb.append(" found.  If this was suppose to be an operator, it is not supported");

            // name the type family from the factory's class name
            String className = getClass().getName();
            // The type family is the text between the last "Uri" and the last '$'. For example,
            // "pkg.UriFloat$Factory" adds " for float types". Top-level classes, which have no '$'
            // after "Uri", add nothing.
            int iClassExt = className.lastIndexOf("Uri");
            if (iClassExt > 0) {
                int iClassEnd = className.lastIndexOf('$');
                if (iClassEnd > iClassExt) {
                    String classExt = className.substring(iClassExt + 3,
                            iClassEnd).toLowerCase();
                    sb.append("  for ");
                    sb.append(classExt);
                    sb.append(" types");
                }
            }
            sb.append(".");
            if (literalParseError != null) {
                sb.append("  Also, I do not recognize this as part of a literal.  ");
                sb.append(literalParseError);
            }
            throw new UriParseException(sb.toString());
        }

        static void composeMissingOperatorErrMsg(String uri)
                throws UriParseException {
            StringBuilder sb = new StringBuilder();
            sb.append("To be honest, I was expecting to find an operator at the beginning of this expression: ");
            sb.append(uri);
            throw new UriParseException(sb.toString());
        }

        static void composeMissingClosingBraceErrMsg(String uri, String closeType)
                throws UriParseException {
            StringBuilder sb = new StringBuilder();
            sb.append("To be honest, I was expecting to find a terminating ");
            sb.append(closeType);
            sb.append(" after \"");
            sb.append(uri);
            sb.append("\".");
            throw new UriParseException(sb.toString());
        }

        /**
         * A singly linked chain of open/close pairs. Each pair also checks the pairs after it in
         * the chain.
         */
        private static class Bracket {

            private String openingBrace;
            private String closingBrace;
            private Bracket link;

            Bracket(String openingBrace, String closingBrace, Bracket link) {
                this.openingBrace = openingBrace;
                this.closingBrace = closingBrace;
                this.link = link;
            }

            /**
             * This counts openers that start at or before operatorIndex. When the open and close
             * strings differ, the position is inside if openers outnumber closers. When they are
             * identical, such as a quote character, it is inside on an odd count. If not inside
             * this pair, the rest of the chain decides.
             */
            boolean isInBracket(String expression, int operatorIndex) {
                int count = countBraces(expression, openingBrace, operatorIndex);
                if (count > 0) {
                    if (closingBrace.compareTo(openingBrace) != 0) {
                        count -= countBraces(expression, closingBrace,
                                operatorIndex);
                    }
                    if (closingBrace.compareTo(openingBrace) != 0 ? count > 0
                            : (count & 1) != 0) {
                        return true;
                    }
                }
                if (link != null) {
                    return link.isInBracket(expression, operatorIndex);
                }
                return false;
            }

            /**
             * An occurrence right after a backslash is skipped. An occurrence inside a later pair
             * in the chain is not counted, so for example a "(" inside another registered pair
             * opens no scope. An occurrence at position 0 always counts.
             */
            private int countBraces(String expr, String braces, int max) {
                int n = 0;
                int pos = 0;
                while (pos <= max) {
                    int nextPos = expr.indexOf(braces, pos);
                    if ((nextPos < 0) || (nextPos > max)) {
                        break;
                    }
                    pos = nextPos + braces.length();
                    if ((nextPos != 0) && (expr.charAt(nextPos - 1) == '\\')) {
                        continue; // this brace is "escaped"
                    }
                    // verify that this brace is really not part of a
                    // nested brace
                    if ((nextPos == 0) || (link == null) || !link.isInBracket(expr, nextPos)) {
                        ++n;
                    }
                }
                return n;
            }

        }

    }

}
