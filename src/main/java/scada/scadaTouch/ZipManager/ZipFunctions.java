/*
 * Packs a folder tree into one archive and unpacks archives from either a file path or a stream.
 * zipDirectory fills the shared static filesListInDir through the recursive populateFilesList,
 * writes each file as an entry named relative to the folder, then asks MainActivity's message
 * manager to share the result. unzipPack and unzipInputStream follow one placement rule: an entry
 * goes under UnZipDir plus the archive's base name, unless its first path part already equals that
 * name, and isInsideDir skips any entry whose canonical path falls outside UnZipDir. Both unzip
 * methods report an IOException with a toast on MainActivity.mContext and return false.
 */
package scada.scadaTouch.ZipManager;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import scada.scadaTouchLite2.main.MainActivity;

public class ZipFunctions {

	/**
	 * Absolute paths of the regular files found under the folder being packed; zipDirectory
	 * replaces it with a new list before each walk, and populateFilesList appends to it.
	 */
	static List<String> filesListInDir = new ArrayList<String>();
	
	public  static void zipDirectory(String Folder, String ZipFile, String ZipExtention){
		
		// The extension is appended exactly as given and no dot is added, so "backup" and ".zip"
		// give "backup.zip".
		ZipFile = ZipFile+ZipExtention;
		
		File outputFile = new File(ZipFile);
		
		filesListInDir = new ArrayList<String>();
		
		if (outputFile.exists()) {
			outputFile.delete();
		}
    	File dir = new File(Folder);
    	try {
			// The walk runs before the output stream is opened, so a folder that cannot be listed
			// throws before any archive file is created at the target path.
			populateFilesList(dir);
			
			 //now zip files one by one
	        //create ZipOutputStream to write to the zip file
	        FileOutputStream fos = new FileOutputStream(ZipFile);
	        ZipOutputStream zos = new ZipOutputStream(fos);
	        for(String filePath : filesListInDir){
	            System.out.println("Zipping "+filePath);
	            //for ZipEntry we need to keep only relative file path, so we used substring on absolute path
	            ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length()+1, filePath.length()));
	            zos.putNextEntry(ze);
	            //read the file and write to ZipOutputStream
	            FileInputStream fis = new FileInputStream(filePath);
	            byte[] buffer = new byte[1024];
	            int len;
	            // read returns -1 at end of file, so the > 0 test ends the copy once the whole
	            // file has been written into the current entry.
	            while ((len = fis.read(buffer)) > 0) {
	                zos.write(buffer, 0, len);
	            }
	            zos.closeEntry();
	            fis.close();
	        }
			
			Toast toast = Toast.makeText(MainActivity.mContext, 
					"ZipFile Successfully finished",
					Toast.LENGTH_SHORT);
			toast.show();
			
	        //close the ZipOutputStream
	        zos.close();
	        fos.close();
	        
	    	// The share request is built only after both streams are closed: a TO/SHARE pair and
	    	// the archive path are queued, then sent together.
	    	MainActivity.myMessageMger.addMsgString("TO", "SHARE" );
	    	MainActivity.myMessageMger.addMsgString("FILE", ZipFile );
	    	MainActivity.myMessageMger.sendMessage();
		} catch (IOException e) {
			 // Any IOException from the walk, the reads or the writes ends packing here with an
			 // error toast, and no share message is sent.
			 e.printStackTrace();
		        Toast toast = Toast.makeText(MainActivity.mContext,
						"Error: Zip File",
						Toast.LENGTH_SHORT);
				toast.show();
		}
		

	}
	
	/**
	 * Depth-first walk that adds only regular files, so empty folders produce no entry. A dir that
	 * is not a readable directory throws an IOException.
	 */
	private static void populateFilesList(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) throw new IOException("Cannot list " + dir);
        for(File file : files){
            // Entries are added in listFiles order, which the platform does not sort, so the entry
            // order inside the archive can differ between devices.
            if(file.isFile()) filesListInDir.add(file.getAbsolutePath());
            else populateFilesList(file);
        }
    }
	
	/**
	 * True when path is basePath itself or lies beneath it; appending the separator makes
	 * /data/out2/x fail against base /data/out, which a plain startsWith would accept.
	 */
	private static boolean isInsideDir(String path, String basePath) {
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}
	
	/**
	 * Extracts the archive at ZipPathName under UnZipDir and returns true only after the last
	 * entry has been read; any IOException shows a toast and returns false.
	 */
	public static boolean unzipPack(String ZipPathName,String UnZipDir, String ZipExtention){
		

		 	// Only the text after the last '/' is kept, so /sdcard/in/pack.zip gives pack.zip.
		 	String tmpzipName =  ZipPathName.substring(ZipPathName.lastIndexOf("/") + 1);
		 	// zipName[0] is the text before the extension, e.g. "pack.zip" gives "pack".
		 	String[] zipName = tmpzipName.split(Pattern.quote(ZipExtention));
		 	
		 	// UnZipDir is joined without adding a separator: "/sdcard/out/" and "pack" give
		 	// "/sdcard/out/pack/".
		 	String rootDirectory = UnZipDir + zipName[0] + "/";
		 	String rootDirectoryNoName = UnZipDir + "/" ;
		 	

	        byte[] buf = new byte[16 * 1024];
	        
	        try {
	            // Entries are only written below the unzip directory
	            String unzipBasePath = new File(UnZipDir).getCanonicalPath();
	            InputStream is = new FileInputStream(ZipPathName);
	            ZipInputStream zis = new ZipInputStream(is);
	            ZipEntry entry = zis.getNextEntry();
	            while (entry != null) {
	                if (!entry.isDirectory()) {
	                    final String name = entry.getName();
	                    
	                    String[] startEntryName = name.split("/");
	                    
	                    File outputFile = new File(rootDirectory + name);
	                    
	                    // An entry whose first part is already the archive name is placed directly
	                    // under UnZipDir, so pack/a.txt lands in UnZipDir/pack/a.txt rather than
	                    // UnZipDir/pack/pack/a.txt.
	                    if(startEntryName[0].equals(zipName[0])){
	                    	 outputFile = new File(rootDirectoryNoName  + name);
	                    }
	                    
	                    // The canonical form resolves ".." parts and symbolic links, so an entry
	                    // named ../x resolves outside UnZipDir and the check below skips it
	                    // without error.
	                    final String outputPath =outputFile.getCanonicalPath();
	                    if (isInsideDir(outputPath, unzipBasePath)) {
	                        // The canonical path is split at its last '/' so the parent folders
	                        // can be created before the output file is opened.
	                        final String filename = outputPath.substring(outputPath.lastIndexOf("/") + 1);
	                        final String dir = outputPath.substring(0, outputPath.lastIndexOf("/"));
	                        new File(dir).mkdirs();
	                        File outfile = new File(dir, filename);
	                        outfile.createNewFile();
	                        FileOutputStream out = new FileOutputStream(outfile);
	                        int numread = 0;
	                        // zis.read returns only bytes of the current entry and -1 at its end,
	                        // so each loop copies exactly one entry.
	                        while ((numread = zis.read(buf)) > 0) {
	                            out.write(buf, 0, numread);
	                        }
	                        out.close();
	                    }
	                } else {
	                    // Directory entries skip the first-part test used for files and always go
	                    // under the archive-name folder; mkdir creates only the last level.
	                    File entryDir = new File(rootDirectory + entry.getName());
	                    if (isInsideDir(entryDir.getCanonicalPath(), unzipBasePath)) {
	                        entryDir.mkdir();
	                    }
	                }
	                // Wrapping any exception, runtime ones included, as an IOException routes it
	                // to the same toast-and-false path as other read failures.
	                try{
	                	entry = zis.getNextEntry();
	                }catch (Exception e) {
		                 e.printStackTrace();
		                 // A broken archive ends the extraction as corrupted.
		                 throw new IOException(e);
		             }
	               
	            }
	            zis.close();
	            is.close();
	            return true;
	        } catch (IOException e) {
	        	
	        	Toast.makeText(MainActivity.mContext, "Corrupted File", Toast.LENGTH_SHORT).show();
	            e.printStackTrace();
	        }
	        
	        return false;
	}
	
	/**
	 * Same extraction as unzipPack, from a stream: under UnZipDir/<archive name>/, the name taken
	 * from the end of the URI. Closing zis also closes the caller's stream.
	 */
	public static boolean unzipInputStream(InputStream is,Uri Name,String UnZipDir, String ZipExtention){
		
		String ZipPathName = Name.toString();
		
		// Encoded spaces are mapped back so a name such as my%20pack.zip yields the folder name
		// "my pack".
		ZipPathName = ZipPathName.replace("%20", " ");
		ZipPathName = ZipPathName.replace("+", " ");
		
		String tmpzipName =  ZipPathName.substring(ZipPathName.lastIndexOf("/") + 1);
		String[] zipName = tmpzipName.split(Pattern.quote(ZipExtention));
		String rootDirectory = UnZipDir + zipName[0] + "/";
        byte[] buf = new byte[16 * 1024];
        
        try {
            // Entries are only written below the unzip directory
            String unzipBasePath = new File(UnZipDir).getCanonicalPath();
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                if (!entry.isDirectory()) {
                    final String name = entry.getName();
                    File outputFile = new File(rootDirectory + name);
                    // The matched case joins UnZipDir and the entry name with no added separator.
                    if (name.split("/")[0].equals(zipName[0])) outputFile = new File(UnZipDir + name);
                    String outputPath =outputFile.getCanonicalPath();
                    if (isInsideDir(outputPath, unzipBasePath)) {
                        String filename = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                        String dir = outputPath.substring(0, outputPath.lastIndexOf("/"));
                        new File(dir).mkdirs();
                        File outfile = new File(dir, filename);
                        outfile.createNewFile();
                        FileOutputStream out = new FileOutputStream(outfile);
                        int numread = 0;
                        while ((numread = zis.read(buf)) > 0) {
                            out.write(buf, 0, numread);
                        }
                        out.close();
                    }
                } else {
                    File entryDir = new File(rootDirectory + entry.getName());
                    if (isInsideDir(entryDir.getCanonicalPath(), unzipBasePath)) {
                        entryDir.mkdir();
                    }
                }
               
                // Unlike unzipPack, a non-IOException thrown while reading the next header is not
                // caught here and leaves the method.
                entry = zis.getNextEntry();
            }
            zis.close();
           
            return true;
        } catch (IOException e) {
        	
        	Toast.makeText(MainActivity.mContext, "Corrupted File", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        
        return false;
	}
}
