// Stands in for DLTK's buildpath entry: a folder on a project's buildpath.
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IPath;

public interface IBuildpathEntry {
	IPath getPath();
}
