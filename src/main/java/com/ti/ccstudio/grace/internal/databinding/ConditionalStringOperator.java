/*
 * String-valued form of the ternary operator. Parsing and binding are inherited, and the binding
 * here exposes IModelString by reading from and writing to the branch that the condition currently
 * selects.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Implements the trinary ?: operator.
 */
public class ConditionalStringOperator extends ConditionalOperator<IModelString, IUriString>
        implements IUriString {

    /**
     * Adds typed string access on top of the shared branch selection.
     */
    private static class Binding extends ConditionalOperator.Binding<IModelString>
            implements IModelString {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelString#getString()
         */
        @Override
        public String getString() {
            // The value comes from the true or false operand, depending on the condition at the
            // time of the call.
            return getConditionalBranch().getString();
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelString#setString(java.lang.String)
         */
        @Override
        public void setString(String value) {
            // The write goes only to the branch selected now. The other branch is left unchanged.
            getConditionalBranch().setString(value);
        }

    }

    static class Factory extends ConditionalOperator.Factory<IModelString, IUriString> {

        /**
         * Construction is limited to this class, which keeps the single shared factory below.
         */
        private Factory() {
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.ConditionalOperator.Factory#createOperator()
         */
        @Override
        protected ConditionalOperator<IModelString, IUriString> createOperator() {
            return new ConditionalStringOperator();
        }

    }

    /**
     * This shared instance is used wherever conditional string expressions are parsed.
     */
    static ConditionalStringOperator.Factory factory = new ConditionalStringOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ti.ccstudio.grace.internal.databinding.ConditionalOperator#createBinding()
     */
    @Override
    protected ConditionalOperator.Binding<IModelString> createBinding() {
        // Returns the string-typed binding that ConditionalOperator.bind fills with its condition
        // and branches.
        return new ConditionalStringOperator.Binding();
    }

}
