// Stands in for PDT's core plug-in: no model of PHP's built-in library is shipped, so there is nothing to load.
package org.eclipse.php.internal.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class PHPCorePlugin {
	public static void initializeAfterLoad(IProgressMonitor monitor) throws CoreException {
	}
}
