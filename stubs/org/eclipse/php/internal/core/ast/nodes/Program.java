// Stands in for PDT's Program node: a file's syntax tree, written out as XML.
package org.eclipse.php.internal.core.ast.nodes;

import java.util.Iterator;

import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.internal.core.SourceMember;
import org.eclipse.php.internal.core.ast.util.Util;
import org.eclipse.php.internal.core.codeassist.PHPSelectionEngine;
import org.sonar.php.tree.impl.PHPTree;
import org.sonar.plugins.php.api.tree.Tree;
import org.sonar.plugins.php.api.tree.lexical.SyntaxToken;

public class Program {
	private final Tree tree;

	Program(Tree tree) {
		this.tree = tree;
	}

	// One element per node, named after its kind; a node that names a model element carries its id.
	public String toString() {
		StringBuilder xml = new StringBuilder();
		write(tree, xml);
		return xml.toString();
	}

	private static void write(Tree tree, StringBuilder xml) {
		xml.append('<').append(tree.getKind());
		IModelElement element = PHPSelectionEngine.select(tree);
		if (element != null) {
			String id = Util.getIdforModelElt(element);
			xml.append(" id=\"").append(id).append('"');
			if (!Util.allfiles.containsKey(((SourceMember) element).location.toLowerCase()))
				Util.externals.put(element, id);
		}
		xml.append('>');
		if (tree instanceof SyntaxToken)
			xml.append(((SyntaxToken) tree).text().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		else
			for (Iterator<Tree> children = ((PHPTree) tree).childrenIterator(); children.hasNext();) {
				Tree child = children.next();
				if (child != null)
					write(child, xml);
			}
		xml.append("</").append(tree.getKind()).append(">\n");
	}
}
