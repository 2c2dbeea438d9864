package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.adapters.EventManager;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.data.ImageLocator;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelComposite;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Class used to store the global context used in creating a UI (the widgets),
 * including the page, the file being loaded, hyperlinks, fonts and colors.
 *
 */
public class WidgetFactoryContext
{
    static public class ScrolledPage
	{
		private IManagedForm mForm;
		private ScrolledFrame scrolledFrame;

		boolean reflowPending= false;
		static private final boolean delayedReflow= true;

		public void reflow()
		{
			// With a scrolled frame, scheduling and merging are left to the frame. Only the
			// fallback path uses reflowPending.
			if (scrolledFrame != null)
				scrolledFrame.scheduleReflow(delayedReflow);
			else
			{
				if (reflowPending)
					return;

				// Must run on the UI thread, because Display.getCurrent() is null on any other
				// thread. Calls made while a reflow is already queued are merged into that one
				// run.
				Display.getCurrent().asyncExec(
						new Runnable() {
							public void run()
							{
								doReflow();
								reflowPending= false;
							}

						});
				// Setting the flag after queuing is enough, because the queued run executes later
				// on this same thread.
				reflowPending= true;
			}
		}

		/**
		 * With no scrolled frame this needs a managed form, since it reflows that form instead.
		 */
		final void doReflow()
		{
			if (scrolledFrame!= null)
				scrolledFrame.reflow(true);
			else
				mForm.getForm().reflow(true);
		}
	}

	private	PageDataCache	parserFactory;

	private	ScrolledPage	page= new ScrolledPage();

	FormToolkit toolkit;

	private IModelContext				modelContext;

	private float	scale=1.0f;

	private ModelComposite	hotlinks;

	private IFileLocator				fileLookup;

	IReloadListener	reloadListener=null;

	private File filename;

	private IHyperlinkListener	hyperLinkListener;

	private ArrayList<IAction>		contextMenuActions;

	private IContextMenuListener	contextMenuHandler;

	private EventManager			scrollEventManager;

	FontRegistry		fontRegistry;

	Font				activeFont=null;

	ColorRegistry		colorRegistry;

	Color				activeForegroundColor=null;

	Color				activeBackgroundColor=null;

	Color				activeFillColor=null;

	private IBindingContext bindingContext=null;

	private ICustomPageFactory customPageFactory=null;

	private ISelectionProvider selectionProvider;

	private ImageRegistry imageRegistry=null;

	/**
	 * Creates a context without a managed form.
	 *
	 * @param file (instance)
	 */
	public WidgetFactoryContext( File file )
    {
        super();

        initialize(file);

    }

    /**
     * Creates a context.  Stores for later
     *
     * @param file (instance)
     * @param mform instance managed for
     */
    public WidgetFactoryContext( File file, IManagedForm mform, IModelContext  modelContext)
	{
		super();
		// The model context is set before initialize() because the ModelFileLocator built there
		// captures it. The single-argument constructor passes it a null model context.
		this.setManagedForm(mform);
		this.setModelContext(modelContext);

		initialize(file);
	}

    private void initialize(File file) {
        this.setFilename(file);
        setFileLocator(new ModelFileLocator(file,modelContext));
    }

    /*
     * Check the preference store to see if GRACE development
     * tools should be enabled.
     *
     */
    static public boolean isGraceDevToolsEnabled() {
        // Returns false when the plugin is not running, for example outside the workbench.
        if (GraceUIPlugin.getDefault() != null) {
            return GraceUIPlugin.getDefault().getPreferenceStore().getBoolean("EnableGraceDevTools");
        }
        return false;
    }

	/*
	 * Save tool kit used when there is no managed form
	 */
	public void setToolKit(FormToolkit toolkit)
	{
		this.toolkit= toolkit;
	}

	/*
	 * get tool kit for getting at basic widgets
	 */
	public FormToolkit getToolkit()
	{
		// A managed form's toolkit takes precedence over one saved with setToolKit().
		return page.mForm == null ? toolkit : page.mForm.getToolkit();
	}

	public IManagedForm getManagedForm()
	{
		return page.mForm;
	}

	public void setManagedForm(IManagedForm form)
	{
		page.mForm= form;
	}

	public void setScrolledFrame(ScrolledFrame scrolledFrame)
	{
		page.scrolledFrame= scrolledFrame;
	}

	public ScrolledPage getPage()
	{
		return page;
	}

	public IModelContext getModelContext()
	{
		return modelContext;
	}

	public void setModelContext(IModelContext modelContext)
	{
		this.modelContext= modelContext;
	}

	public Rectangle getScaledPosition(Rectangle bounds)
	{
		// At scale 1 the caller's own instance is returned, not a copy. Modifying the result
		// changes the input.
		if (scale == 1)
		{
			return bounds;
		}

		// Each value is rounded independently. At scale 1.5, x = 3 becomes 4.5 and rounds to 5,
		// and width = 7 becomes 10.5 and rounds to 11.
		int x= Math.round((float)bounds.x * scale);
		int y= Math.round((float)bounds.y * scale);
		int width= Math.round((float)bounds.width * scale);
		int height= Math.round((float)bounds.height * scale);

		return new Rectangle(x, y, width, height);
	}

	public Point getScaledPoint(Point position)
	{
		if (scale== 1)
		{
			return position;
		}

		int x= Math.round((float)position.x * scale);
		int y= Math.round((float)position.y * scale);

		return new Point(x, y);

	}

	public void setScale(float scale)
	{
		this.scale=scale;
	}

	public float getScale()
	{
		return scale;
	}

	public void addHotLink(Rectangle position, IUriBoolean visible, IUriBoolean enabled, IUriString tooltip, IUriString image, IUriString link, IUriString page)
	{
		// Hot links are silently dropped when no container has been set.
		if (hotlinks != null)
		{
			hotlinks.addBitMap(position.x, position.y, position.width, position.height,
				visible, enabled, tooltip, image, link, page, getBindingContext());
		}
	}

	public void setHotlinkContainer(ModelComposite hotlinks)
	{
		this.hotlinks=hotlinks;
	}

	public IFileLocator getFileLocator()
	{
		return fileLookup;
	}

	public void setFileLocator(IFileLocator fileLookup)
	{
		this.fileLookup= fileLookup;
	}

	/**
	 * Creates an image locator for finding images for this page.
	 * @return a new image locator, or null if no file locator is set
	 */
	public ImageLocator getImageLocator()
	{
		IFileLocator fileLocator= getFileLocator();

		// A new locator is built on every call. It shares the current file locator and image
		// registry.
		if (fileLocator != null)
			return new ImageLocator(fileLocator, getImageRegistry());

		return null;
	}

	/**
	 * Gets the reload listener that is to be notified
	 * of reload operations
	 *
	 * @return reload listener or null if not defined
	 */
	public IReloadListener getReloadListener()
	{
		return reloadListener;
	}

	/**
	 * Sets the reload listener that is to be notified
	 * of reload operations
	 *
	 * @param listener
	 */
	public void setReloadListener(IReloadListener listener)
	{
		reloadListener=listener;
	}

	/**
	 * Gets the file being loaded.
	 *
	 * @return file (instance) being read
	 */
	public File getFilename()
	{
		return filename;
	}

	public void setFilename( File file )
	{
		this.filename = file;
	}

    /**
     * Created once, on first use, from the model context, binding context and file locator of that
     * moment. Later setters do not change an instance already created.
     */
    public IHyperlinkListener  getHyperLinkListener()
	{
		if (hyperLinkListener == null)
		{
			hyperLinkListener = new HyperLinkListener(modelContext, bindingContext, getFileLocator());
		}
		return hyperLinkListener;
	}

    public ArrayList<IAction>	getContextMenuActions()
	{

		// Never returns null. After setContextMenuActions(null), the next call starts a fresh,
		// empty list.
		if (contextMenuActions==null)
		{
			contextMenuActions= new ArrayList<IAction>(4);
		}

		return contextMenuActions;
	}

    public void			setContextMenuActions(ArrayList<IAction> actions)
	{
		contextMenuActions= actions;
	}

	public IContextMenuListener getContextMenuHandler()
	{
		return contextMenuHandler;
	}

	public void setContextMenuHandler(IContextMenuListener contextMenuHandler)
	{
		this.contextMenuHandler= contextMenuHandler;
	}


	/**
	 * Sets the scroll listener manager.
	 *
	 * @param scrollManager
	 */
	public void setScrollListenerManager(EventManager scrollManager)
	{
		scrollEventManager= scrollManager;
	}

	/**
	 * Gets the scrollable listener object
	 *
	 * @return scrollable listener or null if not defined.
	 */
	public EventManager getScrollListenerManager()
	{
		return scrollEventManager;
	}


	public void setFontRegistry(FontRegistry registry)
	{
		fontRegistry= registry;
	}



	/**
	 * Creates an font instance sized properly for
	 * the current device.
	 * @param family
	 * @param size - in points. 0 means header is not defined
	 * @param isBold
	 * @param isItalic
	 * @return created font, the active font if it matches, or null
	 */
	public java.awt.Font	createFont(String family, int size, boolean isBold, boolean isItalic)
	{
		if (size > 0)
		{
			// have to convert to pixels
			int pixels= (int )((double)size / 72.0 * Display.getDefault().getDPI().y + 0.5);
			// BOLD and ITALIC are separate bits, so adding them equals OR-ing them. The result is
			// used directly as the AWT style.
			int style= (isBold ? SWT.BOLD : 0) + (isItalic ? SWT.ITALIC : 0);

			if (style == 0)
			{
				// make sure default is used
				style= SWT.NORMAL;
			}

			// The active font is reused only when the family (case-sensitive), pixel size and
			// style all match. Otherwise a new font is returned without changing the active one.
			if (activeFont != null)
			{
				if (activeFont.getName().compareTo(family) == 0 &&
					activeFont.getSize() == pixels && activeFont.getStyle() == style)
				{
					return activeFont;
				}
			}

			return	new java.awt.Font(family, style, pixels);
		}

		// A size of zero or less means the font size is not defined.
		return null;
	}

	public java.awt.Font	getActiveFont()
	{
		return activeFont;
	}

	public void	setActiveFont(java.awt.Font activeFont)
	{
		this.activeFont= activeFont;
	}

	public void setColorRegistry(ColorRegistry registry)
	{
		colorRegistry= registry;
	}

	public ColorRegistry getColorRegistry()
	{
		return colorRegistry;
	}

	/**
	 * Creates a color based on a color string.
	 * Returns null if the color string is null, empty
	 * or "default".
	 * @param rgb color string
	 * @return created color or null
	 */
	public java.awt.Color createColor(String rgb)
	{

		// "default" is matched exactly and case-sensitively.
		if ( rgb== null || rgb.length() <= 0 || rgb.compareTo("default") == 0)
		{
			return null;
		}

		int intRGB= ColorRegistry.parseRGB(rgb);
		// The int constructor uses only the low 24 bits and makes the color fully opaque.
		return new java.awt.Color(intRGB);
	}


	public void setActiveForegroundColor(java.awt.Color foregroundColor)
	{
		activeForegroundColor= foregroundColor;
	}

	public java.awt.Color getActiveForegroundColor()
	{
		return activeForegroundColor;
	}

	public void setActiveBackgroundColor(java.awt.Color backgroundColor)
	{
		activeBackgroundColor= backgroundColor;
	}

	public java.awt.Color getActiveBackgroundColor()
	{
		return activeBackgroundColor;
	}

	public void setActiveFillColor(java.awt.Color fillColor)
	{
		activeFillColor= fillColor;
	}

	public java.awt.Color getActiveFillColor()
	{
		return activeFillColor;
	}


	public org.eclipse.swt.graphics.Color convertColor(java.awt.Color awtColor)
	{
		// Returns null when either the registry or the color is missing, so callers fall back to
		// the widget default.
		if (colorRegistry != null && awtColor != null)
		{
			return colorRegistry.createColor(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
		}

		return null;
	}

	public org.eclipse.swt.graphics.Font   convertFont(java.awt.Font awtFont)
	{
		// Returns null when either the font or the registry is missing.
		if (awtFont != null && fontRegistry != null)
		{
			return fontRegistry.convertFont(awtFont);
		}

		return null;
	}

	/**
	 * Sets the parser factory that is used to
	 * create proxies to access parsed data.
	 *
	 * @param parserFactory
	 */
	public void setParserFactory(PageDataCache parserFactory)
	{
		this.parserFactory= parserFactory;
	}

	/**
	 * Gets the parser factory that is used to create proxies
	 * to the parsed data.
	 *
	 * @return parser factory or null, if none are defined
	 */
	public PageDataCache getParserFactory()
	{
		return parserFactory;
	}

	/**
	 * Gets the binding context for this page.
	 * @return binding context or null
	 */
	public IBindingContext getBindingContext()
	{
		return bindingContext;
	}

	/**
	 * Sets the binding context for this page.
	 * @param bindingContext
	 */
	public void setBindingContext(IBindingContext bindingContext)
	{
		this.bindingContext= bindingContext;
	}

	/**
	 * Creates a custom page factory
	 * given a string that represents the
	 * name of the widget factory
	 * @param factoryName  name of the custom
	 * 	page widget factory to create
	 * @return factory created or null
	 */
	public IWidgetFactory createCustomPage(String factoryName)
	{
		if (customPageFactory != null)
		{
			return customPageFactory.createCustomPage(factoryName);
		}
		return null;
	}

	public boolean canSupportCustomPage()
	{
		// True whenever a factory is set, even if that factory cannot create the named page.
		if (customPageFactory != null) return true;
		return false;
	}


	/**
	 * Set the custom page factory for this page
	 * can be null.
	 * @param factory
	 */
	public void	setCustomPageFactory(ICustomPageFactory factory)
	{
		customPageFactory= factory;
	}

	public void setSelectionProvider(ISelectionProvider selectionProvider)
	{
		this.selectionProvider= selectionProvider;
	}

	public ISelectionProvider getSelectionProvider()
	{
		return selectionProvider;
	}


	public ImageRegistry getImageRegistry()
	{
		return imageRegistry;
	}

	public void setImageRegistry(ImageRegistry imageRegistry)
	{
		this.imageRegistry= imageRegistry;
	}


}
