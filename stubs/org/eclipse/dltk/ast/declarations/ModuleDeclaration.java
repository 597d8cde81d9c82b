// Stands in for DLTK's module declaration: the declarations parsed from one source file.
package org.eclipse.dltk.ast.declarations;

public class ModuleDeclaration {
}
