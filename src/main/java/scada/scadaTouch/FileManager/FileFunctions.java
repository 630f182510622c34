package scada.scadaTouch.FileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File operations on the ScadaTouch folders.
 */
public class FileFunctions {

	/** Deletes the folder with everything in it. */
	public static void DeleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteDirectory(child);
			}
		}
		dir.delete();
	}

	public static void DeleteFile(String path) {
		new File(path).delete();
	}

	/** Writes text as the whole content of dir/name, creating dir if needed. */
	public static void WriteFile(String dir, String name, String text) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(folder, name));
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
