/*
 * Describes a list variable shown as a labelled SWT Group of buttons. parseAttributes reads the
 * shared list attributes through the superclass and then an optional "label". createAdapter builds
 * the Group and a ModelRadioGroup adapter and binds value, label, labels, values and text to the
 * binding context. addAttributesStrings writes "label" ahead of the inherited attributes. The
 * style given to the constructor is kept and combined with the alignment each time an adapter is
 * built.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelRadioGroup;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;

abstract class AbstractGroup extends AbstractListVariable {

	protected IUriString label;

	/**
	 * Style bits fixed by the subclass constructor; createAdapter ORs them with getAlign() to form
	 * the adapter style.
	 */
	private int buttonStyle;

	protected AbstractGroup(int buttonStyle) {
		super();
		this.buttonStyle = buttonStyle;
	}

	protected static abstract class Factory extends AbstractListVariable.Factory {		
	}	

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		// The superclass reads labels, values, text, the index value and sort first; label is
		// optional and stays null when absent.
		super.parseAttributes(attributes, context);
		this.label = UriString.asReadOnly.getAttribute("label", null, attributes); 
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ModelControl<?, ?> createAdapter(ParentWindowStack parent, WidgetFactoryContext context) {
		// Create SWT widget
		final Group control = new Group(parent.getParent(), SWT.NONE);

		// Create model control adapter
		ModelRadioGroup adapter = new ModelRadioGroup(control, context.getModelContext(), getGuid(), getAlign() | buttonStyle);
		// sorted comes from the "sort" attribute, so parseAttributes must have run before
		// createAdapter or the default false is used.
		adapter.setSorted(sorted);

		// Bound control properties
		adapter.bindValue(value, context.getBindingContext());
		adapter.bindLabel(label, context.getBindingContext());
		adapter.bindLabels(labels, context.getBindingContext(), context.getPage());
		adapter.bindValues(values, context.getBindingContext());
		adapter.bindText(text, context.getBindingContext());

		// Return adapted control.
		return adapter;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		
		// label is appended before the inherited attributes, so it comes first in the serialized
		// element.
		builder.append(context.toAttributeString("label", label));
		super.addAttributesStrings(builder, context);
	}
}
