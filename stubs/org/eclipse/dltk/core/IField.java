// Stands in for DLTK's field: a property of a class.
package org.eclipse.dltk.core;

public interface IField extends IMember {
}
