// Stands in for DLTK's buildpath attribute: an extra attribute of a buildpath entry.
package org.eclipse.dltk.core;

public interface IBuildpathAttribute {
}
