package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriString;

import java.util.ArrayList;

/**
 * Binds list widgets to underlying data objects.
 * A list maps a collection of possible values to text labels.
 */
public class ListBindingsAdapter extends AbstractValueBindingsAdapter<IModelInteger,IUriInteger> {
	protected IModelEnumeration valuesAdapter;
	protected IModelEnumeration labelsAdapter;
	protected IModelString      textAdapter;
	/**
	 * Exists only after bindIdentifier gets a non-null guid. It listens to the value, text and
	 * labels adapters, so one subscription under "<guid>.selection" sees a change in any of them.
	 */
	protected ModelListSelectionBinding selectionAdapter;

	//constructor
	public ListBindingsAdapter(IModelContext context, String guid) {
		super(context,guid);
	}

	// labels property
	public void bindLabels(IUriEnumeration uri, IBindingContext context, IModelChangedListener listener) {
		// Rebinding unbinds first, so the selection binding is detached from the old labels
		// adapter before the field is replaced.
		if (labelsAdapter != null) {
			unbindLabels(listener);
		}
		labelsAdapter = UriEnumeration.bind(uri, context, listener);
		// Hooked here if the identifier was bound first; otherwise bindIdentifier hooks it later.
		// Either order ends with the same subscriptions.
		if((labelsAdapter != null) && (selectionAdapter != null)) {
			labelsAdapter.addChangeListener(selectionAdapter);
		}
	}
	public void unbindLabels(IModelChangedListener listener) {
		// Detach while the old adapter is still reachable; once unbind's result is stored, it is
		// gone.
		if((selectionAdapter != null) && (labelsAdapter != null)) {
			labelsAdapter.removeChangeListener(selectionAdapter);
		}
		labelsAdapter = UriEnumeration.unbind(labelsAdapter, listener);
	}

	// values property
	public void bindValues(IUriEnumeration uri, IBindingContext context, IModelChangedListener listener) {
		if (valuesAdapter != null) {
			unbindValues(listener);
		}
		valuesAdapter = UriEnumeration.bind(uri, context, null);
	}
	public void unbindValues(IModelChangedListener listener) {
		valuesAdapter = UriEnumeration.unbind(valuesAdapter, listener);
	}

	// value property
	public void bindValue(IUriInteger uri, IBindingContext context, IModelChangedListener listener) {
		super.bindValue(uri, context, listener);
		// Must follow super.bindValue, which is what sets modelAdapter.
		if((selectionAdapter != null) && (modelAdapter != null )) {
			modelAdapter.addChangeListener(selectionAdapter);
		}
	}
	public void unbindValue(IModelChangedListener listener) {
		// Must run before the superclass unbinds the value, while modelAdapter still names the
		// bound adapter.
		if((selectionAdapter != null) && (modelAdapter != null)) {
			modelAdapter.removeChangeListener(selectionAdapter);
		}
		super.unbindValue(listener);
	}

	// text property
	public void bindText(IUriString uri, IBindingContext context, IModelChangedListener listener) {
		if (textAdapter != null) {
			unbindText(listener);
		}
		textAdapter = UriString.bind(uri, context, listener);
		if((textAdapter != null) && (selectionAdapter != null)) {
			textAdapter.addChangeListener(selectionAdapter);
		}
	}
	public void unbindText(IModelChangedListener listener) {
		if((selectionAdapter != null) && (textAdapter != null)) {
			textAdapter.removeChangeListener(selectionAdapter);
		}
		textAdapter = UriString.unbind(textAdapter, listener);
	}

	// guid property
	public void bindIdentifier(String guid, IBindingContext context, IModelChangedListener listener) {
		super.bindIdentifier(guid, context, listener);
		if(guid != null) {
			// binding adapter to hook up value subscriptions
			selectionAdapter = new ModelListSelectionBinding();
			// register this adapter under other name
			String key = guid + ".selection";
			// For guid "list1" the selection binding is registered as "list1.selection".
			context.registerWidgetBinding(key, selectionAdapter);
			// subscription branches conditionally based on adapter config
			if(modelAdapter != null) {
				modelAdapter.addChangeListener(selectionAdapter);
			}
			if(textAdapter != null) {
				textAdapter.addChangeListener(selectionAdapter);
			}
			if(labelsAdapter != null) {
				labelsAdapter.addChangeListener(selectionAdapter);
			}
		}
	}
	public void unbindIdentifier(IModelChangedListener listener) {
		if(selectionAdapter != null) {
			if(modelAdapter != null) {
				modelAdapter.removeChangeListener(selectionAdapter);
			}
			if(textAdapter != null) {
				textAdapter.removeChangeListener(selectionAdapter);
			}
			if(labelsAdapter != null) {
				labelsAdapter.removeChangeListener(selectionAdapter);
			}
		}
		// let parent do its additional cleanup
		super.unbindIdentifier(listener);
	}

	// dynamically toggle whether list is writable
	protected boolean canEnableEdit() {
		// Editable only when the text adapter is writable and the superclass also allows editing.
		if(context.isWritable(textAdapter) && super.canEnableEdit()){
			return true;
		}
		return false;
	}

	// selection property.  Index into list of possible values
	public int getSelection() {
		if(modelAdapter != null) {
			// A bound value wins; its long integer is the index, narrowed to int.
			return (int)modelAdapter.getInteger();
		}
		// find number of attached element
		if(textAdapter != null) {
			// Matching uses the values list and falls back to labels only when no values are
			// bound. setSelection and setText follow the same rule.
			IModelEnumeration enumerator = (valuesAdapter == null) ? labelsAdapter : valuesAdapter;
			if(enumerator != null) {
				String selectedName = textAdapter.getString();
				ArrayList<String> values = enumerator.getEnumeratedValues();
				// Gives -1 when the text is not in the list.
				return values.indexOf(selectedName);
			}
		}
		// don't know
		return -1;
	}
	/**
	 * With neither value nor text bound, a private StringVariable is created to hold the text;
	 * isMasterSelectionWidget tests for that type.
	 */
	public void setSelection(int selected) {
		// if there's no direct adapter, then assume text
		if((modelAdapter == null)&&(textAdapter == null)){
			// use internal string
			textAdapter = new StringVariable();
		}
		// update model value
		if(modelAdapter != null) {
			long selectedVal = selected;
			if(modelAdapter.getInteger() != selectedVal){
				modelAdapter.setInteger(selectedVal);
			}
		}
		// update text value shown.  Can update directly if only text
		if(textAdapter != null) {
			IModelEnumeration enumerator = (valuesAdapter == null) ? labelsAdapter : valuesAdapter;
			if(enumerator != null) {
				String selectedText;
				// A negative index clears the text instead of indexing the list.
				if (selected < 0) {
            		selectedText = "";
            	}
            	else {
					ArrayList<String> values = enumerator.getEnumeratedValues();
					// selected must be below the size of the enumeration.
					selectedText = values.get(selected);
				}
				// write value if changed
				if(textAdapter.getString().compareTo(selectedText) != 0) {
					textAdapter.setString(selectedText);
				}
			}
		}
		// listeners specifically treat non-value selections as label change
		if((selectionAdapter != null) && (labelsAdapter != null)) {
			// ASSUMES: that text changed event only signals corresponding labels got changed
			selectionAdapter.notifyChangeListeners();
		}
	}

	// text property
	public String getText() {
		// non-value adapter trumps all for property read
		if(textAdapter != null) {
			return textAdapter.getString();
		}
		// try to return label of currently selected value
		if(modelAdapter != null) {
			if(labelsAdapter != null) {
				ArrayList<String> valueList = labelsAdapter.getEnumeratedValues();
				int index = (int)modelAdapter.getInteger();
				// An out-of-range index falls through to the superclass text.
				if((index >= 0) && (index < valueList.size())) {
					return valueList.get(index);
				}
			}
		}
		// supertype knows how to return literal text bound, if it exists
		return super.getText();
	}
	public void setText(String text) {
		// update model if we can
		if (modelAdapter != null) {
			IModelEnumeration enumerator = (valuesAdapter == null) ? labelsAdapter : valuesAdapter;
			if(enumerator != null) {
				ArrayList<String> values = enumerator.getEnumeratedValues();
				// Text not found in the list stores -1.
				modelAdapter.setInteger(values.indexOf(text));
			}
		}
		// write the text adapter too, if there is one
		if(textAdapter != null) {
			textAdapter.setString(text);
		}
		// listeners specifically treat non-value selections as label change
		if((selectionAdapter != null) && (labelsAdapter != null)) {
			// ASSUMES: that text changed event only signals corresponding labels got changed
			selectionAdapter.notifyChangeListeners();
		}
	}

	// selectionItems property
	public String[] getSelectionItems() {
		if(labelsAdapter != null) {
			ArrayList<String> items = labelsAdapter.getEnumeratedValues();
			// Returns a new array each call; with no labels bound the superclass answers.
			return items.toArray(new String[items.size()]);
		}
		else {
			return super.getSelectionItems();
		}
	}

	// UI-interface method to see if list acts as 'switch' controlling display/enabled of others.
	// Requires a selection binding, and either an internal text variable
	// or no text and no value adapter at all
	public boolean isMasterSelectionWidget (){
		// True only with a selection binding plus either the internal StringVariable text, or no
		// text and no value binding at all.
		if((selectionAdapter != null) && ((textAdapter == null) ?
				   modelAdapter == null : textAdapter instanceof StringVariable)
				) {
			return true;
		}
		else {
			return false;
		}
	}

	// inner class definition to provide dual value/text update with single subscription operation
	private class ModelListSelectionBinding
	extends AbstractVariable<IModelString>
	implements IModelString, IModelChangedListener {
		// IModelString required interface
		public String getString() {
			if(labelsAdapter != null) {
				int index = getSelection();
				// The index passed may be -1 when nothing is selected.
				return labelsAdapter.getGuid(index);
			} else {
				return "";
			}
		}
		public void setString(String item) {
			// figure out corresponding integer index
			if(labelsAdapter != null) {
				// An item missing from the labels gives -1, which setSelection turns into empty
				// text.
				int index = (labelsAdapter.getEnumeratedValues()).indexOf(item);
				setSelection(index);
			}
		}
		// IModelChangeListener required interface
		public void updateWidgetFromObjectModel() {
			// Relays changes only while labels are bound.
			if(labelsAdapter != null) {
				// notify listeners of the selection change
				notifyChangeListeners();
			}
		}
	}
}
