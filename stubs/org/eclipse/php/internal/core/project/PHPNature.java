// Stands in for PDT's PHP project nature: it lets a project carry the nature and configures nothing.
package org.eclipse.php.internal.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class PHPNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
