/*
 * A headless Eclipse application that turns a directory of PHP sources into XML files. start reads
 * the command-line flags and createProject makes or reuses a PHP-nature workspace project with
 * extra include paths. populateProjectFiles then links each matching file into that project and
 * fills `sources`. After the DLTK index is ready, analyzeFiles parses each source into an AST-XML
 * file and fills `filesHash`, and index.xml, errors.xml and externals.xml are written from
 * `filesHash` and the static `Util.errors` and `Util.externals`. The steps depend on that order,
 * because each one reads state the previous one filled.
 */
package cynonia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.core.IBuildpathAttribute;
import org.eclipse.dltk.core.IBuildpathEntry;
import org.eclipse.dltk.core.IField;
import org.eclipse.dltk.core.IMember;
import org.eclipse.dltk.core.IMethod;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.IType;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.dltk.core.SourceParserUtil;
import org.eclipse.dltk.core.environment.EnvironmentPathUtils;
import org.eclipse.dltk.internal.core.BuildpathEntry;
import org.eclipse.dltk.internal.core.ModelManager;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.php.internal.core.PHPCorePlugin;
import org.eclipse.php.internal.core.PHPVersion;
import org.eclipse.php.internal.core.ast.nodes.ASTParser;
import org.eclipse.php.internal.core.ast.nodes.Program;
import org.eclipse.php.internal.core.ast.util.Util;
import org.eclipse.php.internal.core.codeassist.PHPSelectionEngine;
import org.eclipse.php.internal.core.compiler.ast.nodes.PHPDocBlock;
import org.eclipse.php.internal.core.compiler.ast.nodes.PHPModuleDeclaration;
import org.eclipse.php.internal.core.includepath.IncludePathManager;
import org.eclipse.php.internal.core.project.ProjectOptions;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	/**
	 * Maps the hash of a source's raw location to that location; analyzeFiles fills it and
	 * writeIndex serializes it, and being static it is shared by every instance.
	 */
	private static Map<String, String> filesHash = new HashMap<String, String>();

	/**
	 * Linked project files, in the depth-first order populateProjectFiles visits them;
	 * analyzeFiles walks this list.
	 */
	private List<IFile> sources = new ArrayList<IFile>();

	/**
	 * Absolute form of the -D argument; populateProjectFiles removes it from absolute paths to get
	 * project-relative folder paths, so it must be set before that method runs.
	 */
	String pathToAnalyze = null;

	/**
	 * Looks the project up by name and creates, opens and tags it with the PHP nature only when
	 * absent, so an existing project keeps its description. The existing raw buildpath entries
	 * come first and one entry per include path is appended, and the same entries go both to
	 * IncludePathManager and to setRawBuildpath. Failures are printed and execution goes on.
	 */
	public IProject createProject(String projectName, String projectpath,
			List<String> includePaths) {
		IProject project = null;
		project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName);
		if (!project.exists()) {

			try {
				project.create(null);
				project.open(null);
				IProjectDescription desc = project.getDescription();
				desc.setNatureIds(new String[] { "org.eclipse.php.core.PHPNature" }); //$NON-NLS-1$
				project.setDescription(desc, null);

			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		List<IBuildpathEntry> newIncludePathEntries = new ArrayList<IBuildpathEntry>();
		List<IBuildpathEntry> newBuildpathEntries = new ArrayList<IBuildpathEntry>();
		IScriptProject sp = DLTKCore.create(project);

		IBuildpathEntry[] oldIncludePathEntries = null;
		try {
			oldIncludePathEntries = sp.getRawBuildpath();

		} catch (ModelException e1) {
			e1.printStackTrace();
		}

		// Old entries are copied first so the added include paths follow them in both lists.
		for (IBuildpathEntry iBuildpathEntry : oldIncludePathEntries) {
			newBuildpathEntries.add(iBuildpathEntry);
			newIncludePathEntries.add(iBuildpathEntry);
		}

		for (String includeBuild : includePaths) {
			// Each include directory becomes an environment-qualified full path via
			// EnvironmentPathUtils; the same entry object is placed in both lists.
			BuildpathEntry bp = new BuildpathEntry(
					3,
					1,
					EnvironmentPathUtils.getFullPath(new File(includeBuild)),
					false,
					BuildpathEntry.INCLUDE_ALL,
					BuildpathEntry.EXCLUDE_NONE,
					null,
					false,
					new IBuildpathAttribute[0], true);
			newIncludePathEntries.add(bp);
			newBuildpathEntries.add(bp);
		}

		IncludePathManager.getInstance().addEntriesToIncludePath(project,
				newIncludePathEntries);
		try {
			// The list is copied into a presized array because setRawBuildpath takes an array.
			BuildpathEntry[] entries = new BuildpathEntry[newBuildpathEntries
					.size()];
			newBuildpathEntries.toArray(entries);
			sp.setRawBuildpath(entries, null);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return project;

	}

	/**
	 * Recursively mirrors the folders under <code>projectPath</code> into the
	 * project and links every PHP file found there.
	 */
	void populateProjectFiles(IProject project, String projectPath) {

		File projectDir = new File(projectPath);
		// listFiles returns null for a path that is not a readable directory, in which case
		// nothing is linked.
		File[] files = projectDir.listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++) {
				// Reset for every entry, so one entry's root status never leaks to the next.
				Boolean isroot = false;
				if (files[i].isDirectory()) {

					// The analyzed root is removed from the absolute path to give the folder path;
					// for example, with root /src/app, the directory /src/app/lib/util gives
					// /lib/util. String.replace removes every occurrence, not only the prefix.
					String dir = files[i].getAbsolutePath().replace(
							pathToAnalyze, "");
					if (dir.equals(""))
						isroot = true;

					try {
						if (!isroot) {

							// The folder is created before the recursive call below, so nested
							// folders always find their parent already present.
							IFolder folder = project.getFolder(dir);
							if (!folder.exists()) {
								try {
									folder.create(true, true, null);
								} catch (CoreException e) {
									e.printStackTrace();
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();

					}
					populateProjectFiles(project, files[i].getAbsolutePath());

				} else if (!files[i].isDirectory()) {
					IFolder folder = null;
					// Any name containing ".php" matches, such as a.php.bak, but analyzeFiles
					// parses only names whose last extension is exactly php.
					if (files[i].getName().contains(".php")) {

						String dir = files[i].getParentFile()
								.getAbsolutePath().replace(pathToAnalyze, "");
						// Files lying directly in the analyzed root give an empty relative path
						// and are linked at the project root instead of in a folder.
						if (dir.equals(""))

							isroot = true;

						try {
							if (!isroot) {

								folder = project.getFolder(dir);
								if (!folder.exists()) {
									try {
										folder.create(true, true, null);
									} catch (CoreException e) {
										e.printStackTrace();
									}
								}
							}

							try {
								IFile eclipseFile = null;

								if (isroot)
									eclipseFile = project.getFile(files[i].getName());
								else
									if (folder != null)
										eclipseFile = folder.getFile(files[i].getName());
								// The lower-cased absolute path is recorded in Util.allfiles
								// before the link is attempted, so it stays recorded even if
								// createLink throws.
								Util.allfiles.put(files[i].getAbsolutePath().toLowerCase(), true);
								// The file is linked to its place on disk rather than copied;
								// REPLACE lets a rerun replace a link already at that location.
								eclipseFile.createLink(new Path(files[i].getAbsolutePath()),
										IResource.REPLACE, null);
								// Reached only if createLink did not throw, so `sources` holds
								// only linked files.
								sources.add(eclipseFile);

							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
	}

	public void writeResult(String adressedufichier, String texte,
			ModuleDeclaration moduleDecl) {
		try {
			if (moduleDecl instanceof PHPModuleDeclaration) {
				PHPModuleDeclaration phpModuleDeclaration = (PHPModuleDeclaration) moduleDecl;
				List<PHPDocBlock> phpBlocks = phpModuleDeclaration
						.getPhpDocBlocks();
				for (PHPDocBlock phpDocBlock : phpBlocks) {

					int realStart = Util.getLineFromPosition(phpDocBlock
							.sourceStart());
					int realEnd = Util.getLineFromPosition(phpDocBlock
							.sourceEnd());
					System.out.print(realStart);
					System.out.print(realEnd);

				}
			}
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(adressedufichier), "UTF-8"));
			try {
				
				out.write(texte);
				out.flush();
			} finally {
				// Closing in finally releases the file even when write or flush throws.
				out.close();
			}
		} catch (IOException ioe) {
			System.out.print("Erreur : ");
			ioe.printStackTrace();
		}

	}

	/**
	 * Parses every linked PHP source and writes its AST as XML into
	 * <code>outDir</code>, named after the hash of the source location.
	 *
	 * @param outDir
	 */
	void analyzeFiles(String outDir) {

		for (IFile source : sources) {

			// Clears the shared static line tracker left over from the previous file before this
			// file is handled.
			Util.lineTracker = null;

			{

				// Requires a dot after the first character, so dot-less names and names like .php
				// are skipped.
				if (source.getName().indexOf('.') > 0) {

					// This hash names the output file and becomes the file id in index.xml.
					String hashfile = Util.hashString(source.getRawLocation().toString());

					ISourceModule sourceModule = DLTKCore.createSourceModuleFrom(source);
					ModuleDeclaration moduleDecl = SourceParserUtil.getModuleDeclaration(sourceModule);
					// Text after the last dot, so a.php.bak yields bak and is not parsed.
					String extensionFile = source.getName().substring(source.getName().lastIndexOf('.') + 1);
					String astxml = null;

					if (extensionFile.equals("php")) {
						try {
							// The parser is fixed to PHP 5.4 whatever the project settings say;
							// the short-tag option is read with a null project.
							ASTParser newParser = ASTParser.newParser(PHPVersion.PHP5_4,ProjectOptions.useShortTags(null));
							newParser.setSource(sourceModule);
							// These static fields and the selection-engine reset are set before
							// createAST, so they describe the current file while it is parsed.
							Util.source = source.getRawLocation().toString();
							Util.sourceModule=sourceModule;
							PHPSelectionEngine.reset();
							Program program = newParser.createAST(new NullProgressMonitor());

							astxml = program.toString();

						} catch (Exception e) {
							// A failed parse leaves astxml null, so the file gets neither an XML
							// file nor an index entry.
							e.printStackTrace();
						}
					}

					if (astxml != null) {

						// Output paths are joined with the system's file separator.
						File fichier = new File(outDir + File.separator + hashfile + ".xml");
						try {
							// createNewFile leaves an existing file alone; writeResult then
							// truncates and overwrites it anyway.
							fichier.createNewFile();

						} catch (IOException e) {
							e.printStackTrace();
						}
						writeResult(outDir + File.separator + hashfile + ".xml",astxml, moduleDecl);
						// Recorded whenever an AST string was produced, even if writeResult hit an
						// IOException, since that method swallows it.
						filesHash.put(hashfile,source.getRawLocation().toString());
					}
				}

			}
		}

	}

	/**
	 * Writes the mapping from file hashes to source paths.
	 *
	 * @param outputDir
	 */
	private void writeIndex(String outputDir) {
		// Builds one file element per filesHash entry, in HashMap order, which is unspecified.
		String index = "";
		Set<Map.Entry<String, String>> entrySet = filesHash.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		index = "<index>";
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// Paths go in a double-quoted attribute, so ampersands and double quotes are escaped:
			// for example, C:\a&b becomes C:\a&amp;b.
			index += "<file id=\""+key+"\" path=\""+value.replace("&", "&amp;").replace("\"", "&quot;")+"\"/> \n";
		}
		index+="</index>";
		File fichier = new File(outputDir + File.separator + "index.xml");
			try {
				fichier.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		
		
		writeResult( outputDir + File.separator + "index.xml",index,null);
		
	}
	
	/**
	 * Wraps each message from Util.errors in its own CDATA section; with no errors the result is
	 * just an empty errors element.
	 */
	private void writeErrors(String outputDir) {
		String errors = "";
		errors = "<errors>";
		for (String err : Util.errors) {
			errors += "<error><![CDATA["+err+" ]]> </error>\n";
		}
		
		errors+="</errors>";
		File fichier = new File(outputDir + File.separator + "errors.xml");
			try {
				fichier.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		
		
		writeResult( outputDir + File.separator + "errors.xml",errors,null);
		
	}
	
	/**
	 * Turns Util.externals, a map from model element to id, into externals.xml. Fields and methods
	 * whose parent is a type are grouped under that type, and types appear even with no members.
	 * Each type becomes a cd element listing its methods and fields, and then each global method
	 * is written on its own. Of the global elements, only methods produce output.
	 */
	private void writeExternals(String outputDir){
		StringBuffer buffer=new StringBuffer();
		
		Map<IType,List<IMember>> types=new HashMap<IType,List<IMember>>();
		Map<IModelElement,String> ids=new HashMap<IModelElement,String>();
		List<IModelElement> globals=new ArrayList<IModelElement>();
		
		buffer.append("<externals>\n");
		
		// Group external fields and methods under their declaring type; the rest are globals
		for (IModelElement elt : Util.externals.keySet()) {
			String external=Util.externals.get(elt);
			ids.put(elt, external);
			
			// A member reached before its type creates the type's list, and the containsKey check
			// at 384 then keeps that list when the type itself comes up.
			if (elt.getElementType()==IModelElement.FIELD || elt.getElementType()==IModelElement.METHOD){
				if (elt.getParent() instanceof IType){
					if (!types.containsKey(elt.getParent())){
						List<IMember> members=new ArrayList<IMember>();
						members.add((IMember) elt);
						types.put((IType) elt.getParent(), members);
					}else {
						types.get(elt.getParent()).add((IMember) elt);
					}
				}else globals.add(elt);
		} else 	if (elt.getElementType()==IModelElement.TYPE && elt instanceof IType){
		if (!types.containsKey(elt)){
			types.put((IType) elt, new ArrayList<IMember>());
		}
	}
	}
		
	for (IType elt : types.keySet()) {
		buffer.append("<cd");
			
		// A type that was itself external uses its recorded id; a type reached only through its
		// members gets one from Util.getIdforModelElt.
		String id="";
		if (ids.containsKey(elt)) id=ids.get(elt);
		else 
			id=Util.getIdforModelElt(elt);
		buffer.append(" id='");
		buffer.append(id);
		buffer.append("' ");
			// Paths containing .metadata are shown as /phplib/ plus the file name; other paths
			// lose the first localEnvironment segment. replaceFirst takes a regex, so each dot in
			// the pattern matches any character.
			String path=elt.getPath().toFile().getAbsolutePath();
			if (path.contains(".metadata"))
				path="/phplib/"+elt.getPath().toFile().getName();
			else 
				path=path.replaceFirst("org.eclipse.dltk.core.environment.localEnvironment/", "");
			buffer.append(" path='");
			// Attributes here are single-quoted, so ampersands and apostrophes are escaped.
			buffer.append(path.replace("&", "&amp;").replace("'", "&apos;"));
			buffer.append("' ");
			buffer.append(" name='");
			buffer.append(elt.getElementName());
			buffer.append("' ");
			try {
				if (elt.getNamespace()!=null){
							buffer.append(" namespace='");
							buffer.append(elt.getNamespace().getQualifiedName("."));
							buffer.append("' ");
						}
					} catch (ModelException e) {
						e.printStackTrace();
					}
			buffer.append(" kind='");
			// kind is written as class for every type collected here.
			buffer.append("class");
			buffer.append("' ");
			buffer.append(">\n");
			List<IMember> members=types.get(elt);
			for (IMember member : members) {
				if (member instanceof IMethod){
					buffer.append("<FunctionDeclaration");
					String pathm=member.getPath().toFile().getAbsolutePath();
					if (pathm.contains(".metadata"))
						pathm="/phplib/"+member.getPath().toFile().getName();
					else 
						pathm=pathm.replaceFirst("org.eclipse.dltk.core.environment.localEnvironment/", "");
					
					buffer.append(" id='");
					buffer.append(ids.get(member));
					buffer.append("' ");
					
					buffer.append(" path='");
					buffer.append(pathm.replace("&", "&amp;").replace("'", "&apos;"));
					buffer.append("' ");
					
					buffer.append(" name='");
					buffer.append(member.getElementName());
					buffer.append("' ");
					try {
						if (member.getNamespace()!=null){
									buffer.append(" namespace='");
									buffer.append(member.getNamespace().getQualifiedName("."));
									buffer.append("' ");
								}
							} catch (ModelException e) {
								e.printStackTrace();
							}
					buffer.append(">\n");
					buffer.append("<FormalParameters>");
					// Each parameter name becomes a param element inside FormalParameters; a null
					// name array leaves that element empty.
					try {
						if (((IMethod) member).getParameterNames()!=null)
							for (String param : ((IMethod) member).getParameterNames()) {
								buffer.append("\n");
								buffer.append("<param name='"+param+"'/>");
							}
					} catch (ModelException e) {
						e.printStackTrace();
					}
				
					buffer.append("\n</FormalParameters>\n");
					buffer.append("</FunctionDeclaration>\n");
				} else if (member instanceof IField){
					// Field elements carry name, id and path but, unlike methods, no namespace.
					buffer.append("\n<Field ");
					buffer.append(" name='");
					buffer.append(member.getElementName());
					buffer.append("' ");
					String pathm=member.getPath().toFile().getAbsolutePath();
					if (pathm.contains(".metadata"))
						pathm="/phplib/"+member.getPath().toFile().getName();
					else 
						pathm=pathm.replaceFirst("org.eclipse.dltk.core.environment.localEnvironment/", "");
				
					buffer.append(" id='");
					buffer.append(ids.get(member));
					buffer.append("' ");
					
					buffer.append(" path='");
					buffer.append(pathm.replace("&", "&amp;").replace("'", "&apos;"));
					buffer.append("'> ");
				
						buffer.append("\n");				
					buffer.append("</Field>\n");
				}
			}
			buffer.append("\n");
			buffer.append("</cd>");
			}
		
		// Globals are written after all types and use the same layout as member methods.
		for (IModelElement global : globals) {
			if (global instanceof IMethod){
				IMethod member = (IMethod) global;
				buffer.append("<FunctionDeclaration");
				String path=member.getPath().toFile().getAbsolutePath();
				if (path.contains(".metadata"))
					path="/phplib/"+member.getPath().toFile().getName();
				else 
					path=path.replaceFirst("org.eclipse.dltk.core.environment.localEnvironment/", "");
			
				buffer.append(" id='");
				buffer.append(ids.get(member));
				buffer.append("' ");
				
				buffer.append(" path='");
				buffer.append(path.replace("&", "&amp;").replace("'", "&apos;"));
				buffer.append("' ");
				
				buffer.append(" name='");
				buffer.append(member.getElementName());
				buffer.append("' ");
				try {
					if (member.getNamespace()!=null){
								buffer.append(" namespace='");
								buffer.append(member.getNamespace().getQualifiedName("."));
								buffer.append("' ");
							}
						} catch (ModelException e) {
							e.printStackTrace();
						}
				buffer.append(">\n");
				buffer.append("<FormalParameters>");
				try {
					if (member.getParameterNames()!=null)
						for (String param : member.getParameterNames()) {
							buffer.append("\n");
							buffer.append("<param name='"+param+"'/>");
						}
				} catch (ModelException e) {
					e.printStackTrace();
				}
			
				buffer.append("\n</FormalParameters>\n");
				buffer.append("</FunctionDeclaration>\n");
				}		
			}
		buffer.append("\n</externals>");
		File fichier = new File(outputDir + File.separator + "externals.xml");
		try {
			fichier.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	
	
	writeResult( outputDir + File.separator + "externals.xml",buffer.toString(),null);
	
}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext
	 * )
	 */
	public Object start(IApplicationContext context) throws Exception {

		List<String> includePaths = new ArrayList<String>();
		
		// Each flag takes the next argument as its value: -D is the directory, -N the project
		// name, -I an include path that may repeat, and -O the output directory. A later -D, -N or
		// -O overrides an earlier one.
		String[] args = Platform.getCommandLineArgs();

		for (String arg : args) {
			// Arguments are echoed with no separator between them.
			System.out.print(arg);
		}
		String projectName = null;

		String outputDir = null;

		for (int i = 0; i < args.length; i++) {

			if (args[i].equals("-D"))
				pathToAnalyze = new File(args[i + 1]).getAbsolutePath();
			if (args[i].equals("-N"))
				projectName = args[i + 1];
			if (args[i].equals("-I"))
				includePaths.add(args[i + 1]);
			if (args[i].equals("-O"))
				outputDir = args[i + 1];

		}

		// The project must exist with its buildpath before files are linked, and linking must
		// precede analysis, which reads `sources`.
		IProject project = createProject(projectName, pathToAnalyze,
				includePaths);
		populateProjectFiles(project, pathToAnalyze);
		// Blocks until the DLTK index manager is ready, before the PHP core is initialized and
		// parsing starts.
		ModelManager.getModelManager().getIndexManager().waitUntilReady();
		try {
			PHPCorePlugin.initializeAfterLoad(null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// analyzeFiles fills filesHash, so writeIndex must follow it; all four outputs go to the
		// same directory.
		analyzeFiles(outputDir);
		writeIndex(outputDir);
		writeErrors(outputDir);
		writeExternals(outputDir);
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
		// nothing to do
	}
}
