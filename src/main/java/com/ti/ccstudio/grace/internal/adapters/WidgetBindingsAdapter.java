package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IGraphicalWidget;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Base class for widget binding adapters.
 */
public class WidgetBindingsAdapter implements IGraphicalWidget {
	// model context of the widget
	protected IModelContext context;

	// widget identifier
	protected String guid;

	// adapters for bound properties
	protected IModelBoolean visibleAdapter;
	protected IModelBoolean enabledAdapter;
	protected IModelString  tooltipAdapter;

	// constructor
	public WidgetBindingsAdapter(IModelContext context, String guid) {
		// Null adapters stand for the defaults: visible, enabled, and no tooltip.
		visibleAdapter = null;  // widget is visible until proven otherwise.
		enabledAdapter = null;  // widget is enabled until proven otherwise
		tooltipAdapter = null;  // widget has no tooltip until proven otherwise
		this.context   = context;
		this.guid      = guid;
	}

	// Return name of type of widget implemented.
	public String getType() {
		// return name of relevant subclass
		String type = (this.getClass()).getSimpleName();
		// use lowercase internally
		type = type.toLowerCase();
		// trim implementation detail "bindingsadapter" from type
		String suffix = "bindingsadapter";
		// Example: "ListBindingsAdapter" lowercases to "listbindingsadapter" and trims to "list";
		// a class name without the suffix stays whole, just lowercased.
		if(type.endsWith(suffix)){
			type = type.substring(0,type.length()-suffix.length());
		}
		return type;
	}

	///////////////////////////////////////////
	//                                       //
	// Abstracted things we can do to widget //
	//                                       //
	///////////////////////////////////////////

	// access property is the visible property
	public boolean getIsVisible() {
		// An unbound visibility counts as visible.
		return visibleAdapter == null ? true : visibleAdapter.getBoolean();
	}

	// visible property, treating unbound or stale visibility as visible
	public boolean getIsVisibleOrStale() {

		// A stale visibility value is not trusted to hide the widget.
		return
			visibleAdapter == null || visibleAdapter.isStale()
				? true
				: visibleAdapter.getBoolean(); // relay actual visibility value
	}

	// access property is the enabled property
	public boolean getIsEnabled() {
		// always disabled when editing can't be enabled
		return canEnableEdit() && (enabledAdapter == null? true : enabledAdapter.getBoolean());
	}

	// access property is the tooltip string
	public String getToolTipText() {
		// give bound string if given
		// else give pre-set tooltip lookup string if applicable
		return (tooltipAdapter == null) ? (guid == null ? null : context.getHoverText(guid)) : tooltipAdapter.getString();
	}

	// access property is the label string (used for buttons, etc.)
	public String getLabel() {
		// Default property values for widgets without the property; subclasses override the ones
		// they support.
		return "";
	}

	// accessor for text box property (used for text boxes)
	public String getText() {
		return "";
	}
	public void setText(String text) {
		// ignored by default
	}

	// accessor for selection index property (used for lists, combo boxes, etc.)
	public int getSelection() {
		// The default selection is 0, not -1.
		return 0;
	}

	// setter for selection index property
	public void setSelection(int selected) {
		// ignored by default
	}

	// accessor for selection items property (used for lists, combo boxes, etc.)
	public String[] getSelectionItems() {
		return new String[0];
	}

	// accessor for image property
	public String getImage() {
        return "";
    }

	// accessor for checked state property
	public boolean getCheckedState() {
		return false;
	}
	public void setCheckedState(boolean isChecked) {
		// ignore, by default
	}

	// accessor for link  property
	public String getLink() {
        return "";
    }

	/////////////////////////////
	//                         //
	// Adornments for a widget //
	//                         //
	/////////////////////////////

    /**
     * Query method to know if widget has an error that needs to be
     * rendered on it.
     */
	public boolean getHasErrors() {
        // Asks the context on every call; nothing is cached here.
        return context.getProblemReport(guid).hasErrors();
    }

    /**
	 * Query method to know if widget has a warning that needs to be
     * rendered on it.
     */
	public boolean getHasWarnings() {
        return context.getProblemReport(guid).hasWarnings();
    }

    /**
     * Text to be shown if user hovers over decorator, if present in UI.
     */
	public String getDecoratorHoverText() {
        return context.getProblemReport(guid).getMessage();
    }

	// does nothing by default
	public void getBinding(String abstractedName) {
	}


	/////////////////////////////////
	//                             //
	// property binding operations //
	//                             //
	/////////////////////////////////

    // visible property
	public void bindVisible(IUriBoolean uri, IBindingContext context, IModelChangedListener listener) {
		// Rebinding releases the previous adapter before binding the new one. The same pattern
		// holds for enabled and tooltip.
		if (visibleAdapter != null) {
			unbindVisible(listener);
		}
		visibleAdapter = UriBoolean.bind(uri, context, listener);
	}
	public void unbindVisible(IModelChangedListener listener) {
		// The field takes whatever unbind returns.
		visibleAdapter = UriBoolean.unbind(visibleAdapter, listener);
	}

	// enabled property
	public void bindEnabled(IUriBoolean uri, IBindingContext context, IModelChangedListener listener) {
		if (enabledAdapter != null) {
			unbindEnabled(listener);
		}
		enabledAdapter = UriBoolean.bind(uri, context, listener);
	}
	public void unbindEnabled(IModelChangedListener listener) {
		enabledAdapter = UriBoolean.unbind(enabledAdapter, listener);
	}

	// tooltip property
	public void bindTooltip(IUriString uri, IBindingContext context, IModelChangedListener listener) {
		if (tooltipAdapter != null) {
			unbindTooltip(listener);
		}
		tooltipAdapter = UriString.bind(uri, context, listener);
	}
	public void unbindTooltip(IModelChangedListener listener) {
		tooltipAdapter = UriString.unbind(tooltipAdapter, listener);
	}

	public void bindIdentifier(String guid, IBindingContext context, IModelChangedListener listener) {
		// overridden in subclasses
	}
	public void unbindIdentifier(IModelChangedListener listener) {
		// overridden in subclasses
	}

	// report problems on this widget
	public IProblemReport getProblemReport() {
		// Null when no identifier is set.
		return guid == null ? null : context.getProblemReport(guid);
	}

	////////////////////////////////////////////////////////
	//                                                    //
	// Lifecycle methods to dynamically change behavior   //
	//                                                    //
	////////////////////////////////////////////////////////

	// Subclasses override this to disable editing depending on their bindings.
	protected boolean canEnableEdit() {
		// Editable by default; getIsEnabled ANDs this with the enabled binding.
		return true;
	}


	////////////////////////////////////////////////////////
	//                                                    //
	// Accessor methods to get at private instance data   //
	//                                                    //
	////////////////////////////////////////////////////////

	// non-standard accessor to get at widget identifier
	public String getGuid(){
		return(guid);
	}

	// non-standard accessor to set provided widget identifier
	public void setGuid(String newGuid){
		// Only assigns the field; nothing is re-registered or rebound under the new identifier.
		guid = newGuid;
	}

	// non-standard accessor to get at the model context
	public IModelContext getModelContext(){
		return(context);
	}

	// non-standard accessor to set the model context
	public void setModelContext( IModelContext newContext ){
		// Only assigns the field; existing bound adapters are left as they are.
		context = newContext;
	}

	/////////////////////////////////////////////////////
	//                                                 //
	// Value and formatter methods                     //
	//                                                 //
	/////////////////////////////////////////////////////

	/**
	 * Returns the selection index as the numeric value of the widget
	 */
	public double getValue() {
		// A selection of 3 reads as 3.0.
		return getSelection();
	}
	/**
	 * Sets the selection index from the numeric value of the widget
	 */
	public void setValue(double value) {
		// The cast truncates toward zero (2.9 gives 2, -0.5 gives 0), and values beyond the int
		// range clamp to its limits.
		setSelection((int)value);
	}
	/**
	 * No formatter by default
	 */
	public IDataFormatter getFormatter() {
		return null;
	}
}
