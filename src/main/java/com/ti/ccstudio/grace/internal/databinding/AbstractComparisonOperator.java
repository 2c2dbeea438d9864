/*
 * Base for binary comparison expressions in binding URIs. The nested Factory splits a URI at the
 * operator position reported by the URI binding factory, parses both sides with an operand
 * factory, and builds a comparison node. bind turns that node into a Binding whose two operand
 * bindings supply the compared values. The resulting boolean passes listener registration,
 * disposal and staleness to both operands and ignores writes.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

abstract class AbstractComparisonOperator<T extends IBind, V extends IUriElement<T>>
implements IUriBoolean
{
    protected String operator;
    protected V leftOperand;
    protected V rightOperand;
    
    AbstractComparisonOperator(String operator)
    {
        this.operator = operator;
    }
    
    /**
     * Subclasses supply the concrete binding that computes the comparison, and bind fills in its
     * operands afterwards.
     */
    protected abstract Binding<T> createBinding();
    
    @Override
    public IModelBoolean bind(IBindingContext context)
    {
        Binding<T> binding = createBinding();
        binding.leftOperand = this.leftOperand.bind(context);
        binding.rightOperand = this.rightOperand.bind(context);
        return binding;
    }
    
    @Override
    public String toOperandText()
    {
        StringBuilder b = new StringBuilder();
        // Each side goes through BinaryOperator.toGroupedText, and the operator sits between
        // single spaces.
        b.append(BinaryOperator.toGroupedText(this.leftOperand));
        b.append(" ");
        b.append(this.operator);
        b.append(" ");
        b.append(BinaryOperator.toGroupedText(this.rightOperand));
        return b.toString();
    }
    
    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("value:");
        b.append(toOperandText());
        return b.toString();
    }
    
    @Override
    public String getGuid()
    {
        // The left operand's guid is used, and the right one's only when the left returns null.
        String guid = this.leftOperand.getGuid();
        if (guid == null)
        {
            guid = this.rightOperand.getGuid();
        }
        return guid;
    }

    /**
     * Both operand fields are set by the enclosing bind before the binding is returned, and every
     * method here calls through to both.
     */
    abstract static class Binding<T extends IBind>
    implements IModelBoolean
    {
        protected T leftOperand;
        protected T rightOperand;
        
        @Override
        public void dispose()
        {
            this.leftOperand.dispose();
            this.rightOperand.dispose();
        }

        @Override
        public void addChangeListener(IModelChangedListener listener)
        {
            this.leftOperand.addChangeListener(listener);
            this.rightOperand.addChangeListener(listener);
        }

        @Override
        public void removeChangeListener(IModelChangedListener listener)
        {
            this.leftOperand.removeChangeListener(listener);
            this.rightOperand.removeChangeListener(listener);
        }

        @Override
        public boolean isStale()
        {
            return ((this.leftOperand.isStale()) || (this.rightOperand.isStale()));
        }

        /**
         * Writes are dropped; Factory.parse builds comparisons only for read-only bindings.
         */
        @Override
        public void setBoolean(boolean b)
        {
            // intentionally blank
        }
    }
    
    abstract static class Factory<T extends IBind, V extends IUriElement<T>>
    implements IOperatorFactory<IModelBoolean, IUriBoolean>
    {
        private String operator;
        private IUriBindingFactory<V> factory;
        
        protected Factory(String operator, IUriBindingFactory<V> factory)
        {
            this.operator = operator;
            this.factory = factory;
        }

        @Override
        public IUriBoolean parse(String uri, boolean readOnly,
                                 AbstractUriBinding.Factory<IModelBoolean, IUriBoolean> uriBindingFactory, 
                                 int recursiveCount)
        throws UriParseException
        {
            int index = uriBindingFactory.findLastIndexOf(uri, this.operator);
            // An operator that is not found (a negative index) or sits at the very start has no
            // left operand, so this factory returns null rather than failing.
            if (index <= 0)
            {
                return null;
            }
            // Only an operator starting at the last character is rejected here. For example, "x ==
            // 5" with "==" at index 2 gives the trimmed pieces "x" and "5".
            if (index < uri.length() - 1)
            {
                String params = uri.substring(0, index);
                // Each side is parsed with a recursion count of 0 rather than the incoming
                // recursiveCount.
                V left = this.factory.parseExpression(params.trim(), readOnly, 0);
                
                params = uri.substring(index + this.operator.length());
                V right = this.factory.parseExpression(params.trim(), readOnly, 0);
                
                // Both sides are parsed before this check, so operand syntax errors surface ahead
                // of the read/write error.
                if (readOnly)
                {
                    AbstractComparisonOperator<T, V> operator = createOperator();
                    operator.leftOperand = left;
                    operator.rightOperand = right;
                    return operator;
                }
                else
                {
                    StringBuilder b = new StringBuilder();
                    b.append("The '");
                    b.append(this.operator);
                    b.append("' operator is not allowed here.  You cannot use binary operators to bind ");
                    b.append("read/write properties.");
                    throw new UriParseException(b.toString());
                }
            }
            return null;
        }
        
        protected abstract AbstractComparisonOperator<T, V> createOperator();
        
        @Override
        public String getOperator()
        {
            return this.operator;
        }
    }
}
