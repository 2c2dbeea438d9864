package com.ti.ccstudio.grace.databinding;

/**
 * A parsed URI or expression that binds to an {@link IModelInteger}.
 */
public interface IUriInteger extends IUriElement<IModelInteger> {
}
