// Stands in for PDT's selection engine: resolves the names that a file uses against the model.
package org.eclipse.php.internal.core.codeassist;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.search.indexing.IndexManager;
import org.eclipse.dltk.internal.core.SourceMember;
import org.sonar.php.tree.impl.PHPTree;
import org.sonar.php.tree.impl.declaration.ClassNamespaceNameTreeImpl;
import org.sonar.plugins.php.api.tree.Tree;
import org.sonar.plugins.php.api.tree.declaration.NamespaceNameTree;
import org.sonar.plugins.php.api.tree.expression.FunctionCallTree;
import org.sonar.plugins.php.api.tree.expression.IdentifierTree;
import org.sonar.plugins.php.api.tree.expression.MemberAccessTree;
import org.sonar.plugins.php.api.tree.statement.NamespaceStatementTree;
import org.sonar.plugins.php.api.tree.statement.UseClauseTree;

public class PHPSelectionEngine {
	public static String namespace = "";

	// The names that the use statements of the current namespace import, by lower-cased alias
	private static final Map<String, String> uses = new HashMap<String, String>();

	public static void reset() {
		namespace = "";
		uses.clear();
	}

	// Follows the namespace and use statements of a file whose nodes are entered in document order.
	public static void enter(Tree tree) {
		if (tree instanceof NamespaceStatementTree) {
			NamespaceNameTree name = ((NamespaceStatementTree) tree).namespaceName();
			namespace = name == null ? "" : name.fullName();
			uses.clear();
		} else if (tree instanceof UseClauseTree) {
			UseClauseTree clause = (UseClauseTree) tree;
			IdentifierTree alias = clause.alias() != null ? clause.alias() : clause.namespaceName().name();
			uses.put(alias.text().toLowerCase(), clause.namespaceName().fullName().replaceFirst("^\\\\", ""));
		}
	}

	public static String qualify(String name) {
		return (namespace.isEmpty() ? name : namespace + "\\" + name).toLowerCase();
	}

	private static String resolve(NamespaceNameTree name) {
		String fullName = name.fullName();
		if (name.isFullyQualified())
			return fullName.substring(1).toLowerCase();
		String first = fullName.split("\\\\")[0];
		String use = uses.get(first.toLowerCase());
		return use == null ? qualify(fullName) : (use + fullName.substring(first.length())).toLowerCase();
	}

	// A class name, a called function, or the method or property after Class:: selects its declaration.
	public static IModelElement select(Tree tree) {
		enter(tree);
		Tree parent = ((PHPTree) tree).getParent();
		if (tree instanceof ClassNamespaceNameTreeImpl)
			return IndexManager.types.get(resolve((NamespaceNameTree) tree));
		if (tree instanceof NamespaceNameTree && parent instanceof FunctionCallTree) {
			SourceMember function = IndexManager.functions.get(resolve((NamespaceNameTree) tree));
			// An unqualified function that the namespace does not declare is the global one.
			return function != null ? function
					: IndexManager.functions.get(((NamespaceNameTree) tree).fullName().toLowerCase());
		}
		if (tree instanceof IdentifierTree && parent instanceof MemberAccessTree
				&& ((MemberAccessTree) parent).isStatic() && ((MemberAccessTree) parent).member() == tree) {
			IModelElement type = select(((MemberAccessTree) parent).object());
			if (type instanceof SourceMember.Type)
				for (SourceMember member : ((SourceMember.Type) type).members)
					if (member.getElementName().equalsIgnoreCase(((IdentifierTree) tree).text()))
						return member;
		}
		return null;
	}
}
