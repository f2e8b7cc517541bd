/*
 * Prepares the game's data before play. In normal mode, startGame finds the cache through
 * ResourceUpdater, loads preferences into client's static settings, and runs the update with a
 * task that picks a random title background and loads its login music. It then reads the config
 * and background files into the static fields used by the title screen and connection. In
 * music-list mode it instead reads URL and name pairs and queues downloads for music that is
 * missing or differs in size. ready becomes true only when startGame finishes without an
 * exception; cacheDir must already be set before music-list mode runs.
 */
package org.elravel.worldscape317.client;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.elravel.random.RandomPicker;
import net.elravel.util.Config;
import org.elravel.rs2blitz.client.DownloadQueue;
import org.elravel.rs2blitz.client.DownloaderScreen;
import org.elravel.rs2blitz.client.ExtendedProgressListener;
import org.elravel.rs2blitz.client.LineBuffer;
import org.elravel.rs2blitz.client.MusicLoader;
import org.elravel.rs2blitz.client.ProgressListener;
import org.elravel.rs2blitz.client.ProgressTask;
import org.elravel.rs2blitz.client.ResourceUpdater;
import org.elravel.rs2blitz.client.UrlDownload;
import org.elravel.worldscape317.client.jagex.FloorDefinition;
import org.elravel.worldscape317.client.jagex.client;

public class GameLauncher implements Runnable {

	/**
	 * Set through the setters before launch; consulted only while serverHost or serverPort is
	 * still empty.
	 */
	private static String serverOverride = null;
	private static String portOverride = null;
	/* Settings */
	public static boolean enabled = true;
	public static DownloadQueue downloadQueue;
	public static DownloaderScreen downloadScreen;
	public static String cacheDir;
	private static PreferencesStore preferences;
	public static String titleImageName = "title.jpg";
	public static String logoImageName = "logo.jpg";
	public static String newUserPage = "";
	public static String worldList = "";
	public static String defaultWorld = "1";
	private final boolean musicListMode;
	public static boolean ready = false;
	public static int loginSong = 1024;
	public static boolean drawLeftFlame = true;
	public static boolean drawRightFlame = true;
	public static boolean drawLogo = true;
	public static boolean showFlameColor = true;
	public static boolean disableLeftFlame = false;
	public static boolean disableRightFlame = false;
	public static boolean simpleLogin = false;
	public static boolean featureFlag = false;
	public static boolean agfPresent = false;
	public static String serverHost = "";
	public static String serverPort = "";
	public static String clientName = "WorldScape Classic";
	public static String frontText = "";
	public static String configFileName = "nconfig.agf";
	private final Container container;
	public static MusicLoader loginScreen;
	public static String backgroundInfoPath = "";
	public String jarName;

	public GameLauncher(boolean musicListMode, Container container, String jarName) {
		this.musicListMode = musicListMode;
		this.container = container;
		this.jarName = jarName;
	}

	public static void setServerOverride(String host) {
		serverOverride = host;
	}

	public static void setPortOverride(String port) {
		portOverride = port;
	}

	/**
	 * Reads a URL line then a name line per entry; only an exception from any step ends the loop.
	 */
	private static void downloadMusicList(LineBuffer buffer) {
		boolean running = true;
		while (running) {
			try {
				String url = buffer.readLine();
				String name = buffer.readLine();
				File file = new File(cacheDir + "agfmusic/" + name);
				// Skips names that would resolve outside agfmusic, such as "../x".
				if (!isInsideDir(new File(cacheDir + "agfmusic/"), file))
					continue;
				UrlDownload download = new UrlDownload(url, name, cacheDir + "/agfmusic/");
				if (!file.exists()) {
					downloadQueue.enqueue(download);
				} else {
					if (!isMusicUpToDate(file, url))
						downloadQueue.enqueue(download);
				}
			} catch (Exception e) {
				running = false;
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and the appended separator keeps "agfmusic2" from
	 * matching "agfmusic"; for example, dir /c/agfmusic with name ../x gives /c/x, which fails.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private static boolean isMusicUpToDate(File file, String url) {
		downloadScreen.setStatus("Checking remote file size...");
		UrlDownload download = new UrlDownload(url);

		long localSize = file.length();
		long remoteSize = download.getRemoteSize();
		// A remote size of -1 counts as up to date; only a known, different size forces a new
		// download.
		if (remoteSize != -1 && localSize != remoteSize) {
			downloadScreen.setStatus("Idle");
			return false;
		}
		downloadScreen.setStatus("Idle");
		return true;
	}

	public static PreferencesStore getPreferences() {
		return preferences;
	}

	private void startGame(String serverName, final ExtendedProgressListener progress) {
		try {
			final ResourceUpdater updater = new ResourceUpdater(317, "withextras", "");
			// When a progress listener is given, the updater's delay is turned off.
			if (progress != null)
				updater.setDelayEnabled(false);
			cacheDir = updater.getCacheDir();
			if (!cacheDir.endsWith(File.separator))
				cacheDir += File.separator;
			updater.setServerName(serverName);
			preferences = new PreferencesStore(cacheDir);
			preferences.load();
			// chatTransparency is applied only when the key is present.
			if (preferences.getPreferences().getIntegerOrNull("chatTransparency") != null)
				client.chatTransparency = preferences.getPreferences().getInt("chatTransparency");
			if (preferences.getPreferences().getBoolean("stackTabs"))
				client.smallTabs = Integer.MAX_VALUE;
			if (preferences.getPreferences().getBoolean("roofsOff"))
				client.roofsOff = true;
			Boolean rememberMe = preferences.getPreferences().getBooleanOrNull("rememberUsername");
			// A missing rememberUsername key counts as true.
			if (rememberMe == null)
				rememberMe = true;
			if (rememberMe)
				client.rememberMe = true;
			if (preferences.getPreferences().getBoolean("hideUsername"))
				client.hideUsername = true;

			client.instance.load(preferences);

			// Passed to runUpdate. It picks one entry from the config's comma-separated "titles"
			// list and stores that background's info.agf path in backgroundInfoPath, which the
			// code after runUpdate reads again.
			ProgressTask musicLoaderTask = new ProgressTask() {
				@Override
				public void load(ProgressListener progress) throws IOException, InterruptedException {
					Config config = Config.fromBytes(readFile(new File(cacheDir
					+ configFileName)));
					String backgroundList = config.get("titles");

					String[] backgrounds = backgroundList.split(",");
					String currentBackground = backgrounds[RandomPicker.pick(backgrounds)];
					backgroundInfoPath = "backgrounds" + File.separator + currentBackground
					+ File.separator + "info.agf";

					Config backgroundInfo = Config.fromBytes(readFile(new File(cacheDir
					+ backgroundInfoPath)));
					int loginSongId = Integer.parseInt(backgroundInfo.get("loginSong"));

					loginScreen = new MusicLoader(0, updater.getMusicManifest());
					// Ids above 1000 select track id-1000, so 1005 selects track 5; lower ids keep
					// the loader's initial track.
					if (loginSongId > 1000)
						loginScreen.setTrack(loginSongId - 1000);
					loginScreen.load(progress);
				}
			};
			updater.runUpdate(container, musicLoaderTask, progress);

			try {
				// agfPresent becomes true only when the first line of agf.agf is "agf" in any
				// case; any failure leaves it as it was.
				if (new File(cacheDir + "agf.agf").exists()) {
					if (LineBuffer.fromFile(cacheDir + "agf.agf").readLine()
					.equalsIgnoreCase("agf"))
						agfPresent = true;
				}
			} catch (Exception e) {
			}
			Config config = Config.fromBytes(readFile(new File(cacheDir + configFileName)));
			String host = config.get("defaultServer");
			// The host comes from an earlier non-empty serverHost first, then the override, then
			// defaultServer; the port follows the same order.
			if (serverHost.equalsIgnoreCase("")) {
				if (serverOverride != null)
					serverHost = serverOverride;
				else
					serverHost = host;
			}
			String port = config.get("defaultPort");
			if (serverPort.equalsIgnoreCase("")) {
				if (portOverride != null)
					serverPort = portOverride;
				else
					serverPort = port;
			}
			newUserPage = config.get("newUserPage");
			worldList = config.get("worldList");
			String worldListLegacy = config.get("worldListLegacy"); // Used on Java versions before 8.
			// Before Java 8 the legacy list replaces worldList even when it is null, and a null
			// list sets enabled to false.
			if (getJavaMajorVersion() < 8)
				worldList = worldListLegacy;
			if (worldList == null)
				enabled = false;
			defaultWorld = config.get("defaultWorld");
			if (defaultWorld == null)
				defaultWorld = "1";
			Config backgroundInfo = Config.fromBytes(readFile(new File(cacheDir
			+ backgroundInfoPath)));
			titleImageName = backgroundInfo.get("titleFilename");
			logoImageName = backgroundInfo.get("logoFileName");
			loginSong = Integer.parseInt(backgroundInfo.get("loginSong"));
			clientName = backgroundInfo.get("clientName");
			frontText = backgroundInfo.get("frontText");
			// Each flag is true only when the stored value is exactly 1.
			drawLeftFlame = backgroundInfo.getInt("drawLeftFlame") == 1 ? true : false;
			drawRightFlame = backgroundInfo.getInt("drawRightFlame") == 1 ? true : false;
			showFlameColor = backgroundInfo.getInt("showFlameColor") == 1 ? true : false;
			drawLogo = backgroundInfo.getInt("drawLogo") == 1 ? true : false;
			FloorDefinition.replacementColor = backgroundInfo.getIntegerOrNull("replacementFloColor");
			FloorDefinition.replacementTexture = backgroundInfo.getIntegerOrNull("replacementFloTexture");

			// Applied after the background settings, so simpleLogin overrides them.
			if (simpleLogin) {
				disableLeftFlame = true;
				disableRightFlame = true;
				loginSong = 0;
			}

			File musicDir = new File(cacheDir + "music/");
			if (!musicDir.exists())
				musicDir.mkdir();
			File agfMusicDir = new File(cacheDir + "agfmusic/");
			if (!agfMusicDir.exists())
				agfMusicDir.mkdir();
			File soundsDir = new File(cacheDir + "sounds/");
			if (!soundsDir.exists())
				soundsDir.mkdir();
			// Reached only if every step above succeeded; any exception prints a trace and leaves
			// ready unchanged.
			ready = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, "1.7.0_80" gives 7, "11.0.2" gives 11 and "17" or "17-ea" gives 17. A version
	 * that does not start with a digit gives -1.
	 */
	private static int getJavaMajorVersion() {
		String v = System.getProperty("java.version");
		if (v.startsWith("1.")) {
			v = v.substring(2, 3);
			return Integer.parseInt(v);
		} else {
			String major = v.replaceAll("[^0-9].*$", "");
			if (major.length() > 0)
				return Integer.parseInt(major);
		}
		return -1;
	}

	/**
	 * Reads the whole file, throwing IOException if fewer bytes than its length arrive.
	 */
	public static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] bytes = new byte[(int) file.length()];

			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length && (numRead = in.read(bytes, offset, bytes.length - offset)) >= 0)
				offset += numRead;

			if (offset < bytes.length)
				throw new IOException("Could not completely read file " + file.getName());

			return bytes;
		} finally {
			in.close();
		}
	}

	@Override
	public void run() {
		launch(null);
	}

	public void launch(ExtendedProgressListener listener) {
		// The mode is fixed at construction.
		if (musicListMode)
			downloadMusicList(LineBuffer.fromFile(cacheDir + "musiclist.agf"));
		else
			startGame(jarName, listener);
	}

}
