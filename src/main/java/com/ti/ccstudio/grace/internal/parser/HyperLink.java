/*
 * Hyperlink element of the parsed document, created through its Factory. In a live UI,
 * createAdapter builds an SWT hyperlink, choosing the image-capable variant when an image is set,
 * and adds hover highlighting. It then wraps the link in a ModelHyperlink bound to the link, label
 * and image. In HTML output it renders as an "A" widget with no tag body.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelHyperlink;
import com.ti.ccstudio.grace.ui.widgets.HighlightForegroundMouseTrackListener;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.TransparentHyperlink;
import com.ti.ccstudio.grace.ui.widgets.TransparentImageHyperlink;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;

class HyperLink extends AbstractLabeledLink {
	static AbstractControl.Factory factory = new Factory();
	/**
	 * Private, so instances come only from the Factory.
	 */
	private HyperLink() {
	} 

	@Override
	protected ModelControl<?,?> createAdapter(ParentWindowStack parent, WidgetFactoryContext widgetFactoryContext) {
		Hyperlink hyperlink = createHyperlink(parent.getParent(), getAlign(),widgetFactoryContext);
		// Without a link, the adapter gets a null guid.
		ModelHyperlink adapter = new ModelHyperlink(hyperlink, widgetFactoryContext.getModelContext(),link==null ? null : link.getGuid());
		adapter.bindLink(link, page, widgetFactoryContext.getFileLocator(), widgetFactoryContext.getBindingContext());
		adapter.bindLabel(label, widgetFactoryContext.getBindingContext(), widgetFactoryContext.getPage());
		adapter.bindImage(image, widgetFactoryContext.getImageLocator(), widgetFactoryContext.getBindingContext());
		return adapter;
	}

	private Hyperlink createHyperlink(Composite parent, int align, WidgetFactoryContext widgetFactoryContext) {
		Hyperlink hyperlink;
		if (image != null) {
			hyperlink = TransparentImageHyperlink.createHyperLink(parent, align);
		} else {
			hyperlink = TransparentHyperlink.createHyperLink(parent, align);
		}
		HighlightForegroundMouseTrackListener.create(parent.getDisplay(), hyperlink, widgetFactoryContext.getColorRegistry());
		return hyperlink;
	}
	@Override
	protected String getDojoWidgetName() {
		return "A";
	}

	@Override
	protected String getTagBody(String indent, StringBuilder header, ParserContext context) {
		// HTML output gets no tag body; other output uses the parent's body.
		if (context.isHtmlFile()) {
			return null;
		}
		return super.getTagBody(indent, header, context);
	}

	private static class Factory extends AbstractLabeledLink.Factory {

		@Override
		public AbstractXmlNode createXmlDocumentElement(String elementName) {
			return new HyperLink();
		}

	}
}
