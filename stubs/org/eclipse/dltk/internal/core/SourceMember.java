// Stands in for DLTK's source elements: a class, method, function or property declared in a PHP file.
package org.eclipse.dltk.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.dltk.core.IField;
import org.eclipse.dltk.core.IMember;
import org.eclipse.dltk.core.IMethod;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.INamespace;
import org.eclipse.dltk.core.IType;

public abstract class SourceMember implements IMember {
	private final String name;
	private final SourceMember parent;
	final String namespace;
	final IPath path;
	/**
	 * This stub keeps the declaring file's absolute location in a public field, which DLTK's
	 * source members lack; Program compares it, lower-cased, with Util.allfiles to decide what is
	 * external.
	 */
	public final String location;

	SourceMember(String name, SourceMember parent, String namespace, IPath path, String location) {
		this.name = name;
		this.parent = parent;
		this.namespace = namespace;
		this.path = path;
		this.location = location;
	}

	public int getElementType() {
		return this instanceof IType ? TYPE : this instanceof IMethod ? METHOD : FIELD;
	}

	public IModelElement getParent() {
		return parent;
	}

	public IPath getPath() {
		return path;
	}

	public String getElementName() {
		return name;
	}

	public INamespace getNamespace() {
		return namespace.isEmpty() ? null : separator -> namespace.replace("\\", separator);
	}

	public static class Type extends SourceMember implements IType {
		public final List<SourceMember> members = new ArrayList<SourceMember>();

		public Type(String name, String namespace, IPath path, String location) {
			super(name, null, namespace, path, location);
		}
	}

	public static class Field extends SourceMember implements IField {
		public Field(String name, Type type) {
			super(name, type, type.namespace, type.path, type.location);
		}
	}

	public static class Method extends SourceMember implements IMethod {
		private final String[] parameters;

		public Method(String name, Type type, String namespace, IPath path, String location, String[] parameters) {
			super(name, type, namespace, path, location);
			this.parameters = parameters;
		}

		public String[] getParameterNames() {
			return parameters;
		}
	}
}
