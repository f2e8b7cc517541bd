/*
 * Builds candidate cache directory paths by putting a version-specific folder name into fixed root
 * templates. It then picks the first candidate that already exists or, failing that, the first
 * that can be created. The order of cacheRoots is the order of preference. The class also holds
 * small file helpers: one copies a stream in 1024-byte blocks, one writes a byte array to a path
 * and one reads a whole file into an array.
 */
package org.elravel.rs2blitz.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheFiles {

	/**
	 * Each root holds the "!!!CACHE!!!" token, which buildCachePaths swaps for the versioned
	 * folder name; earlier entries are preferred.
	 */
	public static String[] cacheRoots = new String[]{
		File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator,
		System.getProperty("user.home")+File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator,
		File.separator+"tmp"+File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator,
		"c:"+File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator,
		"d:"+File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator,
		"."+File.separator+"acmeplay"+File.separator+"!!!CACHE!!!"+File.separator
	};

	public static String[] buildCachePaths(int cacheVersion, String cacheBits) {
		// For example, version 317 with bits "withextras" gives "agf317withextrascache", so the
		// home root becomes <home>/acmeplay/agf317withextrascache/.
		String cacheDir = "agf"+cacheVersion+cacheBits+"cache";
		String[] cachePaths = new String[cacheRoots.length];
		for (int i=0; i<cacheRoots.length; i++)
			cachePaths[i] = cacheRoots[i].replaceAll("!!!CACHE!!!", cacheDir);
		return cachePaths;
	}

	public static String findOrCreateCacheDir(String[] cacheDirOptions) {
		// Existing directories are checked across all options first, so an existing later option
		// beats creating an earlier one.
		String foundDir = findExistingCacheDir(cacheDirOptions);
		if (foundDir != null)
			return foundDir;
		for (int i=0; i<cacheDirOptions.length; i++) {
			String path = cacheDirOptions[i];
			// A path whose creation fails is skipped; if none can be created the result is null.
			if (new File(path).mkdirs() && new File(path).exists())
				return path;
		}
		return null;
	}

	protected static String findExistingCacheDir(String[] cacheDirOptions) {
		for (int i=0; i<cacheDirOptions.length; i++) {
			String option = cacheDirOptions[i];
			if (new File(option).exists())
				return option;
		}
		return null;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// Copies until read signals end of stream; neither stream is closed here.
		while((len = in.read(buffer)) > 0)
			out.write(buffer, 0, len);
	}

	public static void writeFile(String path, byte[] bytes) throws IOException {
		File file = new File(path);
		if (!file.exists())
			file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The array is sized once from file.length(); the loop repeats because one read may
			// return fewer bytes, and a file that ends early leaves offset short and raises the
			// IOException below.
			byte[] bytes = new byte[(int) file.length()];

			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length && (numRead=in.read(bytes, offset, bytes.length-offset)) >= 0)
				offset += numRead;

			if (offset < bytes.length)
				throw new IOException("Could not completely read file "+file.getName());

			return bytes;
		} finally {
			in.close();
		}
	}

}
