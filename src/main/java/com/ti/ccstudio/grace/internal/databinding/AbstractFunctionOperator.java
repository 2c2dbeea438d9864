/*
 * Base for one-argument function calls in binding URIs, written as a name followed by a
 * parenthesised argument. The nested Factory recognises the name with its opening parenthesis,
 * requires a closing parenthesis at the end, and parses the enclosed text with a parameter
 * factory. It then builds the operator node, and bind wraps the bound argument in a unary binding
 * that the subclass creates. A call in a read/write context, or one whose parameter does not
 * parse, raises UriParseException.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

abstract class AbstractFunctionOperator<T extends IBind, V extends IUriElement<T>, P extends IBind, R extends IUriElement<P>>
implements IUriElement<T>
{
    protected R operand;
    protected String functionName;
    
    protected abstract UnaryOperator.Binding<P> createBinding(IBindingContext context);
    
    /**
     * The subclass binding is returned as T through an unchecked cast, so subclasses must create a
     * binding that also implements T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T bind(IBindingContext context)
    {
        UnaryOperator.Binding<P> binding = this.createBinding(context);
        binding.operand = this.operand.bind(context);
        return (T)binding;
    }
    
    @Override
    public String toOperandText()
    {
        StringBuilder b = new StringBuilder();
        b.append(this.functionName);
        // functionName already ends in "(", so only the closing parenthesis is added; for example
        // "f(" + "x" + ")" gives "f(x)".
        b.append(this.operand.toOperandText());
        b.append(")");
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
        return this.operand.getGuid();
    }

    abstract static class Binding<T extends IBind>
    extends UnaryOperator.Binding<T>
    implements IBind
    {
        
    }
    
    abstract static class Factory<T extends IBind, V extends IUriElement<T>, P extends IBind, R extends IUriElement<P>>
    implements IOperatorFactory<T, V>
    {
        private String functionName;
        
        protected Factory(String functionName)
        {
            // The stored name has "(" appended, so startsWith matches the whole call prefix; a
            // null name becomes "null(".
            this.functionName = new StringBuilder(String.valueOf(functionName)).append("(").toString();
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public V parse(String uri, boolean readOnly,
                       AbstractUriBinding.Factory<T, V> uriBindingFactory, 
                       int recursiveCount)
        throws UriParseException
        {
            // A URI that does not start with this name and "(" is not this function, so the method
            // returns null without error.
            if (!uri.startsWith(this.functionName))
            {
                return null;
            }
            if (uri.endsWith(")"))
            {
                if (!readOnly)
                {
                    // This throws at once, so the code below runs only for read-only URIs.
                    composeReadOnlyErrMsg(this.functionName);
                }
                // The name prefix and the final ")" are cut off; for example, "f(x + 1)" with
                // functionName "f(" yields params "x + 1".
                String params = uri.substring(this.functionName.length(), uri.length() - 1);
                R parameter = this.getParamFactory().parseExpression(params.trim(), readOnly, 0);
                if (parameter != null)
                {
                    AbstractFunctionOperator<T, V, P, R> operator = createOperator();
                    operator.functionName = this.functionName;
                    operator.operand = parameter;
                    return (V)operator;
                }
                // A null parameter from the factory raises the one-parameter error.
                composeMissingFunctionParameterErrMsg(this.functionName);
            }
            else
            {
                // With no ")" at all, the closing-parenthesis message is composed. Otherwise the
                // text after the last ")" is reported as a missing operator; for example, "f(x) y"
                // reports " y".
                int index = uri.lastIndexOf(")");
                if (index < 0)
                {
                    AbstractUriBinding.Factory.composeMissingClosingBraceErrMsg(uri, "a ')' closing parenthesis");
                }
                else
                {
                    AbstractUriBinding.Factory.composeMissingOperatorErrMsg(uri.substring(index + 1));
                }
            }
            return null;
        }
        
        private static void composeReadOnlyErrMsg(String fncName)
        throws UriParseException
        {
            StringBuilder b = new StringBuilder();
            b.append("The '");
            b.append(fncName);
            b.append(")' function is not allowed here.  You cannot use function calls to bind ");
            b.append("read/write properties.");
            throw new UriParseException(b.toString());
        }
        
        private static void composeMissingFunctionParameterErrMsg(String fncName)
        throws UriParseException
        {
            StringBuilder b = new StringBuilder();
            b.append("To be honest, I was expecting the function \"");
            b.append(fncName);
            b.append(")\" to have one parameter.");
            throw new UriParseException(b.toString());
        }
        
        protected abstract AbstractFunctionOperator<T, V, P, R> createOperator();
        
        protected abstract IUriBindingFactory<R> getParamFactory();
        
        @Override
        public String getOperator()
        {
            return this.functionName;
        }
    }
}
