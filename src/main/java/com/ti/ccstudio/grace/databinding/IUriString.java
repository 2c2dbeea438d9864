package com.ti.ccstudio.grace.databinding;

/**
 * A parsed URI or expression that binds to an {@link IModelString}.
 */
public interface IUriString extends IUriElement<IModelString> {
}
