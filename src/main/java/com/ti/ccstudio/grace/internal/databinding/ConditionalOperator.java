/*
 * Parses and evaluates the ternary expression "condition ? whenTrue : whenFalse" for one operand
 * type. Factory.parse cuts the uri at the first '?', then finds the ':' that matches it, and
 * builds a ConditionalOperator tree whose condition is always parsed as a boolean and whose
 * operands use the caller's factory. bind() turns that tree into a Binding, which holds the three
 * bound parts and forwards value access to whichever branch the condition selects at the moment of
 * the call. Subclasses supply createOperator and createBinding so that the binding implements the
 * typed value interface.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Implements the trinary ?: operator.
 *
 * @param <T> Type of binding element to operate.
 * @param <V> Type of operator element to parse.
 */
abstract class ConditionalOperator<T extends IBind, V extends IUriElement<T>>
        implements IUriElement<T> {

    /**
     * Runtime form of the operator. Its three fields are null until ConditionalOperator.bind fills
     * them, so none of these methods may be called on a Binding created by other means.
     */
    protected static abstract class Binding<T extends IBind> implements IBind {

        IModelBoolean condition;

        T trueOperand;

        T falseOperand;

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#dispose()
         */
        @Override
        public void dispose() {
            // All three parts are disposed, including the branch that is not currently selected,
            // because the binding owns every one of them.
            condition.dispose();
            trueOperand.dispose();
            falseOperand.dispose();
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#addChangeListener(com.ti.ccstudio.grace.databinding.
         * IModelChangedListener)
         */
        @Override
        public void addChangeListener(IModelChangedListener listener) {
            // The listener is registered on the condition and on both branches. A change in the
            // condition switches the visible value, and a change in either branch may become
            // visible after the next switch.
            condition.addChangeListener(listener);
            trueOperand.addChangeListener(listener);
            falseOperand.addChangeListener(listener);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#removeChangeListener(com.ti.ccstudio.grace.databinding.
         * IModelChangedListener)
         */
        @Override
        public void removeChangeListener(IModelChangedListener listener) {
            condition.removeChangeListener(listener);
            trueOperand.removeChangeListener(listener);
            falseOperand.removeChangeListener(listener);
        }

        /**
         * The condition is read again on every call and nothing is cached, so reads and writes
         * always follow the current condition value.
         */
        protected T getConditionalBranch() {
            return condition.getBoolean() ? trueOperand : falseOperand;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#isStale()
         */
        @Override
        public boolean isStale() {
            // The result is stale if any of the three parts is stale, even the branch that is not
            // selected.
            return condition.isStale() || trueOperand.isStale() || falseOperand.isStale();
        }
    }

    static abstract class Factory<T extends IBind, V extends IUriElement<T>>
            implements IOperatorFactory<T, V> {

        protected abstract ConditionalOperator<T, V> createOperator();

        /*
         * (non-Javadoc)
         *
         * @see
         * com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#parse(java.lang.String, boolean,
         * com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory, int)
         */
        @Override
        public V parse(String uri, boolean allowFunctions,
                AbstractUriBinding.Factory<T, V> factory, int depth)
                throws UriParseException {
            V result = null;
            // The search starts at 0 and finds the first '?' that the factory recognises. A
            // negative index skips both branches below and returns null, which tells the caller
            // that this uri is not a conditional.
            int index = factory.findFirstIndexOf(uri, getOperator(), 0);

            // Example: "?a:b" gives index 0 and is rejected, because a condition is required.
            if (index == 0) {
                // If it's in index zero than we found nothing before the '?' operator
                // which is the symptom of some invalid syntax.
                StringBuilder builder = new StringBuilder();
                builder.append("I found a '?' operator but nothing in front of it.");
                builder.append(
                        "  To be honest, I was expecting to find something before the '?' in the following text: ");
                builder.append(uri);
                throw new UriParseException(builder.toString());
            } else if (index > 0) {
                // there's something left of the '?' operator
                String condition = uri.substring(0, index);

                // the remainder will start with one of the operands that must
                // be evaluated based on whether the condition is true or
                // false.
                String rest = uri.substring(index + 1);

                // I may run into other '?' operators, so I must make sure all
                // the right '?' have been matched up before using the ':' to
                // split left and right operands.
                int offset = factory.findMatchingBrace(rest, getOperator(),
                        closingBrace);

                // A negative offset means that rest contains no ':' paired with this '?', for
                // example "a ? b".
                if (offset < 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("I found a '");
                    builder.append(getOperator());
                    builder.append("' operator, but I couldn't find the matching '");
                    builder.append(closingBrace);
                    builder.append("' operator.");
                    builder.append("  To be honest I was expecting one in the following text: ");
                    builder.append(rest);
                    throw new UriParseException(builder.toString());
                } else if (offset == 0) {
                    // There is nothing between the '?' and ':'
                    StringBuilder builder = new StringBuilder();
                    builder.append("I found a '");
                    builder.append(closingBrace);
                    builder.append("' imediately following a '");
                    builder.append(getOperator());
                    builder.append(
                            "' operator.  To be honest, I was expecting to find something between them.");
                    throw new UriParseException(builder.toString());
                } else if (offset >= rest.length() - 1) {
                    // There is nothing after the ':'
                    StringBuilder builder = new StringBuilder();
                    builder.append("I found a '");
                    builder.append(getOperator());
                    builder.append("' operator a with matching '");
                    builder.append(closingBrace);
                    builder.append("', but nothing after the '");
                    builder.append(closingBrace);
                    builder.append("' operator.  ");
                    builder.append(
                            "  To be honest, I was expecting to find something after the ':' in the following text: ");
                    builder.append(rest);
                    throw new UriParseException(builder.toString());
                } else {
                    // Worked example, uri "x ? a : b": index is 2, condition is "x ", rest is " a
                    // : b", offset is 3, param1 is " a " and param2 is " b". Each part is trimmed
                    // before it is parsed.
                    String param1 = rest.substring(0, offset);
                    String param2 = rest.substring(offset + 1);

                    ConditionalOperator<T, V> operator = createOperator();
                    // The condition is always parsed by the boolean factory, whatever T is. Both
                    // operands use the caller's factory, and all three get the same depth.
                    operator.condition = UriBoolean.factory.parseExpression(condition.trim(),
                            allowFunctions, depth);
                    operator.trueOperand = factory.parseExpression(param1.trim(),
                            allowFunctions, depth);
                    operator.falseOperand = factory.parseExpression(param2.trim(),
                            allowFunctions, depth);
                    result = (V) operator;
                }
            }
            return result;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#getOperator()
         */
        @Override
        public String getOperator() {
            // The '?' string serves both as the key this factory is registered under and as the
            // text that parse searches for.
            return openingBrace;
        }
    }

    /**
     * This opening marker and closingBrace below are used both when parsing and when printing in
     * toOperandText.
     */
    static final String openingBrace = "?";

    static final String closingBrace = ":";

    /**
     * The parse-tree parts are set by Factory.parse and turned into live parts by bind.
     */
    protected IUriBoolean condition;

    protected V trueOperand;

    protected V falseOperand;

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public T bind(IBindingContext context) {
        // The binding comes from the subclass, so it implements the typed model interface. Each
        // part is bound against the same context.
        Binding<T> binding = createBinding();
        binding.condition = condition.bind(context);
        binding.trueOperand = trueOperand.bind(context);
        binding.falseOperand = falseOperand.bind(context);
        return (T) binding;
    }

    protected abstract Binding<T> createBinding();

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.databinding.IUriElement#toOperandText()
     */
    @Override
    public String toOperandText() {
        StringBuilder builder = new StringBuilder();
        // Each part is passed through toGroupedText, and the output has the form "cond ? t : f"
        // with single spaces around both markers.
        builder.append(BinaryOperator.toGroupedText(condition));
        builder.append(" ");
        builder.append(openingBrace);
        builder.append(" ");
        builder.append(BinaryOperator.toGroupedText(trueOperand));
        builder.append(" ");
        builder.append(closingBrace);
        builder.append(" ");
        builder.append(BinaryOperator.toGroupedText(falseOperand));
        return builder.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "value:" + this.toOperandText();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.databinding.IUriElement#getGuid()
     */
    @Override
    public String getGuid() {
        // The true operand's guid is preferred. The false operand's guid is used only when the
        // first is null, and the result is null if both are null.
        String guid = trueOperand.getGuid();
        if (guid == null) {
            guid = falseOperand.getGuid();
        }
        return guid;
    }

}
