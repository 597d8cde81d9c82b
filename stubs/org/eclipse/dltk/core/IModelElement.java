// Stands in for DLTK's model element: a declaration in the model of the PHP code.
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.IPath;

public interface IModelElement {
	int TYPE = 7;
	int FIELD = 8;
	int METHOD = 9;

	int getElementType();

	IModelElement getParent();

	IPath getPath();

	String getElementName();
}
