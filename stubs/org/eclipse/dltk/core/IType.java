// Stands in for DLTK's type: a class, interface or trait.
package org.eclipse.dltk.core;

public interface IType extends IMember {
}
