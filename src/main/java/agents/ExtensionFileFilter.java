/*
 * Restricts a Swing file chooser to directories and to files whose extension is registered, and
 * builds the description the chooser shows. Extensions are stored lowercased as keys of a table.
 * The cached full description is cleared whenever an extension, the description or the
 * extension-display flag changes, and getDescription rebuilds it on the next call.
 */
package agents;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	private static String typeUnknown = "Type Unknown";
	private static String hiddenFile = "Hidden File";

	private Hashtable extensions;
	private String description;
	private String fullDescription;
	private boolean useExtensions = true;

	// general filter
	public ExtensionFileFilter() {
		this.extensions = new Hashtable();
	}

	public ExtensionFileFilter(String extension) {
		this(extension, null);
	}

	public ExtensionFileFilter(String extension, String description) {
		this();
		if (extension != null)
			addExtension(extension);
		if (description != null)
			setDescription(description);
	}

	public ExtensionFileFilter(String[] filters) {
		this(filters, null);
	}

	public ExtensionFileFilter(String[] filters, String description) {
		this();
		for (int i = 0; i < filters.length; i++) {
			addExtension(filters[i]);
		}
		if (description != null)
			setDescription(description);
	}

	public boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory())
				return true;
			String extension = getExtension(f);
			// Matching ignores case because both the stored keys and getExtension's result are
			// lowercased; a file without an extension gets null and is rejected.
			if (extension != null && extensions.get(getExtension(f)) != null)
				return true;
			;
		}
		return false;
	}

	public String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// A dot at index 0 (".profile") or as the last character ("net.") gives no extension;
			// "Net.CNN" gives "cnn".
			if (i > 0 && i < filename.length() - 1)
				return filename.substring(i + 1).toLowerCase();
			;
		}
		return null;
	}

	public void addExtension(String extension) {
		if (extensions == null)
			extensions = new Hashtable(5);
		extensions.put(extension.toLowerCase(), this);
		fullDescription = null;
	}

	public String getDescription() {
		if (fullDescription == null)
			if (description == null || isUseExtensions()) {
				// With description "Neural Net File" and extension "cnn" this yields "Neural Net
				// File (.cnn)"; with no description it yields "(.cnn)". The order of several
				// extensions follows the table's enumeration, not insertion order.
				fullDescription = description == null ? "(" : description
						+ " (";
				Enumeration allKeys = extensions.keys();
				if (allKeys != null && allKeys.hasMoreElements()) {
					fullDescription += "." + (String) allKeys.nextElement();
					while (allKeys.hasMoreElements()) {
						fullDescription += ", ."
								+ (String) allKeys.nextElement();
					}
				}
				fullDescription += ")";
			} else
				fullDescription = description;
		return fullDescription;
	}

	public void setDescription(String d) {
		description = d;
		fullDescription = null;
	}

	public void setUseExtensions(boolean enable) {
		useExtensions = enable;
		fullDescription = null;
	}

	public boolean isUseExtensions() {
		return useExtensions;
	}
}
