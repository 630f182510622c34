/*
 * Runs one FTP or HTTP transfer job for the app on a background thread, chosen by an integer mode:
 * a server reachability check, sending or fetching the project .gui file, or fetching the catalog
 * zip over FTP or a plain URL and unpacking it. run dispatches to the task for the mode every 100
 * ms while the actif flag holds, and each of the five tasks clears that flag through arreter on
 * its own exit paths, so a job normally makes one pass. The FTP tasks share one FTPClient,
 * connecting and disconnecting within the call, and every task reports progress through
 * MainActivity.myMessageMger by adding TO, STATE, MSG and VALUE fields and then calling
 * sendMessage. Catalog jobs chain into extractAll, which unzips and then deletes the zip through
 * DeleteRecursive.
 */
package scada.scadaTouch.subMain;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouchLite2.main.MainActivity;

/**
 * Work starts only with start(); the constructor stores settings and builds the client, and no
 * network call happens until run.
 */
public class FtpThread extends Thread
{
	/**
	 * One client reused by every FTP task; each task connects at its start and its finally block
	 * disconnects it if still connected.
	 */
	private FTPClient ftpClient;
	private Context context;
	/**
	 * Loop flag for run, cleared by arreter.
	 */
	private boolean actif = true;
	/**
	 * Task selector read by run: 1 check server, 2 send project file, 3 fetch project file, 4
	 * fetch catalog over FTP, 5 fetch catalog by URL; any other value makes run only sleep until
	 * arreter is called from another thread.
	 */
	private int mode=-1;
	
	public FtpThread(Context 								myCtx,
			         int    								myMode) {
		
	      				  this.context = myCtx;
	      				  mode=myMode;
	      				  ftpClient = new FTPClient();
	   }
	

	
	/**
	 * Methode permettant d'arreter le service
	 */
	public void arreter() {
	      // Only ends the loop after the current task and sleep finish; it does not interrupt a
	      // transfer in progress.
	      actif = false;
	   }
	
	public void run()
	{	
		// Reset on every start, so calling arreter before start does not prevent the first pass.
		actif=true;

	// runs the task selected by mode until it stops itself
	while(actif)
	{
		try {
			switch (mode) {
			case 1: {
				checkServer();
				break;
			}
			case 2: {
				downloadFile();
				break;
			}
			case 3: {
				uploadFile();
				break;
			}
			case 4: {
				uploadCatalog();
				break;
			}
			case 5: {
				uploadCatalogThroughUrl();
				break;
			}
			}

			// An interrupt during this pause is only printed and the loop goes on, so interrupting
			// the thread does not stop it.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
   }
	/**
	 * This fetches the catalog zip from the http address PATH_CATALOG_REMOTE and unpacks it under
	 * PATH_CATALOG_LOCAL, with the messages of uploadCatalog. It always ends the thread loop.
	 */
	private void uploadCatalogThroughUrl() {
		try {
			// Progress goes 40 here, 60 after the download, then 80 and 100 from extractAll and
			// DeleteRecursive.
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgString("MSG","CATALOG UPLOADING...PLEASE WAIT");
			MainActivity.myMessageMger.addMsgInt("VALUE",40);
			MainActivity.myMessageMger.sendMessage();
			// PATH_CATALOG_REMOTE is opened as a complete URL here with no catalog name appended,
			// unlike the FTP path built from it in uploadCatalog.
			InputStream input = new URL(ConnectionInfo.PATH_CATALOG_REMOTE).openStream();
			// FileOutputStream truncates an earlier zip of the same name, so a leftover from a
			// failed run is overwritten.
			OutputStream output = new FileOutputStream(ConnectionInfo.PATH_CATALOG_LOCAL
					+ ConnectionInfo.CATALOG_NAME + ".zip");
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1; e.g. a 10000-byte body that fills
			// the buffer each time is written as 4096, 4096 and 1808 bytes.
			for (int count; (count = input.read(buffer)) > 0; ) output.write(buffer, 0, count);
			output.close();
			input.close();
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgInt("VALUE",60);
			MainActivity.myMessageMger.addMsgString("MSG","UNZIP CATALOG INTO DIRECTORY");
			MainActivity.myMessageMger.sendMessage();
			// extractAll catches its own IOException and returns false, so an unzip failure
			// reaches FINISH_2 through this flag, not through the catch below.
			boolean extracted = extractAll(ConnectionInfo.PATH_CATALOG_LOCAL, ConnectionInfo.CATALOG_NAME + ".zip");
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE", extracted ? "FINISH_1" : "FINISH_2");
			MainActivity.myMessageMger.addMsgString("MSG", extracted ? "UPLOAD FINISH YOUR CATALOG IS READY TO USE"
					: "UNZIP ERROR PLEASE RESTART THE UPLOAD...");
			MainActivity.myMessageMger.sendMessage();
		} catch (IOException e) {
			// Reached for URL open, read and local write failures alike; the message names only
			// the network.
			e.printStackTrace();
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
			MainActivity.myMessageMger.addMsgString("MSG","ERROR: CHECK YOUR INTERNET CONNECTION");
			MainActivity.myMessageMger.sendMessage();
		}
		arreter();
	}

	/**
	 * Connects and logs in with the project FTP settings, judges the login reply and reports the
	 * outcome as TOAST messages only, with no STATE or VALUE fields; it ends the loop on every
	 * path.
	 */
	public void checkServer() {

		// Set once the server answered the whole check; only then is success reported.
		boolean ready = false;
		try {
			Log.d("FTP DOWNLOAD", "TRY TO CONNECT TO SERVER");
			MainActivity.myMessageMger.addMsgString("TO", "TOAST");
			MainActivity.myMessageMger.addMsgString("MSG","CHECKING STARTED...");
			MainActivity.myMessageMger.sendMessage();
			ftpClient.connect(ConnectionInfo.SERVER_FTP,
					ConnectionInfo.PORT_FTP);
			// After connection attempt, you should check the reply code to
			// verify success.

			ftpClient.login(ConnectionInfo.LOGIN,
					ConnectionInfo.PASSWORD);

			Log.d("FTP", "Connected to " + ConnectionInfo.SERVER_FTP);
			Log.d("FTP", ftpClient.getReplyString());

			// getReplyCode gives the reply to the last command, the login; e.g. 230 is a positive
			// completion and the check goes on, while 530 takes the refused branch.
			int reply = ftpClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply)) {
				// Disconnecting first makes isConnected false, so the finally block neither
				// disconnects again nor sends the success toast.
				ftpClient.disconnect();
				Log.d("FTP", "FTP server refused connection::"
						+ ConnectionInfo.SERVER_FTP
						+ ":" + ConnectionInfo.PORT_FTP);
				MainActivity.myMessageMger.addMsgString("TO", "TOAST");
				MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER REFUSED CONNECTION...");
				MainActivity.myMessageMger.sendMessage();
				arreter();
				return;
			}

			Log.d("FTP", " Remote system is " + ftpClient.getSystemName());

			// If logout throws, the catch runs and ready stays false, so no success toast is sent.
			ftpClient.logout();
			ready = true;

		} catch (IOException e) {
			e.printStackTrace();
			MainActivity.myMessageMger.addMsgString("TO", "TOAST");
			MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER IS NOT PRESENT CHECK YOUR ADDRESS IP");
			MainActivity.myMessageMger.sendMessage();
			arreter();
		} finally {
			// The success toast is sent only when the whole check passed and the client then
			// disconnects.
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
					if (ready) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG","SUCCESS: SERVER IS READY TO DOWNLOAD OR UPLOAD");
						MainActivity.myMessageMger.sendMessage();
					}
				} catch (IOException ioe) {
					MainActivity.myMessageMger.addMsgString("TO", "TOAST");
					MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER IS NOT READY TO DOWNLOAD OR UPLOAD \n PLEASE CHECK YOUR SETTINGS");
					MainActivity.myMessageMger.sendMessage();
					System.out.println(ioe);
				}
			}
		}
		// Reached on every path that does not return early; the early return already called
		// arreter.
		arreter();
	}

	// Sends the local project file to the remote directory.
	private void downloadFile() {

		try {
			Log.d("FTP DOWNLOAD", "TRY TO CONNECT TO SERVER");
			// Progress is set to 50 once, with no further step before a FINISH state.
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgString("MSG","DOWNLOADING...PLEASE WAIT");
			MainActivity.myMessageMger.addMsgInt("VALUE",50);
			MainActivity.myMessageMger.sendMessage();
			ftpClient.connect(ConnectionInfo.SERVER_FTP,
					ConnectionInfo.PORT_FTP);
			// After connection attempt, you should check the reply code to
			// verify success.

			ftpClient.login(ConnectionInfo.LOGIN,
					ConnectionInfo.PASSWORD);

			Log.d("FTP", "Connected to " + ConnectionInfo.SERVER_FTP);
			Log.d("FTP", ftpClient.getReplyString());

			int reply = ftpClient.getReplyCode();

			// Any login reply outside 2xx ends the task with FINISH_2 before any file is opened.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				Log.d("FTP", "FTP server refused connection::"
						+ ConnectionInfo.SERVER_FTP);
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER REFUSED CONNECTION...");
				MainActivity.myMessageMger.sendMessage();
				arreter();
				return;
			}

			Log.d("FTP", " Remote system is " + ftpClient.getSystemName());

			// Binary type keeps the .gui bytes unchanged, and passive mode has the client open the
			// data connection; both apply to the transfer that follows, so they must come before
			// storeFile.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();

			// The result is not checked, so a directory that already exists does not stop the
			// transfer.
			ftpClient.makeDirectory(ConnectionInfo.PATH_FILE_REMOTE);
			FileInputStream input = new FileInputStream(
							ConnectionInfo.PATH_FILE_LOCAL
					 + ConnectionInfo.FILE_NAME + ".gui");
			// Local and remote paths share FILE_NAME and the .gui extension; storeFile reports a
			// negative server reply by returning false, not by throwing.
			boolean stored = ftpClient.storeFile(ConnectionInfo.PATH_FILE_REMOTE
					+ ConnectionInfo.FILE_NAME + ".gui", input);
			input.close();
			if (stored) {

				Log.d("FTP", "FILE DOWNLOAD COMPLETED");
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_3");
				MainActivity.myMessageMger.addMsgString("MSG","SUCCESS...FILE DOWNLOADED");
				MainActivity.myMessageMger.sendMessage();
				// arreter runs before logout, so the loop ends even if logout then throws.
				arreter();
			} else {
				Log.d("FTP", "FILE DOWNLOAD ERROR");
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger.addMsgString("MSG","FILE DOWNLOAD ERROR");
				MainActivity.myMessageMger.sendMessage();
				arreter();
			}

			ftpClient.logout();

		} catch (IOException e) {
			e.printStackTrace();
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
			MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER IS NOT PRESENT CHECK YOUR ADDRESS IP");
			MainActivity.myMessageMger.sendMessage();
			arreter();
		} finally {
			// Runs on every path; after the refused branch the client is already disconnected and
			// this is skipped.
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ioe) {
					MainActivity.myMessageMger.addMsgString("TO", "TOAST");
					MainActivity.myMessageMger.addMsgString("MSG","ERROR: FILE NOT FOUND OR ERROR PATH");
					System.out.println(ioe);
				}
			}
		}

	}

	// Fetches the remote project file into the local directory.
	private void uploadFile() {

		try {
			Log.d("FTP", "TRY TO CONNECT TO SERVER");
			// Same connect, login and reply check as the sending task, with the transfer direction
			// reversed.
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgString("MSG","RESTORE PROJECT...PLEASE WAIT");
			MainActivity.myMessageMger.addMsgInt("VALUE",50);
			MainActivity.myMessageMger.sendMessage();
			ftpClient.connect(ConnectionInfo.SERVER_FTP,
					ConnectionInfo.PORT_FTP);
			
			// After connection attempt, you should check the reply code to
			// verify success.

			ftpClient.login(ConnectionInfo.LOGIN,
					ConnectionInfo.PASSWORD);

			Log.d("FTP", "Connected to " + ConnectionInfo.SERVER_FTP);
			Log.d("FTP", ftpClient.getReplyString());

			int reply = ftpClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				Log.d("FTP", "FTP server refused connection::"
						+ ConnectionInfo.SERVER_FTP);
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER REFUSED CONNECTION...");
				MainActivity.myMessageMger.sendMessage();
				arreter();
				return;
			}

			Log.d("FTP", " Remote system is " + ftpClient.getSystemName());

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();

			// The remote file is read into memory first, so the local file is replaced only
			// after the whole transfer succeeded.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// On a false result no local file is opened, so the existing project file is kept;
			// e.g. a remote file that is not found takes the FILE UPLOAD ERROR branch.
			if (ftpClient.retrieveFile(ConnectionInfo.PATH_FILE_REMOTE
					+ ConnectionInfo.FILE_NAME + ".gui",
					output)) {
				OutputStream local = new FileOutputStream(ConnectionInfo.PATH_FILE_LOCAL
						+ ConnectionInfo.FILE_NAME + ".gui");
				// The whole file is held in memory and written in one call, so memory must fit the
				// full project file.
				output.writeTo(local);
				local.close();

				Log.d("FTP", "FILE UPLOAD COMPLETED");

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_3");
				MainActivity.myMessageMger
						.addMsgString("MSG","SUCCESS...FILE RESTORED");
				MainActivity.myMessageMger.sendMessage();
				arreter();
			} else {
				Log.d("FTP", "FILE DOWNLOAD ERROR");
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger.addMsgString("MSG","FILE UPLOAD ERROR");
				MainActivity.myMessageMger.sendMessage();
				arreter();
			}

			ftpClient.logout();

		} catch (IOException e) {
			e.printStackTrace();
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
			MainActivity.myMessageMger.addMsgString("MSG","ERROR: SERVER IS NOT PRESENT CHECK YOUR ADDRESS IP");
			MainActivity.myMessageMger.sendMessage();
			arreter();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();

				} catch (IOException ioe) {
					MainActivity.myMessageMger.addMsgString("TO", "TOAST");
					MainActivity.myMessageMger.addMsgString("MSG","ERROR: FILE NOT FOUND OR ERROR PATH");
					System.out.println(ioe);
				}
			}
		}

	}

	/**
	 * Same flow as the project-file tasks but against the separate catalog server and credentials;
	 * it streams straight into the local zip and then unpacks it with extractAll.
	 */
	private void uploadCatalog() {

		try {
			Log.d("FTP", "TRY TO CONNECT TO SERVER");
			ftpClient.connect(ConnectionInfo.SERVER_FTP_CATALOG
					,
					ConnectionInfo.PORT_FTP_CATALOG);
			// After connection attempt, you should check the reply code to
			// verify success.

			ftpClient.login(ConnectionInfo.LOGIN_CATALOG,
					ConnectionInfo.PASSWORD_CATALOG);

			Log.d("FTP", "Connected to " + ConnectionInfo.SERVER_FTP_CATALOG);
			Log.d("FTP", ftpClient.getReplyString());

			int reply = ftpClient.getReplyCode();

			// A refused login here is reported to the user as a connection problem.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				Log.d("FTP", "FTP server refused connection::"
						+ ConnectionInfo.SERVER_FTP_CATALOG);
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger
						.addMsgString("MSG","ERROR: PLEASE CHECK YOUR INTERNET CONNECTION...");
				MainActivity.myMessageMger.sendMessage();
				arreter();
				return;
			}

			Log.d("FTP", " Remote system is " + ftpClient.getSystemName());

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();

			OutputStream output;

			// The local zip is created before the download starts.
			output = new FileOutputStream(ConnectionInfo.PATH_CATALOG_LOCAL
					+ ConnectionInfo.CATALOG_NAME + ".zip");

			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgString("MSG","CATALOG UPLOADING...PLEASE WAIT");
			MainActivity.myMessageMger.addMsgInt("VALUE",40);
			MainActivity.myMessageMger.sendMessage();

			if (ftpClient.retrieveFile(ConnectionInfo.PATH_CATALOG_REMOTE
					+ ConnectionInfo.CATALOG_NAME + ".zip", output)) {
				// The stream is closed before extractAll reopens the same file for reading.
				output.close();

				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
				MainActivity.myMessageMger.addMsgInt("VALUE",60);
				MainActivity.myMessageMger.addMsgString("MSG","UNZIP CATALOG INTO DIRECTORY");
				MainActivity.myMessageMger.sendMessage();

				// extractAll deletes the zip only when it returns true, so after an unzip error
				// the zip stays on disk.
				if (this.extractAll(ConnectionInfo.PATH_CATALOG_LOCAL,
						ConnectionInfo.CATALOG_NAME + ".zip")) {

					MainActivity.myMessageMger.addMsgString("TO",
							"UPDATE_CATALOG");
					MainActivity.myMessageMger.addMsgString("STATE","FINISH_1");
					MainActivity.myMessageMger.addMsgString("MSG","UPLOAD FINISH YOUR CATALOG IS READY TO USE");
					MainActivity.myMessageMger.sendMessage();

				} else {
					MainActivity.myMessageMger.addMsgString("TO",
							"UPDATE_CATALOG");
					MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
					MainActivity.myMessageMger.addMsgString("MSG","UNZIP ERROR PLEASE RESTART THE UPLOAD...");
					MainActivity.myMessageMger.sendMessage();
				}

				Log.d("FTP", "FILE UPLOAD CATALOG COMPLETED");
				arreter();
			} else {
				Log.d("FTP", "FILE DOWNLOAD ERROR");
				MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
				MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
				MainActivity.myMessageMger.addMsgString("MSG","FILE UPLOAD CATALOG ERROR");
				MainActivity.myMessageMger.sendMessage();
				// The zip file was already created, so a failed retrieve can leave an empty or
				// partial zip, which the next run truncates.
				arreter();
			}

			ftpClient.logout();

		} catch (IOException e) {
			e.printStackTrace();
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
			MainActivity.myMessageMger.addMsgString("MSG","ERROR: CHECK YOUR INTERNET CONNECTION");
			MainActivity.myMessageMger.sendMessage();
			arreter();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ioe) {
					// Unlike the project-file tasks, a disconnect failure here is sent as a
					// FINISH_2 message.
					MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
					MainActivity.myMessageMger.addMsgString("STATE","FINISH_2");
					MainActivity.myMessageMger.addMsgString("MSG","ERROR: PLEASE RESTART THE UPLOAD");
					MainActivity.myMessageMger.sendMessage();
					System.out.println(ioe);
				}
			}
		}
		
	}
	
	
	
	/**
	 * Unpacks every entry of path+zipname under path, using entry names as relative paths, and
	 * returns false on any IOException, in which case the zip is not deleted. path must end with a
	 * separator, since it is joined to names and to Catalog/ by plain concatenation.
	 */
	private boolean extractAll(String path,String zipname) {
		
			Log.i("UNZIP", "START UNZIP**********************************");
			
			// This progress step is sent on each call, before the zip is opened, so it appears
			// even when opening fails.
			MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
			MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
			MainActivity.myMessageMger.addMsgInt("VALUE",80);
			MainActivity.myMessageMger.addMsgString("MSG","UNZIP CATALOG INTO DIRECTORY");
			MainActivity.myMessageMger.sendMessage();
			
			InputStream is;
			ZipInputStream zis;
			try {
		        is = new FileInputStream(path + zipname);
		        Log.i("UNZIP", "is: " + is);
		        zis = new ZipInputStream(new BufferedInputStream(is));
		        Log.i("UNZIP", "is: " + zis);
		        ZipEntry ze;
		        byte[] buffer = new byte[1024];
		        int count;

				// getNextEntry returns null after the last entry; an empty zip writes nothing and
				// still deletes the zip and returns true.
				while ((ze = zis.getNextEntry()) != null) {
					Log.i("UNZIP", "WHILE ze: " + ze);
					
					String filename = ze.getName();
					Log.i("UNZIP", " ze.getName: " + filename);

					// Each name segment that is not Catalog and has no dot is made a folder
					// directly under path+Catalog/, whatever its depth; e.g.
					// Catalog/Colors/red.png creates path+Catalog/Colors, and Catalog/A/B/x.png
					// creates Catalog/A and Catalog/B side by side.
					String[] tmpFileNameSplit = filename.split("/");
					Log.i("UNZIP", " tmpFileNameSplit.length: " + tmpFileNameSplit.length);
					for(int tmpIndexWhile =0; tmpIndexWhile<tmpFileNameSplit.length;tmpIndexWhile++)
					{
						Log.i("UNZIP", " WHILE: " + tmpFileNameSplit[tmpIndexWhile]);
						
						// A file name without a dot, such as Catalog/README, also gets a folder of
						// that name here, which then blocks writing the file itself.
						if(!tmpFileNameSplit[tmpIndexWhile].equals("Catalog") && !tmpFileNameSplit[tmpIndexWhile].contains("."))
						{
							Log.i("UNZIP", " DIRECTORY: " + tmpFileNameSplit[tmpIndexWhile]+"********************");
							
							File fmd = new File(path +"Catalog/"+ tmpFileNameSplit[tmpIndexWhile]);
							
							if((tmpFileNameSplit[tmpIndexWhile].equals("Colors")))
								{}
							
							if (!fmd.exists()) {
				                Log.i("UNZIP", "DIR CREATED : "+path+"Catalog/"+ tmpFileNameSplit[tmpIndexWhile]);
				                fmd.mkdirs();
				                Log.i("UNZIP", " DIRECTORY: END********************");
				            }

			            	}
					}
					
					 File outFile = new File(path + filename);
					 // skip entries that would be written outside the target directory
					 if (!outFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
						 zis.closeEntry();
						 continue;
					 }
					 // A folder entry is made by the segment loop above; a file's folders are made
					 // here, however deep.
					 if (ze.isDirectory()) continue;
					 // mkdirs returns false when the folders already exist, which is ignored.
					 outFile.getParentFile().mkdirs();
					 FileOutputStream fout = new FileOutputStream(outFile);
		             Log.i("UNZIP", " fout: " + fout);
		            // cteni zipu a zapis
		             while ((count = zis.read(buffer)) != -1) {
		                 fout.write(buffer, 0, count);
		             }
		              fout.close();
		              zis.closeEntry();
		         }
				 zis.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			// Only reached when the whole archive was read without an IOException.
			DeleteRecursive(new File(path + zipname));

			return true;
		    
	}
	/**
	 * Deletes a file, or a folder after its children depth first, since File.delete fails on a
	 * non-empty folder; delete results are ignored. The progress-100 message is sent on each call,
	 * so a folder yields one per item, while the single zip file here yields one.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		
		MainActivity.myMessageMger.addMsgString("TO", "UPDATE_CATALOG");
		MainActivity.myMessageMger.addMsgString("STATE","INPROGRESS");
		MainActivity.myMessageMger.addMsgInt("VALUE",100);
		MainActivity.myMessageMger.addMsgString("MSG","DELETE ZIP");
		MainActivity.myMessageMger.sendMessage();
		
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    fileOrDirectory.delete();
	}
}
