package scada.scadaTouch.FileManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouchLite2.main.R;

/**
 * Classe est utilisé afin de gérer toutes les fonctionnalits
 * associees au document
 */
public class DownloadFile extends Activity {

	public ProgressDialog pDialog;
	public static final int progress_bar_type = 0; 
	public Context mContext;
	/**
	 * Ends with "/" because file names are appended directly to it.
	 */
	String baseDir =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/SoMobile/";
	
	/**
	 * Lance le telechargement du catalogue distant
	 * @param Context
	 */
	public void DownloadFileFromURLExecute(Context Context){
		mContext = Context;
		// Downloads from the remote catalog path given by ConnectionInfo.
		new DownloadFileFromURL().execute(ConnectionInfo.PATH_CATALOG_REMOTE);
		
	}
	
	/**
	 * Vérifie si la tablette fonctionne en mode online
	 * @return True or false
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A link that is still being set up counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Gere l'affichage du la barre de progression
	 */
	@Override
	 protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    // Only id 0 builds a dialog. Max 100 matches the percentages published by the task.
	    case progress_bar_type: // we set this to 0
	        pDialog = new ProgressDialog(mContext);
	        pDialog.setMessage(mContext.getString(R.string.Downloading_file));
	        pDialog.setIndeterminate(false);
	        pDialog.setMax(100);
	        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        pDialog.setCancelable(true);
	        pDialog.show();
	        return pDialog;
	    default:
	        return null;
	    }
	}
	
	/**
	 * Classe contenant toutes les fonctions associees a la barre de progression afin
	 * de verifier l'avancement du telechargement
	 */
	public class DownloadFileFromURL extends AsyncTask<String, String, String> {

		 /* Before starting background thread Show Progress Bar Dialog */
		@Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	      // showDialog routes to onCreateDialog with this id.
	      showDialog(progress_bar_type);
	    }

	    /* Downloading file in background thread */
	    @Override
	    protected String doInBackground(String... f_url) {
	       try {
	    	 URL url = new URL(f_url[0]);
	         URLConnection connection = url.openConnection();
	         connection.connect();
	 
	         // this will be useful so that you can show a tipical 0-100% progress bar
	         int lengthOfFile = connection.getContentLength();
	 
	         // download the file
	         InputStream input = new BufferedInputStream(url.openStream(), 8192);
	         
	         extractAll(baseDir,"SoMobile.zip");

	         // Output stream
	         OutputStream output = new FileOutputStream(baseDir
	                 +"SoMobile.zip");
	                 
	 
	         byte data[] = new byte[1024];
	 
	         long total = 0;
	         
	         int count;
	         while ((count = input.read(data)) != -1) {
	            total += count;
	            // publishing the progress....
	            publishProgress(""+(int)((total*100)/lengthOfFile));
	 
	            // writing data to file
	            output.write(data, 0, count);
	            
	         }
	        
	         // flushing output
	         output.flush();
	 
	         // closing streams
	         output.close();
	         input.close();
	 
	      } catch (Exception e) {
	    	  // The partial zip is deleted, so onPostExecute finds nothing to extract.
	    	  Log.e("Error: ", String.valueOf(e.getMessage()));
	    	  new File(baseDir + "SoMobile.zip").delete();
	      }
	 
	         // Always null; onPostExecute ignores its argument.
	         return null;
	    }

	    /**
	     * Updating progress bar
	     */
	    protected void onProgressUpdate(String... progress) {
	       // setting progress percentage
	       pDialog.setProgress(Integer.parseInt(progress[0]));
	       
	       // A toast appears on every progress update made while no network is active.
	       if(!isOnline()){
				Toast tempToast = null;
				
				String Msg = mContext.getString(R.string.Catalog_not_updated);
				
				tempToast = Toast.makeText(mContext, Msg,  Toast.LENGTH_LONG);
				tempToast.show();
			}
	    }

	    /**
	     * After completing background task Dismiss the progress dialog and call to extract the file
	     * **/
	    @Override
	    protected void onPostExecute(String file_url) {
	       // dismiss the dialog after the file was downloaded
	       dismissDialog(progress_bar_type);
	       // Extract and delete the .zip file
	       extractAll(baseDir,"SoMobile.zip");
	       
	    }
	    
	    /**
	     * Fonction servant a extraire le document .zip
	     */
	    private boolean extractAll(String path, String zipname) {
	    	InputStream is;
			try {
				is = new FileInputStream(path + zipname);

				Log.i("UNZIP","is: " + is);
		        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		        Log.i("UNZIP","is: " + zis);
		        ZipEntry ze;
		        int count;
		        byte[] buffer = new byte[1024];
		        
		        while((ze = zis.getNextEntry()) != null) {
		        	Log.i("UNZIP","WHILE ze: " + ze);
		        	String filename = ze.getName();
		            Log.i("UNZIP"," ze.getName: " + filename);

		            // Both paths are made canonical so ".." segments resolve before the
		            // containment test. An entry such as "../x" is skipped.
		            File baseFolder = new File(path).getCanonicalFile();
		            File target = new File(path + filename).getCanonicalFile();
		            if (!isInsideFolder(baseFolder, target)) {
		                Log.w("UNZIP", " entry outside of " + path + ": " + filename);
		                zis.closeEntry();
		                continue;
		            }

		            // Zip entry names always use "/" as the separator.
		            String tmpFileNameSplit[] = filename.split("/");

		            Log.i("UNZIP"," tmpFileNameSplit.length: " + tmpFileNameSplit.length);
		            int tmpIndexWhile;

		            // Cree chaque dossier intermediaire du chemin de l'entree; the last segment of a
		            // file entry is the file itself.
		            for (tmpIndexWhile = 0; tmpIndexWhile < tmpFileNameSplit.length - (ze.isDirectory() ? 0 : 1); tmpIndexWhile++) {
		                Log.i("UNZIP", " WHILE: " + tmpFileNameSplit[tmpIndexWhile]);
		                if(! tmpFileNameSplit[tmpIndexWhile].equals("SoMobile") && ! tmpFileNameSplit[tmpIndexWhile].contains(".")){
		                    if(tmpFileNameSplit[tmpIndexWhile].contains("Projects")){

		                    }
		                    String PathExtrac = "";
		                    int SubFileIndex;
		                    for (SubFileIndex = 0; SubFileIndex < tmpIndexWhile; SubFileIndex++) {
		                        PathExtrac+=tmpFileNameSplit[SubFileIndex]+"/";
		                    }
		                    PathExtrac+=tmpFileNameSplit[SubFileIndex];
		                    File fmd = new File(path+PathExtrac);

		                    if(tmpFileNameSplit[tmpIndexWhile].equals("Colors")){

		                    }

		                    // mkdirs also creates missing parents, so the skipped "SoMobile"
		                    // folder is still created.
		                    if(!fmd.exists()||!fmd.isDirectory()){
		                        fmd.mkdirs();
		                    }

		                }
		            }

		            try {
		                // For a directory entry this open throws. The IOException is logged, and
		                // the next getNextEntry closes the current entry.
		                FileOutputStream fout = new FileOutputStream(path + filename);

		            	

		            	while ((count = zis.read(buffer)) != -1) {
		            		fout.write(buffer, 0, count);
		            	}

		            	fout.close();
		            	zis.closeEntry();
		            }
		            catch(IOException e) {
		            	e.printStackTrace();
		            }
		        }
		        
		        zis.close();
		    }
			catch(IOException e) {
				e.printStackTrace();
				return false;
			}
			
	    	File file1 = new File(path+zipname);
	    	// The zip is deleted only when the whole archive was read without an outer
	    	// IOException.
	    	DeleteRecursive(file1);

	    	return true;
	    }
	    
	    /**
	     * Verifie que le fichier cible se trouve dans le dossier de base
	     */
	    private boolean isInsideFolder(File baseFolder, File target) {
	        String basePath = baseFolder.getPath();
	        String targetPath = target.getPath();
	        // The base folder itself counts as inside.
	        if (targetPath.equals(basePath)) {
	            return true;
	        }
	        // The separator stops a sibling such as ".../SoMobile2" from matching ".../SoMobile".
	        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	        return targetPath.startsWith(prefix);
	    }

	    /**
	     * Efface le document .zip une fois que le ficher
	     * a ete extrait dans le dossier approprie
	     * @param fileOrDirectory
	     */
	    void DeleteRecursive(File fileOrDirectory) {
	        // Children go first because File.delete fails on a non-empty directory. Failed deletes
	        // are ignored.
	        if (fileOrDirectory.isDirectory())
	            for (File child : fileOrDirectory.listFiles())
	                DeleteRecursive(child);

	        fileOrDirectory.delete();
	    }
	}

}
