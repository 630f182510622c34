/*
 * Copies the HMISymbols.zip asset bundled with the app to Catalog.zip in the ScadaTouch folder on
 * external storage, and creates folders on request. It extends View and keeps the Context it is
 * given for asset access.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibraryManager extends View  {
	/**
	 * Ends with '/', so file names are appended directly, as in baseDir + "Catalog.zip".
	 */
	String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScadaTouch/";
	private Context context;
	public LibraryManager(Context co) {
		super(co);
		context = co;
		
	}
	
	public void  createDirectory(String DirPath){
		File storageDirectory = new File(DirPath);
		// mkdirs also creates missing parents; its false result, when the folder exists or cannot
		// be made, is ignored.
		storageDirectory.mkdirs();
	}
	
	/**
	 * Copies the HMISymbols.zip asset in 1 KB chunks. If opening fails, the error is printed and
	 * thrown.
	 */
	public void copyFileSdCard() throws IOException
	{
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open("HMISymbols.zip");
			out = new FileOutputStream(baseDir + "Catalog.zip");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] buff = new byte[1024];
		int read = 0;
		try {
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

}
