/*
 * Stand-in for the game engine's model class: it keeps each model's data by its id.
 */
package org.elravel.worldscape317.client.jagex;

import java.util.HashMap;
import java.util.Map;

public class Model {

  public static final Map<Integer, byte[]> modelData = new HashMap<Integer, byte[]>();

  public static void loadData(byte[] data, int unused, int id) {
    modelData.put(id, data);
  }

}
