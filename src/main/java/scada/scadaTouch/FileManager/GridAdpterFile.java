/*
 * Binds maps holding "titre" and "description" to rows of the _openproject_item layout and turns
 * taps into messages. The isDoc flag, fixed at construction, decides which activity's static
 * message manager receives an OPEN: OpenPdfFile when true, OpenFile when false. Delete taps always
 * go to OpenFile.myMessageMger. The chosen manager must have been created before a row is tapped.
 */
package scada.scadaTouch.FileManager;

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
 * Classe utilis√©er afin d automatiser le GUI du menu d'open project
 */
public class GridAdpterFile extends BaseAdapter {

	private Context mContext;
	List<HashMap<String, String>> checkednamelist;

	//Verifie si le dossier selectione est le Document ou le Projets
	private boolean isDoc = false;
	
	/*
	 * Constructeur de la classe
	 */
	public GridAdpterFile(Context c, ArrayList<HashMap<String, String>> myList) {
		isDoc = false;
		checkednamelist =  myList;
		mContext = c;
	}
	
	/**
	 * 
	 * @param c
	 * @param myList
	 * @param isDoc
	 */
	public GridAdpterFile(Context c, ArrayList<HashMap<String, String>> myList, boolean isDoc) {
		this.isDoc = isDoc;
		checkednamelist =  myList;
		mContext = c;
	}

	/*
	 * Automatisation par defaut de l'affichage du textview
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View grid;

		// Recycled rows get fresh listeners on each call, and the title is read when clicked, so
		// the name sent matches the row on screen.
		if (convertView == null) {
			grid = LayoutInflater.from(mContext).inflate(
					R.layout._openproject_item, null);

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
				if(isDoc){
					Log.i("ListView", "item DOCUMENTS");
					OpenPdfFile.myMessageMger.addMsgString("TO", "OPEN");
					OpenPdfFile.myMessageMger.addMsgString("NAME", Title.getText().toString());
					OpenPdfFile.myMessageMger.sendMessage();
				}else{
					Log.i("ListView", "item PROJECT");
					OpenFile.myMessageMger.addMsgString("TO", "OPEN");
					OpenFile.myMessageMger.addMsgString("NAME", Title.getText().toString());
					OpenFile.myMessageMger.sendMessage();
				}
			}
		});

		// Unlike the row tap, this ignores isDoc, so a delete from a document list is still
		// handled by OpenFile's handler.
		Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ListView", "Image");
				OpenFile.myMessageMger.addMsgString("TO", "DELETE");
				OpenFile.myMessageMger.addMsgString("NAME", Title.getText().toString());
				OpenFile.myMessageMger.sendMessage();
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
		// The position is used as the id, so ids change if the list is reordered.
		return position;
	}

	public List<HashMap<String, String>> mycheckeditem (){
		return checkednamelist;
	}
}
