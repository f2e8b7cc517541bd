/*
 * Stand-in for the update server at updates.example, which is not rebuilt. The client reaches it
 * as its HTTP proxy (http.proxyHost / http.proxyPort), so the code's URLs stay as written: it
 * serves the files under a folder by the URL's path, whatever host the URL names.
 *
 * A folder that the client fetches as a cache is published from its plain files: mainindex.agf
 * lists every file under it (index from 0, the cache path with a leading slash, the MD5 of the
 * served N.agf in lowercase hex), N.agf is file N gzipped, and maincrc.agf is the MD5 of the
 * index, so it changes whenever a file does.
 *
 * Run: java updateserver.UpdateServer FOLDER PORT (0 for a free one); it prints the port.
 */
package updateserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.elravel.hashing.HashUtils;
import org.elravel.rs2blitz.io.FileUtil;

public class UpdateServer implements HttpHandler {

  private final File root;

  public UpdateServer(File root) {
    this.root = root;
  }

  public static HttpServer start(File root, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new UpdateServer(root));
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    System.out.println(start(new File(args[0]), Integer.parseInt(args[1])).getAddress().getPort());
  }

  public void handle(HttpExchange exchange) throws IOException {
    byte[] body = read(new File(root, exchange.getRequestURI().getPath()));
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    }
    exchange.close();
  }

  private byte[] read(File file) throws IOException {
    if (file.isFile())
      return FileUtil.readFile(file);
    File folder = file.getParentFile();
    if (!folder.isDirectory())
      return null;
    List<String> paths = new ArrayList<String>();
    list(folder, "", paths);
    String name = file.getName();
    if (name.equals("mainindex.agf"))
      return index(folder, paths);
    if (name.equals("maincrc.agf"))
      return HashUtils.hash(index(folder, paths), "md5").getBytes();
    if (name.matches("[0-9]+\\.agf")) {
      int entry = Integer.parseInt(name.substring(0, name.length() - 4));
      if (entry < paths.size())
        return gzip(folder, paths.get(entry));
    }
    return null;
  }

  private static void list(File folder, String prefix, List<String> paths) {
    String[] names = folder.list();
    Arrays.sort(names);
    for (String name : names) {
      File file = new File(folder, name);
      if (file.isDirectory())
        list(file, prefix + "/" + name, paths);
      else
        paths.add(prefix + "/" + name);
    }
  }

  private static byte[] index(File folder, List<String> paths) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int i = 0; i < paths.size(); i++) {
      byte[] path = paths.get(i).getBytes("UTF-8");
      byte[] md5 = HashUtils.hash(gzip(folder, paths.get(i)), "md5").getBytes();
      out.writeInt(i);
      out.writeInt(path.length);
      out.write(path);
      out.writeInt(md5.length);
      out.write(md5);
    }
    return bytes.toByteArray();
  }

  private static byte[] gzip(File folder, String path) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    GZIPOutputStream out = new GZIPOutputStream(bytes);
    out.write(FileUtil.readFile(new File(folder, path)));
    out.close();
    return bytes.toByteArray();
  }
}
