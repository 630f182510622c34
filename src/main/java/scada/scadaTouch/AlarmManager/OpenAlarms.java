/*
 * Lists the subfolders of the directory passed in the "ProjectDir" extra and lets the user delete
 * one or pick one to hand back to the calling activity. onCreate points the static myMessageMger
 * at a manager wrapping msg_handler, and AlarmGridAdpter's click listeners post OPEN or DELETE
 * messages through it, which come back here. An UPDATE message rebuilds the list. Picking a row
 * ends the activity with the chosen name as its result.
 */
package scada.scadaTouch.AlarmManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.subMain.Utility;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

/**
 * Classe servant a afficher les alarmes disponibles
 * sur la tablette
 */
public class OpenAlarms extends Utility {

	private File file;
	/**
	 * Static so the adapter can reach it; each onCreate replaces it, so messages go to the most
	 * recently created instance.
	 */
	public static MessageManager myMessageMger;
	private ArrayList<String> myList;
	private String ProjectDir, Mode;
    private ListView ProjectList;
	private Context mContext;
	private AlarmGridAdpter mSchedule;
	private java.sql.Date lastModified;

	boolean DeleteObjectSelected;

	/**
	 * Genere le layout associer a l'activite
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_page);
        
		myMessageMger = new MessageManager(msg_handler);

		mContext = getApplicationContext();

		Intent StartingIntent = getIntent();
		if (StartingIntent != null) {
			ProjectDir = StartingIntent.getStringExtra("ProjectDir");
			Mode = StartingIntent.getStringExtra("Mode");

			Log.i("OpenProject", "Directory: " + ProjectDir);
		}
		
		// Normalised to an empty string so onBackPressed can call equals without a null check.
		if(Mode == null)
			Mode = "";
		
		myList = new ArrayList<String>();
		
		ProjectList = (ListView) findViewById(R.id.listprojects);
		UpdateList();
	}


	/**
	 * Permet de control le bouton physique de la tablette
	 */
	@Override
	public void onBackPressed() {
		
		// With Mode "NOBACK" the hardware back key does nothing here.
		if(!Mode.equals("NOBACK"))
			super.onBackPressed();
	}

	/**
	 * Traite les messages envoyes par la liste
	 * (suppression, ouverture, mise a jour)
	 */
	Handler msg_handler = new Handler(){

		public void handleMessage(Message msg) {
			
			// Each action has its own try block. A message without "TO" makes getString return
			// null and equals throw, which is logged by each of the three blocks rather than
			// stopping the handler.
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
	 * Supprime l'alarme 
	 * @param ProjectName Nom du projet a supprimer
	 */
	protected void deleteProject(String ProjectName) {
		// Passes both the full path under MainActivity.projectsDir and the bare name, then
		// rebuilds the list right away.
		PopUpDeleteProject(MainActivity.projectsDir + ProjectName, ProjectName);
		
		UpdateList();
	}

	/**
	 * Retourne le nom de l'item selectionne a l'activite appelante
	 * @param ProjectName Nom de l'alarme
	 */
	protected void openProject(String ProjectName) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SelectProject",ProjectName);
		setResult(RESULT_OK,returnIntent);     
		finish();
		
	}

	/**
	 * Actualise la liste des alarmes disponibles
	 */
	protected void UpdateList() {
		HashMap<String, String> map;
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		 
		file = new File(new String(ProjectDir));
		File[] list = file.listFiles();

		// When the directory can't be listed, no new adapter is set and the view keeps whatever it
		// showed before.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				// Only names without a dot are listed, so "Pump1" is shown but "Pump1.log" is
				// skipped. The description is the modification date in java.sql.Date's yyyy-mm-dd
				// form.
				if(!list[i].getName().contains(".")) {
					myList.add(list[i].getName());
					lastModified = new java.sql.Date(list[i].lastModified());
					map = new HashMap<String, String>();
					map.put("titre",list[i].getName().toString());
					map.put("description",lastModified.toString());
					listItem.add(map);
				}
			}

			Log.i("OpenProject", "List: " + myList);

			mSchedule = new AlarmGridAdpter(mContext, listItem);

			// Bind to our new adapter.
			ProjectList.setAdapter(mSchedule);

		}
	}
}
