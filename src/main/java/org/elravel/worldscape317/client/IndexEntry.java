/*
 * Holds an immutable label and value pair, as stored by IndexFile.
 */
package org.elravel.worldscape317.client;

public class IndexEntry {
	
	public final String label;
	public final String value;
	
	public IndexEntry(String label, String value) {
		this.label = label;
		this.value = value;
	}

}
