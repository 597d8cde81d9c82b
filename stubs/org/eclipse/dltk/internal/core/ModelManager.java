// Stands in for DLTK's model manager: hands out the index manager that builds the model.
package org.eclipse.dltk.internal.core;

import org.eclipse.dltk.core.search.indexing.IndexManager;

public class ModelManager {
	private static final ModelManager manager = new ModelManager();

	private final IndexManager indexManager = new IndexManager();

	public static ModelManager getModelManager() {
		return manager;
	}

	public IndexManager getIndexManager() {
		return indexManager;
	}
}
