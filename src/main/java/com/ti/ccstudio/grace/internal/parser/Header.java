package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Class Header: This is the model for all h* XML tags. Represents a Page or a
 * Subpage, based on the level.
 */
class Header extends AbstractXmlTextNode implements IHtmlDocumentGeneratorRule {

	/**
	 * Level of this header. the larger the number, the less important the
	 * header...
	 */
	private int level;

	/**
	 * XML Factory used when generating the model.
	 */
	static private IXmlDocumentElementFactory factory = new Factory();

	/**
	 * Flag signifying if the section under this tag should be expanded by
	 * default
	 */
	private boolean expanded = true;

	/**
	 * Style property in html used to hide something
	 */
	private static final String COLLAPSED = "visibility:collapsed";

	/**
	 * Used to represent the style tag in the xml element
	 */
	private static final String STYLE = "style";
	
	/**
	 * For HTML generation.
	 * 
	 * Reference to the rule used to generate the child Header tags. Null if no
	 * child header tags.
	 */
	private Header subHeadingRules = null;

	/**
	 * Private constructor.
	 * 
	 * Use the factory interface instead
	 * 
	 * @param level
	 *            Level of this header in the tree.
	 */
	private Header(int level) {
		this.level = level;
	}

	/**
	 * Generate the widgets for this node.
	 * 
	 * @param parentStack
	 *            Stack of parent composites used to hold the widgets created
	 *            from this model node.
	 * @param context
	 *            Context passed down to the children. Keep this variable to
	 *            decide which widgets need to be externally bound to the CCS
	 *            framework.
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack,
	 *      com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
	 */
	public void createWidgets(ParentWindowStack parentStack,
			WidgetFactoryContext context) {
		// Create the UI elements
		FormToolkit toolkit = context.getToolkit();
		final WidgetFactoryContext.ScrolledPage page = context.getPage();

		// Levels 1-4 (h1-h4) get a collapsible title bar. Level 5 and deeper become indented tree
		// nodes.
		int style;

		// Headings below level 5 get a title bar with a twistie.
		if (level < 5)
			style = Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED;
		else
			// Lower level headings use a tree node without a title bar.
			style = Section.TREE_NODE | Section.CLIENT_INDENT | Section.EXPANDED; 			

		// Get the section for the parent stack
		final Section section = toolkit.createSection(parentStack
				.getParentOfHeading(level), style
				| Section.EXPANDED);

		// Escape the string if necessary.
		String value = getText();
		// SWT treats a single '&' in a title as a mnemonic marker, so it is doubled to show
		// literally. A null title is passed through unchanged.
		if (value != null)
			value = value.replace("&", "&&");
		
		// Set the title.
		section.setText(value);

		// Get the layout data and setup some defaults
		if (section.getParent().getLayout() instanceof GridWrapLayout) {
			// The layout data class must match the parent's layout class, because SWT layouts cast
			// the data to their own type.
			section.setLayoutData(new GridWrapData(GridWrapData.FILL, GridWrapData.FILL));
		} else if (section.getParent().getLayout() instanceof GridLayout) {
			section.setLayoutData(new GridData(GridData.FILL_BOTH));
		} else {
			TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
			section.setLayoutData(layoutData);
		}

		Composite client = GridComposite.createComposite(toolkit, section, SWT.NONE);

		section.setClient(client);

		// Nested controls and sub-headings are laid out inside this client via the parent stack
		// entered next.
		client.setLayout(new GridWrapLayout());

		// Enter this page
		parentStack.enterHeading(level, client);

		// Initialize using the current setting for this section
		section.setExpanded(expanded);

		// Add an expansion listener to reflow the page on expansion state
		// changed.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent event) {
				// Expanding or collapsing changes the section height. The scrolled page must
				// recompute its size or content is clipped.
				page.reflow();
			}
		});
	}

	/**
	 * Create the header entries for all of the possible XML Headers (h1, h2,
	 * h3, ...).
	 * 
	 * @param collectionFactory
	 *            Factory used to create these objects
	 */
	static void createHeaderEntries(
			AbstractXmlCollection.Factory collectionFactory) {
		// Go through each of the headers and add these to the collection
		// factory passed in.
		for (int i = 1; i < 7; ++i) {
			// Only h1 to h6 are registered, although the factory accepts levels up to 9.
			String index = "h" + i;

			collectionFactory.addXmlElementFactory(index, factory);
		}
	}

	/**
	 * Return the proper tag for the header.
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement#getTagName()
	 */
	public String getTagName() {
		return "h" + level;
	}

	/**
	 * Count all of the sub-headers contained in the supplied list.
	 * 
	 * @param list
	 *            List to count number of children headers.
	 */
	static int countChildren(ArrayList<IXmlDocumentElement> list) {
		// Example: [p, h2, h3, h2, h1] gives 4. p counts because no header has been seen yet. The
		// first h2 counts. h3 is deeper and skipped. The second h2 and the h1 count. Non-header
		// elements after the first header are never counted.
		int count = 0;

		String prevTag = null;
		for (IXmlDocumentElement element : list) {
			if (prevTag == null)
				// Assume the first one is always a child
				count++;

			if (element instanceof Header) {
				String tag = element.getTagName();
				if (prevTag == null) {
					prevTag = tag;
				} else {
					// Tags are compared as strings, which matches level order only while levels
					// are single digits ("h3" > "h2").
					if (tag.compareTo(prevTag) > 0)
						continue;

					count++;

					prevTag = tag;
				}
			}
		}
		return count;
	}

	/**
	 * Parse the attributes. Reimplemented to add special handling of the style
	 * tag. We want to parse out the style attribute as we don't really use it
	 * and there is a possible problem with parsing styles added.
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#parseAttributes(com.ti.ccstudio.grace.internal.parser.AbstractXmlNode.AttributeMap,
	 *      com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	protected void parseAttributes(AttributeMap attributes,
			ParserContext context) throws XMLParseException {
		// Run the default parse attributes
		super.parseAttributes(attributes, context);

		// Now remove the style attribute List of styles in this attribute.
		String value = Validator.asString.getAttribute(STYLE, null, attributes);
		if (value != null) {
			// Look for the visibility:collapsed property
			for (String subStyle : value.split(";")) {
				// Entries from split(";") are not trimmed, so only an exact "visibility:collapsed"
				// entry collapses the section.
				if (subStyle.compareTo(COLLAPSED) == 0)
					expanded = false;
			}
		}
	}

	/**
	 * Add the xml attribute strings for this node. This generates the xml
	 * representation of this node. Reimplemented specifically for the style
	 * attribute. I want to add a style attribute to represent the visible state
	 * of the title pane, essentially replicating the expanded state.
	 * 
	 * @param value
	 *            value string to add attributes too
	 * @param parserContext
	 *            Context to allow for the generation of relative paths
	 */
	protected void addAttributesStrings(StringBuilder value, ParserContext parserContext) {
		// See if we are outputting in HTML format
		if (parserContext.isHtmlFile()) {
			// In HTML the header becomes a TitlePane span. Its title is the header text produced
			// by getTagBody.
			value.append(parserContext.toAttributeString ("id", null));
			value.append(parserContext.toAttributeString ("data-dojo-type", "gc.dijit.TitlePane"));
			
			String body = getTagBody ("", new StringBuilder(), parserContext);
			
			value.append(parserContext.toAttributeString ("title", body));
			value.append(parserContext.toAttributeString ("hidedefaultborder", "true"));
		}
			
		// Base attributes follow the TitlePane ones. A collapsed state is appended last:
		// open=false in HTML, or the style value that parseAttributes reads back.
		super.addAttributesStrings(value, parserContext);
		
		// If not expanded, add that state.
		if (!expanded) 
			if (parserContext.isHtmlFile())
				value.append(parserContext.toAttributeString("open", "false"));
			else
				value.append(parserContext.toAttributeString(STYLE, COLLAPSED));
	}

	/**
	 * Generate the rule to add the opening tag. 
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.Parser.IHtmlDocumentGeneratorRule#openRule(java.lang.String,
	 *      java.lang.StringBuilder,
	 * 		com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	public void openRule(String indent, StringBuilder body,
			ParserContext context) {
		// This is actually done when the next tag needs to decide if it is a
		// different
		// tag or is a child or sibling
	}

	/**
	 * Apply the rule for the child.
	 * 
	 * @param child
	 *            Child to apply the rule.
	 * @param header
	 *            The html header buffer.
	 * @param indent
	 *            Indentation value for the new rule.
	 * @param body
	 *            The buffer receiving the html of the children.
	 * @param context
	 *            Context.
	 */
	public IHtmlDocumentGeneratorRule applyRule(IXmlDocumentElement child,
			StringBuilder header, String indent, StringBuilder body,
			ParserContext context) {
		// A header at the same or a shallower level closes every open section down to its level
		// and takes over the remaining chain. A deeper header becomes a child whose chain points
		// back at this one. Any other child leaves the current rule unchanged.
		if (child instanceof Header) {
			// Get the child, it needs to be a header element
			Header child_header = (Header) child;

			// Compare the headers levels to determine the next action to take.
			if (child_header.level <= this.level) {
				// This is a sibling again, or a parent header has a different
				// level. Close off this rule. Make sure we get all of them with the close level  
				closeRuleToLevel(child_header.level, indent, body, context);

				// Open the rule for the new header
				child_header.openRule(indent, body, context);

				// Set the heading rules for this child for this same level. 
				child_header.subHeadingRules = this.subHeadingRules;

				// Return the new one and we are done.
				return child_header;
			} else {
				// This is a child, open the rule and return the rule for it.
				child_header.openRule(indent, body, context);

				// Return this rules for the highest level sub header used
				// to close rules.
				child_header.subHeadingRules = this;

				return child_header;
			}

		} else if (child instanceof Table) {
			// We don't support width percentages inside a header.
			((Table) child).setInHeader(true);
		}

		// Return this rules since we haven't switched to a new rule.
		return this;
	}

	/**
	 * Apply the close rule. This method out put the close tags for 
	 * all child elements that have not been closed yet. 
	 * Calls closeRuleToLevel() with 0 as the level. 
	 *
	 * @param indent -String for the indent for this rule.
	 * @param body - StringBuffer containing the HTML generated from objects derived from this rule.   
	 * @param context - This is the ParserContext which is kept while parsing data from the Grace GUI config file. 
	 */
	public void closeRule(String indent, StringBuilder body,
			ParserContext context) {
		// Force all rules to be closed. 
		closeRuleToLevel(0, indent, body, context);
	}
			
	/**
	 * Apply the close rule up to a level. This method out put the close tags for 
	 * all child elements that have not been closed yet.
	 * 
	 * This will close out the rules for all header levels greater than or
	 * equal to the level specified.  
	 *
	 * @param level - the level to close down to.
	 * @param indent -String for the indent for this rule.
	 * @param body - StringBuilder containing the HTML generated from objects derived from this rule.   
	 * @param context - This is the ParserContext which is kept while parsing data from the Grace GUI config file. 
	 */
	private void closeRuleToLevel(int level, String indent, StringBuilder body,
			ParserContext context) {
		// Add in this closing tag 

		// Make sure we add the indent.
		body.append(indent);

		// Add in the rest of the XML string
		addIndent(body);
		// Writes this header's closing tag, then walks the chain while levels stay >= the target.
		// Example: open h1>h2>h3 and a new h2 arrives. h3 and h2 are closed, h1 stays open, and
		// h3's chain becomes h1. Level 0 closes the whole chain.
		body.append("</");
		body.append(this.getHtmlTagName());
		body.append(">\n");

		// Close any subheaders of this header at the same level or higher. See
		// applyRule
		// for examples of how close rules are used.
		if (subHeadingRules == null)
			return;

		if (subHeadingRules.level >= level) {
			subHeadingRules.closeRuleToLevel(level, indent, body, context);
			subHeadingRules = subHeadingRules.subHeadingRules;
		}
	}

	/**
	 * Walk down the chain of sub heading rules; adds no text itself.
	 */
	private void addIndent(StringBuilder body) {
		if (subHeadingRules != null) {
			subHeadingRules.addIndent (body);
		}	}

/**
	 * Generate the XML string for this node.
	 * 
	 * This implementation overrides the default for the harness so that
	 * we can use the TitlePane element instead of a div. 
	 * 
	 * @param indent
	 *            Indent for this tag
	 * @param parserContext
	 *            Context used for resolving relative path
	 */
	public String toXmlString(String indent, StringBuilder header, ParserContext parserContext) {
		if (parserContext.isHtmlFile()) {

			// The id is the header text with spaces removed. A null text gives a null id.
			String id = getText();
			if (id != null)
				id = id.replaceAll(" ", "");
			AbstractControl.toDojoStringHelper("TitlePane", id, header, parserContext);
		
			StringBuilder valueString = new StringBuilder(indent);
			
			valueString.append("<");
			valueString.append(getHtmlTagName());
	
			addAttributesStrings(valueString, parserContext);
			
			valueString.append(">\n");
			
			return valueString.toString();
		}
		
		return super.toXmlString(indent, header, parserContext);
	}

		/**
	 * Get the header's html tag name.
	 * 
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#getHtmlTagName()
	 */
	protected String getHtmlTagName() {
		// Headers are written as span tags carrying the TitlePane dojo type.
		return "span";
	}

	/**
	 * Class Factory: Factory is used for constructing headers.
	 */
	static private class Factory extends AbstractXmlTextNode.Factory {

		/**
		 * Create a node using the tag name which maps to the level of this
		 * header.
		 * 
		 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode.Factory#createXmlDocumentElement(java.lang.String)
		 */
		public AbstractXmlNode createXmlDocumentElement(String tagName) {
			// The level is read from the second character of the tag and clamped to 1-9. A
			// non-digit character still yields a usable level.
			int level = tagName.charAt(1) - '0';
			if (level < 1)
				level = 1;
			else if (level > 9)
				level = 9;
			return new Header(level);
		}
	}
}
