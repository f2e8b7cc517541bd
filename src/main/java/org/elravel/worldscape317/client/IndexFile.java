/*
 * Loads a text index of three-line records (an integer id, a label and a file name) into a map
 * keyed by id. Loading stops at the first failure and keeps the records read before it. A repeated
 * id keeps its last record.
 */
package org.elravel.worldscape317.client;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IndexFile {

	private final String path;
	private final Map<Integer, IndexEntry> entries;

	public IndexFile(String path) {
		this.path = path;
		this.entries = new HashMap<Integer, IndexEntry>();
	}

	public IndexEntry getEntry(int id) {
		return entries.get(id);
	}

	public void load() throws FileNotFoundException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			while (true) {
				// At end of file readLine returns null, and parseInt(null) throws
				// NumberFormatException, which ends the loop.
				int id = Integer.parseInt(reader.readLine());
				String label = reader.readLine();
				String filename = reader.readLine();
				entries.put(id, new IndexEntry(label, filename));
			}
		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

}
