/*
 * Converts parsed widget attributes into HTML attribute or inline-style text, and collects side
 * outputs: a JSON list of data bindings, CSS icon classes and a JavaScript buffer.
 * toAttributeString does the work. A data-bound value (an IUriElement that UriUtility reports as a
 * value) becomes a JSON binding entry for the current widgetId instead of static markup. Plain
 * values become inch-based styles, image URLs or escaped attributes. Callers set the id with
 * setWidgetId before emitting that widget's attributes, may queue options for the next binding
 * with addJsonOption, and scope 'this' rewriting with pushThisPointerContext and
 * popThisPointerContext. getJsonBindings, getStyles and getJavaScript then read what has been
 * collected.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.EnumerationLiteral;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriFloat;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.actions.ConvertToHtmlActionDelegate;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * Define modeled properties styles and json data binding for listed attributes and styles.
 */
class HtmlParserContext extends ParserContext {
	private String widgetId = "widget0";
	/**
	 * Starts with one binding to the default model, so the non-empty check before each new entry
	 * already adds a ",\n" separator for the first attribute binding.
	 */
	private StringBuilder json = new StringBuilder("	{\n" + "		\"serverBindName\": \"backplane.$default_model\",\n" + "		\"options\": { \"defaultValue\" : \"rtsc\" }\n" + "	}");
	/**
	 * Pixels per inch used to turn left/top/width/height into inches; a "DPI" attribute replaces
	 * it for every later conversion.
	 */
	private long dpi = Page.DEFAULT_DPI;
	/**
	 * Next z-index for a non-clickable hot spot: -100, then -99, and so on, while every other
	 * z-index is 1.
	 */
	private int image_z = -100;
	private StringBuilder styles;
	private StringBuilder javaScript;
	private int warningCount = 0;
	private String thisPointer;
	private HashMap<String, IUriEnumeration> widgetBindings;
	private HashSet<String> iconClasses = null;
	/**
	 * Every id assigned by setWidgetId, so that later ids can be made unique.
	 */
	private HashSet<String> identifiers = new HashSet<String>();
	/**
	 * Options queued by addJsonOption; the next toAttributeString call takes them and clears them.
	 */
	StringBuilder jsonOptions = null;

	HtmlParserContext(ParserContext.FileType type, File filename) {
		super(type, filename);
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.ParserContext#toAttributeString(java.lang.String, java.lang.Object)
	 */
	@Override
	public String toAttributeString(String name, Object temporaryValue) {
		Object value = temporaryValue;
		// An "id" attribute always emits the sanitized, possibly suffixed widgetId, never the
		// value passed in.
		if (name.compareTo("id") == 0) {
			value = widgetId;
		}
		// Taken and cleared on every call, so queued options reach only a binding written by this
		// call and are lost if this call writes none.
		StringBuilder tempJsonOptions = jsonOptions;
		jsonOptions = null;
		if (value != null) {
			String text = value.toString().trim();
			if (value instanceof IUriElement) {
				// A literal or reference URI is cut down to its path; any non-value URI then drops
				// through to the plain-text handling below.
				if (! UriUtility.isValue(text)) {
					if (UriUtility.isLiteral(text) || UriUtility.isReference(text)) {
						text = UriUtility.getPath(text);
					}
				} else {
					if (thisPointer != null) {
						text = thisReplaceAll(text, thisPointer);
					}
					if (name.compareTo("iconClass") == 0) {
						Pattern imagePattern = Pattern.compile("\\s*value:\\s*[a-zA-Z_0-9.]+\\$used\\s*\\?\\s*this\\.(\\w*?)(Intn)?(Image)?\\s*:\\s*'(images/(\\w*)\\.(png|bmp|gif))'");
						Matcher imageMatcher = imagePattern.matcher(text);
						if (imageMatcher.matches()) {
							// match variable name
							String variableName = imageMatcher.group(1);
							String imageName = imageMatcher.group(5);
							String e1 = variableName.replace("_","").toLowerCase();
							String e2 = imageName.replace("_","").toLowerCase();
							// Fallback word-by-word match, for names such as "myIntnLedOn" against
							// "led_on".
							if (e1.endsWith(e2) || e1.startsWith(e2) || matchVariableName(imageMatcher.group(1), imageMatcher.group(5))) {
								return toAttributeString(name, imageMatcher.group(4));
							}
							System.out.flush();
							System.err.println("Warning: image \"" + text + "\" could not be converted.");
							++warningCount;
							return "";
						}
						// Second form, with a checked image on the true side and the same base
						// name and extension on the false side. For "'images/led_checked.png' :
						// 'images/led.png'", group 3 is "images/led.png".
						imagePattern = Pattern.compile("\\s*value:\\s*[a-zA-Z_0-9.]+\\$used\\s*\\?\\s*'images/(\\w*?)(?:_checked.|Checked.)(png|bmp|gif)?'\\s*:\\s*'(images/\\1\\.\\2)'");
						imageMatcher = imagePattern.matcher(text);
						if (imageMatcher.matches()) {
							return toAttributeString(name, imageMatcher.group(3));
						}
						// Any other bound iconClass expression produces no attribute and counts
						// one warning.
						System.out.flush();
						System.err.println("Warning: image \"" + text + "\" could not be converted.");
						++warningCount;
						return "";
					}
					// Adds ".$label" to the operand compared with a ...Mode member. The first
					// pattern turns "this.x == this.runMode" into "this.x.$label == this.runMode",
					// and the second handles the Mode member on the left.
					if ((text.indexOf("==") > 0) && (text.indexOf("Mode") > 0)) {
						text = insertString(text,Pattern.compile("this\\.[a-zA-Z_0-9\\.\\[\\]]+(\\s*==\\s*)this\\.[a-zA-Z_0-9\\.\\[\\]]+?Mode($|[^a-zA-Z_0-9\\.\\[\\]])"), ".$label");
						text = insertString(text,Pattern.compile("this\\.[a-zA-Z_0-9\\.\\[\\]]+?Mode\\s*==\\s*this\\.[a-zA-Z_0-9\\.\\[\\]]+($|[^a-zA-Z_0-9\\.\\[\\]])"), ".$label");
					}
					text = text.replaceAll("\\.\\$key", ".$name");
					if (json.length() != 0) {
						json.append(",\n");
					}
					json.append("	{\n" + "		\"propertyName\": \"");
					// A bound "enabled" writes to readOnly with a negated path, so a path p
					// becomes "!(p)".
					if (name.compareTo("enabled") == 0) {
						json.append("readOnly\",\n" + "		\"serverBindName\": \"");
						json.append("!(");
						json.append(UriUtility.getPath(text));
						json.append(")");
					} else {
						// A bound "link" targets the property "<widgetId>.link" on the widget
						// "prop" instead of the current widget.
						json.append(name.compareTo("link") == 0 ? widgetId + ".link" : name);
						json.append("\",\n" + "		\"serverBindName\": \"");
						json.append(UriUtility.getPath(text));
					}
					// A non-literal enumeration binds to its ".$labels" list and gets the Array
					// data type below.
					if (value instanceof IUriEnumeration && !(value instanceof EnumerationLiteral)) {
						json.append(".$labels");
					}
					json.append("\",\n" + "		\"widgetId\": \"");
					json.append(name.compareTo("link") == 0 ? "prop" : widgetId);
					json.append("\",\n" + "		\"options\": {\"dataType\": \"");
					// The data type comes from the first URI interface that matches, in this
					// order; anything else is String.
					if (value instanceof IUriInteger) {
						json.append("Integer");
					} else if (value instanceof IUriBoolean) {
						json.append("Boolean");
					} else if (value instanceof IUriEnumeration) {
						json.append("Array");
					} else if (value instanceof IUriFloat) {
						json.append("Float");
					} else {
						json.append("String");
					}
					json.append("\"");
					if (tempJsonOptions != null) {
						json.append(tempJsonOptions.toString());
					}
					json.append("}\n" + "	}");
					// A bound visible or enabled attribute emits a fixed starting attribute. link
					// and href emit a click handler, and addJavaScript("") makes getJavaScript
					// return "" rather than null.
					if (name.compareTo("visible") == 0) {
						return " visible=\"false\"";
					} else if (name.compareTo("enabled") == 0) {
						return " readOnly=\"readOnly\"";
					} else if (name.compareTo("link") == 0) {
						addJavaScript("");
						return " onclick=\"grace.navigation.doOnClick(this);\"";
					} else if (name.compareTo("href") == 0) {
						addJavaScript("");
						return " onclick=\"grace.navigation.doOnHyperlinkClick(this);\"";
					}
					return "";
				}
			}
			// Pixel geometry becomes inches. With dpi 96, width "192" gives " width:2.0in;". A
			// non-integer value throws NumberFormatException.
			if (name.compareTo("left") == 0 ||
					name.compareTo("top") == 0 ||
					name.endsWith("width") ||
					name.endsWith("height")) {
				float inches = Integer.parseInt(text)/(float)dpi;
				text = Float.toString(inches);
				return ' ' + name + ':' + text +"in;";
			} else if (name.compareTo("image") == 0) {
				// Keeps the path as given if it exists, otherwise a "../" form if that exists,
				// then makes it relative to the source file's folder.
				name = "src";
				// specified against working directory?
				File file = new File(text);
				if (!getAbsolutePath(file).exists()) {
					// specified against html file path?
					String thisText = "../" + text;
					if (getAbsolutePath(new File(thisText)).exists()) {
						text = thisText;
					}
				}
				text  = getRelativeFilenameURL(text);
			} else if (name.compareTo("DPI") == 0) {
				// Emits nothing, so it changes only the geometry attributes converted after it.
				dpi = Integer.parseInt(text);
				return "";
			} else if (name.compareTo("z-index") == 0) {
				String zIndex;
				if (value instanceof HotSpot && !((HotSpot) value).isClickable()) {
					zIndex = Integer.toString(image_z++);
				} else {
					zIndex = Integer.toString(1);
				}
				return ' ' + name + ':' + zIndex +';';
			} else if (name.compareTo("align") == 0) {
				if (text.compareTo("wrap") != 0) {
					return " text-align: " + text + ';';
				}
				return "";
			} else if (name.compareTo("for") == 0) { 
				text = widgetId;
			} else if (name.compareTo("enabled") == 0 || name.compareTo("readOnly") == 0) {
				name = "readOnly";
				// Emits readOnly only for the value "true"; a null text produces no attribute.
				text = value.toString().compareTo("true") == 0 ? "readOnly" : null;
			} else if (name.compareTo("iconClass") == 0) {
				String imagePath = text;
				// On success also registers checked variants: "images/led.png" tries
				// "images/ledChecked.png", then "images/led_checked.png". A null class name emits
				// nothing.
				text = createIconClass(imagePath);
				if (text != null) {
					int dot = imagePath.lastIndexOf('.');
					if (dot > 0 && dot < imagePath.length() - 1) {
						// check for checked version
						String checkedImage = imagePath.substring(0,dot) + "Checked" + imagePath.substring(dot);
						String imageClass = createIconClass(checkedImage);
						if (imageClass == null) {
							checkedImage = checkedImage.substring(0,dot) + "_checked" + checkedImage.substring(dot + "Checked".length());
							createIconClass(checkedImage);
						}
					}
				}
			} else if (name.compareTo("link") == 0) {
				if (text != null && text.length() > 0) {
					addJavaScript("");
					// Backslashes and single quotes are escaped for the JavaScript string literal,
					// and the result is then XML-escaped for the attribute.
					return " onclick=\"grace.navigation.setUrl('" + AbstractXmlNode.toStringWithXmlEscapeChars(text.replace("\\", "\\\\").replace("'", "\\'")) + "');\"";
				}
			}
			if (text != null && text.length() > 0) {
				// Newlines are flattened to spaces before XML escaping, so the attribute stays on
				// one line.
				text = text.replace('\n', ' ');
				String attributeText = " " + name + "=\"" + AbstractXmlNode.toStringWithXmlEscapeChars(text) + "\"";
				if (name.compareTo("href") == 0) {
					if (text != null && text.length() > 0) {
						// Only a non-HTML URI href also gets the navigation click handler.
						if (UriUtility.isURI(text) && !UriUtility.isHtml(text)) {
							addJavaScript("");
							attributeText += " onclick=\"grace.navigation.doOnHyperlinkClick(this);\"";
						}
					}
				}
				return attributeText;
			}
		}
		return "";
	}

	/**
	 * Checks that the capitalized words of variableName (after any "Intn") are, in order, prefixes
	 * of the "_"-separated parts of the image name, and that the last word match reached the end
	 * of the name. "LedOn" against "led_on" matches "led", then "on", so it returns true. A name
	 * that starts lower-case matches no word.
	 */
	private static boolean matchVariableName(String variableName, String imageVariableName) {
		// match variable name
		int n = variableName.indexOf("Intn");
		if (n >= 0) {
			variableName = variableName.substring(n + "Intn".length());
		}
		Pattern namePattern = Pattern.compile("([A-Z]+[a-z0-9]*)");
		Matcher nameMatcher = namePattern.matcher(variableName);
		String[] imageNames = imageVariableName.split("_");
		for (int i = 0; i < imageNames.length && nameMatcher.lookingAt(); ++i) {
			String name = nameMatcher.group().toLowerCase();
			// The word "signle" is also accepted against the image part "single".
			if (imageNames[i].startsWith(name) || (imageNames[i].compareTo("single") == 0 && name.compareTo("signle") == 0)) {
				nameMatcher.region(nameMatcher.end(), variableName.length());
				continue;
			}
			break;
		}
		if (imageNames.length > 0 && nameMatcher.hitEnd()) {
			return true;
		}
		return false;
	}

	@Override
	public void setWidgetId(String id, boolean ensureUnique) {
		widgetId = id;
		// Spaces and hyphens become underscores, and every other character except . _ # @ $ and
		// alphanumerics is removed. If "my_led" is taken, ensureUnique gives "my_led1", then
		// "my_led2", and so on.
		widgetId = widgetId.replaceAll("[ -]", "_");
		widgetId = widgetId.replaceAll("[^._a-zA-Z0-9#@$]", "");
		final String root = widgetId;
		for (int i = 1; ensureUnique && identifiers.contains(widgetId); ++i) {
			widgetId = root + Integer.toString(i);
		}
		// The id is recorded even when uniqueness is not enforced.
		identifiers.add(widgetId);
	}

	/**
	 * Return the collected widget bindings of the current page.
	 *
	 * @return Returns a JSON string that is used at run time.
	 * @param showSplashScreen if true, a binding for the visibility of the splash screen is added.
	 */
	public String getJsonBindings(boolean showSplashScreen) {
		StringBuilder result = new StringBuilder("{\"widgetBindings\": [\n");
		result.append(json.toString());
		if (showSplashScreen) {
			// bind the splash screen's visibility to false
			if (json.length() != 0) {
				result.append(",\n");
			}
			result.append("	{\n" + "		\"propertyName\": \"visible\",\n" + "		\"serverBindName\": \"false\",\n" + "		\"widgetId\": \"splashScreen\",\n" + "		\"options\": {\"dataType\": \"Boolean\"}\n" + "	}");
		}
		result.append("\n]}\n");
		return result.toString();
	}
	
	/*
	 * replace 'this' pointer with the given id
	 */
	private String thisReplaceAll(String text, String id) {
		// Needs a non-word character on each side, so a "this" at the very start or end of text is
		// left alone. quoteReplacement keeps any "$" in the id literal.
		return text.replaceAll("(?<=\\W)this(?=\\W)", Matcher.quoteReplacement(id));
	}

	/*
	 * set the 'this' pointer used by data bindings; returns the previous one
	 */
	@Override
	Object pushThisPointerContext(IUriString uriEnumerationSelectionIndex) {
		Object result = thisPointer;
		if (uriEnumerationSelectionIndex != null) {
			// A registered "widget.<id>.selection" is rewritten to
			// "<enumPath>[widget.<id>.value]", and 'this' in a nested pointer is resolved against
			// the previous one. A null argument leaves the pointer unchanged. Callers pass the
			// returned value to popThisPointerContext.
			thisPointer = UriUtility.getPath(uriEnumerationSelectionIndex.toString());
			if (widgetBindings != null && thisPointer.startsWith("widget.")) {
				IUriEnumeration uriEnumeration = widgetBindings.get(thisPointer);
				if (uriEnumeration != null) {
					thisPointer = thisPointer.replaceFirst("\\.selection$", ".value");
					thisPointer = UriUtility.getPath(uriEnumeration.toString()) + '[' + thisPointer + ']';
				}
			}
			if (result != null) {
				thisPointer = thisReplaceAll(thisPointer, (String) result);
			}
		}
		return result;
	}

	@Override
	void popThisPointerContext(Object object) {
		if (object == null) {
			thisPointer = null;
		} else if (object instanceof String) {
			thisPointer = (String) object;
		}
	}

	@Override
	void registerWidgetBinding(String id, IUriEnumeration bindingUri) {
		if (widgetBindings == null) {
			widgetBindings = new HashMap<String, IUriEnumeration>();
		}
		// Uses the same key format that pushThisPointerContext looks up, so a widget must be
		// registered before its context is pushed.
		widgetBindings.put("widget." + id + ".selection", bindingUri);
	}

	/**
	 * The class name is the file name without its extension. A name is recorded before its image
	 * is loaded, so a repeat call returns the name whether or not a rule was written. A Checked or
	 * _checked image shares the base class name, scoped under ".dijitChecked". Returns null when
	 * the image can't be read or the URL is malformed.
	 */
	private String createIconClass(String imagePath) {
		String imageClass = null;
		File image = new File(imagePath);
		String name = image.getName();
		int dot = name.lastIndexOf(".");
		if (dot > 0) {
			name = name.substring(0,dot);
		}
		boolean checkedVersion = name.endsWith("Checked");
		boolean underscore_checked = name.endsWith("_checked");
		if (iconClasses == null) {
			iconClasses = new HashSet<String>();
		}
		if (iconClasses.contains(name)) {
			imageClass = name;
		} else {
			iconClasses.add(name);
			if (checkedVersion) {
				name = name.substring(0, name.length() - "Checked".length());
			} else if (underscore_checked) {
				name = name.substring(0, name.length() - "_checked".length());
			}
			try {
				File absoluteFile = getAbsolutePath(image);
				// Falls back to a "../" path as the image attribute does, but takes it whether or
				// not it exists.
				if (!absoluteFile.exists()) {
					// specified against html file path?
					imagePath = "../" + imagePath;
					absoluteFile = getAbsolutePath(new File(imagePath));
				}
				ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(new URL("file:" + absoluteFile));
				ImageData imageData = null;
				if (imageDescriptor != null) {
					imageData = imageDescriptor.getImageData();
				}
				if (imageData != null) {
					// Each readable image adds a rule such as ".led { background-image:
					// url('...'); width: 16px; height: 16px; }".
					if (styles == null) {
						styles = new StringBuilder();
					}
					styles.append("\t\t");
					if (checkedVersion || underscore_checked) {
						styles.append(".dijitChecked ");
					}
					styles.append('.');
					styles.append(name);
					styles.append(" {\n");
					styles.append("\t\t");
					styles.append("	background-image: url('");
					styles.append(getRelativeFilenameURL(imagePath));
					styles.append("');\n");
					styles.append("\t\t");
					styles.append("	width: ");
					styles.append(imageData.width);
					styles.append("px;\n");
					styles.append("\t\t");
					styles.append("	height: ");
					styles.append(imageData.height);
					styles.append("px;\n");
					styles.append("\t\t");
					styles.append("}\n");
					imageClass = name;
				}
			} catch (MalformedURLException e) {
			}
		}
		return imageClass;
	}

	private String getRelativeFilenameURL(String filename) {
		String result = filename;
		File sourceFile = getFilename();
		if (sourceFile != null) {
			// Makes the path relative to the source file's folder; without a source file it stays
			// as given.
			result = ConvertToHtmlActionDelegate.createRelativeHtmlUrl(filename, sourceFile.getParent());
		}
		return result;
	}

	public String getStyles() {
		return styles == null ? null : styles.toString();
	}

	public String getJavaScript() {
		return javaScript == null ? null : javaScript.toString();
	}

	public void addJavaScript(String string) {
		if (javaScript == null) {
			javaScript = new StringBuilder();
		}
		javaScript.append(string);
	}

	/**
	 * Puts insert just before group 1 of each match, copying the text in between. The search
	 * resumes at the end of each match, and the text is returned unchanged when nothing matches.
	 */
	private String insertString(String text, Pattern pattern, String insert) {
		Matcher find = pattern.matcher(text);
		int startOnLastFormat = 0;
		StringBuilder replaceAll = null;
		while (find.find(startOnLastFormat)) {
			int start = find.start(1);
			if (replaceAll == null) {
				replaceAll = new StringBuilder();
			}
			replaceAll.append(text.substring(startOnLastFormat, start));
			replaceAll.append(insert);
			startOnLastFormat = find.end();
			replaceAll.append(text.substring(start, startOnLastFormat));
		}
		if (replaceAll != null) {
			replaceAll.append(text.substring(startOnLastFormat));
			text = replaceAll.toString();
		}
		return text;
	}

	@Override
	public int getWarningCount() {
		return warningCount;
	}

	/*
	 * used to add input options
	 */
	public void addJsonOption(String name, String value) {
		// Appends `, "name" : "value"` without escaping. For example, ("min","0") yields options
		// like {"dataType": "Integer", "min" : "0"} in the next binding.
		if (jsonOptions == null) {
			jsonOptions = new StringBuilder();
		}
		jsonOptions.append(", \"");
		jsonOptions.append(name);
		jsonOptions.append("\" : \"");
		jsonOptions.append(value);
		jsonOptions.append("\"");
	}
}
