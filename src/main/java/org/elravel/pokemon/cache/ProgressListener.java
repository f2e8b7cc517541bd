package org.elravel.pokemon.cache;

/**
 * Receives progress updates for downloads.
 */
public interface ProgressListener {
	/**
	 * Occurs each progress update while downloading.
	 * @param progressPercentage The progress of the current download as a 
	 * percentage.
	 */
	void onProgress(int progressPercentage);
}
