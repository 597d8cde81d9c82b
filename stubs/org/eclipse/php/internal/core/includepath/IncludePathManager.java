// Stands in for PDT's include path manager: keeps a project's include path in its preferences.
package org.eclipse.php.internal.core.includepath;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.dltk.core.IBuildpathEntry;
import org.osgi.service.prefs.BackingStoreException;

public class IncludePathManager {
	/**
	 * Unlike PDT, which hands out one shared manager, this stub returns a new instance on each
	 * call.
	 */
	public static IncludePathManager getInstance() {
		return new IncludePathManager();
	}

	public void addEntriesToIncludePath(IProject project, List<IBuildpathEntry> entries) {
		IEclipsePreferences preferences = new ProjectScope(project).getNode("org.eclipse.php.core");
		String includePath = preferences.get("include_path", "");
		for (IBuildpathEntry entry : entries)
			if (!Arrays.asList(includePath.split(File.pathSeparator)).contains(entry.getPath().toString()))
				includePath += (includePath.isEmpty() ? "" : File.pathSeparator) + entry.getPath();
		preferences.put("include_path", includePath);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
