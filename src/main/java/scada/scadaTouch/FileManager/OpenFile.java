/*
 * Shows the entries of the "ProjectDir" directory with their modification dates and lets the user
 * open or delete one. onCreate points the static myMessageMger at msg_handler, and GridAdpterFile
 * row taps post OPEN or DELETE messages there. A confirmed delete posts UPDATE, which rebuilds the
 * list. Opening returns the name to the caller under "SelectProject" and finishes. ProjectDir must
 * be set in the starting intent, since UpdateList and the delete path both build paths from it.
 */
package scada.scadaTouch.FileManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouchLite2.main.R;

/**
 * Classe servant a afficher les projets disponibles
 * sur la tablette
 */
public class OpenFile extends Activity {

	private File file;
	/**
	 * Static so GridAdpterFile can reach it; it is replaced on every onCreate, so only the newest
	 * instance receives messages.
	 */
	public static MessageManager myMessageMger;
	private ArrayList<String> myList;
	private String ProjectDir;
    private ListView ProjectList;
	private Context mContext;
	private GridAdpterFile mSchedule;
	private java.sql.Date lastModified;

	boolean DeleteObjectSelected;

	/**
	 * Genere le layout associer a l'activite
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._open_project);
        TextView PathForDoc = (TextView) findViewById(R.id.layoutOpenProject);
        PathForDoc.setText("Please put your documents in the repertory ScadaTouch/PDF/");
		

		myMessageMger = new MessageManager(msg_handler);

		mContext = getApplicationContext();

		Intent StartingIntent = getIntent();
		if (StartingIntent != null) {
			ProjectDir = StartingIntent.getStringExtra("ProjectDir");

			Log.i("OpenProject", "Directory: " + ProjectDir);
		}
		
		
		
		myList = new ArrayList<String>();
		ProjectList = (ListView) findViewById(R.id.listprojects);
		
		UpdateList();
	}

	/**
	 * Traite les messages envoyes par la liste
	 * (suppression, ouverture, mise a jour)
	 */
	Handler msg_handler = new Handler(){

		public void handleMessage(Message msg) {
			
			// The checks run in turn, each guarded. If "TO" is missing, getString returns null,
			// equals throws, and the exception is only logged.
			try {
				if(msg.getData().getString("TO").equals("DELETE")){
					deleteProject(msg.getData().getString("NAME"));
				}
			}catch (Exception e) {
				Log.e("Exception", "Je suis en exception...DELETE");
				e.printStackTrace();
			}
			
			try {
				if(msg.getData().getString("TO").equals("OPEN")){
					openProject(msg.getData().getString("NAME"));
				}
			}catch (Exception e) {
				Log.e("Exception", "Je suis en exception...OPEN");
				e.printStackTrace();
			}
			
			try {
				if(msg.getData().getString("TO").equals("UPDATE")){
					UpdateList();
				}
			}catch (Exception e) {
				Log.e("Exception", "Je suis en exception...UPDATE");
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Supprime le projet
	 * @param ProjectName Nom du projet a supprimer
	 */
	protected void deleteProject(String ProjectName) {
		// The dialog does not block, so this refresh runs before the user answers. The refresh
		// after a real deletion comes from the UPDATE message the dialog sends.
		PopUpDeleteProject(ProjectName);
		
		UpdateList();
	}

	/**
	 * Retourne le nom de l'item selectionne a l'activite appelante
	 * @param ProjectName Nom du projet
	 */
	protected void openProject(String ProjectName) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SelectProject",ProjectName);
		// RESULT_OK plus the name lets the caller's onActivityResult pick the project; finish then
		// closes this screen.
		setResult(RESULT_OK,returnIntent);     
		finish();
		
	}

	/**
	 * Actualise la liste des projets disponibles
	 */
	protected void UpdateList() {
		HashMap<String, String> map;
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		 
		file = new File(new String(ProjectDir));
		File[] list = file.listFiles();

		// Every entry is listed, files and folders alike. If the directory can't be listed, an
		// empty adapter is still set below, so the view shows nothing.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(list[i].getName());
				lastModified = new java.sql.Date(list[i].lastModified());
				map = new HashMap<String, String>();
				map.put("titre",list[i].getName().toString());
				map.put("description",lastModified.toString());
				listItem.add(map);
			}
		}

		Log.i("OpenProject", "List: " + myList);

		mSchedule = new GridAdpterFile(mContext, listItem);

		// Bind to our new adapter.
		ProjectList.setAdapter(mSchedule);
		
	}


	/**
	 * Genere la fenetre de confirmation lors de l'effacement
	 * du projet pour s'assurer que l'utilisateur ne
	 * le supprime pas accidentellement
	 * @param FileName
	 */
	public void PopUpDeleteProject(final String FileName) {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle("Delete Project");

		helpBuilder.setMessage(getResources().getString(R.string.msg_delete_button) + " " + FileName);
		
		helpBuilder.setPositiveButton("DELETE",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Builds the target by joining ProjectDir and the name with a slash, then
						// asks the handler for an UPDATE so the list reflects the removal.
						FileFunctions.DeleteFile(ProjectDir + "/" + FileName);
						
						myMessageMger.addMsgString("TO", "UPDATE");
						myMessageMger.sendMessage();
						
						dialog.dismiss();
						
					}

				});

		// Remove the Dialog
		helpBuilder.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					// Cancel only closes the dialog: nothing is deleted and no UPDATE is sent.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}



	
}
