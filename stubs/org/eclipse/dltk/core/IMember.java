// Stands in for DLTK's member: a class, function, method or property with its namespace.
package org.eclipse.dltk.core;

public interface IMember extends IModelElement {
	INamespace getNamespace() throws ModelException;
}
