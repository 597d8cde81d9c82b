// Stands in for PDT's AST parser: hands the source module's text to SonarSource's PHP parser.
package org.eclipse.php.internal.core.ast.nodes;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.php.internal.core.PHPVersion;
import org.eclipse.php.internal.core.ast.util.Util;
import org.sonar.php.parser.PHPParserBuilder;

import com.sonar.sslr.api.RecognitionException;

public class ASTParser {
	private ISourceModule module;

	public static ASTParser newParser(PHPVersion version, boolean useShortTags) {
		return new ASTParser();
	}

	public void setSource(ISourceModule module) {
		this.module = module;
	}

	// A syntax error is added to Util.errors, with the file's location, and then thrown.
	public Program createAST(IProgressMonitor monitor) throws ModelException {
		try {
			return new Program(PHPParserBuilder.createParser().parse(module.getSource()));
		} catch (RecognitionException e) {
			Util.errors.add(Util.source + ": " + e.getMessage());
			throw e;
		}
	}
}
