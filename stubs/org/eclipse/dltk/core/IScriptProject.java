// Stands in for DLTK's script project: a project with its raw buildpath.
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IScriptProject {
	IBuildpathEntry[] getRawBuildpath() throws ModelException;

	void setRawBuildpath(IBuildpathEntry[] entries, IProgressMonitor monitor) throws ModelException;
}
