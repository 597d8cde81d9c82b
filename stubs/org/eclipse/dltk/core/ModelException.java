// Stands in for DLTK's model exception: the model could not be read or written.
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModelException extends CoreException {
	public ModelException(Throwable cause) {
		super(new Status(IStatus.ERROR, "org.eclipse.dltk.core", cause.getMessage(), cause));
	}
}
