// Stands in for PDT's module declaration: the doc blocks of one PHP file.
package org.eclipse.php.internal.core.compiler.ast.nodes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;

public class PHPModuleDeclaration extends ModuleDeclaration {
	private final List<PHPDocBlock> docBlocks = new ArrayList<PHPDocBlock>();

	public List<PHPDocBlock> getPhpDocBlocks() {
		return docBlocks;
	}
}
