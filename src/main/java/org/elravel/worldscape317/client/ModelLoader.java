package org.elravel.worldscape317.client;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.elravel.worldscape317.client.jagex.Model;

public class ModelLoader {
  /**
   * models.idx holds a count, then an id and a length per model. models.dat holds the model bytes
   * back to back in the same order. Any error prints a trace and skips the remaining models; the
   * files are closed either way.
   */
  public static void loadModels() {
    DataInputStream idx = null;
    DataInputStream dat = null;
    try {
	    idx = new DataInputStream(new FileInputStream(GameLauncher.cacheDir+"models.idx"));
	    dat = new DataInputStream(new FileInputStream(GameLauncher.cacheDir+"models.dat"));
	    int num = idx.readInt();
	    for (int i=0; i<num; i++) {
	      int id = idx.readInt();
	      byte[] data = new byte[idx.readInt()];
	      dat.readFully(data);
	      Model.loadData(data, -4036, id);
	    }
    } catch (Exception ex) {
    	ex.printStackTrace();
    } finally {
      try {
        if (idx != null)
          idx.close();
        if (dat != null)
          dat.close();
      } catch (IOException ex) {
      }
    }
  }
  
}
