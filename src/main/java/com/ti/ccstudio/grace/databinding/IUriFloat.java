package com.ti.ccstudio.grace.databinding;

/**
 * A parsed URI or expression that binds to an {@link IModelFloat}.
 */
public interface IUriFloat extends IUriElement<IModelFloat> {
}
