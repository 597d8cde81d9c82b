// Stands in for DLTK's source parser utility: a module declaration with the doc comments of a source module.
package org.eclipse.dltk.core;

import java.util.List;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.php.internal.core.compiler.ast.nodes.PHPDocBlock;
import org.eclipse.php.internal.core.compiler.ast.nodes.PHPModuleDeclaration;

public class SourceParserUtil {
	public static ModuleDeclaration getModuleDeclaration(ISourceModule module) {
		PHPModuleDeclaration declaration = new PHPModuleDeclaration();
		List<PHPDocBlock> blocks = declaration.getPhpDocBlocks();
		try {
			String text = module.getSource();
			int end = 0;
			for (int start; (start = text.indexOf("/**", end)) >= 0 && (end = text.indexOf("*/", start + 2)) >= 0;)
				blocks.add(new PHPDocBlock(start, end += 2));
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return declaration;
	}
}
