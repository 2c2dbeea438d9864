package com.ti.ccstudio.grace.adapters;

/**
 * The bindings of a widget shown on a page.
 */
public interface IGraphicalWidget {
}
