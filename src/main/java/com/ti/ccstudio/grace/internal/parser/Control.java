package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * An implementation of the model class Control. This is a proxy to the real
 * controls: its factory reads the 'type' attribute and delegates to the
 * factory of the matching control.
 */
class Control extends AbstractXmlNode {
    static IXmlDocumentElementFactory factory = new Factory();

    private Control() {
    }

    static class Factory extends AbstractXmlNode.Factory {
        private static final String TYPE = "type";
        private HashMap<String, IXmlDocumentElementFactory> factories;
        private HashMap<String, IXmlDocumentElementFactory> aliasFactories;

        /**
         * Keys are the accepted 'type' values. Aliases live in a separate map so that the error
         * message lists only the primary names and the Visio lookup can prefer them.
         */
        private Factory() {
            factories = new HashMap<String, IXmlDocumentElementFactory>();
            factories.put("checkbox", CheckBox.factory);
            factories.put("editbox", EditBox.factory);
            factories.put("spincontrol", SpinControl.factory);
            factories.put("droplist", DropList.factory);
            factories.put("listbox", ListBox.factory);
            factories.put("pushbutton", PushButton.factory);
            factories.put("radiobutton", RadioButton.factory);
            factories.put("label", Label.factory);
            factories.put("radiogroup", RadioGroup.factory);
            factories.put("hotspot", HotSpot.factory);
            factories.put("bitmap", Bitmap.factory);
            factories.put("hyperlink", HyperLink.factory);
            factories.put("infobox", InfoBox.factory);
            factories.put("togglebutton", ToggleButton.factory);
            factories.put("popupmenu", PopupMenu.factory);
            factories.put("knob", Knob.factory);
            factories.put("slider", Slider.factory);
            factories.put("gauge", Gauge.factory);
            factories.put("progressbar", ProgressBar.factory);
            factories.put("imagedroplist", ImageDropList.factory);
            // Alternative names also accepted in the 'type' attribute value.
            aliasFactories = new HashMap<String, IXmlDocumentElementFactory>();
            aliasFactories.put("textbox", EditBox.factory);
            aliasFactories.put("spin", SpinControl.factory);
            aliasFactories.put("combobox", DropList.factory);
            aliasFactories.put("hotlink", HotSpot.factory);
        }

        /**
         * Always goes through the shared Control factory, whatever the element name.
         */
        static IXmlDocumentElement createControl(String name, AttributeMap attributes, ParserContext context)
                throws XMLParseException {
            return factory.createXmlDocumentElement(name, attributes, context);
        }

        /**
         * Creates the proper control or returns null if there are no
         * attributes. An exception is thrown for a control with an unknown
         * type and the detailed error message lists the known types.
         */
        public IXmlDocumentElement createXmlDocumentElement(String elementName, AttributeMap attributes,
                ParserContext context) throws XMLParseException {
            // With no attributes there is no type to dispatch on, so null is returned instead of a
            // control.
            if (attributes != null) {
                String type = Validator.asString.getAttribute(TYPE, "<required>", attributes);
                // A primary name takes precedence over an alias with the same spelling.
                IXmlDocumentElementFactory factory = factories.get(type);
                if (factory == null) {
                    factory = aliasFactories.get(type);
                }
                if (factory != null) {
                    return factory.createXmlDocumentElement(elementName, attributes, context);
                }
                // The message lists only primary type names, never aliases.
                attributes.throwValidationException(composeUnknownTypeErrorMessage(type));
            }
            return null;
        }

        public String composeUnknownTypeErrorMessage(String type) {
            // HashMap key order, so the listed types appear in no fixed order.
            Set<String> names = factories.keySet();
            StringBuffer sb = new StringBuffer();
            sb.append("<form><p>I do not recognize the control with attribute type=\"");
            sb.append(type);
            sb.append("\".  To be honest, I was expecting one of the following types instead:</p>");
            Iterator<String> iter = names.iterator();
            while (iter.hasNext()) {
                sb.append("<li indent =\"25\" bindent=\"10\">");
                sb.append(iter.next());
                sb.append("</li>");
            }
            sb.append("</form>");
            return sb.toString();
        }

        /**
         * Returns null because a control cannot be chosen without its 'type' attribute.
         */
        protected AbstractXmlNode createXmlDocumentElement(String elementName) {
            // controls are created from their attributes instead
            return null;
        }

        HashMap<String, IXmlDocumentElementFactory> getFactories() {
            return factories;
        }
    }

    public void createWidgets(ParentWindowStack parentWindowStack, WidgetFactoryContext context) {
        // nothing to add.
    }

    /**
     * Creates a visio control just like Control.Factory.createControl(..) but
     * it returns one of the visio controls that is similar in layout but not as
     * a control.
     */
    static IXmlDocumentElement createVisioControl(String elementName, AttributeMap attributes, ParserContext context)
            throws XMLParseException {
        Entry<String, IXmlDocumentElementFactory> entry = getFactoryEntryOfVisioControl(elementName);
        if (entry != null) {
            // The matched type key, not the original element name, is passed on as the element
            // name.
            return entry.getValue().createXmlDocumentElement(entry.getKey(), attributes,
                    context);
        }
        return null;
    }

    /**
     * Returns true if a given name represents a control with a matching visio
     * control element such as "checkbox" versus "CheckBox".
     */
    static boolean isVisioControl(String elementName) {
        boolean ret = false;
        Entry<String, IXmlDocumentElementFactory> entry = getFactoryEntryOfVisioControl(elementName);
        if (entry != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the factory entry whose type name is contained in the given
     * element name, ignoring spaces and case; the longest such name wins (so
     * "imagedroplist" before "droplist"). Aliases are only checked when no
     * regular type matches.
     */
    private static Entry<String, IXmlDocumentElementFactory> getFactoryEntryOfVisioControl(String elementName) {
        Entry<String, IXmlDocumentElementFactory> foundEntry = null;
        // Only plain spaces are removed, not tabs or other whitespace. For example, "Image Drop
        // List" becomes "imagedroplist", which contains both "droplist" and "imagedroplist"; the
        // longer name wins.
        String childNameWithoutSpaces = elementName.replaceAll(" ", "").toLowerCase();
        for (Entry<String, IXmlDocumentElementFactory> entry : ((Factory) factory).factories.entrySet()) {
            // name const as key (ex: checkbox), value is the object (ex:
            // CheckBox.factory)
            if (childNameWithoutSpaces.contains(entry.getKey())
                    && (foundEntry == null || entry.getKey().length() > foundEntry.getKey().length())) {
                foundEntry = entry;
            } else {
                continue;
            }
        }
        // Aliases are not matched longest-first. The first hit in HashMap order wins, so "spin" is
        // reached only when "spincontrol" is not contained in the name.
        if (foundEntry == null) {
            // lookup if it's an alias
            for (Entry<String, IXmlDocumentElementFactory> entry : ((Factory) factory).aliasFactories.entrySet()) {
                if (childNameWithoutSpaces.contains(entry.getKey())) {
                    foundEntry = entry;
                    break;
                }
            }
        }
        return foundEntry;
    }
}
