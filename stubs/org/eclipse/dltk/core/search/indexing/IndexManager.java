// Stands in for DLTK's index manager: models the classes and functions that PHP projects and their buildpaths declare.
package org.eclipse.dltk.core.search.indexing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IBuildpathEntry;
import org.eclipse.dltk.internal.core.SourceMember;
import org.eclipse.php.internal.core.codeassist.PHPSelectionEngine;
import org.sonar.php.parser.PHPParserBuilder;
import org.sonar.php.tree.impl.PHPTree;
import org.sonar.plugins.php.api.tree.Tree;
import org.sonar.plugins.php.api.tree.declaration.ClassDeclarationTree;
import org.sonar.plugins.php.api.tree.declaration.ClassMemberTree;
import org.sonar.plugins.php.api.tree.declaration.ClassPropertyDeclarationTree;
import org.sonar.plugins.php.api.tree.declaration.FunctionDeclarationTree;
import org.sonar.plugins.php.api.tree.declaration.FunctionTree;
import org.sonar.plugins.php.api.tree.declaration.MethodDeclarationTree;
import org.sonar.plugins.php.api.tree.declaration.VariableDeclarationTree;
import org.sonar.plugins.php.api.tree.lexical.SyntaxToken;

import com.sonar.sslr.api.RecognitionException;

public class IndexManager {
	// Classes, interfaces and traits, and global functions, by lower-cased qualified name
	public static final Map<String, SourceMember.Type> types = new HashMap<String, SourceMember.Type>();

	public static final Map<String, SourceMember.Method> functions = new HashMap<String, SourceMember.Method>();

	/**
	 * Unlike DLTK, whose waitUntilReady only waits for its background indexing jobs, this stub
	 * does the indexing here and synchronously: it parses each .php file of every open PHP project
	 * and every .php file under each raw buildpath folder, filling the static types and functions
	 * maps that PHPSelectionEngine reads.
	 */
	public void waitUntilReady() {
		try {
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				if (!project.isOpen() || !project.hasNature("org.eclipse.php.core.PHPNature"))
					continue;
				project.accept(resource -> {
					if (resource instanceof IFile && "php".equals(resource.getFileExtension()))
						index(resource.getRawLocation().toFile(), resource.getFullPath());
					return true;
				});
				// A buildpath entry's path is the folder's absolute path behind the local environment's segment.
				for (IBuildpathEntry entry : DLTKCore.create(project).getRawBuildpath()) {
					java.nio.file.Path folder = entry.getPath().removeFirstSegments(1).makeAbsolute().toFile().toPath();
					try (Stream<java.nio.file.Path> files = Files.walk(folder)) {
						files.filter(file -> file.toString().endsWith(".php")).forEach(file -> index(file.toFile(),
								entry.getPath().append(folder.relativize(file).toString())));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private void index(File file, IPath path) {
		PHPSelectionEngine.reset();
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			declare(PHPParserBuilder.createParser().parse(text), path, file.getAbsolutePath());
		} catch (IOException | RecognitionException e) {
			e.printStackTrace();
		}
	}

	private void declare(Tree tree, IPath path, String location) {
		PHPSelectionEngine.enter(tree);
		String namespace = PHPSelectionEngine.namespace;
		if (tree instanceof ClassDeclarationTree) {
			ClassDeclarationTree declaration = (ClassDeclarationTree) tree;
			SourceMember.Type type = new SourceMember.Type(declaration.name().text(), namespace, path, location);
			types.put(PHPSelectionEngine.qualify(type.getElementName()), type);
			for (ClassMemberTree member : declaration.members())
				if (member instanceof MethodDeclarationTree)
					type.members.add(new SourceMember.Method(((MethodDeclarationTree) member).name().text(), type,
							namespace, path, location, parameters((FunctionTree) member)));
				else if (member instanceof ClassPropertyDeclarationTree)
					for (VariableDeclarationTree property : ((ClassPropertyDeclarationTree) member).declarations())
						type.members.add(new SourceMember.Field(property.identifier().text(), type));
		} else if (tree instanceof FunctionDeclarationTree) {
			String name = ((FunctionDeclarationTree) tree).name().text();
			functions.put(PHPSelectionEngine.qualify(name), new SourceMember.Method(name, null, namespace, path,
					location, parameters((FunctionTree) tree)));
		}
		if (!(tree instanceof SyntaxToken))
			for (Iterator<Tree> children = ((PHPTree) tree).childrenIterator(); children.hasNext();) {
				Tree child = children.next();
				if (child != null)
					declare(child, path, location);
			}
	}

	private static String[] parameters(FunctionTree function) {
		return function.parameters().parameters().stream().map(parameter -> parameter.variableIdentifier().text())
				.toArray(String[]::new);
	}
}
