/*
 * Checks Util's MD5 hex digest and its offset-to-line mapping, which counts lines from one.
 */
package org.eclipse.php.internal.core.ast.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void hashesWithMd5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.hashString("abc"));
	}

	@Test
	public void countsLinesFromOne() {
		Util.sourceModule = () -> "a\nbc\n\nd";
		// Clearing lineTracker makes the next lookup rebuild it from this module's text.
		Util.lineTracker = null;
		assertEquals(1, Util.getLineFromPosition(0));
		assertEquals(1, Util.getLineFromPosition(1));
		assertEquals(2, Util.getLineFromPosition(2));
		assertEquals(3, Util.getLineFromPosition(5));
		assertEquals(4, Util.getLineFromPosition(7));
	}
}
