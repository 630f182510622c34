/*
 * Binds a list of maps, each holding a "titre" and a "description" string, to rows inflated from
 * the alarm_item layout. Tapping a row or its delete view posts a message through the static
 * OpenAlarms.myMessageMger. The message has "TO" set to "OPEN" or "DELETE" and "NAME" set to the
 * row's title, so the activity that owns that manager performs the action. That field must be set
 * before any row is tapped.
 */
package scada.scadaTouch.AlarmManager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import scada.scadaTouchLite2.main.R;

/**
 * Classe utilis√©er afin d automatiser le GUI du menu d'alarme
 */
public class AlarmGridAdpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, as the constructor assigns it directly; getCount, getItem and getView all
	 * index into it, so a position must be below its size.
	 */
	List<HashMap<String, String>> checkednamelist;

	/*
	 * Constructeur de la classe
	 */
	public AlarmGridAdpter(Context c, ArrayList<HashMap<String, String>> myList) {
		checkednamelist =  myList;
		mContext = c;
	}

	/*
	 * Automatisation par defaut de l'affichage du textview
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
	     View grid;
	     
	     // A recycled row is reused instead of being inflated again. Its listeners are replaced
	     // below, and the title is read only when clicked, so the message names the row currently
	     // shown rather than the one the view first held.
	     if (convertView == null) {
	    	 grid = LayoutInflater.from(mContext).inflate(
	        		R.layout.alarm_item, null);
	    	  
	     } else {
	    	 grid = convertView;
	     }
	    	
	     //On va chercher les ID du layout
	     View Image = grid.findViewById(R.id.project_item_delete);
	     View item = grid.findViewById(R.id.project_item_1);
	     final TextView Title = (TextView) grid.findViewById(R.id.titre);
	     final TextView Description = (TextView) grid.findViewById(R.id.description);
	     
	     Title.setText(checkednamelist.get(position).get("titre"));
	     Description.setText(checkednamelist.get(position).get("description"));
	     
	     
	     item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("ListView", "item");
					OpenAlarms.myMessageMger.addMsgString("TO", "OPEN");
					OpenAlarms.myMessageMger.addMsgString("NAME", Title.getText().toString());
					OpenAlarms.myMessageMger.sendMessage();
					
				}
			});

		Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ListView", "Image");
				OpenAlarms.myMessageMger.addMsgString("TO", "DELETE");
				OpenAlarms.myMessageMger.addMsgString("NAME", Title.getText().toString());
				OpenAlarms.myMessageMger.sendMessage();
			}
		});
	    
		return grid;
	}

	public int getCount() {
		return checkednamelist.size();
	}

	public Object getItem(int position) {
		return checkednamelist.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies the same alarm while the list
		// order is unchanged.
		return position;
	}
	
	public List<HashMap<String, String>> mycheckeditem (){
		return checkednamelist;
	}
}
