/*
 * Runs the built Eclipse application as a separate process over a temporary PHP tree and a library
 * folder, then checks what it leaves behind: the project files in the workspace, one XML syntax
 * tree per analyzed file named by the MD5 of its path, the index, the errors and the external
 * declarations. analyzeTree makes every fixture and does the first run once, and the static
 * folders and captured stdout feed all the tests. Two tests start further runs, into other output
 * folders, so out keeps the first run's results.
 */
package cynonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.php.internal.core.ast.util.Util;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Runs the built program as the README does.
public class ApplicationTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static File tree;
	private static File lib;
	private static File out;
	private static String stdout;

	@BeforeClass
	public static void analyzeTree() throws Exception {
		tree = temp.newFolder("tree");
		lib = temp.newFolder("lib");
		out = temp.newFolder("out");
		write(tree, "a.php", "<?php\n/** Local\n */\nclass Local {}\n");
		// Each name used here resolves to a declaration in lib (the imported class, its static
		// method and property, and a fully qualified function), except \Local, which the tree
		// declares.
		write(tree, "sub/b.php", "<?php\nnamespace App;\nuse Log\\Logger;\nnew Logger();\nLogger::log('a');\n"
				+ "echo Logger::$level;\n\\H\\helper(1);\nnew \\Local();\n");
		// Linked into the project but never analyzed, since only .php files get a tree.
		write(tree, "c.php.bak", "<?php\n");
		// Fails to parse, so it gives one error entry and no tree.
		write(tree, "broken.php", "<?php\nfunction f( {\n");
		// unused is never referenced, so it must not reach externals.xml.
		write(lib, "Logger.php", "<?php\nnamespace Log;\nclass Logger {\npublic static $level;\n"
				+ "static function log($msg) {}\nstatic function unused() {}\n}\n");
		write(lib, "helpers.php", "<?php\nnamespace H;\nfunction helper($x) {}\n");
		stdout = run("ws", "-D", tree.getPath(), "-N", "demo", "-I", lib.getPath(), "-O", out.getPath());
	}

	@Test
	public void importsTheTreeIntoAProject() throws Exception {
		String project = read(new File(temp.getRoot(), "ws/demo/.project"));
		assertTrue(project.contains("<nature>org.eclipse.php.core.PHPNature</nature>"));
		for (String link : new String[] { "a.php", "sub/b.php", "c.php.bak" })
			assertTrue(project.contains("<name>" + link + "</name>"));
		// A second run into the same workspace and project with another include folder must add
		// that folder to .buildpath rather than replace the first one.
		File lib2 = temp.newFolder("lib2");
		run("ws", "-D", tree.getPath(), "-N", "demo", "-I", lib2.getPath(), "-O", temp.newFolder("out2").getPath());
		String buildpath = read(new File(temp.getRoot(), "ws/demo/.buildpath"));
		assertTrue(buildpath.contains(lib.getPath() + "\n") && buildpath.contains(lib2.getPath() + "\n"));
	}

	@Test
	public void writesTheSyntaxTreesTheIndexAndTheErrors() throws Exception {
		String a = new File(tree, "a.php").getPath();
		String b = new File(tree, "sub/b.php").getPath();
		// Trees are named by the hash of the file path exactly as the test builds it, so the path
		// form must match what the program hashes.
		assertTrue(read(new File(out, Util.hashString(a) + ".xml")).contains("<TOKEN>Local</TOKEN>"));
		// two trees, the index, the errors and the externals: nothing for c.php.bak and broken.php
		assertEquals(5, out.list().length);
		// the doc comment's start and end lines
		assertTrue(stdout.endsWith("23"));
		NodeList files = parse("index.xml").getElementsByTagName("file");
		assertEquals(2, files.getLength());
		for (int i = 0; i < 2; i++) {
			String path = ((Element) files.item(i)).getAttribute("path");
			assertTrue(path.equals(a) || path.equals(b));
			assertEquals(Util.hashString(path), ((Element) files.item(i)).getAttribute("id"));
		}
		NodeList errors = parse("errors.xml").getElementsByTagName("error");
		assertEquals(1, errors.getLength());
		assertTrue(errors.item(0).getTextContent().contains("broken.php: Parse error at line 2"));
	}

	@Test
	public void writesTheExternalDeclarationsThatTheFilesUse() throws Exception {
		// Logger is the only class used from lib, so the first cd element is expected to be it.
		Element logger = (Element) parse("externals.xml").getElementsByTagName("cd").item(0);
		assertEquals("Log", logger.getAttribute("namespace"));
		assertEquals(new File(lib, "Logger.php").getPath(), logger.getAttribute("path"));
		String externals = read(new File(out, "externals.xml"));
		// These matches depend on the exact spacing and line breaks of the writer's output, so a
		// change in that format fails them.
		assertTrue(externals.contains("name='log'  namespace='Log' >\n<FormalParameters>\n<param name='$msg'/>"));
		assertTrue(externals.contains("<Field  name='$level'"));
		assertTrue(externals.contains("name='helper'  namespace='H' >\n<FormalParameters>\n<param name='$x'/>"));
		assertFalse(externals.contains("unused") || externals.contains("Local"));
		String ast = read(new File(out, Util.hashString(new File(tree, "sub/b.php").getPath()) + ".xml"));
		// The four external ids (Logger, log, $level and helper) must each also mark a node in
		// b.php's tree, because both files take their ids from the same element.
		Matcher ids = Pattern.compile("id='(\\w+)'").matcher(externals);
		for (int count = 0; count < 4; count++) {
			assertTrue(ids.find());
			assertTrue(ast.contains("id=\"" + ids.group(1) + "\""));
		}
		// names that resolve to nothing
		File bare = temp.newFolder("bare");
		run("ws2", "-D", tree.getPath(), "-N", "bare", "-O", bare.getPath());
		// With no include folder nothing resolves, yet the externals file is still written, so the
		// count stays at five.
		assertEquals(5, bare.list().length);
	}

	/**
	 * Launches the equinox launcher from the build output with its own workspace under the
	 * temporary root; stderr goes to the test's console, stdout is read fully before waiting so
	 * the child cannot block on a full pipe, and a nonzero exit fails the test.
	 */
	private static String run(String workspace, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-jar", "target/eclipse/plugins/org.eclipse.equinox.launcher.jar", "-data",
				new File(temp.getRoot(), workspace).getPath(), "-application", "cynonia.application"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		return output;
	}

	private static void write(File folder, String name, String text) throws Exception {
		File file = new File(folder, name);
		// Creates parent folders such as sub for nested fixtures.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	private static Document parse(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out, name));
	}
}
