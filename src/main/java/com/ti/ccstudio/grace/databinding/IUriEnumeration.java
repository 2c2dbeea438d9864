package com.ti.ccstudio.grace.databinding;

/**
 * A parsed URI or expression that binds to an {@link IModelEnumeration}.
 */
public interface IUriEnumeration extends IUriElement<IModelEnumeration> {
}
