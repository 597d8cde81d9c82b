// Stands in for PDT's doc block: the start and end offsets of a /** */ comment.
package org.eclipse.php.internal.core.compiler.ast.nodes;

public class PHPDocBlock {
	private final int start;
	private final int end;

	public PHPDocBlock(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int sourceStart() {
		return start;
	}

	public int sourceEnd() {
		return end;
	}
}
