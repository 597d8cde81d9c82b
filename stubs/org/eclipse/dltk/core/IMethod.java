// Stands in for DLTK's method: a method of a class, or a global function.
package org.eclipse.dltk.core;

public interface IMethod extends IMember {
	String[] getParameterNames() throws ModelException;
}
