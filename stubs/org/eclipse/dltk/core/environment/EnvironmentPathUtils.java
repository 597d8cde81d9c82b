// Stands in for DLTK's environment paths: a local file's path in the local environment's form.
package org.eclipse.dltk.core.environment;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class EnvironmentPathUtils {
	public static IPath getFullPath(File file) {
		return new Path("/org.eclipse.dltk.core.environment.localEnvironment" + file.getAbsolutePath());
	}
}
