/*
 * Base for two-operand URI expressions and their live bindings. The nested Factory splits the text
 * at its operator and parses each side through the owning AbstractUriBinding.Factory, then fills a
 * new operator's operand fields. bind() turns that parsed tree into a Binding whose operands are
 * bound in the same context. The Binding forwards disposal, listeners and staleness to both
 * operands, while subclasses supply the value arithmetic.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

abstract class BinaryOperator<T extends IBind, V extends IUriElement<T>> implements IUriElement<T> {

    protected V leftOperand;
    protected V rightOperand;
    /**
     * Set by Factory.parse after construction. It is read only when the text is rebuilt in
     * toOperandText.
     */
    protected String operator;

    abstract static class Factory<T extends IBind, V extends IUriElement<T>> implements IOperatorFactory<T, V> {

        private String op;

        /**
         * Construct a binary operator factory that parses URI's with this
         * operator.
         *
         * @param op
         *            the operator that this factory will parse.
         */
        protected Factory(String op) {
            this.op = op;
        }

        protected abstract BinaryOperator<T, V> createOperator();

        /**
         * By default writable bindings are refused. A subclass may override this to accept
         * particular operand pairs.
         */
        protected boolean allowWritable(V lhs, V rhs) {
            return false;
        }

        @Override
        public V parse(String uri, boolean readOnly, AbstractUriBinding.Factory<T, V> parser, int index)
                throws UriParseException {
            // The last match outside brackets is used so that repeated operators group to the
            // left. The checks idx > 0 and idx < length - 1 leave a leading or trailing operator
            // to the other parsers.
            int idx = parser.findLastIndexOf(uri, op);
            if ((idx > 0) && (idx < (uri.length() - 1))) {
                V sLhs = parser.parseExpression(uri.substring(0, idx).trim(), readOnly, index);
                // The left side may contain this operator again, so it is parsed from the same
                // factory index. The right side starts at index + 1, so only factories registered
                // after this one are tried on it.
                V sRhs = parser.parseExpression(uri.substring(idx + op.length()).trim(), readOnly, index + 1);
                if (!readOnly && !allowWritable(sLhs, sRhs)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("The '");
                    sb.append(op);
                    sb.append(
                            "' operator is not allowed here.  You cannot use binary operators to bind read/write properties.");
                    throw new UriParseException(sb.toString());
                }
                BinaryOperator<T, V> obj = createOperator();
                obj.leftOperand = sLhs;
                obj.rightOperand = sRhs;
                obj.operator = op;
                // This is an unchecked cast. It relies on createOperator returning a subclass that
                // also implements V, as AdditionOperator does with IUriInteger.
                return (V) obj;
            }
            return null;
        }

        @Override
        public String getOperator() {
            return op;
        }
    }

    abstract static class Binding<T extends IBind> implements IBind {

        protected T leftOperand;
        protected T rightOperand;

        @Override
        public void dispose() {
            leftOperand.dispose();
            rightOperand.dispose();
        }

        @Override
        public void addChangeListener(IModelChangedListener listener) {
            // The listener is registered on both operands, so a change to either one notifies it.
            leftOperand.addChangeListener(listener);
            rightOperand.addChangeListener(listener);
        }

        @Override
        public void removeChangeListener(IModelChangedListener listener) {
            leftOperand.removeChangeListener(listener);
            rightOperand.removeChangeListener(listener);
        }

        @Override
        public boolean isStale() {
            return (leftOperand.isStale() || rightOperand.isStale());
        }

    }

    protected abstract Binding<T> createBinding();

    @Override
    public T bind(IBindingContext context) {
        Binding<T> obj = createBinding();
        // Each operand is bound in the given context, so a nested expression becomes a nested tree
        // of Bindings.
        obj.leftOperand = this.leftOperand.bind(context);
        obj.rightOperand = this.rightOperand.bind(context);
        return (T) obj;
    }

    @Override
    public String toOperandText() {
        StringBuilder sb = new StringBuilder();
        sb.append(toGroupedText(leftOperand));
        sb.append(" ");
        sb.append(operator);
        sb.append(" ");
        sb.append(toGroupedText(rightOperand));
        return sb.toString();
    }

    /**
     * @param operand an operand of an operator
     * @return the operand's text, in the parentheses that group it when it is
     *         itself an operator
     */
    static String toGroupedText(IUriElement<?> operand) {
        // Nested operators are wrapped in parentheses so the text keeps its grouping. Text parsed
        // from "a + b + c" prints as "(a + b) + c".
        if (operand instanceof BinaryOperator || operand instanceof UnaryOperator
                || operand instanceof ConditionalOperator || operand instanceof AbstractComparisonOperator) {
            return "(" + operand.toOperandText() + ")";
        }
        return operand.toOperandText();
    }

    @Override
    public String toString() {
        return "value:" + toOperandText();
    }

    @Override
    public String getGuid() {
        // The left operand's guid is preferred. The right operand's guid is used only when the
        // left one returns null.
        String lhsGuid = leftOperand.getGuid();
        if (lhsGuid == null) {
            return rightOperand.getGuid();
        } else {
            return lhsGuid;
        }
    }

}
