/*
 * Evaluates a read-only boolean expression as the OR of two boolean operands. The static factory
 * passes the "||" text to its BinaryOperator.Factory base and creates a new LogicalOrOperator from
 * createOperator. Binding that operator calls createBinding, and the resulting Binding reads the
 * inherited leftOperand and rightOperand each time getBoolean is called. UriBoolean's factory
 * registers this factory among its boolean operators, just ahead of the AND operator.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

/**
 * Logical OR operator
 *
 * Implements an IModelBoolean by ||'ing two IModelBoolean operands.
 *
 */
@SuppressWarnings("unchecked")
public class LogicalOrOperator extends BinaryOperator<IModelBoolean, IUriBoolean> implements IUriBoolean {

    /**
     * Text the Factory passes to its base constructor as the operator it stands for.
     */
    private static final String OP = "||";  //$NON-NLS-1$

    /**
     * Static factory instance
     *
     */
    @SuppressWarnings("unchecked")
    static IOperatorFactory<IModelBoolean, IUriBoolean> factory =
        new LogicalOrOperator.Factory();

    /**
     * Constructor
     *
     */
    LogicalOrOperator() {
    }

    /**
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelBoolean> createBinding() {
        // A new Binding is made on every call, never shared between bindings of the same
        // expression.
        return new LogicalOrOperator.Binding();
    }

    /**
     * Binding
     *
     */
    private static class Binding extends BinaryOperator.Binding<IModelBoolean>
        implements IModelBoolean {

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
         */
        @Override
        public boolean getBoolean() {

            // Java's || short-circuits: when the left operand reads true, the right operand's
            // getBoolean is never called, e.g. true || x yields true without reading x; only a
            // false left operand makes the right one decide.
            return (leftOperand.getBoolean() || rightOperand.getBoolean());
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#setBoolean(boolean)
         */
        @Override
        public void setBoolean(boolean value) {

            // a boolean expression is read-only; the value is ignored
        }
    }

    /**
     * Factory
     *
     */
    @SuppressWarnings("unchecked")
    private static class Factory extends BinaryOperator.Factory<IModelBoolean, IUriBoolean> {

        /**
         * Constructor
         *
         */
        private Factory() {
            super(OP);
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator.Factory#createOperator()
         */
        @Override
        protected BinaryOperator<IModelBoolean, IUriBoolean> createOperator() {

            // Each call yields a new, separate operator instance for the base factory to fill in.
            return new LogicalOrOperator();
        }
    }

}
