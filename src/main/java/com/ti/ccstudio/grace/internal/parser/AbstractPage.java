package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.FileExistsOperator;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ConvertToHtmlActionDelegate;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.swt.widgets.Composite;

/**
 * Parsed page or flyout element that also serves as IPageData.
 */
public class AbstractPage extends AbstractXmlCollection implements IPageData {

	static protected abstract class Factory extends AbstractXmlCollection.Factory {
	}

	protected static final String NAME = "name";
	protected static final String TITLE = "title";
	protected static final String SUBTITLE = "subtitle";
	protected static final String FLYOUT = "flyout";
	protected static final String VISIBLE = "visible";
	protected static final String ENABLED = "enabled";
	protected static final String ID = "id";

	private String name;
	private String title;
	private String subtitle;
	private IUriBoolean visible;
	private IUriBoolean enabled;
	private boolean flyout;
	private String id;

	@Override
	protected void parseAttributes(AttributeMap attributes,	ParserContext context) throws XMLParseException {
		
		// id is read before the superclass parses the remaining attributes.
		id = Validator.asString.getAttribute(ID, null, attributes);
		
		super.parseAttributes(attributes, context);
		
		IUriString ref;
		ref = UriString.asReadOnly.getAttribute(NAME, null, attributes);
		this.name = (ref == null ? null : ref.toString());
		// The title may also be given as "description".
		ref = UriString.asReadOnly.getAttribute(TITLE, null, new String[]{"description"}, true, attributes);
		this.title = (ref == null ? null : ref.toString());
		ref = UriString.asReadOnly.getAttribute(SUBTITLE, null, attributes);
		this.subtitle = (ref == null ? null : ref.toString());
		
    	this.enabled = UriBoolean.asReadOnly.getAttribute(ENABLED, null, attributes);
		this.visible = UriBoolean.asReadOnly.getAttribute(VISIBLE, null, attributes);
	}
	
	protected AbstractPage(String name) {
		super();
		// name is the element tag and must not be null; only "flyout" sets the flyout flag.
		this.flyout = name.compareTo(FLYOUT) == 0;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getSubtitle()
	 */
	@Override
	public String getSubtitle() {
		return subtitle;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getTitle()
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.ui.data.IPageData#getTagName()
	 */
	@Override
	public String getTagName() {
		return (this.flyout ? "flyout" : "page");
	}

	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		
		builder.append(context.toAttributeString(ID, this.id));
		if (context.isHtmlFile()) {
			
			builder.append(context.toAttributeString("data-dojo-type", "gc.dijit.A"));
			builder.append(context.toAttributeString("label", UriString.create(getName())));
			builder.append(context.toAttributeString("tooltip", UriString.create(getTitle())));
			// A page whose only child is an Instance links to that instance's href; any other page
			// derives its href from the file being converted.
			if(this.children.size() == 1 && this.children.get(0) instanceof Instance){
				IUriString href = ((Instance)this.children.get(0)).getHref();
				if(href != null && UriUtility.isValue(href.toString())){
					// We have our own href setup function.
					String pageName = this.getPageName().replaceAll("[\\-+=*/\\&!:;$@]", "_"); // Replace operator and punctuation characters
					// The page name becomes part of a JavaScript identifier. Example: "My-Page"
					// gives onMy_PageChanged, which reports each new href to grace.activePage and
					// returns it unchanged.
					String inPreprocessingName = "on" + pageName + "Changed";
					((HtmlParserContext)context).addJsonOption("inPreProcessingFunction", inPreprocessingName);
					builder.append(context.toAttributeString("href", href));
					StringBuilder buf = new StringBuilder();
					buf.append("\t\tvar ");
					buf.append(inPreprocessingName);
					buf.append(" = function(newHref) {\n");
					buf.append("\t\t\tgrace.activePage.onPageLocationChanged(\"");
					buf.append(pageName);
					buf.append("\", newHref);\n");
					buf.append("\t\t\treturn newHref;\n");
					buf.append("\t\t}\n");
					((HtmlParserContext)context).addJavaScript(buf.toString());
				}
				else{
					// A literal href is turned into the matching HTML file name.
					String outputFilename = UriUtility.getPath(href.toString());
					builder.append(context.toAttributeString("href", ConvertToHtmlActionDelegate.convertFilenameToHtml(new File(outputFilename), false)));				
				}
			}
			else{
					String outputFilename = ConvertToHtmlActionDelegate.convertFilenameToHtml(context.getFilename(), false);
					builder.append(context.toAttributeString("href", getHtmlSourceFilename(new File(outputFilename))));									
			}
		}
		else{
			builder.append(context.toAttributeString("name", this.getName()));
			builder.append(context.toAttributeString("title", this.getTitle()));
			builder.append(context.toAttributeString("subtitle", this.getSubtitle()));
		}
	    
		builder.append(context.toAttributeString(ENABLED, this.enabled));		
	    builder.append(context.toAttributeString(VISIBLE, this.visible));		
	}

	public IPageData dereference(Composite parent, WidgetFactoryContext context) {
		return this;
	}

	public boolean isFlyout() {
		return flyout;
	}

	/**
	 * Changes the page name of this page.
	 * @param newName
	 */
	@Override
	public void setName(String newName) {
		this.name = newName;
	}

	@Override
	public void setSubtitle(String newSubtitle) {
		this.subtitle = newSubtitle;
	}

	@Override
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}
	
	public IUriBoolean getVisible(){
		// With no explicit visible attribute, a page holding only one Instance that has no alt is
		// visible only while the Instance's href file exists.
		if(this.visible == null &&
		   this.children.size() == 1 && this.children.get(0) instanceof Instance)
		{
			Instance instance = (Instance)this.children.get(0);
			if(instance.getAlt() == null){
				IUriString href = instance.getHref();
				if(href != null){
					return new FileExistsOperator(href);
				}
			}
		}
		return this.visible;
	}

    public IUriBoolean getEnabled(){
        return enabled;
    }

    public String getID() {
		return id;
	}
	
	/**
	 * Keeps the part after the last dot, turns slashes into underscores and strips characters not
	 * allowed in a URL fragment. Examples: "gui.Main Page" gives "MainPage", "a/b" gives "a_b". A
	 * trailing dot is kept, so "abc." stays whole.
	 */
	static String getTrimmedPageName(String pageName){
		if(UriUtility.isURI(pageName)){
			pageName = UriUtility.getPath(pageName);
		}
		
		int pos = pageName.lastIndexOf('.');
		if(pos >= 0 && pos + 1 < pageName.length()){
		    pageName = pageName.substring(pos + 1);
		}
		
		pageName = pageName.replace('/', '_');
		pageName = pageName.replaceAll("[ <>#%\"\\{\\}\\|\\^~\\[\\]`\\\\]", "");
		return pageName;
	}
	
	/** Return the trimmed name of this page, falling back to its ID.
	 * @return  The page name we should use instead.
	 *  
	 */
	protected String getPageName() {
		// Falls back to the ID, then to "unknown", so the result is never null.
		String pageName = this.getName();
		if(pageName == null){
			pageName = this.getID();
			if(pageName == null){
				pageName = "unknown";
			}
		}
		
		return AbstractPage.getTrimmedPageName(pageName);
	}

	/**
	 * Return the HTML source filename for this page, derived from the given
	 * HTML file and the page name.
	 * 
	 * @param htmlFile The HTML file of the 'href' attribute.
	 * @return         The HTML source filename for this &lt;page&gt;.
	 */
	protected String getHtmlSourceFilename(File htmlFile){
		
		// Examples with page name Main: "Grace_task.html" in a directory ending in gui gives
		// "Grace_task_Main.html"; in "gui/sub" it gives "Grace_task_Overview_Main.html".
		String filename = htmlFile.getName();   // Get file name without the leading path
		String parentDirectory = htmlFile.getParent();
		
		// The file name has something like Grace_sometask.html
		// It is the same as the XML filename, except with different
		// extension ('.html' instead of '.xml').  Files within
		// the 'gui' directory reference their own HTML source
		// file, but files in sub-directories reference the Overview.html file.
		if(!filename.endsWith(".html") || (parentDirectory == null || parentDirectory.endsWith("gui")) == false){
			// replace() changes every ".html" or ".xml" occurrence in the name, not only the
			// extension.
			filename = filename.replace(".html", "_Overview.xml");
			filename = filename.replace(".xml", ".html");
		}
		
		String pageName = this.getPageName();
		
		// Now put the page name based on the XML instead of the final HTML page name.
		filename = filename.replace(".html", "_" + pageName  + ".html");
		
		return filename;
	}
}
