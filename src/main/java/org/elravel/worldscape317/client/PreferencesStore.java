/*
 * Keeps user preferences as a Config in preferences.agf under the cache directory, stored as
 * UTF-8. load replaces the constructor's empty Config with the file's contents when the file
 * exists. save writes the current Config back and ignores write errors.
 */
package org.elravel.worldscape317.client;

import java.io.File;
import java.io.IOException;

import net.elravel.util.Config;
import org.elravel.rs2blitz.io.FileUtil;

public class PreferencesStore {

  private final String path;
  private Config preferences;
  
  public PreferencesStore(String cacheDir) {
    if (!cacheDir.endsWith(File.separator))
      cacheDir = cacheDir + File.separator;
    this.path = cacheDir + File.separator + "preferences.agf";
    preferences = new Config(true);
  }

  public Config getPreferences() {
    return preferences;
  }
  
  public void load() throws IOException {
    File file = new File(path);
    if (file.exists()) {
      byte[] data = FileUtil.readFile(file);
      // A missing file leaves the empty Config from the constructor in place.
      preferences = Config.parseSynchronized(true, new String(data, "UTF-8"));
    }
  }
  
  public void save() {
    try {
      byte[] data = preferences.serialize().getBytes("UTF-8");
      // An IOException here is dropped, so a failed save leaves the file unchanged without notice.
      FileUtil.writeFile(new File(path), data);
    } catch (IOException ex) {
    }
  }

}
