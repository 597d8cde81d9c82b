// Stands in for PDT's PHP versions: the one grammar version that the application asks for.
package org.eclipse.php.internal.core;

public enum PHPVersion {
	PHP5_4
}
