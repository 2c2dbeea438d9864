package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;

import java.io.File;
import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * Routes hyperlink activations from forms to help, navigation, files, browser, mail or actions,
 * depending on the link's form.
 */
public class HyperLinkListener extends HyperlinkAdapter {
	IModelContext modelContext;
	IBindingContext bindingContext;
	IFileLocator locator;
	
	private static final String LINE = "line";

	HyperLinkListener(IModelContext modelContext,
			IBindingContext bindingContext, IFileLocator locator) {
		super();
		this.modelContext = modelContext;
		this.bindingContext = bindingContext;
		this.locator = locator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.forms.events.HyperlinkAdapter#linkActivated(org.eclipse
	 * .ui.forms.events.HyperlinkEvent)
	 */
	public void linkActivated(HyperlinkEvent e) {

		Object linkInfo = e.getHref();
		// A non-String href is treated like an empty link, which is a self-reference.
		String link = (linkInfo != null && linkInfo instanceof String ? (String) linkInfo
				: null);

		onLinkActivated(link, e.getLabel(), modelContext, bindingContext,
				locator);
	}

	/**
	 * The first branch that matches wins, so the order of tests decides routing. Exceptions are
	 * printed and never thrown to the caller.
	 */
	public static void onLinkActivated(String link, final String label,
			IModelContext modelContext, IBindingContext bindingContext,
			IFileLocator locator) {
		// Null or empty string is a self-reference...
		try {
			if ((link == null) || (link.length() == 0)) {
				modelContext.onHotLinkSelected(modelContext.getCurrentName(),
						label);
			}

			// String is an anchor, start CCS integrated help...
			else if (UriUtility.isLiteral(link)) {
				// A literal link opens the workbench help at the link's path.
				String href = UriUtility.getPath(link);
				IWorkbench workbench= PlatformUI.getWorkbench();
				workbench.getHelpSystem().displayHelp(href);
			}

			else if (link.startsWith("help:")) {
				// Inside "help:", a literal is looked up as a help context id and its first
				// related topic is shown; anything else is shown as a help resource, with file
				// links made absolute.
				String url = UriUtility.getPath(link);
				if (UriUtility.isLiteral(url)) {
					IContext helpContext = HelpSystem.getContext(UriUtility
							.getPath(url));
					if (helpContext != null) {
						IWorkbench workbench = PlatformUI.getWorkbench();
						workbench.getHelpSystem().displayHelpResource(
								helpContext.getRelatedTopics()[0].getHref());
					}
					return;
				} else {
					IWorkbench workbench = PlatformUI.getWorkbench();
					workbench.getHelpSystem().displayHelpResource(
							toAbsolutePath(url, locator));
					return;
				}
			}

			// String is a navigation link of something. If it does not exist,
			// an the
			// error is reported by the widget...
			else if (UriUtility.isReference(link)) {
				modelContext.onHotLinkSelected(UriUtility.getPath(link), label);
				return;
			}
			
			// String is a navigation to CC files. If it does not exist,
			// an the
			// error is reported by the widget...
			else if (UriUtility.isFile(link)){			
				String fileName = UriUtility.getPath(link);
				openFileInEditor(fileName, label, locator);
			}

			// String is an browser link, use package function to open it...
			else if (UriUtility.isHtml(link)) {
				// A malformed URL throws here and ends up in the catch below.
				URL url = new URL(link);
				IWebBrowser webBrowser = PlatformUI
						.getWorkbench()
						.getBrowserSupport()
						.getExternalBrowser();
				// If there is no external browser, the link does nothing.
				if (webBrowser != null) {
					webBrowser.openURL(url);
				}
			}
			
			// Otherwise, we assume the link is to attempt to retrieve
			// a substitute value...
			else if (UriUtility.isValue(link)) {

				// Bind the value and if the result is non-null,
				// try again with a new link...
				IModelString modelString = UriString.bind(
						UriString.factory.parseUri(link, true),
						bindingContext, null);
				// A null binding means the link is dropped without any action.
				if (modelString != null) {
					String newStr = modelString.getString();
					// Unbound once the string is read; only the string is used afterwards.
					UriString.unbind(modelString, null);

					// Make sure not to get in an endless loop in the case the
					// reference stored
					// in the substitution variable was just reference, i.e.
					// _many
					// or general.datum1
					// Convert to a string reference...
					if ((newStr != null) && (newStr.length() > 0)) {
						// A literal result is prefixed with "ref:" so the recursive call does not
						// route it to the literal help branch. Other results, including further
						// value links, are routed again with no depth limit.
						if (UriUtility.isLiteral(newStr)) {
							newStr = new StringBuilder().append("ref:")
									.append(newStr).toString();
						}
					}

					// Call ourself with the new value...
					onLinkActivated(newStr, label, modelContext,
							bindingContext, locator);
				}
			}
			
		    
		    else if (link.startsWith("email:")) {
		    	// Everything after the prefix is passed as the mail address.
		    	Program.launch("mailto:" + UriUtility.getPath(link));
			}
		    
		    
		    
		    else if (link.startsWith("action:")) {
		        // Look for an action defined by the text...
		        IHandler handler = bindingContext.bindAction(UriUtility
		            .getPath(link));

		        // If we have an action, run it!
		        if (handler != null) {
		          // The handler gets an empty execution event.
		          handler.execute(new ExecutionEvent());
		        }
		      }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//attempt the open file in CCS editor
	public static void openFileInEditor(String filePath, String label, IFileLocator locator) {
		int lineNumber =0;
	    if (label != null) {
	      int index = label.lastIndexOf(LINE);
	      if (index >= 0) {
	        String subText = label.substring(index + LINE.length()).trim();
	        try {
	          lineNumber = Integer.parseInt(subText);
	        } catch (Exception ee) {
	        }
	      }
	    }
	    File absFile = locator.getAbsolutePath(filePath);
 
	    // A missing file or a directory is ignored without any message.
	    if (absFile.exists() && absFile.isFile()) {
			ViewPageSourceAction.openFileInEditor(absFile, lineNumber);
	    }	
	}
	
	public static String toAbsolutePath(String linkStr, IFileLocator locator){
		if(UriUtility.isFile(linkStr)){
			String path = UriUtility.getPath(linkStr);
			if(!path.startsWith("//")){
				linkStr = "file://"+(locator.getAbsolutePath(path)).getPath();				
			}
		}
		return linkStr;
	}

}
