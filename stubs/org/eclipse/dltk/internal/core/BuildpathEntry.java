// Stands in for DLTK's buildpath entry: keeps the path of a folder on a project's buildpath.
package org.eclipse.dltk.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.IBuildpathAttribute;
import org.eclipse.dltk.core.IBuildpathEntry;

public class BuildpathEntry implements IBuildpathEntry {
	public static final IPath[] INCLUDE_ALL = {};
	public static final IPath[] EXCLUDE_NONE = {};

	private final IPath path;

	public BuildpathEntry(IPath path) {
		this.path = path;
	}

	public BuildpathEntry(int contentKind, int entryKind, IPath path, boolean isExported, IPath[] inclusionPatterns,
			IPath[] exclusionPatterns, Object[] accessRules, boolean combineAccessRules,
			IBuildpathAttribute[] extraAttributes, boolean isExternal) {
		this(path);
	}

	public IPath getPath() {
		return path;
	}
}
