// Stands in for DLTK's core: script projects that keep their buildpath in .buildpath, and source modules.
package org.eclipse.dltk.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.internal.core.BuildpathEntry;

public class DLTKCore {

	/**
	 * This stub keeps .buildpath as plain text, one entry path per line, unlike DLTK, which writes
	 * it as XML with each entry's kind and attributes.
	 */
	public static IScriptProject create(IProject project) {
		IFile file = project.getFile(".buildpath");
		return new IScriptProject() {
			public IBuildpathEntry[] getRawBuildpath() throws ModelException {
				List<IBuildpathEntry> entries = new ArrayList<IBuildpathEntry>();
				if (file.exists())
					createSourceModuleFrom(file).getSource().lines()
							.forEach(path -> entries.add(new BuildpathEntry(new Path(path))));
				return entries.toArray(new IBuildpathEntry[0]);
			}

			public void setRawBuildpath(IBuildpathEntry[] entries, IProgressMonitor monitor) throws ModelException {
				StringBuilder text = new StringBuilder();
				for (IBuildpathEntry entry : entries)
					text.append(entry.getPath()).append('\n');
				InputStream in = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
				try {
					if (file.exists())
						file.setContents(in, true, false, monitor);
					else
						file.create(in, true, monitor);
				} catch (CoreException e) {
					throw new ModelException(e);
				}
			}
		};
	}

	public static ISourceModule createSourceModuleFrom(IFile file) {
		return () -> {
			try (InputStream in = file.getContents(true)) {
				return new String(in.readAllBytes(), file.getCharset());
			} catch (CoreException | IOException e) {
				throw new ModelException(e);
			}
		};
	}
}
