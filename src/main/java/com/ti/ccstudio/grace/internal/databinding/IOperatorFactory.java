package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Interface that must be implemented by each operator factory.
 *
 * @param <T> Types of binding element operated on.
 * @param <V> Type of operator element to parse.
 */
public interface IOperatorFactory<T extends IBind, V extends IUriElement<T>> {
    /**
     * Process given uri string and return the corresponding operator element if it matches the type of operator
     * being represented by this factory.  If the given uri string is not for this operator, null is returned.
     *
     * @param uri             uri string
     * @param allowFunctions  whether functions are allowed
     * @param factory         factory that may be used to parse operand(s)
     * @param depth           integer representing the expression depth for which a tree is formed
     * @return Parsed operator element
     * @throws UriParseException if errors are encountered while parsing uri.
     */
    V parse(String uri, boolean allowFunctions, AbstractUriBinding.Factory<T, V> factory,
            int depth)
            throws UriParseException;

    /**
     * Returns the operator string the this factory is for.
     *
     * @return operator string
     */
    String getOperator();
}
