// Stands in for DLTK's source module: the text of one source file.
package org.eclipse.dltk.core;

public interface ISourceModule {
	String getSource() throws ModelException;
}
