package org.eclipse.php.internal.core.ast.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.ModelException;

// The state that the application and the parser share while the files are analyzed.
public class Util {

	// The lower-cased absolute paths of the linked files
	public static Map<String, Boolean> allfiles = new HashMap<String, Boolean>();

	public static List<String> errors = new ArrayList<String>();

	// The elements declared outside the analyzed files that they use, with their ids
	public static Map<IModelElement, String> externals = new HashMap<IModelElement, String>();

	// The file being parsed
	public static String source;

	public static ISourceModule sourceModule;

	// The offsets at which the lines of the current file start, built on first use
	public static List<Integer> lineTracker;

	public static int getLineFromPosition(int offset) {
		if (lineTracker == null) {
			lineTracker = new ArrayList<Integer>();
			lineTracker.add(0);
			try {
				String text = sourceModule.getSource();
				for (int i = 0; i < text.length(); i++)
					if (text.charAt(i) == '\n')
						lineTracker.add(i + 1);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
		int line = Collections.binarySearch(lineTracker, offset);
		return line >= 0 ? line + 1 : -line - 1;
	}

	public static String hashString(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	// The same element gets the same id in every file and run.
	public static String getIdforModelElt(IModelElement element) {
		String name = element.getElementName();
		if (element.getParent() != null)
			name = element.getParent().getElementName() + "::" + name;
		return hashString(element.getPath() + "#" + name);
	}
}
