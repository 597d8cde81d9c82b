// Stands in for DLTK's namespace of a member.
package org.eclipse.dltk.core;

public interface INamespace {
	String getQualifiedName(String separator);
}
