/*
 * Supplies a ViewPager with its pages: page 0 is a settings screen with two tabs, and the other
 * pages are black slides with a background layer and a front layer, each built the first time it
 * is needed. Pages live in the views list, which starts filled with one shared empty
 * RelativeLayout placeholder; addView, removeView and setNumberOfSlides replace, insert or drop
 * entries, and getItemPosition tells the pager where each page now sits. The setters for address,
 * unit id, port, scan time and project name must run before page 0 is built, because building it
 * shows those values and copies them into ConnectionInfo. Edits from the settings list go back as
 * LIST_VIEW messages on the given handler.
 */
package scada.scadaTouch.subMain;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scada.scadaTouch.FileManager.FileFunctions;
import scada.scadaTouch.catalog.ScadaRelativeLayout;
import scada.scadaTouch.net.PingBeforeConnection;
import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.util.CheckField;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

//---------------------------------------------------------------------------
public class SlideLayout extends PagerAdapter implements TabHost.OnTabChangeListener

{ 
	//---------------------------------------------------------------------------
	//Class that generate slides and separate layouts	

	int NumberSlides;
	
	/**
	 * Index is the page position; an entry that is emptySlide means no slide has been built there
	 * yet.
	 */
	private ArrayList<View> views = new ArrayList<View>();		
	private LayoutInflater inflaterItem;
	/**
	 * One instance fills every empty slot, so placeholders are found by identity.
	 */
	private RelativeLayout emptySlide;	
	private int PagesCreated = 0;		
	private Context mContext;
	private View RemovedView;
	public MainActivity pMainActivity;	
	public FtpThread myFtpThread;
    
	private String Plc_address;
	private int UnitId;
	private int PortCom;
	private int ScanTime;
	private String ProjectName;
	BluetoothAdapter bluetooth;
	/**
	 * Receives the LIST_VIEW message sent when a settings value is confirmed.
	 */
	private Handler loc_msg_handler;

	
    public void setIPaddres(String Ip) 
    {
 	   Plc_address = Ip;    
    }
    
    public void setUnitId(int Uid) 
    {
 	   UnitId = Uid;    
    }
    
    public void setPortCom(int Pcom) 
    {
 	   PortCom = Pcom;    
    }
    
    public void setScanTime(int Stime) 
    {
 	   ScanTime = Stime;    
    }
    
    public void setProjectName(String _ProjectName) 
    {
 	   ProjectName = _ProjectName;    
    }
    
	public SlideLayout(Context locContext, Handler msg_handler,MainActivity LocMainActivity) 
	{			 		
		mContext = locContext;
		loc_msg_handler = msg_handler;
		emptySlide  = new RelativeLayout(mContext);
		views  = new ArrayList<View>();
						
		if (Build.VERSION.SDK_INT >= 11) {emptySlide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);}

		// Adds MaxNumberOfSlides + 1 references to the placeholder, e.g. 11 entries when the
		// maximum is 10, so get and set work on any slide index up to the maximum.
		for (int index = 0; index <= MainActivity.MaxNumberOfSlides; index++) {views.add(0,emptySlide);}
		
		pMainActivity = LocMainActivity;		
		
	}
	
    /**
     * The count comes from MainActivity.NumberOfSlides, not from the list size, so it must not
     * exceed the number of list entries.
     */
    @Override
    public int getCount() 
    {
    	// get the number of slides    	
        return MainActivity.NumberOfSlides;
    }  
    
    @Override
    // Instantiate the pages    
    public Object instantiateItem(ViewGroup collection, int position) 
    {    
    	// The inflater is kept in a field because PopUp and showPopUpFtpSettings also inflate with
    	// it, so they need a page to have been instantiated first.
    	inflaterItem = ((LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		
		inflaterItem.inflate(R.layout.com_settings, null);  
		
		View ViewParameters = inflaterItem.inflate(R.layout.parameter, null);  
	
		mContext.getResources();
		
		// Page 0 is rebuilt each time the pager instantiates it: a fresh settings view replaces
		// slot 0, with Settings as tab 0 and General as tab 1, the indexes pageSetting switches
		// to.
		if (position == 0)
		{					
			views.set(0,ViewParameters);
				                
			TabHost myTabHost = (TabHost) ViewParameters.findViewById(android.R.id.tabhost);

			myTabHost.setup();
			myTabHost.addTab(myTabHost.newTabSpec("Settings").setIndicator("Settings").setContent(R.id.settingsLayout));
			myTabHost.addTab(myTabHost.newTabSpec("General").setIndicator("General").setContent(R.id.generalLayout));
			
			CreateLayoutSettings(ViewParameters); 
		}			
        // Every other position gets a fresh, empty slide where only the placeholder is stored;
        // a slide already made keeps its content.
        if (position != 0 && views.get(position) == emptySlide) {views.set(position,NewSlideLayout());}
   	    
        MainActivity.StatePageAdapter = 1;

        View v = views.get(position);		
        // Index 0 puts the page first among the container's children.
        collection.addView(v, 0); 
        return v;
        
    }
    
    @Override
    public int getItemPosition (Object object)
    {
        // Pages no longer in the list report POSITION_NONE, so after notifyDataSetChanged the
        // pager drops them; the others report their current index.
        int index = views.indexOf (object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }
    
    /**
     * Only detaches the page from the container; the list keeps it, so a slide instantiated again
     * is the same view with its content.
     */
    @Override
    //View not need any more, remove it
    public  void  destroyItem  (ViewGroup  container,  int  position, Object object)
    {
        // Detaches the page the pager destroys.
        container.removeView((View) object); 
    }
    
	@Override
	public void onTabChanged(String tabId) 
	{		
	}
    
	/**
	 * Empties the list, placeholders included, so later get or set calls need entries added first,
	 * for example through addView.
	 */
	public void cleanAllViews()
	{
		//Zap all slides. Become virgins again
		views.clear();
	}
	
    /**
     * The index is found with indexOf, which for views matches the same instance that was stored.
     */
    public int removeView(ViewPager pager, View v) 
    {
    	//Remove a slide
    	return removeView(pager, views.indexOf(v));    	
    }

    public int removeView(ViewPager pager, int position) 
    {
    	// The removed slide is kept in RemovedView; the list shifts later slides down one place
    	// and a placeholder is appended, so its size stays the same. Example: removing position 2
    	// of five entries moves entries 3 and 4 to 2 and 3 and puts the placeholder at 4.
    	RemovedView = views.get(position);   	    	
    	
    	views.remove(position);
    	views.add(views.size(),emptySlide);   	   
    	
        return position;    	
    }

    /**
     * For slides built by NewSlideLayout this is the outer layout's id, the value main_slide_Id
     * had just after that slide was built.
     */
    public int getIdSlide(int position) 
    {
    	//Return ID of a slide
    	return getView(position).getId(); 	   	
    }
    
    public View getView(int position) 
    {
     	//Return a slide
    	return views.get(position);
    }

    /**
     * Appends at the end, since a position equal to the size always takes the insert branch.
     */
    public int addView() 
    {
    	//Add a slide
    	return addView(views.size());
    }

    /**
     * A slot holding a plain RelativeLayout, such as the placeholder, is replaced in place; any
     * other slot, or a position past the end, gets an insert that shifts later slides. Example:
     * with five entries, position 2 holding the placeholder keeps five entries, while position 2
     * holding a built slide grows the list to six.
     */
    public int addView(int position) 
    {
    	//Generate a slide
    	
    	if (position < views.size() && views.get(position).getClass().getSimpleName().equals("RelativeLayout")) 
    	{
    		views.set(position,NewSlideLayout());    		
    	}
    	else 
     	{
     		views.add(position,NewSlideLayout());
    	}
    	
    	return position;
    }

    // Define relation between a layer view and an object
    @Override
    public boolean isViewFromObject(View view, Object object) 
    {
      // Identity works because instantiateItem returns the page view itself as its key.
      return view == object;
    }  

    /**
     * Returning null gives the pager no adapter state to restore.
     */
    @Override
    public Parcelable saveState() 
    {return null;}    
    
	/**
	 * Builds new slides in slots 2 to numberOfSlides - 1, replacing whatever was there, and leaves
	 * slots 0 and 1 alone; for 4 it fills slots 2 and 3. The count may be at most the list size,
	 * since set needs an existing index.
	 */
	public void setNumberOfSlides(int numberOfSlides)
    {
		for (int i=2; i<numberOfSlides;i++) {views.set(i,NewSlideLayout());}
    }
	
	private View NewSlideLayout()
	{
    	PagesCreated++;
    	
		// create a new slide with a background slide ( for images ) and a front slide ( for symboles ) with relative layouts
		
    	// move with 3 by 3 because we have 3 layer
	    MainActivity.main_slide_Id += 3;
	    
		// The id counter just raised by 3 is shared through MainActivity, so the slide and its two
		// layers get three consecutive ids after the previous slide's: from 10 it becomes 13,
		// giving ids 13, 14 and 15.
		ScadaRelativeLayout new_slide = new ScadaRelativeLayout(mContext); 
		ScadaRelativeLayout new_background_layout = new ScadaRelativeLayout(mContext);   
		ScadaRelativeLayout new_front_layout = new ScadaRelativeLayout(mContext);    
		// One parameter object serves both layers; its size is set to MATCH_PARENT below so each
		// layer fills the slide.
		RelativeLayout.LayoutParams params_new_slide = new RelativeLayout.LayoutParams(0,0); // matching with View Screen  
		
		params_new_slide.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params_new_slide.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		  
		// define ID for each slide 
		new_slide.setId(MainActivity.main_slide_Id);
		new_background_layout.setId(MainActivity.main_slide_Id+1);
		new_front_layout.setId(MainActivity.main_slide_Id+2);
	
	    // set slide background color
	    new_slide.setBackgroundColor(Color.BLACK);
	    new_slide.setBackGroundState(false);
	    
	    new_slide.setObjectState(false);
	    
	    // Added first, the background layer is drawn beneath the front layer.
	    new_slide.addView(new_background_layout,params_new_slide); // 1 level / plan de fond 
	    new_slide.addView(new_front_layout,params_new_slide); // 2 level / plan frontal	
	    
	    return new_slide;
	}
	
	
	
	private void CreateLayoutSettings(View view)
	{
		TextView TextProjectName = (TextView) view.findViewById(R.id.projectname); 
	    TextProjectName.setText(mContext.getString(R.string.project_name) + ProjectName);
		
    	ListView SettingsListView = (ListView) view.findViewById(R.id.listviewperso);
         
    	//création de la ArrayList qui nous permettra de remplir la listView
    	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    	HashMap<String, String> map;

    	
    	//Create each item ( properties ) into listView	
    	map = new HashMap<String, String>();
    	// Item order gives list positions 0 IP address, 1 unit id, 2 port and 3 scan time; PopUp
    	// sends that position as ID, so the receiver of LIST_VIEW depends on this order.
    	map.put("titre",mContext.getString(R.string.pop_title_ipaddr));
    	map.put("description", Plc_address);
    	// Building the list also pushes each value into the static ConnectionInfo fields.
    	ConnectionInfo.PLC_ADDRESS = Plc_address; 
    	listItem.add(map);
    	
	    map = new HashMap<String, String>();
	    map.put("titre",mContext.getString(R.string.pop_title_unit_id));
        map.put("description", Integer.toString(UnitId));
        ConnectionInfo.UNIT_ID = UnitId; 
	    listItem.add(map);
	    
	    map = new HashMap<String, String>();
	    map.put("titre",mContext.getString(R.string.pop_title_port));
	    map.put("description", Integer.toString(PortCom));
	    ConnectionInfo.PORT_502 = PortCom; 
	    listItem.add(map);
    		          
    	map = new HashMap<String, String>();
    	map.put("titre",mContext.getString(R.string.pop_title_scantime));
    	map.put("description", Integer.toString(ScanTime));
    	ConnectionInfo.TIME_SCAN = ScanTime;
    	listItem.add(map);	                    	
    	
    	//réation d'un SimpleAdapter qui se chargera de mettre les items présent dans notre list (listItem) dans la vue affichageitem 
    	SimpleAdapter mSchedule = new SimpleAdapter (mContext, listItem, R.layout.settings_item,
	      new String[] {"titre", "description"}, new int[] {R.id.titre, R.id.description});
      
	    //On attribut à notre listView l'adapter que l'on vient de créer
        SettingsListView.setAdapter(mSchedule);

    	//Enfin on met un écouteur d'évènement sur notre listView
        SettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	// The clicked row's map supplies the dialog title and current value; the title later
        	// decides the input type and which check is applied.
        	@Override
        	public void onItemClick(AdapterView<?> a, View v, int position, long id) 
        	{	
        		//on récupère la HashMap contenant les infos de notre item (titre, description)
        		HashMap<String, String> map =(HashMap<String, String>) SettingsListView.getItemAtPosition(position);
	        		
	        	//on créer un popup d'erreur
	        	PopUp(view.getContext(),position,map.get("titre"),map.get("description").toString());              
        	}
        });
        
        
        // Runs on every rebuild of page 0, so the buttons of the new view get their handlers.
        pageSetting(view, pMainActivity);
	}
	
	
	public void pageSetting(final View view, final MainActivity LocMainActivity) 
	{	
		final TabHost myTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		view.findViewById(R.id.tab_com_set).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {myTabHost.setCurrentTab(0);}
		});
		view.findViewById(R.id.tab_general).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {myTabHost.setCurrentTab(1);}
		});
		view.findViewById(R.id.ftpSettings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {showPopUpFtpSettings(view.getContext(), "FTP Settings");}
		});
		view.findViewById(R.id.checkServer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click builds and starts a new FtpThread with argument 1, replacing the
				// reference held in myFtpThread.
				myFtpThread = new FtpThread(mContext, 1);
				myFtpThread.start();
			}
		});
		view.findViewById(R.id.TestConnection).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {new PingBeforeConnection(mContext).start();}
		});
		view.findViewById(R.id.ScanDevices).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {LocMainActivity.chooseBluetoothDevice((TextView) view.findViewById(R.id.currentdevice));}
		});
		final CheckBox ViaBluetooth = (CheckBox) view.findViewById(R.id.viaBluetooth);
		ViaBluetooth.setOnClickListener(new View.OnClickListener() {
			// Only a click copies the box's state into the activity's viaBluetooth flag.
			public void onClick(View v) {LocMainActivity.viaBluetooth = ViaBluetooth.isChecked();}
		});
		// Unticking the start-up warning box asks before Settings.ini turns the warning off.
		final CheckBox ShowWarning = (CheckBox) view.findViewById(R.id.check_showWarning);
		ShowWarning.setChecked(MainActivity.b_showWarning);
		ShowWarning.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Settings live under ScadaTouch/Settings on external storage; ticking the box
				// sets the flag and writes Settings.ini at once, while unticking hands both to the
				// activity's PopUpWarning.
				String SettingsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScadaTouch/Settings/";
				if (ShowWarning.isChecked()) {
					MainActivity.b_showWarning = true;
					FileFunctions.WriteFile(SettingsDir, "Settings.ini", "{WarningMessage=YES}");
				} else {
					LocMainActivity.PopUpWarning(SettingsDir, ShowWarning);
				}
			}
		});
	}
	
	
	private void PopUp(Context locContext,final int Id_param,final String Pop_Title, final String Info){

		//Creation of a popup and actions when buttons are pressed

		new EditText(locContext);			
		
		AlertDialog.Builder builder = new AlertDialog.Builder(locContext);
		builder.setTitle(Pop_Title);
		
		View layout = inflaterItem.inflate(R.layout.popup_setting, null);
				
		final EditText settings_popup_input = (EditText) layout.findViewById(R.id.settings_popup_input);	
		settings_popup_input.setText(Info);
		
		// Titles containing "IP Address" get a text keyboard, every other field the phone keypad.
		if (Pop_Title.contains("IP Address")) {settings_popup_input.setRawInputType(InputType.TYPE_CLASS_TEXT);}
		else { settings_popup_input.setRawInputType(InputType.TYPE_CLASS_PHONE);}
		
		builder.setView(layout)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{			
					// An empty entry, or one failing the check for its title, sends nothing;
					// titles are matched against the literal strings shown, with CheckField codes
					// 6, 7 and 2, and any other title skips the check.
					if (settings_popup_input.getText().toString().isEmpty()) {}
					else
					if ((Pop_Title.equals("Scan Time (ms)")&&(CheckField.isFieldOk(6,settings_popup_input.getText().toString()))==false)){}
					else
					if ((Pop_Title.equals("Unid ID")&&(CheckField.isFieldOk(7,settings_popup_input.getText().toString()))==false)){}
					else
					if ((Pop_Title.equals("Port")&&(CheckField.isFieldOk(2,settings_popup_input.getText().toString()))==false)){}
					else
					{
	    			Message myMessage = new Message();
	    			Bundle myMessageBundle = new Bundle();
	    			// The message comes from the handler's pool and carries TO = LIST_VIEW, the
	    			// new VALUE and the list position as ID.
	    			myMessage = loc_msg_handler.obtainMessage();

	    			myMessageBundle.putString("TO", "LIST_VIEW");
					myMessageBundle.putString("VALUE",settings_popup_input.getText().toString()); 
					myMessageBundle.putInt("ID",Id_param);
					myMessage.setData(myMessageBundle);
					loc_msg_handler.sendMessage(myMessage);
					
					dialog.dismiss();
					}
				}
			})
			.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
				dialog.cancel();
				}
			})
			.show();
	}
	
	
	public void showPopUpFtpSettings(Context locContext,final String Pop_Title){

		//Creation of a popup and actions when buttons are pressed

		
		AlertDialog.Builder builder = new AlertDialog.Builder(locContext);
		builder.setTitle(Pop_Title);
		
		View layout = inflaterItem.inflate(R.layout.popup_ftp_settings, null);
				
	
		final EditText ftp_address = (EditText) layout.findViewById(R.id.ftp_address);	
		final EditText ftp_port = (EditText) layout.findViewById(R.id.ftp_port);
		final EditText ftp_login = (EditText) layout.findViewById(R.id.ftp_login);
		final EditText ftp_password = (EditText) layout.findViewById(R.id.ftp_password);
		final EditText ftp_path_file = (EditText) layout.findViewById(R.id.ftp_path_file);
		
		// Fields start from the current ConnectionInfo values, so cancelling leaves them
		// unchanged.
		ftp_address.setText(ConnectionInfo.SERVER_FTP);
		ftp_port.setText(String.valueOf(ConnectionInfo.PORT_FTP));
		ftp_login.setText(ConnectionInfo.LOGIN);
		ftp_password.setText(ConnectionInfo.PASSWORD);
		ftp_path_file.setText(ConnectionInfo.PATH_FILE_REMOTE);
			
		builder.setView(layout)
			.setPositiveButton("SAVE", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{			
					// An empty address or a port that is no number from 0 to 65535 saves nothing
					// at all.
					if (!ftp_address.getText().toString().isEmpty() && CheckField.isFieldOk(2, ftp_port.getText().toString())) 
					{
						ConnectionInfo.SERVER_FTP = ftp_address.getText().toString();
						Log.d("FTP", ConnectionInfo.SERVER_FTP);
						ConnectionInfo.LOGIN= ftp_login.getText().toString();
						Log.d("FTP", ConnectionInfo.LOGIN);
						ConnectionInfo.PASSWORD= ftp_password.getText().toString();
						ConnectionInfo.PATH_FILE_REMOTE = ftp_path_file.getText().toString();
						Log.d("FTP", ConnectionInfo.PATH_FILE_REMOTE);
						// The port check above has passed, so this text is read as the port
						// number.
						ConnectionInfo.PORT_FTP = Integer.valueOf(ftp_port.getText().toString());
						Log.d("FTP", String.valueOf(ConnectionInfo.PORT_FTP));
						
						dialog.dismiss();
					}
				}
			})
			.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
				dialog.cancel();
				}
			})
			.show();
	}

}
