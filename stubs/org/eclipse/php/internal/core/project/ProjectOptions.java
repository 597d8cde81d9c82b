// Stands in for PDT's project options: short tags are on, PDT's default.
package org.eclipse.php.internal.core.project;

import org.eclipse.core.resources.IProject;

public class ProjectOptions {
	public static boolean useShortTags(IProject project) {
		return true;
	}
}
