package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.FontRegistry;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

/**
 * HTML page that the generated output should be represented as.
 *
 */
class Html extends AbstractXmlSinglularCollection implements IPageData {

	/**
	 * Factory used to create this model object.
	 */
	static IXmlDocumentElementFactory factory = new Factory();

	/**
	 * The file corresponding to the model object.
	 */
	private File filename;
	
	public IPageData dereference(Composite composite,
			WidgetFactoryContext context) {
		// The page is its own page data, so dereferencing returns this object.
		return this;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getName()
	 */
	public String getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getSubtitle()
	 */
	public String getSubtitle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getTitle()
	 */
	public String getTitle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#setName(java.lang.String)
	 */
	public void setName(String value) {
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#setSubtitle(java.lang.String)
	 */
	public void setSubtitle(String value) {
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#setTitle(java.lang.String)
	 */
	public void setTitle(String value) {
	}

	/**
	 * Class Factory:
	 * 
	 * This class provides a factory for this class. When created, it prepopulates the
	 * XmlCollection factory for the different children this object can have. 
	 */
	private static class Factory extends AbstractXmlSinglularCollection.Factory {
		Factory() {
			addXmlElementFactory("body", Body.factory);
		}

		protected AbstractXmlNode createXmlDocumentElement(String tagName) {
			return new Html();
		}
	}

	protected void parseAttributes(AttributeMap attributes,
			ParserContext context) throws XMLParseException {
		// The base attribute parsing is not run. Only the source file is kept, for the page source
		// and reload actions.
		this.filename = context.getFilename();
	}

	public void createWidgets(ParentWindowStack parentStack,
			WidgetFactoryContext context) {
		// Registries are set before super.createWidgets, so child widgets created there can use
		// them.
		context.setFontRegistry(new FontRegistry(parentStack.getParent()));
		context.setColorRegistry(new ColorRegistry(parentStack.getParent()));
		context.setImageRegistry(new ImageRegistry(parentStack.getParent()));

		// The context menu is built only with dev tools enabled. It also includes any actions
		// already in the context's list.
		if (WidgetFactoryContext.isGraceDevToolsEnabled()) {
			context.getContextMenuActions().add(new ViewPageSourceAction(filename));
			context.getContextMenuActions().add(new ReloadPageAction(context.getReloadListener(), filename));

			MenuManager menuMgr = new MenuManager();
			for (IAction a : context.getContextMenuActions()) {
				menuMgr.add(a);
			}
			parentStack.getParent().setMenu(menuMgr.createContextMenu(parentStack.getParent()));
		}

		super.createWidgets(parentStack, context);
	}

	/**
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getEnabled()
	 */
	public IUriBoolean getEnabled() {
		return null;
	}

	/**
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getVisible()
	 */
	public IUriBoolean getVisible() {
		return null;
	}

	/**
	 * Method is used to generate the XML string.
	 * 
	 * @param indent
	 *            Indent to use for the tag
	 * @return The xml string for this tag.
	 */
	public String toXmlString(String indent, StringBuilder header, ParserContext parserContext) {
		// The caller's absolute layout setting is restored in finally, even if generation throws.
		boolean usePosition = parserContext.isAbsoluteLayout();
		try {
			// Absolute layout is turned off while generating this page, then restored
			parserContext.setAbsoluteLayout(false);

			// HTML output writes only the body contents. The template file supplies the
			// surrounding html markup.
			if (parserContext.isHtmlFile())
				return getTagBody(indent, header, parserContext);
			else
				return super.toXmlString(indent, header, parserContext);

		}
		finally {
			parserContext.setAbsoluteLayout(usePosition);
		}
	}
}
