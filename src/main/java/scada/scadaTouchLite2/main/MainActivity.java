/*
 * Runs the HMI editor and player for one project. onCreate reads the project's .gui file, in which
 * each line is space-separated URL-encoded fields, builds the slides in a ViewPager, and places
 * each symbol as a view. Each symbol has its kind in kinds and its settings in a Bundle in
 * settings, both keyed by view id. Popups reply through msg_handler, which copies the reply into
 * the symbol's Bundle and redraws the view with showSettings, and saveProject writes all of it
 * back. Run mode starts ModbusThread readers and a ThreadSendAllMsg over the per-page exchange
 * tables. Their values come back to the same handler as messages with a non-zero what, and
 * showValue applies them to the views.
 */
package scada.scadaTouchLite2.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import scada.scadaTouch.FileManager.FileFunctions;
import scada.scadaTouch.FileManager.OpenFile;
import scada.scadaTouch.ProjectManager.OpenProject;
import scada.scadaTouch.ZipManager.ZipFunctions;
import scada.scadaTouch.catalog.LibraryManager;
import scada.scadaTouch.catalog.ScadaAnalogMeter;
import scada.scadaTouch.catalog.ScadaButton;
import scada.scadaTouch.catalog.ScadaDynamicBinaryLabel;
import scada.scadaTouch.catalog.ScadaDynamicLabel;
import scada.scadaTouch.catalog.ScadaEditText;
import scada.scadaTouch.catalog.ScadaGif;
import scada.scadaTouch.catalog.ScadaGraphXY;
import scada.scadaTouch.catalog.ScadaGraphYVsTime;
import scada.scadaTouch.catalog.ScadaImageView;
import scada.scadaTouch.catalog.ScadaRelativeLayout;
import scada.scadaTouch.catalog.ScadaVerticalSlider;
import scada.scadaTouch.catalog.ScadaWebViewFrame;
import scada.scadaTouch.catalog.SlideManager;
import scada.scadaTouch.catalog.VerticalBar;
import scada.scadaTouch.catalog.VerticalBarDigital;
import scada.scadaTouch.catalog.drive.ScadaAtvEditText;
import scada.scadaTouch.catalog.drive.ScadaAtvLabel_ETA;
import scada.scadaTouch.catalog.drive.ScadaAtvLabel_FAULT;
import scada.scadaTouch.catalog.drive.ScadaAtvLabel_driveState;
import scada.scadaTouch.catalog.drive.ScadaAtvSelecButton;
import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.msg.ThreadSendAllMsg;
import scada.scadaTouch.smsReceiver.ReceiverIntent;
import scada.scadaTouch.subMain.FtpThread;
import scada.scadaTouch.subMain.BluetoothServices;
import scada.scadaTouch.subMain.LearnGestureListener;
import scada.scadaTouch.subMain.ModbusThread;
import scada.scadaTouch.subMain.SizeViewManager;
import scada.scadaTouch.subMain.SlideLayout;
import scada.scadaTouch.subMain.Utility;
import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;
import scada.scadaTouch.util.BackState;
import scada.scadaTouch.util.ZoomBorder;

/**
 * The HMI screen: a pager whose page 0 is the settings page and whose pages 1.. are the slides,
 * with the connection state bar on top. Every popup of Utility reports back to its handler.
 */
public class MainActivity extends Utility {

	/**
	 * It is built around msg_handler in onCreate, so messages it sends end up in the same dispatch
	 * as the popup replies.
	 */
	public static MessageManager myMessageMger;
	/** One table per pager position; position 0 is the settings page. */
	public static ExchangeTable[] myExchangeTable_Read, myExchangeTable_Write;
	/** 0 edit mode, 1 run mode. */
	public static int statusmode;
	/**
	 * Both are set together by selectSymbol. GlobalEditioView decides which view draws its zoom
	 * border, and the LONGPRESSBUTON message opens the popup of GlobalTouchView.
	 */
	public static View GlobalEditioView, GlobalTouchView;
	public static ViewPager myPager;
	public static Context mContext;
	/**
	 * NumberOfSlides counts pager positions including the settings page, so a project with two
	 * slides has 3. MaxNumberOfSlides also sizes the exchange table arrays. AddSideIndex 1 makes
	 * ADDSLIDE insert before the current page, and any other value inserts after it. PasteCoordX
	 * and PasteCoordY are where addSymbol places a new symbol.
	 */
	public static int main_slide_Id, MaxNumberOfSlides = 10, NumberOfSlides, AddSideIndex,
			PasteCoordX, PasteCoordY, StatePageAdapter;
	/**
	 * 12 density-independent pixels converted to screen pixels.
	 */
	public static float pointerSize;
	/**
	 * StopGraphThread is false in run mode and true after stopRunMode. SizeEnable is toggled by
	 * the menu and makes a one-finger drag resize instead of move.
	 */
	public static boolean b_showWarning, StopGraphThread, SizeEnable, FromPopUpBackButton;
	/**
	 * PasswordUser is compared with EditorPassword before edit mode is entered from the menu.
	 * projectsDir ends with '/', and projectDir() relies on that.
	 */
	public static String PasswordUser = "", Version, projectsDir;

	/** Symbol kinds: catalog folder or built-in name, class, popup and run-mode update. */
	static final List<String> BUILT_IN = Arrays.asList("LABEL", "TEXT_VIEW", "EDIT_TEXT", "LABEL_ANIMATED",
			"LABEL_BINARY", "VERTICAL_METER", "BAR_METER", "SLIDER", "GRAPH_Y_TIME", "GRAPH_XY", "XY_TOUCH",
			"WEB", "DRIVE_STATE", "DRIVE_FAULT", "DRIVE_ETA", "DRIVE_BUTTON", "DRIVE_EDIT");
	/** Kinds that read two registers: they take two ids and the view carries the higher one. */
	static final List<String> TWO_IDS = Arrays.asList("IMAGE", "GRAPH_Y_TIME", "GRAPH_XY");
	/** The settings each popup's message carries, stored with the symbol. */
	static final HashMap<String, String[]> SETTINGS = new HashMap<String, String[]>();
	static {
		// Each key is the "TO" topic of a popup's reply. msg_handler copies only the listed keys
		// from the reply into the symbol's Bundle, so a key missing here is neither kept nor
		// saved. For example, a TANK reply copies 13 values, and the IMAGE_V2 keys are the ones
		// showSettings reads for a moving image.
		SETTINGS.put("BUTTON", new String[] {"REGISTER", "NAME", "TYPE", "VALUE"});
		SETTINGS.put("LED", new String[] {"REGISTER"});
		SETTINGS.put("SLIDE_BUTTON", new String[] {"DATA"});
		SETTINGS.put("IMAGE_V2", new String[] {"REGISTERX", "REGISTERY", "TYPE", "XSCALEOPT", "LEFTPOS", "LEFTVAL",
				"RIGHTPOS", "RIGHTVAL", "YSCALEOPT", "TOPPOS", "TOPVAL", "BOTTONPOS", "BOTTONVAL"});
		SETTINGS.put("LABEL", new String[] {"TEXT", "COLOR"});
		SETTINGS.put("TEXT_VIEW_POPUP", new String[] {"VALUE"});
		SETTINGS.put("EDIT_TEXT_POPUP", new String[] {"REGISTER", "HINT", "TYPE", "MODE", "FORMAT"});
		SETTINGS.put("LABEL_ANIMATED", new String[] {"REGISTER", "VALUES", "STR_VALUES", "EQUAL"});
		SETTINGS.put("LABEL_BINARY_ANIMATED", new String[] {"REGISTER", "STR_VALUES", "COLOR_FALSE", "COLOR_TRUE"});
		SETTINGS.put("TANK", new String[] {"REGISTER", "TYPE", "FULLVALUE", "REFLOW", "REFHIGH", "COLOR1", "COLOR2",
				"COLOR3", "COLOR4", "NBDIV", "EN_TXT", "EN_TH", "TEXT"});
		SETTINGS.put("SLIDER", new String[] {"REGISTER", "MAXVALUE", "TYPE"});
		SETTINGS.put("GRAPHYTIME_V2", new String[] {"TITLE", "VAL_1_NAME", "VAL_2_NAME", "VAL_1_REG", "VAL_2_REG",
				"SCANTIME", "YMAX"});
		SETTINGS.put("GRAPHXY_V2", new String[] {"TITLE", "VAL_1_NAME", "VAL_2_NAME", "VAL_1_Y", "VAL_1_X", "VAL_2_Y",
				"VAL_2_X", "SCANTIME", "YMAX", "YMIN", "XMAX", "XMIN"});
		SETTINGS.put("XY_TOUCH", new String[] {"VAL_1_Y", "VAL_1_X", "YMAX", "YMIN", "XMAX", "XMIN"});
		SETTINGS.put("WEB", new String[] {"URL"});
		SETTINGS.put("LABEL_ATV_ANIMATED", new String[] {"REGISTER", "APPEARANCE"});
		SETTINGS.put("LABEL_ATV_ANIMATED_FAULT", new String[] {"REGISTER", "APPEARANCE"});
		SETTINGS.put("LABEL_ATV_ANIMATED_STATE", new String[] {"REGISTER", "APPEARANCE"});
		SETTINGS.put("ATVBUTTON", new String[] {"REGISTER"});
	}
	/**
	 * These are request codes for startActivityForResult. They must stay distinct from each other
	 * and from TAKE_PICTURE, which onActivityResult also checks.
	 */
	static final int PICK_BACKGROUND = 1, PICK_PROJECT = 2, PICK_CURVE = 3;

	protected SlideLayout mySlideLayout;
	protected BackState myBackState;
	protected ReceiverIntent myReceiver;
	protected String ProjectName, EditorPassword = "", PlayerPassword = "";
	protected ProgressDialog transfer;
	/**
	 * Set by the FTP menu item. When true, a FINISH_3 transfer result reopens the project so that
	 * the restored file is read.
	 */
	protected boolean restoring;
	/** The curve an XY graph recorded, waiting for its file name; and the graph importing one. */
	protected ArrayList<ArrayList<Float>> recorded;
	/**
	 * The id of the XY graph waiting for a curve from the file list. onActivityResult reads it
	 * after PICK_CURVE returns.
	 */
	protected int importingGraph;
	/**
	 * Over TCP, reader polls the current page and priorityReader polls the priority rows. Over
	 * Bluetooth, only reader exists and it also performs writes.
	 */
	protected ModbusThread reader, priorityReader;
	/** Run mode over Bluetooth RTU, to the paired device of this address. */
	public boolean viaBluetooth;
	protected String bluetoothMac = "";
	/**
	 * Non-null only in run mode. onDestroy and stopRunMode use that to know whether threads are
	 * running.
	 */
	protected ThreadSendAllMsg sendAll;
	/** Symbol id to its kind and to the settings its popup set (plus its images). */
	protected final HashMap<Integer, String> kinds = new HashMap<Integer, String>();
	/**
	 * The Bundle holds only the typed values that putSetting gives, such as int, int[], String[]
	 * and String, so saveProject can write every entry with settingText.
	 */
	protected final HashMap<Integer, Bundle> settings = new HashMap<Integer, Bundle>();
	/** Slide name and background image by pager position; entry 0 is the settings page. */
	protected final ArrayList<String> slideNames = new ArrayList<String>();
	/**
	 * Each entry is the absolute path of a slide's background image, or "" for none.
	 */
	protected final ArrayList<String> slideBackgrounds = new ArrayList<String>();
	/**
	 * Symbol ids start at 100000. loadProject raises the counter above every loaded id, so new
	 * symbols never reuse one.
	 */
	protected int nextObjectId = 100000;
	protected final LearnGestureListener symbolGestures = new LearnGestureListener();
	protected GestureDetector symbolDetector;
	/**
	 * Tracks the box spanned by the touch pointers. touchSymbol takes the new margins and size
	 * from it.
	 */
	protected final SizeViewManager sizeManager = new SizeViewManager();
	/**
	 * A long press on a slide's empty area opens the background popup, only in edit mode. The
	 * chosen image is stored as Background<page>.png in the project folder.
	 */
	protected final LearnGestureListener slideGestures = new LearnGestureListener() {
		@Override
		public void onLongPress(MotionEvent ev) {
			super.onLongPress(ev);
			if (statusmode == 0) {
				int page = myPager.getCurrentItem();
				PopUpBackground(PICK_BACKGROUND, projectDir() + "Background" + page + ".png", slideNames.get(page));
			}
		}
	};
	protected GestureDetector slideDetector;

	/**
	 * The Handler is created while the activity object is built on the main thread, so every
	 * message runs on the UI thread. A message with a non-zero what is a run-mode value. A zero
	 * what marked MODBUS=RESULT carries graph samples. Every other message is dispatched by its
	 * "TO" topic.
	 */
	protected Handler msg_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String topic = data.getString("TO");
			try {
				if (msg.what != 0) {
					showValue(msg.what, data);
				} else if ("RESULT".equals(data.getString("MODBUS"))) {
					View graph = findViewById(data.getInt("ID"));
					if (graph instanceof ScadaGraphYVsTime) {
						((ScadaGraphYVsTime) graph).setValue_1(Integer.valueOf(data.getString("VALUE1")));
						((ScadaGraphYVsTime) graph).setValue_2(data.getInt("VALUE2"));
					} else if (graph instanceof ScadaGraphXY) {
						((ScadaGraphXY) graph).setValue_1(data.getInt("VALUE1Y"), data.getInt("VALUE1X"));
					}
				} else if ("TOAST".equals(topic)) {
					Toast.makeText(MainActivity.this, data.getString("MSG"), Toast.LENGTH_SHORT).show();
				} else if ("LIST_VIEW".equals(topic)) {
					// The connection list on the settings page reports its row number as ID and
					// the edited text as VALUE.
					setConnectionSetting(data.getInt("ID"), data.getString("VALUE"));
				} else if ("UPDATE_CATALOG".equals(topic)) {
					showTransfer(data.getString("STATE"), data.getString("MSG"), data.getInt("VALUE"));
				} else if ("LONGPRESSBUTON".equals(topic)) {
					if (GlobalTouchView != null) openPopup(GlobalTouchView.getId());
				} else if ("NEWPROJECT".equals(topic)) {
					createProject(data.getString("MSG"));
				} else if ("SAVE_AS".equals(topic)) {
					// ProjectName changes first, so saveProject writes into the new name's folder.
					// The project then reopens under that name.
					ProjectName = data.getString("MSG");
					saveProject();
					openProject(ProjectName);
				} else if ("SAVE_CLOSE".equals(topic)) {
					// The save completes before finish() closes the screen.
					saveProject();
					finish();
				} else if ("OPENPROJECTSCREEN".equals(topic)) {
					// Asked from the password gate: the list can't be left back into this project.
					showProjectList("NOBACK");
				} else if ("SHARE".equals(topic)) {
					// The file is the .guizip archive made by the share menu item, sent as a
					// stream to any app that can receive one.
					Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
							.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(data.getString("FILE"))));
					startActivity(Intent.createChooser(send, "Share " + ProjectName));
				} else if ("SAVE_FILE".equals(topic)) {
					if ("SAVE".equals(data.getString("CMD"))) saveCurve(data.getString("MSG"));
					// The recorded curve is dropped whether the user saved it or cancelled.
					recorded = null;
				} else if ("CHANGEPASSWORD".equals(topic)) {
					EditorPassword = data.getString("PSW_EDITOR");
					PlayerPassword = data.getString("PSW_PLAYER");
				} else if ("CHANGE_SLIDENAME".equals(topic)) {
					// Renames the slide at the current pager position.
					slideNames.set(myPager.getCurrentItem(), data.getString("DATA"));
				} else if ("ADDSLIDE".equals(topic)) {
					// For example, on page 2, AddSideIndex 1 inserts the new slide at position 2,
					// and any other value inserts it at position 3.
					addSlide(myPager.getCurrentItem() + (AddSideIndex == 1 ? 0 : 1));
				} else if (SETTINGS.containsKey(topic)) {
					// The reply's ID names the symbol. Its Bundle must already exist, because
					// placeSymbol put it there when the view was made.
					int id = data.getInt("ID");
					Bundle symbol = settings.get(id);
					// Keys absent from the reply leave the stored values as they were. Each copied
					// value goes through settingText and putSetting, so an Integer and a text
					// field are stored exactly as a loaded project stores them.
					for (String key : SETTINGS.get(topic)) copySetting(data, symbol, key);
					// The drive button's reply gives only a register, so its read and write rows
					// are built here from that number.
					if (topic.equals("ATVBUTTON")) joinDriveButton(id, Integer.valueOf(data.getString("REGISTER").trim()));
					showSettings(id);
				}
			} catch (Exception e) {
				// A failing message, such as a register that is not a number or a view of an
				// unexpected class, is logged with its topic instead of ending the activity.
				Log.e("MainActivity", "Message " + topic, e);
			}
			// sendAll's busy flag is cleared after each value message, even when applying the
			// value threw.
			if (msg.what != 0 && sendAll != null) sendAll.busy = false;
		}
	};

	/** Row 0 IP address, 1 unit id, 2 port, 3 scan time of the settings page's connection list. */
	protected void setConnectionSetting(int row, String value) {
		// Integer.valueOf throws NumberFormatException on text that is not a number. In that case
		// ConnectionInfo and the list keep their old values.
		if (row == 0) ConnectionInfo.PLC_ADDRESS = value.trim();
		if (row == 1) ConnectionInfo.UNIT_ID = Integer.valueOf(value.trim());
		if (row == 2) ConnectionInfo.PORT_502 = Integer.valueOf(value.trim());
		if (row == 3) ConnectionInfo.TIME_SCAN = Integer.valueOf(value.trim());
		// All four values are pushed to SlideLayout on every call, not only the edited row.
		mySlideLayout.setIPaddres(ConnectionInfo.PLC_ADDRESS);
		mySlideLayout.setUnitId(ConnectionInfo.UNIT_ID);
		mySlideLayout.setPortCom(ConnectionInfo.PORT_502);
		mySlideLayout.setScanTime(ConnectionInfo.TIME_SCAN);
		// The list lives on the settings page inside the pager, so this works only after the pager
		// has built that page.
		ListView list = (ListView) myPager.findViewById(R.id.listviewperso);
		((HashMap<String, String>) list.getItemAtPosition(row)).put("description", value.trim());
		((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/** Progress and result of an FtpThread transfer. */
	protected void showTransfer(String state, String message, int value) {
		// One dialog is made on first use and reused for every later transfer.
		if (transfer == null) {
			transfer = new ProgressDialog(this);
			transfer.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		// Only INPROGRESS keeps the dialog open. Every other state closes it and shows the
		// message.
		if ("INPROGRESS".equals(state)) {
			transfer.setMessage(message);
			transfer.setProgress(value);
			transfer.show();
			return;
		}
		transfer.dismiss();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// FINISH_3 after a restore reopens the project, so the downloaded file is read by a new
		// onCreate.
		if ("FINISH_3".equals(state) && restoring) openProject(ProjectName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The message manager must exist before any popup or thread that reports through it.
		myMessageMger = new MessageManager(msg_handler);
		Version = getIntent().getStringExtra("Version");
		// With no Version extra the app runs as DEMO, and refusedInDemo then limits slides and
		// symbols.
		if (Version == null) Version = "DEMO";
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScadaTouch/";
		projectsDir = root + "Projects/";
		new File(projectsDir).mkdirs();
		ConnectionInfo.PATH_CATALOG_LOCAL = root;
		// A missing or unreadable Settings.ini gives "", so warnings are shown unless the file
		// says WarningMessage=NO.
		b_showWarning = !readText(new File(root + "Settings/Settings.ini")).contains("WarningMessage=NO");
		// The catalog is installed only when the Catalog folder is absent, so a later start keeps
		// its contents.
		if (!new File(root + "Catalog").exists()) installCatalog(root);
		statusmode = 0;
		main_slide_Id = 0;
		GlobalEditioView = null;
		GlobalTouchView = null;
		pointerSize = 12 * getResources().getDisplayMetrics().density;
		// One table for each possible pager position: 0 for the settings page plus 10 slides, so
		// 11 entries with indexes 0 to 10.
		myExchangeTable_Read = new ExchangeTable[MaxNumberOfSlides + 1];
		myExchangeTable_Write = new ExchangeTable[MaxNumberOfSlides + 1];
		for (int i = 0; i <= MaxNumberOfSlides; i++) {
			myExchangeTable_Read[i] = new ExchangeTable();
			myExchangeTable_Write[i] = new ExchangeTable();
		}
		ZoomBorder.SetResource(getResources());
		symbolDetector = new GestureDetector(this, symbolGestures);
		slideDetector = new GestureDetector(this, slideGestures);

		// The project: the one named by the intent, else the last one, else the project list.
		ProjectName = getIntent().getStringExtra("Project");
		if (ProjectName == null || ProjectName.equals("")) {
			// Falls back to the project saved under savedData by the previous start.
			ProjectName = getSharedPreferences("scada.scadatouch.app", 0).getString("savedData", "");
		}
		// The file is read now, before the views exist. The lines are applied later in the posted
		// runnable.
		final List<String[]> project = new File(projectFile()).exists() ? readProject() : new ArrayList<String[]>();
		// A missing or empty file clears the name, and the runnable then shows the project list or
		// the new-project popup.
		if (project.isEmpty()) ProjectName = "";
		// The name is stored even when it was just cleared, so the next start does not retry a
		// missing project.
		getSharedPreferences("scada.scadatouch.app", 0).edit().putString("savedData", ProjectName).commit();
		ConnectionInfo.PATH_FILE_LOCAL = projectDir();
		ConnectionInfo.FILE_NAME = ProjectName;

		setContentView(R.layout.scada);
		mySlideLayout = new SlideLayout(this, msg_handler, this);
		mySlideLayout.setIPaddres(ConnectionInfo.PLC_ADDRESS);
		mySlideLayout.setUnitId(ConnectionInfo.UNIT_ID);
		mySlideLayout.setPortCom(ConnectionInfo.PORT_502);
		mySlideLayout.setScanTime(ConnectionInfo.TIME_SCAN);
		mySlideLayout.setProjectName(ProjectName);
		// Entry 0 stands for the settings page, so list indexes equal pager positions.
		slideNames.add("");
		slideBackgrounds.add("");
		// A SLIDE line is SLIDE, name, background path, and the file order is the slide order.
		for (String[] line : project) {
			if (line[0].equals("SLIDE")) {
				slideNames.add(line[1]);
				slideBackgrounds.add(line[2]);
			}
		}
		// A project with no SLIDE line gets one empty slide.
		if (slideNames.size() == 1) {
			slideNames.add("Slide 1");
			slideBackgrounds.add("");
		}
		NumberOfSlides = slideNames.size();
		myPager = (ViewPager) findViewById(R.id.EditionView);
		// Every slide stays instantiated: the adapter makes a new empty slide for each page it
		// instantiates again.
		myPager.setOffscreenPageLimit(MaxNumberOfSlides);
		myPager.setAdapter(mySlideLayout);
		myPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each selected slide gets its touch listener again. In run mode, the readers
				// switch to that page's table.
				joinSlide(position);
				if (statusmode == 1) startReading(position);
			}
		});

		// The 30-pixel state bar on top. Its colour shows the mode and the connection state.
		myBackState = new BackState(this, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		((RelativeLayout) findViewById(R.id.layoutscada)).addView(myBackState,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 30));

		myReceiver = new ReceiverIntent(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		// Registered in onCreate and unregistered in onDestroy.
		registerReceiver(myReceiver, filter);

		// The slides exist once the pager is attached and laid out.
		myPager.post(new Runnable() {
			public void run() {
				if (ProjectName.equals("")) {
					// Project folders have no dot in their name, unlike the .guizip archives
					// beside them in the same folder.
					String[] projects = new File(projectsDir).list(new java.io.FilenameFilter() {
						public boolean accept(File dir, String name) {
							return !name.contains(".");
						}
					});
					if (projects != null && projects.length > 0) showProjectList("NOBACK");
					else PopUpNewProject("Project1");
					return;
				}
				// Symbols, exchange rows and backgrounds are built now that each slide view
				// exists.
				loadProject(project);
				myPager.setCurrentItem(1, false);
				// Called directly, so slide 1 gets its touch listener even if onPageSelected does
				// not run for this first selection.
				joinSlide(1);
				// A project with an editor password opens in run mode: editing asks for it.
				if (!EditorPassword.equals("")) startRunMode();
				if (!PlayerPassword.equals("")) PopUpCheckPassword(PlayerPassword, "Player");
			}
		});
	}

	/** Installs the catalog shipped as asset on the first start. */
	protected void installCatalog(String root) {
		try {
			// Copies the bundled Catalog.zip to the ScadaTouch folder, unpacks it there, then
			// deletes the archive.
			new LibraryManager(this).copyFileSdCard();
			ZipFunctions.unzipPack(root + "Catalog.zip", root, ".zip");
			new File(root + "Catalog.zip").delete();
		} catch (IOException e) {
			Log.e("MainActivity", "Catalog", e);
		}
	}

	// ------------------------------------------------------------------ projects

	protected String projectDir() {
		// For example, ProjectName "Tank" gives projectsDir + "Tank/" and a project file of
		// .../Projects/Tank/Tank.gui.
		return projectsDir + ProjectName + "/";
	}

	protected String projectFile() {
		return projectDir() + ProjectName + ".gui";
	}

	protected void showProjectList(String mode) {
		// Mode "NOBACK" is used when there is no project to return to. The chosen name comes back
		// as PICK_PROJECT.
		startActivityForResult(new Intent(this, OpenProject.class).putExtra("ProjectDir", projectsDir)
				.putExtra("Mode", mode), PICK_PROJECT);
	}

	/** Opens a project in a new screen, as SplashScreen does. */
	protected void openProject(String name) {
		// A new MainActivity instance reads the project in its own onCreate, and this one finishes
		// without saving.
		startActivity(new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity")
				.putExtra("Version", Version).putExtra("Project", name));
		finish();
	}

	/** A new project keeps the connection settings and starts with one empty slide. */
	protected void createProject(String name) {
		// The file holds the current connection and FTP lines and one SLIDE line with no
		// background. WriteFile creates the folder.
		FileFunctions.WriteFile(projectsDir + name + "/", name + ".gui", connectionLines() + line("SLIDE", "Slide 1", ""));
		openProject(name);
	}

	protected static String connectionLines() {
		// Two lines: CONNECTION with address, unit, port and scan time, then FTP with server,
		// port, login, password and remote path.
		return line("CONNECTION", ConnectionInfo.PLC_ADDRESS, ConnectionInfo.UNIT_ID, ConnectionInfo.PORT_502,
				ConnectionInfo.TIME_SCAN)
				+ line("FTP", ConnectionInfo.SERVER_FTP, ConnectionInfo.PORT_FTP, ConnectionInfo.LOGIN,
						ConnectionInfo.PASSWORD, ConnectionInfo.PATH_FILE_REMOTE);
	}

	/**
	 * URL encoding turns spaces into '+' and other separators into %XX codes, so an encoded field
	 * never contains a space or a comma. line and readProject split on those characters. For
	 * example, "Slide 1" becomes "Slide+1".
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (IOException e) {
			// UTF-8 is always supported, so this exception is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String line(Object... fields) {
		// Fields are joined with single spaces after String.valueOf, so a null field is written as
		// the text "null". For example, line("SLIDE", "Slide 1", "") gives "SLIDE Slide+1 " and a
		// newline, with an empty last field.
		StringBuilder text = new StringBuilder();
		for (Object field : fields) text.append(text.length() == 0 ? "" : " ").append(encode(String.valueOf(field)));
		return text.append("\n").toString();
	}

	/** A setting as type letter and text: S string, I int, A int array, L string array. */
	private static String settingText(Object value) {
		// For example, 42 gives "I42" and an int[] of {1, 2} gives "A1,2". A String[] of {"a b",
		// "c"} gives "La+b,c": each item is encoded so that a comma inside it cannot split it.
		if (value instanceof Integer) return "I" + value;
		ArrayList<String> items = new ArrayList<String>();
		if (value instanceof int[]) {
			for (int v : (int[]) value) items.add(String.valueOf(v));
			return "A" + String.join(",", items);
		}
		if (value instanceof String[]) {
			for (String v : (String[]) value) items.add(encode(v));
			return "L" + String.join(",", items);
		}
		// A String, or any other value such as a Boolean, becomes "S" plus its text. line encodes
		// the whole key=value field later.
		return "S" + value;
	}

	private static void putSetting(Bundle symbol, String key, String text) {
		// The first character is the type, and the rest is the value.
		String value = text.substring(1);
		// "A" or "L" with nothing after it gives an empty array. The -1 limit keeps empty items
		// between or after commas.
		String[] items = value.isEmpty() ? new String[0] : value.split(",", -1);
		switch (text.charAt(0)) {
		case 'I':
			// A malformed number throws NumberFormatException here.
			symbol.putInt(key, Integer.valueOf(value));
			break;
		case 'A':
			int[] numbers = new int[items.length];
			for (int i = 0; i < items.length; i++) numbers[i] = Integer.valueOf(items[i]);
			symbol.putIntArray(key, numbers);
			break;
		case 'L':
			for (int i = 0; i < items.length; i++) items[i] = decode(items[i]);
			symbol.putStringArray(key, items);
			break;
		default:
			symbol.putString(key, value);
		}
	}

	private static void copySetting(Bundle from, Bundle to, String key) {
		// Only keys the reply carries are copied. Passing through the text form gives popup values
		// the same types that loaded values have.
		if (from.containsKey(key)) putSetting(to, key, settingText(from.get(key)));
	}

	/** Writes the project file: connection, FTP, passwords, slides, symbols and exchange rows. */
	protected void saveProject() {
		// With no project open there is no folder or file to write.
		if (ProjectName.equals("")) return;
		StringBuilder text = new StringBuilder(connectionLines());
		text.append(line("PASSWORDS", EditorPassword, PlayerPassword));
		text.append(line("BLUETOOTH", viaBluetooth, bluetoothMac, ConnectionInfo.BLUETOOTH_NAME));
		// Page 0 is the settings page and is not saved as a slide.
		for (int page = 1; page < slideNames.size(); page++) {
			text.append(line("SLIDE", slideNames.get(page), slideBackgrounds.get(page)));
			ViewGroup front = frontLayer(page);
			// A position with no slide view has no front layer, and its symbols are skipped.
			for (int i = 0; front != null && i < front.getChildCount(); i++) {
				View view = front.getChildAt(i);
				Bundle symbol = settings.get(view.getId());
				RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// A SYMBOL line is SYMBOL, page, kind, id, left, top, width, height, then one
				// key=typed value per setting. loadProject reads the fields back by these same
				// indexes, f[1] to f[7], and the settings from f[8].
				ArrayList<Object> fields = new ArrayList<Object>(Arrays.<Object>asList("SYMBOL", page,
						kinds.get(view.getId()), view.getId(), place.leftMargin, place.topMargin, place.width, place.height));
				for (String key : symbol.keySet()) fields.add(key + "=" + settingText(symbol.get(key)));
				text.append(line(fields.toArray()));
			}
			for (String table : new String[] {"READ", "WRITE"}) {
				ExchangeTable rows = (table.equals("READ") ? myExchangeTable_Read : myExchangeTable_Write)[page];
				// Rows are written until the first one whose id is 0, and at most 100 per table.
				for (int i = 0; i < 100 && rows.getidOfObject(i) != 0; i++) {
					// The field order is page, id, first register, register count, bit, register
					// type, field type, always-update flag, and loadProject passes f[2] to f[8] in
					// this same order.
					text.append(line(table, page, rows.getidOfObject(i), rows.getfirstReg(i), rows.getregNumber(i),
							rows.getregNumberBit(i), rows.getregType(i), rows.gettypeOfField(i), rows.getalwaysUpdate(i)));
				}
			}
		}
		// The whole file is replaced with the new text.
		FileFunctions.WriteFile(projectDir(), ProjectName + ".gui", text.toString());
	}

	protected List<String[]> readProject() {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		// A missing file reads as "", and its single empty line is skipped, so the list is empty.
		for (String text : readText(new File(projectFile())).split("\n")) {
			if (text.isEmpty()) continue;
			// The -1 limit keeps trailing empty fields, such as an empty background path. decode
			// turns '+' back into spaces.
			String[] fields = text.split(" ", -1);
			for (int i = 0; i < fields.length; i++) fields[i] = decode(fields[i]);
			lines.add(fields);
		}
		return lines;
	}

	/** Rebuilds settings, slides, symbols and exchange rows from the project file's lines. */
	protected void loadProject(List<String[]> project) {
		// Lines are applied in file order. saveProject writes each page's SYMBOL lines before its
		// READ and WRITE lines, so findViewById finds the view when its rows are added.
		for (String[] f : project) {
			if (f[0].equals("CONNECTION")) {
				// CONNECTION fields 1 to 4 go through the settings list rows 0 to 3, so the
				// visible list shows them too.
				for (int row = 0; row < 4; row++) setConnectionSetting(row, f[row + 1]);
			} else if (f[0].equals("FTP")) {
				ConnectionInfo.SERVER_FTP = f[1];
				ConnectionInfo.PORT_FTP = Integer.valueOf(f[2]);
				ConnectionInfo.LOGIN = f[3];
				ConnectionInfo.PASSWORD = f[4];
				ConnectionInfo.PATH_FILE_REMOTE = f[5];
			} else if (f[0].equals("BLUETOOTH")) {
				// parseBoolean gives false for any text other than "true", ignoring case.
				viaBluetooth = Boolean.parseBoolean(f[1]);
				bluetoothMac = f[2];
				ConnectionInfo.BLUETOOTH_NAME = f[3];
				((android.widget.CheckBox) findViewById(R.id.viaBluetooth)).setChecked(viaBluetooth);
				((TextView) findViewById(R.id.currentdevice)).setText(f[3] + " " + f[2]);
			} else if (f[0].equals("PASSWORDS")) {
				EditorPassword = f[1];
				PlayerPassword = f[2];
			} else if (f[0].equals("SYMBOL")) {
				Bundle symbol = new Bundle();
				// Each setting field is split at its first '='. A value may contain '=', but a key
				// may not.
				for (int i = 8; i < f.length; i++) {
					putSetting(symbol, f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
				}
				int id = Integer.valueOf(f[3]);
				placeSymbol(Integer.valueOf(f[1]), f[2], id, symbol, Integer.valueOf(f[4]), Integer.valueOf(f[5]),
						Integer.valueOf(f[6]), Integer.valueOf(f[7]));
				// Keeps new ids above every loaded one. For example, after loading 100007, the
				// next new symbol gets 100008.
				nextObjectId = Math.max(nextObjectId, id + 1);
			} else if (f[0].equals("READ") || f[0].equals("WRITE")) {
				// f[1] is the page index into the table array, and f[2] is the symbol id whose
				// view the row updates.
				int id = Integer.valueOf(f[2]);
				(f[0].equals("READ") ? myExchangeTable_Read : myExchangeTable_Write)[Integer.valueOf(f[1])].addNewExchange(
						id, ConnectionInfo.PLC_ADDRESS, Integer.valueOf(f[3]), Integer.valueOf(f[4]), Integer.valueOf(f[5]),
						f[6], msg_handler, f[7], findViewById(id), Integer.valueOf(f[8]));
			}
		}
		// Backgrounds are shown after every line is read, so each slide's image path is already
		// known.
		for (int page = 1; page < slideNames.size(); page++) showBackground(page);
	}

	// ------------------------------------------------------------------ slides

	protected ViewGroup frontLayer(int page) {
		View slide = mySlideLayout.getView(page);
		// A slide view has two layers: child 0 holds the background image and child 1 holds the
		// symbols. The settings page and unbuilt positions give null.
		return slide instanceof ScadaRelativeLayout ? (ViewGroup) ((ViewGroup) slide).getChildAt(1) : null;
	}

	/** Gives the slide at this position its long-press gestures. */
	protected void joinSlide(int page) {
		// The settings page, and a position whose slide does not exist, get no listener.
		if (page == 0 || frontLayer(page) == null) return;
		frontLayer(page).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the empty part of the slide deselects the current symbol before the
				// gesture detector sees the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) selectSymbol(null);
				slideDetector.onTouchEvent(event);
				// Returning true keeps the later events of the gesture coming, which the
				// long-press detection needs.
				return true;
			}
		});
	}

	protected void showBackground(int page) {
		View slide = mySlideLayout.getView(page);
		String image = slideBackgrounds.get(page);
		// Nothing is drawn for the settings page or for a slide with no background path.
		if (!(slide instanceof ScadaRelativeLayout) || image.equals("")) return;
		((ViewGroup) slide).getChildAt(0).setBackgroundDrawable(new BitmapDrawable(getResources(), image));
		((ScadaRelativeLayout) slide).setBackGroundState(true);
	}

	protected boolean refusedInDemo(boolean limitReached) {
		// Only the DEMO and IOT_DEMO versions are limited. The caller passes the limit test, and a
		// true result means refuse.
		if (limitReached && (Version.equals("DEMO") || Version.equals("IOT_DEMO"))) {
			Toast.makeText(this, "FREE VERSION: LIMITED TO 2 SLIDES AND 4 OBJECTS", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	protected void addSlide(int position) {
		// NumberOfSlides - 1 counts slides without the settings page, so a demo refuses a third
		// slide. NumberOfSlides > MaxNumberOfSlides refuses when all 11 positions are in use.
		if (refusedInDemo(NumberOfSlides - 1 >= 2) || NumberOfSlides > MaxNumberOfSlides) return;
		for (ExchangeTable[] tables : new ExchangeTable[][] {myExchangeTable_Read, myExchangeTable_Write}) {
			// Tables from position onward move one place right, and the last entry of the array is
			// dropped. For example, with 11 entries and position 2, entries 2..9 move to 3..10.
			System.arraycopy(tables, position, tables, position + 1, tables.length - position - 1);
			tables[position] = new ExchangeTable();
		}
		// The name uses the count before the increment. With three positions, the new slide is
		// "Slide 3".
		slideNames.add(position, "Slide " + NumberOfSlides);
		slideBackgrounds.add(position, "");
		mySlideLayout.addView(position);
		NumberOfSlides++;
		mySlideLayout.notifyDataSetChanged();
		// The new slide is shown and gets its touch listener.
		myPager.setCurrentItem(position);
		joinSlide(position);
	}

	protected void deleteSlide(int position) {
		// The settings page and the last remaining slide are never deleted. A count of 2 means
		// page 0 plus one slide.
		if (position == 0 || NumberOfSlides <= 2) return;
		ViewGroup front = frontLayer(position);
		// The slide's symbols are forgotten, so saveProject and stopRunMode no longer look for
		// their views.
		for (int i = 0; i < front.getChildCount(); i++) {
			kinds.remove(front.getChildAt(i).getId());
			settings.remove(front.getChildAt(i).getId());
		}
		for (ExchangeTable[] tables : new ExchangeTable[][] {myExchangeTable_Read, myExchangeTable_Write}) {
			// Later tables move one place left, and a fresh empty table fills the freed last
			// entry.
			System.arraycopy(tables, position + 1, tables, position, tables.length - position - 1);
			tables[tables.length - 1] = new ExchangeTable();
		}
		slideNames.remove(position);
		slideBackgrounds.remove(position);
		mySlideLayout.removeView(myPager, position);
		NumberOfSlides--;
		mySlideLayout.notifyDataSetChanged();
		// The same position is shown again, or the new last slide when the deleted one was last.
		myPager.setCurrentItem(Math.min(position, NumberOfSlides - 1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PROJECT && resultCode == RESULT_OK) {
			openProject(data.getStringExtra("SelectProject"));
		}
		// The file list returns a file name in the documents folder, and the XY graph reads its
		// rows through createGraph.
		if (requestCode == PICK_CURVE && resultCode == RESULT_OK) {
			try {
				BufferedReader curve = new BufferedReader(new FileReader(documentsDir() + data.getStringExtra("SelectProject")));
				((ScadaGraphXY) findViewById(importingGraph)).createGraph(curve);
				curve.close();
			} catch (IOException e) {
				Log.e("MainActivity", "Curve", e);
			}
		}
		int page = myPager.getCurrentItem();
		// Each page has one fixed background file name, so a new image replaces the page's old
		// one.
		String image = projectDir() + "Background" + page + ".png";
		if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// The picked content is copied into the project folder. On failure the method
				// returns and the slide keeps its old background.
				Files.copy(in, new File(image).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				in.close();
			} catch (IOException e) {
				Log.e("MainActivity", "Background", e);
				return;
			}
		}
		// Both a picked image and a taken picture make the page use this path and show it at once.
		if ((requestCode == PICK_BACKGROUND || requestCode == TAKE_PICTURE) && resultCode == RESULT_OK) {
			slideBackgrounds.set(page, image);
			showBackground(page);
		}
	}

	// ------------------------------------------------------------------ symbols

	/** The symbol kind of a catalog image: its folder, or a moving image. */
	protected static String kindOfImage(String path) {
		// The kind is the name of the image's catalog folder. For example,
		// .../Catalog/Tanks/t1.png gives TANK, and any .gif outside the named folders gives GIF.
		String folder = new File(path).getParentFile().getName();
		if (folder.equals("Buttons")) return "BUTTON";
		if (folder.equals("Leds")) return "LED";
		if (folder.equals("PagesButton")) return "PAGE";
		if (folder.equals("Tanks")) return "TANK";
		if (folder.equals("Meters")) return "ANALOG_METER";
		return path.endsWith(".gif") ? "GIF" : "IMAGE";
	}

	/** Adds a new symbol to the current slide at the last long-press point. */
	protected void addSymbol(String kind, String image) {
		int page = myPager.getCurrentItem();
		// Nothing is added on the settings page. kinds counts the symbols of every slide, so a
		// demo stops at 4 symbols in the whole project.
		if (page == 0 || refusedInDemo(kinds.size() >= 4)) return;
		Bundle symbol = new Bundle();
		if (image != null) {
			// Catalog images come in _ON and _OFF pairs. For example, lamp_OFF.png gives IMG_ON
			// lamp_ON.png. A name with neither part uses the same image for both.
			symbol.putString("IMG_ON", image.replace("_OFF.", "_ON."));
			symbol.putString("IMG_OFF", image.replace("_ON.", "_OFF."));
		}
		// Kinds that read two registers skip one id, so their view carries the higher one. For
		// example, with the counter at 100005, the view gets 100006 and the counter ends at
		// 100007.
		if (TWO_IDS.contains(kind)) nextObjectId++;
		// Graphs, the XY pad and web frames start at 400 by 260. Meters, tanks and sliders start
		// at 150 by 200, and everything else at 150 by 70.
		int width = kind.startsWith("GRAPH") || kind.equals("XY_TOUCH") || kind.equals("WEB") ? 400 : 150;
		int height = kind.contains("METER") || kind.equals("TANK") || kind.equals("SLIDER") ? 200
				: width == 400 ? 260 : 70;
		placeSymbol(page, kind, nextObjectId++, symbol, PasteCoordX, PasteCoordY, width, height);
	}

	protected void placeSymbol(int page, String kind, int id, Bundle symbol, int x, int y, int width, int height) {
		// IMG_OFF is null for built-in symbols, and createView uses an image only for catalog
		// kinds.
		View view = createView(kind, symbol.getString("IMG_OFF"));
		view.setId(id);
		// The kind and Bundle are registered before the view is added, because showSettings reads
		// both.
		kinds.put(id, kind);
		settings.put(id, symbol);
		RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(width, height);
		place.leftMargin = x;
		place.topMargin = y;
		frontLayer(page).addView(view, place);
		((ScadaRelativeLayout) mySlideLayout.getView(page)).setObjectState(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return touchSymbol(v, event);
			}
		});
		// Applies the stored settings, or the defaults for a new symbol, to the view.
		showSettings(id);
	}

	protected View createView(String kind, String image) {
		if (kind.equals("BUTTON") || kind.equals("LED") || kind.equals("PAGE") || kind.equals("IMAGE")) {
			// ScadaImageView is a ScadaButton, so images share the button's ON/OFF handling and
			// are then given their move settings.
			ScadaButton button = kind.equals("IMAGE") ? new ScadaImageView(this) : new ScadaButton(this);
			button.setImgON(image.replace("_OFF.", "_ON."));
			button.setImgOFF(image);
			button.SetBackgroundImg("OFF");
			return button;
		}
		if (kind.equals("GIF")) {
			try {
				// The GIF is read from the catalog file. A missing file is reported as an
				// IllegalArgumentException.
				return new ScadaGif(this, new FileInputStream(image), 10);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (kind.equals("TANK") || kind.equals("VERTICAL_METER") || kind.equals("ANALOG_METER") || kind.equals("BAR_METER")) {
			// The three meter classes are all VerticalBar views, so showSettings and openPopup
			// handle them together.
			VerticalBar bar = kind.equals("ANALOG_METER") ? new ScadaAnalogMeter(this)
					: kind.equals("BAR_METER") ? new VerticalBarDigital(this) : new VerticalBar(this);
			// The sub-type decides the colouring in VerticalBar.onDraw. Only VERTICAL_METER gets
			// threshold colours.
			bar.SubType = subType(kind);
			if (kind.equals("ANALOG_METER")) bar.Mode = "180";
			if (image != null) bar.setImg(image);
			return bar;
		}
		if (kind.equals("LABEL_BINARY")) {
			ScadaDynamicBinaryLabel label = new ScadaDynamicBinaryLabel(this);
			// "null" is the colour text for no colour until the binary label's popup sets one.
			label.setFalseColor("null");
			label.setTrueColor("null");
			return label;
		}
		if (kind.equals("EDIT_TEXT") || kind.equals("DRIVE_EDIT")) {
			ScadaEditText field = kind.equals("EDIT_TEXT") ? new ScadaEditText(this) : new ScadaAtvEditText(this);
			field.setHint("%MW-1");
			return field;
		}
		if (kind.equals("SLIDER")) return new ScadaVerticalSlider(this);
		if (kind.equals("GRAPH_Y_TIME")) return new ScadaGraphYVsTime(this);
		if (kind.equals("GRAPH_XY") || kind.equals("XY_TOUCH")) return new ScadaGraphXY(this);
		if (kind.equals("WEB")) return new ScadaWebViewFrame(this);
		if (kind.equals("DRIVE_STATE")) return new ScadaAtvLabel_driveState(this);
		if (kind.equals("DRIVE_FAULT")) return new ScadaAtvLabel_FAULT(this);
		if (kind.equals("DRIVE_ETA")) return new ScadaAtvLabel_ETA(this);
		if (kind.equals("DRIVE_BUTTON")) return new ScadaAtvSelecButton(this);
		if (kind.equals("LABEL_ANIMATED")) return new ScadaDynamicLabel(this);
		// LABEL, TEXT_VIEW and any kind not matched above become a plain TextView.
		TextView text = new TextView(this);
		text.setText(kind.equals("LABEL") ? "Label" : "%MW-1");
		return text;
	}

	protected static String subType(String kind) {
		// TANK and any unlisted kind get the plain VerticalBar sub-type.
		if (kind.equals("VERTICAL_METER")) return "ScadaVerticalMeter";
		if (kind.equals("BAR_METER")) return "VerticalBarDigital";
		if (kind.equals("ANALOG_METER")) return "ScadaAnalogMeter";
		return "VerticalBar";
	}

	/** Shows on the symbol what its popup set. */
	protected void showSettings(int id) {
		// Each setting has a default, so a symbol with an empty Bundle, such as a new one, gets
		// the same look as one whose popup was never filled in.
		String kind = kinds.get(id);
		View view = findViewById(id);
		Bundle s = settings.get(id);
		String register = s.getString("REGISTER", "");
		if (view instanceof ScadaButton) {
			ScadaButton button = (ScadaButton) view;
			button.setRegister(register);
			button.setType(s.getString("TYPE", "Set"));
			button.setValue(s.getString("VALUE", "0"));
			if (s.containsKey("NAME")) button.setText(s.getString("NAME"));
			// Only the IMAGE kind carries move settings. Buttons, LEDs and page buttons stop after
			// the button fields.
			if (kind.equals("IMAGE")) {
				ScadaImageView image = (ScadaImageView) view;
				image.setMoveType(s.getString("TYPE", "None"));
				image.setMoveXReg(s.getString("REGISTERX", "-1"));
				image.setMoveYReg(s.getString("REGISTERY", "-1"));
				image.setScaleXopt(s.getString("XSCALEOPT", "false"));
				image.setScaleLeftpos(s.getString("LEFTPOS", ""));
				image.setScaleLeftval(s.getString("LEFTVAL", ""));
				image.setScaleRightpos(s.getString("RIGHTPOS", ""));
				image.setScaleRightval(s.getString("RIGHTVAL", ""));
				image.setScaleYopt(s.getString("YSCALEOPT", "false"));
				image.setScaleToppos(s.getString("TOPPOS", ""));
				image.setScaleTopval(s.getString("TOPVAL", ""));
				image.setScaleBottonpos(s.getString("BOTTONPOS", ""));
				image.setScaleBottonval(s.getString("BOTTONVAL", ""));
			}
		} else if (view instanceof VerticalBar) {
			VerticalBar bar = (VerticalBar) view;
			bar.fullvalue = s.getInt("FULLVALUE", 100);
			// The thresholds are stored as text and parsed here, and non-numeric text throws
			// NumberFormatException.
			bar.RefLow = Float.valueOf(s.getString("REFLOW", "30"));
			bar.RefHigh = Float.valueOf(s.getString("REFHIGH", "70"));
			bar.color1 = s.getString("COLOR1", bar.color1);
			bar.color2 = s.getString("COLOR2", bar.color2);
			bar.color3 = s.getString("COLOR3", bar.color3);
			bar.color4 = s.getString("COLOR4", bar.color4);
			bar.nbOfDivisions = Integer.valueOf(s.getString("NBDIV", "10"));
			// Only "0" turns the text or the thresholds off. Any other text turns them on.
			bar.TxtEnable = !s.getString("EN_TXT", "1").equals("0");
			bar.ThEnable = !s.getString("EN_TH", "1").equals("0");
			bar.UnitsText = s.getString("TEXT", "");
			bar.invalidate();
		} else if (view instanceof ScadaEditText) {
			ScadaEditText field = (ScadaEditText) view;
			field.setRegister(register);
			field.setHint(s.getString("HINT", "%MW-1"));
			// The field draws its last text in run mode, so it starts with the hint.
			field.setText(field.getHint());
			field.setType(s.getString("TYPE", "INT"));
			field.setMode(s.getString("MODE", "Read"));
			field.setFormat(s.getString("FORMAT", "0"));
		} else if (view instanceof ScadaDynamicBinaryLabel) {
			ScadaDynamicBinaryLabel label = (ScadaDynamicBinaryLabel) view;
			label.setRegister(register);
			// Without stored texts, the label uses OFF and ON.
			label.init(s.containsKey("STR_VALUES") ? s.getStringArray("STR_VALUES") : new String[] {"OFF", "ON"});
			label.setTrueColor(s.getString("COLOR_TRUE", "null"));
			label.setFalseColor(s.getString("COLOR_FALSE", "null"));
			// In edit mode the label shows its false state.
			label.changeText(0);
		} else if (view instanceof ScadaDynamicLabel) {
			ScadaDynamicLabel label = (ScadaDynamicLabel) view;
			// Edit mode shows the hint: the register read.
			if (!kind.equals("LABEL_ANIMATED")) {
				if (s.containsKey("REGISTER")) label.setRegister(register);
				label.setHint("%MW" + label.getRegister());
				// Text size is 12 + 6 per APPEARANCE step, so APPEARANCE 1 gives 18 and 2 gives
				// 24.
				label.setTextSize(12 + 6 * s.getInt("APPEARANCE", 1));
				// Drive labels end here, because they keep only a register and a size.
				return;
			}
			label.setRegister(register);
			label.setHint("%MW" + register);
			// Both arrays are padded to 10 entries, with zeros for missing values and nulls for
			// missing texts. The comparison codes come from unusedAbove.
			label.init(Arrays.copyOf(s.getIntArray("VALUES") == null ? new int[0] : s.getIntArray("VALUES"), 10),
					Arrays.copyOf(s.getStringArray("STR_VALUES") == null ? new String[] {"?"} : s.getStringArray("STR_VALUES"), 10),
					unusedAbove(s.getIntArray("EQUAL")));
			// In edit mode the label shows its first text, or a placeholder before it has texts.
			label.setText(s.containsKey("STR_VALUES") ? s.getStringArray("STR_VALUES")[0] : "Dynamic label");
		} else if (view instanceof ScadaVerticalSlider) {
			ScadaVerticalSlider slider = (ScadaVerticalSlider) view;
			slider.setRegister(register);
			slider.setMax(s.getString("MAXVALUE", "100"));
			slider.setType(s.getString("TYPE", "INT"));
		} else if (view instanceof ScadaGraphYVsTime) {
			ScadaGraphYVsTime graph = (ScadaGraphYVsTime) view;
			graph.setTitre(s.getString("TITLE", graph.getTitre()));
			graph.setNameValue1(s.getString("VAL_1_NAME", graph.getNameValue1()));
			graph.setNameValue2(s.getString("VAL_2_NAME", graph.getNameValue2()));
			// A missing register becomes -1, which the graph receives as text.
			graph.setRegister_1(String.valueOf(s.getInt("VAL_1_REG", -1)));
			graph.setRegister_2(String.valueOf(s.getInt("VAL_2_REG", -1)));
			graph.setScanTime(s.getInt("SCANTIME", graph.getScanTime()));
			graph.setY_axe_MaxValue(s.getInt("YMAX", graph.getY_axe_MaxValue()));
			graph.invalidate();
		} else if (view instanceof ScadaGraphXY) {
			ScadaGraphXY graph = (ScadaGraphXY) view;
			graph.setTitre(s.getString("TITLE", graph.getTitre()));
			graph.setNameValue1(s.getString("VAL_1_NAME", graph.getNameValue1()));
			graph.setNameValue2(s.getString("VAL_2_NAME", graph.getNameValue2()));
			graph.setRegister_1_Y(String.valueOf(s.getInt("VAL_1_Y", -1)));
			graph.setRegister_1_X(String.valueOf(s.getInt("VAL_1_X", -1)));
			graph.setRegister_2_Y(String.valueOf(s.getInt("VAL_2_Y", -1)));
			graph.setRegister_2_X(String.valueOf(s.getInt("VAL_2_X", -1)));
			graph.setScanTime(s.getInt("SCANTIME", graph.getScanTime()));
			graph.setY_axe_MaxValue(s.getInt("YMAX", graph.getY_axe_MaxValue()));
			graph.setY_axe_MinValue(s.getInt("YMIN", graph.getY_axe_MinValue()));
			graph.setX_axe_MaxValue(s.getInt("XMAX", graph.getX_axe_MaxValue()));
			graph.setX_axe_MinValue(s.getInt("XMIN", graph.getX_axe_MinValue()));
			// The axes are drawn only once the graph has a size. Before layout its width is 0.
			if (graph.getWidth() > 0) graph.DrawAxyes();
			graph.invalidate();
		} else if (view instanceof ScadaWebViewFrame) {
			if (s.containsKey("URL")) ((ScadaWebViewFrame) view).setURL(s.getString("URL"));
		} else if (kind.equals("LABEL")) {
			((TextView) view).setText(s.getString("TEXT", "Label"));
			((TextView) view).setTextColor(Color.parseColor("#FF" + s.getString("COLOR", "FFFFFF")));
		} else if (kind.equals("TEXT_VIEW")) {
			((TextView) view).setText(s.getString("VALUE", "%MW-1"));
		}
	}

	/** Comparison codes for the dynamic label: the entries past the popup's three match nothing. */
	private static int[] unusedAbove(int[] equal) {
		// For example, EQUAL {0, 1, 2} gives {0, 1, 2, -1, -1, -1, -1, -1, -1, -1}, and a null
		// array gives ten -1.
		int[] codes = new int[10];
		Arrays.fill(codes, -1);
		if (equal != null) System.arraycopy(equal, 0, codes, 0, Math.min(equal.length, 10));
		return codes;
	}

	/** Opens the popup of the symbol's kind with what it holds now. */
	protected void openPopup(int id) {
		// Each popup opens with the symbol's current values. Its reply comes back through
		// msg_handler under a topic listed in SETTINGS.
		String kind = kinds.get(id);
		View view = findViewById(id);
		Bundle s = settings.get(id);
		String register = s.getString("REGISTER", "");
		if (kind.equals("BUTTON")) {
			button_PopUp(msg_handler, id, "Button", "", ((Button) view).getText(), register, s.getString("TYPE", "Set"),
					s.getString("VALUE", "0"));
		} else if (kind.equals("LED")) {
			showLedPopup(msg_handler, id, "LED", "Register (word or word.bit)", register);
		} else if (kind.equals("PAGE")) {
			ArrayList<String> pages = new ArrayList<String>();
			// Page numbers go from 1 to the slide count. For example, three slides give "1", "2"
			// and "3", each listed with its slide name.
			for (int page = 1; page < slideNames.size(); page++) pages.add(String.valueOf(page));
			SlideButton_PopUp(msg_handler, this, id, "Page", "", view, s.getString("DATA", "1"),
					slideNames.subList(1, slideNames.size()), pages);
		} else if (kind.equals("IMAGE")) {
			Move_PopUp(msg_handler, id, s.getString("TYPE", "None"), Boolean.valueOf(s.getString("XSCALEOPT", "false")),
					s.getString("REGISTERX", ""), s.getString("LEFTPOS", ""), s.getString("LEFTVAL", ""),
					s.getString("RIGHTPOS", ""), s.getString("RIGHTVAL", ""), Boolean.valueOf(s.getString("YSCALEOPT", "false")),
					s.getString("REGISTERY", ""), s.getString("TOPPOS", ""), s.getString("TOPVAL", ""),
					s.getString("BOTTONPOS", ""), s.getString("BOTTONVAL", ""));
		} else if (kind.equals("LABEL")) {
			label_PopUp(msg_handler, this, id, "Label", "", ((TextView) view).getText(), s.getString("COLOR", "FFFFFF"));
		} else if (kind.equals("TEXT_VIEW")) {
			textview_PopUp(msg_handler, id, "Register", "");
		} else if (kind.equals("EDIT_TEXT") || kind.equals("DRIVE_EDIT")) {
			edittext_PopUp(msg_handler, id, "Register", "", register, s.getString("TYPE", "INT"), s.getString("MODE", "Read"),
					s.getString("FORMAT", "0"));
		} else if (kind.equals("LABEL_ANIMATED")) {
			// The popup edits three entries, so the arrays are padded or cut to 3. The texts are
			// cloned, so the popup's edits do not touch the stored array.
			showPopupTextViewAnimated(msg_handler, id, "Dynamic label", "", register,
					Arrays.copyOf(s.getIntArray("VALUES") == null ? new int[0] : s.getIntArray("VALUES"), 3),
					s.getStringArray("STR_VALUES") == null ? new String[] {"", "", ""} : s.getStringArray("STR_VALUES").clone(),
					Arrays.copyOf(s.getIntArray("EQUAL") == null ? new int[0] : s.getIntArray("EQUAL"), 3));
		} else if (kind.equals("LABEL_BINARY")) {
			ScadaDynamicBinaryLabel label = (ScadaDynamicBinaryLabel) view;
			showPopupBinaryTextViewAnimated(msg_handler, this, id, "Binary label", "", register,
					label.getStrValues().clone(), label.getTrueColor(), label.getFalseColor());
		} else if (view instanceof VerticalBar) {
			VerticalBar bar = (VerticalBar) view;
			CplxGraph_Popup(msg_handler, this, id, subType(kind), "", bar.fullvalue, register, bar.RefLow, bar.RefHigh,
					s.getString("TYPE", "UINT"), bar.color1, bar.color2, bar.color3, bar.color4, bar.nbOfDivisions,
					bar.TxtEnable ? "1" : "0", bar.ThEnable ? "1" : "0", bar.UnitsText);
		} else if (kind.equals("SLIDER")) {
			showSliderPopup(msg_handler, id, "Slider", "", ((ScadaVerticalSlider) view).getMax(), register,
					s.getString("TYPE", "INT"));
		} else if (kind.equals("GRAPH_Y_TIME")) {
			ScadaGraphYVsTime graph = (ScadaGraphYVsTime) view;
			// The graph's current values and its pixel size are passed, not the Bundle.
			grapytime_Popup(msg_handler, id, graph.getTitre(), graph.getNameValue1(), graph.getRegister_1(),
					graph.getNameValue2(), graph.getRegister_2(), graph.getScanTime(), graph.getY_axe_MaxValue(),
					graph.getY_axe_MinValue(), view.getHeight(), view.getWidth());
		} else if (kind.equals("GRAPH_XY")) {
			ScadaGraphXY graph = (ScadaGraphXY) view;
			grapxy_Popup(msg_handler, id, graph.getTitre(), graph.getNameValue1(), graph.getRegister_1_Y(),
					graph.getRegister_1_X(), graph.getNameValue2(), graph.getRegister_2_Y(), graph.getRegister_2_X(),
					graph.getScanTime(), graph.getY_axe_MaxValue(), graph.getY_axe_MinValue(), graph.getX_axe_MaxValue(),
					graph.getX_axe_MinValue(), view.getHeight(), view.getWidth());
		} else if (kind.equals("XY_TOUCH")) {
			ScadaGraphXY pad = (ScadaGraphXY) view;
			xyTouch_Popup(msg_handler, id, pad.getRegister_1_Y(), pad.getRegister_1_X(), pad.getY_axe_MaxValue(),
					pad.getY_axe_MinValue(), pad.getX_axe_MaxValue(), pad.getX_axe_MinValue());
		} else if (kind.equals("WEB")) {
			web_PopUp(msg_handler, this, id, "Web page", "", view, s.getString("URL", ""));
		} else if (kind.equals("DRIVE_STATE")) {
			showPopupDriveState(msg_handler, id, "Drive state", "", register);
		} else if (kind.equals("DRIVE_FAULT")) {
			showPopupDriveFault(msg_handler, id, "Drive fault", "", register);
		} else if (kind.equals("DRIVE_ETA")) {
			showPopupSizeRegister(msg_handler, id, "Drive ETA", "", register);
		} else if (kind.equals("DRIVE_BUTTON")) {
			showPopATVSelectButton(msg_handler, id, "Drive button", "Register", register);
		}
	}

	/** Selection, drag and resize in edit mode. */
	protected boolean touchSymbol(View view, MotionEvent event) {
		// In run mode, touches go to the symbol's action instead of editing.
		if (statusmode != 0) return touchInRun(view, event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) selectSymbol(view);
		// Both detectors see every event, so long presses and the pointer box stay current.
		symbolDetector.onTouchEvent(event);
		sizeManager.onTouchEvent(view, event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// With SizeEnable the view's own left and top stay fixed, and only the size follows
			// the finger. With two fingers the size is the box between them. For example, left 100
			// and right 260 give a width of 160. The minimum size is 20 pixels.
			if (SizeEnable || event.getPointerCount() > 1) {
				place.width = Math.max(20, sizeManager.getRight() - (SizeEnable ? view.getLeft() : sizeManager.getLeft()));
				place.height = Math.max(20, sizeManager.getBotton() - (SizeEnable ? view.getTop() : sizeManager.getTop()));
			}
			// Without SizeEnable the view also moves to the pointer box, so a two-finger gesture
			// moves and resizes at once.
			if (!SizeEnable) {
				place.leftMargin = sizeManager.getLeft();
				place.topMargin = sizeManager.getTop();
			}
			view.setLayoutParams(place);
			symbolGestures.Moving(true);
		}
		// Consuming every event keeps the drag's events coming to this view.
		return true;
	}

	protected void selectSymbol(View view) {
		View previous = GlobalEditioView;
		GlobalTouchView = view;
		GlobalEditioView = view;
		// The old and new selections both redraw, so the zoom border moves from one to the other.
		if (previous != null) previous.invalidate();
		if (view != null) view.invalidate();
	}

	// ------------------------------------------------------------------ run mode

	protected void startRunMode() {
		// A second call while running starts no second set of threads.
		if (statusmode == 1) return;
		statusmode = 1;
		StopGraphThread = false;
		// Deselecting first keeps any zoom border from showing in run mode.
		selectSymbol(null);
		myBackState.SetColor(Color.BLUE);
		int page = myPager.getCurrentItem();
		if (viaBluetooth) {
			// One thread reads the page's table and the priority rows, and writes, over one socket.
			reader = new ModbusThread(this, page, myExchangeTable_Read, "read_0", msg_handler, bluetoothMac);
			reader.setDaemon(true);
			reader.start();
		} else {
			// Over TCP, a separate thread reads across all pages' tables as "read_1", apart from
			// the page reader.
			priorityReader = new ModbusThread(this, myExchangeTable_Read, "read_1", msg_handler);
			priorityReader.setDaemon(true);
			priorityReader.start();
		}
		// This thread hands the read values of the current page to msg_handler.
		sendAll = new ThreadSendAllMsg(msg_handler, myExchangeTable_Read);
		sendAll.setDaemon(true);
		sendAll.start();
		startReading(page);
	}

	/** Polls the read table of the page shown, and sends its values to the symbols. */
	protected void startReading(int page) {
		// The Bluetooth reader is kept, and only its table changes, so the socket stays open
		// across page changes.
		if (viaBluetooth) {
			reader.setExchangeTable(myExchangeTable_Read[page]);
			sendAll.setIndexPage(page);
			return;
		}
		// Over TCP, the old page's reader is stopped and a new one is started for the shown page.
		if (reader != null) reader.arreter();
		reader = new ModbusThread(this, myExchangeTable_Read[page], "read_0", msg_handler);
		reader.setDaemon(true);
		reader.start();
		sendAll.setIndexPage(page);
	}

	protected void stopRunMode() {
		// statusmode changes first, so touches and drawing act as edit mode while the threads
		// stop.
		statusmode = 0;
		StopGraphThread = true;
		for (Thread thread : new Thread[] {reader, priorityReader}) {
			if (thread != null) ((ModbusThread) thread).arreter();
		}
		if (sendAll != null) sendAll.arreter();
		reader = priorityReader = null;
		sendAll = null;
		myBackState.SetColor(Color.YELLOW);
		// Symbols moved by moveImage return to their placed positions for editing.
		for (int id : kinds.keySet()) {
			View view = findViewById(id);
			view.setTranslationX(0);
			view.setTranslationY(0);
		}
	}

	/** Applies a value of ThreadSendAllMsg (by its what) to its symbol. */
	protected void showValue(int what, Bundle data) {
		// what 18 reports the connection state: communicationError 1 turns the bar green, 2 red,
		// and any other value yellow.
		if (what == 18) {
			myBackState.SetColor(ConnectionInfo.communicationError == 1 ? Color.GREEN
					: ConnectionInfo.communicationError == 2 ? Color.RED : Color.YELLOW);
			return;
		}
		View view = findViewById(data.getInt("ID"));
		// A value for a symbol that no longer exists, such as one on a deleted slide, is dropped.
		if (view == null) return;
		String value = data.getString("VALUE", "0");
		// Each what code belongs to one class of view. A code sent to a view of another class
		// throws ClassCastException, which msg_handler logs.
		if (what == 3) {
			moveImage((ScadaImageView) view, data);
		} else if (what == 1 || what == 2 || what == 4 || what == 5) {
			((ScadaDynamicLabel) view).changeText(Integer.valueOf(value));
		} else if (what == 20) {
			((ScadaDynamicBinaryLabel) view).changeText(Integer.valueOf(value));
		} else if (what == 7) {
			((VerticalBar) view).setLevel((int) Float.parseFloat(value));
		} else if (what == 9) {
			((ScadaVerticalSlider) view).setValue(Integer.valueOf(value));
		} else if (what == 10 || what == 14) {
			((ScadaButton) view).SetBackgroundImg(value.equals("0") ? "OFF" : "ON");
			((ScadaButton) view).setState(value);
		} else if (what == 8) {
			((ScadaButton) view).setText(value.equals("0") ? "OFF" : "ON");
			((ScadaButton) view).setState(value);
		} else if (what == 12 || what == 15) {
			((TextView) view).setText(value);
		}
	}

	/** Places a moving image by its scale: position = pos1 + (value - val1) * (pos2 - pos1) / (val2 - val1). */
	protected void moveImage(ScadaImageView image, Bundle data) {
		String type = image.getMoveType();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// Type "Y" moves vertically by VALUE_V1 only. Any other type takes x from VALUE_V1 and y
		// from VALUE_V2, and a missing VALUE_V2 leaves y alone.
		String x = type.equals("Y") ? null : data.getString("VALUE_V1");
		String y = type.equals("Y") ? data.getString("VALUE_V1") : data.getString("VALUE_V2");
		if (x != null) {
			// The translation is the scaled position minus the placed margin, so the image ends up
			// at the scaled position on the slide. For example, pos 0..400 for values 0..100 and a
			// value of 25 give 100, and with leftMargin 50 the translation is 50.
			image.setTranslationX(scale(x, image.getScaleXopt(), image.getScaleLeftpos(), image.getScaleLeftval(),
					image.getScaleRightpos(), image.getScaleRightval()) - place.leftMargin);
		}
		if (y != null) {
			image.setTranslationY(scale(y, image.getScaleYopt(), image.getScaleToppos(), image.getScaleTopval(),
					image.getScaleBottonpos(), image.getScaleBottonval()) - place.topMargin);
		}
	}

	private static float scale(String value, String scaled, String pos1, String val1, String pos2, String val2) {
		float v = Float.parseFloat(value);
		// Without scaling, the register value is used as a pixel position as it is.
		if (!Boolean.parseBoolean(scaled)) return v;
		float p1 = Float.parseFloat(pos1), v1 = Float.parseFloat(val1);
		return p1 + (v - v1) * (Float.parseFloat(pos2) - p1) / (Float.parseFloat(val2) - v1);
	}

	/** Writes the values to the write row of the symbol, through a "write" ModbusThread. */
	protected void writeValue(int id, int... values) {
		// Writes go through the current page's write table. A symbol with no write row there
		// writes nothing.
		ExchangeTable table = myExchangeTable_Write[myPager.getCurrentItem()];
		if (table.findById(id) == -1) return;
		// Over Bluetooth, the reader thread owns the socket, so it is paused and performs the
		// write itself.
		if (viaBluetooth) {
			reader.writeNumber = 1;
			System.arraycopy(values, 0, reader.valueToWrite_, 0, values.length);
			reader.setPause();
			reader.i = table.findById(id);
			reader.newDataToWrite = true;
			reader.bluetoothWrite(table, "write", table.findById(id));
			return;
		}
		// Over TCP, each write gets its own short-lived thread on the write table.
		ModbusThread writer = new ModbusThread(this, table, "write", msg_handler);
		writer.setDaemon(true);
		writer.writeNumber = 1;
		System.arraycopy(values, 0, writer.valueToWrite_, 0, values.length);
		writer.i = table.findById(id);
		writer.newDataToWrite = true;
		writer.start();
	}

	/** The register word as last read, for the word.bit buttons. */
	protected int readValue(int id) {
		ExchangeTable table = myExchangeTable_Read[myPager.getCurrentItem()];
		int row = table.findById(id);
		// The last read text is truncated to an int, so "12.7" gives 12. A symbol with no read row
		// gives 0.
		return row == -1 ? 0 : (int) Float.parseFloat(table.getvalue(row));
	}

	/** Buttons, page buttons, edit fields in Write mode, the slider and the XY pad act in run mode. */
	protected boolean touchInRun(View view, MotionEvent event) {
		int id = view.getId();
		String kind = kinds.get(id);
		Bundle s = settings.get(id);
		int action = event.getAction();
		if (kind.equals("BUTTON") && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
			String type = s.getString("TYPE", "Set");
			ExchangeTable table = myExchangeTable_Write[myPager.getCurrentItem()];
			int row = table.findById(id);
			// Only Push acts on release. The other button types act on press and ignore release.
			if (row == -1 || type.equals("Push") == false && action == MotionEvent.ACTION_UP) return true;
			int bit = table.getregNumberBit(row);
			// Set writes on, Push is on while pressed, and Toggle is on when the bit now reads 0.
			// Any other type writes off.
			boolean on = type.equals("Set") || type.equals("Push") && action == MotionEvent.ACTION_DOWN
					|| type.equals("Toggle") && ((readValue(id) >> bit) & 1) == 0;
			if (type.equals("Value")) {
				writeValue(id, Integer.valueOf(s.getString("VALUE", "0")));
			} else if (table.getregType(row).equals("BUTTON_COILS")) {
				writeValue(id, on ? 1 : 0);
			} else {
				// Only the button's bit changes, and the other bits keep the word's last read
				// value. For example, with bit 3 and a read value of 5, a Toggle writes 5 | 8 =
				// 13.
				writeValue(id, on ? readValue(id) | 1 << bit : readValue(id) & ~(1 << bit));
			}
		} else if (kind.equals("DRIVE_BUTTON") && action == MotionEvent.ACTION_UP) {
			// The drive button flips its register between 0 and 1 on each release.
			writeValue(id, readValue(id) == 0 ? 1 : 0);
		} else if (kind.equals("PAGE") && action == MotionEvent.ACTION_UP) {
			// DATA holds the target pager position, and 1 is the first slide.
			myPager.setCurrentItem(Integer.valueOf(s.getString("DATA", "1")));
		} else if ((kind.equals("EDIT_TEXT") || kind.equals("DRIVE_EDIT")) && action == MotionEvent.ACTION_UP
				&& s.getString("MODE", "Read").equals("Write")) {
			// Over Bluetooth, the entry popup gets the reader thread to write through. Over TCP,
			// it gets the handler.
			if (viaBluetooth) {
				edittextWrite_PopUp(id, this, myExchangeTable_Write[myPager.getCurrentItem()], reader, s.getString("FORMAT", "0"));
			} else {
				edittextWrite_PopUp(msg_handler, id, this, myExchangeTable_Write[myPager.getCurrentItem()], s.getString("FORMAT", "0"));
			}
		} else if (kind.equals("SLIDER") && action == MotionEvent.ACTION_UP) {
			final ScadaVerticalSlider slider = (ScadaVerticalSlider) view;
			// The write is posted so it runs after the slider has handled this release and updated
			// its progress.
			view.post(new Runnable() {
				public void run() {
					writeValue(slider.getId(), slider.getProgress());
				}
			});
			// Returning false lets the slider's own touch handling run.
			return false;
		} else if (kind.equals("GRAPH_XY") && action == MotionEvent.ACTION_UP) {
			touchGraphButtons((ScadaGraphXY) view, event.getX(), event.getY());
		} else if (kind.equals("XY_TOUCH") && action == MotionEvent.ACTION_UP) {
			int xmin = s.getInt("XMIN", 0), xmax = s.getInt("XMAX", 100), ymin = s.getInt("YMIN", 0), ymax = s.getInt("YMAX", 100);
			// X runs from XMIN at the left edge to XMAX at the right, and Y from YMAX at the top
			// to YMIN at the bottom. For example, on a 400 by 260 pad with 0..100 ranges, a touch
			// at (100, 65) writes 25 and 75.
			writeValue(id, Math.round(xmin + event.getX() / view.getWidth() * (xmax - xmin)),
					Math.round(ymax - event.getY() / view.getHeight() * (ymax - ymin)));
		}
		return !kind.equals("SLIDER");
	}

	protected String documentsDir() {
		return ConnectionInfo.PATH_CATALOG_LOCAL + "PDF/";
	}

	/** The buttons an XY graph draws: record, clean, import, show reference, average. */
	protected void touchGraphButtons(ScadaGraphXY graph, float x, float y) {
		// Each button is a rectangle that the graph reports, tested in the graph's own
		// coordinates.
		if (graph.getButtonSave().contains(x, y)) {
			ArrayList<ArrayList<Float>> data = graph.getData();
			// With nothing recorded, no file name is asked for. The name popup replies with
			// SAVE_FILE, and msg_handler then calls saveCurve.
			if (!data.isEmpty()) {
				recorded = data;
				PopUpFileSave(graph.getTitre(), "GRAPHXY");
			}
		} else if (graph.getButtonClean().contains(x, y)) {
			graph.cleanGraph();
		} else if (graph.getButtonImport().contains(x, y)) {
			importingGraph = graph.getId();
			// The documents folder is created, so the file list can open even before any curve
			// exists.
			new File(documentsDir()).mkdirs();
			startActivityForResult(new Intent(this, OpenFile.class).putExtra("ProjectDir", documentsDir()), PICK_CURVE);
		} else if (graph.getShowButton().contains(x, y)) {
			graph.showGraph();
		} else if (graph.getSoftButton().contains(x, y)) {
			PopUpGraphXYAverage(graph, graph.get_avg_level());
		}
	}

	/** Writes the recorded X;Y rows of the first trace as name.csv in the documents folder. */
	protected void saveCurve(String name) {
		StringBuilder rows = new StringBuilder();
		// Each row pairs entry i of the first list with entry i of the second, rounded. For
		// example, 12.4 and 7.6 give "12;8".
		for (int i = 0; i < recorded.get(0).size(); i++) {
			rows.append(Math.round(recorded.get(0).get(i))).append(';').append(Math.round(recorded.get(1).get(i))).append('\n');
		}
		FileFunctions.WriteFile(documentsDir(), name + ".csv", rows.toString());
	}

	/** Scans for Bluetooth devices and lets the user choose one of the paired ones. */
	public void chooseBluetoothDevice(final TextView deviceInfo) {
		ConnectionInfo.BLUETOOTH = BluetoothAdapter.getDefaultAdapter();
		new BluetoothServices(1).start();
		// Only devices already paired are offered.
		final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(ConnectionInfo.BLUETOOTH.getBondedDevices());
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++) names[i] = devices.get(i).getName() + " " + devices.get(i).getAddress();
		new AlertDialog.Builder(this).setTitle("Paired devices").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ConnectionInfo.BLUETOOTH_NAME = devices.get(which).getName();
				// The choice is kept in memory. saveProject stores it in the BLUETOOTH line.
				bluetoothMac = devices.get(which).getAddress();
				deviceInfo.setText(ConnectionInfo.BLUETOOTH_NAME + " " + bluetoothMac);
			}
		}).show();
	}

	/** The drive select button's popup names its register only: its rows are made here. */
	protected void joinDriveButton(int id, int register) {
		int page = myPager.getCurrentItem();
		// Old rows are removed first, so choosing a new register replaces the rows rather than
		// adding more.
		myExchangeTable_Read[page].deleteExchangeById(id);
		// Both rows use one UINT register and the ATVBUTTON field type, so touchInRun reads and
		// writes the same word.
		myExchangeTable_Read[page].addNewExchange(id, ConnectionInfo.PLC_ADDRESS, register, 1, 0, "UINT", msg_handler,
				"ATVBUTTON", findViewById(id), 0);
		myExchangeTable_Write[page].deleteExchangeById(id);
		myExchangeTable_Write[page].addNewExchange(id, ConnectionInfo.PLC_ADDRESS, register, 1, 0, "UINT", msg_handler,
				"ATVBUTTON", findViewById(id), 0);
	}

	// ------------------------------------------------------------------ catalog

	/** Categories: the catalog's folders, then the built-in symbols. */
	protected void showCatalog() {
		final File catalog = new File(ConnectionInfo.PATH_CATALOG_LOCAL + "Catalog");
		final ArrayList<String> folders = new ArrayList<String>();
		File[] list = catalog.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			// Every catalog folder except Colors becomes a category.
			if (list[i].isDirectory() && !list[i].getName().equals("Colors")) folders.add(list[i].getName());
		}
		java.util.Collections.sort(folders);
		// The built-in symbols come last, after the sorted folders.
		folders.add("Objects");
		new AlertDialog.Builder(this).setTitle("Catalog")
				.setItems(folders.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (folders.get(which).equals("Objects")) {
							showObjects();
						} else {
							showGallery(new File(catalog, folders.get(which)).getAbsolutePath(), folders.get(which));
						}
					}
				}).show();
	}

	protected void showObjects() {
		new AlertDialog.Builder(this).setTitle("Objects")
				.setItems(BUILT_IN.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Built-in symbols have no image.
						addSymbol(BUILT_IN.get(which), null);
					}
				}).show();
	}

	protected void showGallery(String folder, String title) {
		final SlideManager images = new SlideManager(this, getResources(), title, folder);
		Gallery gallery = new Gallery(this);
		gallery.setAdapter(images);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(gallery)
				.setNegativeButton("Cancel", null).create();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String image = images.getImgPath(position);
				// The image's folder decides the symbol's kind.
				addSymbol(kindOfImage(image), image);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// ------------------------------------------------------------------ menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_scada, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_refreshcatalog) {
			// An http address is fetched directly, anything else is a folder of the catalog's FTP server.
			new FtpThread(this, ConnectionInfo.PATH_CATALOG_REMOTE.startsWith("http") ? 5 : 4).start();
		} else if (id == R.id.menu_new) {
			PopUpNewProject("");
		} else if (id == R.id.menu_open) {
			showProjectList("");
		} else if (id == R.id.menu_save_as) {
			PopUpSaveAs(ProjectName);
		} else if (id == R.id.menu_security) {
			// Passwords can be changed only in edit mode.
			if (statusmode == 0) PopUpChangePassword(EditorPassword, PlayerPassword);
		} else if (id == R.id.menu_share) {
			// The project is saved first, so the archive holds the current file. The folder is
			// zipped as projectsDir + name with the .guizip extension.
			saveProject();
			ZipFunctions.zipDirectory(projectDir(), projectsDir + ProjectName, ".guizip");
		} else if (id == R.id.menu_ftpstore || id == R.id.menu_ftp_restore) {
			// A store saves the project first and uploads it with mode 2. A restore downloads with
			// mode 3 and reopens through showTransfer.
			restoring = id == R.id.menu_ftp_restore;
			if (!restoring) saveProject();
			new FtpThread(this, restoring ? 3 : 2).start();
		} else if (id == R.id.menu_catalog) {
			if (statusmode == 0) showCatalog();
		} else if (id == R.id.menu_addslide) {
			if (statusmode == 0) PopUpAddSlide();
		} else if (id == R.id.menu_deleteslide) {
			if (statusmode == 0) deleteSlide(myPager.getCurrentItem());
		} else if (id == R.id.menu_runmode) {
			startRunMode();
		} else if (id == R.id.menu_editmode) {
			// Edit mode opens at once when there is no editor password or the last one entered
			// matches. Otherwise the password popup is shown first.
			if (EditorPassword.equals("") || EditorPassword.equals(PasswordUser)) stopRunMode();
			else PopUpCheckPassword(EditorPassword, "Editor");
		} else if (id == R.id.sizeEnable) {
			SizeEnable = !SizeEnable;
			// The menu check mark shows whether resizing is on.
			item.setChecked(SizeEnable);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always opens the back popup and never closes the screen directly.
			PopUpBackbutton();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected static String readText(File file) {
		try {
			// A missing or unreadable file reads as "".
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// Running threads are stopped before the activity goes away.
		if (sendAll != null) stopRunMode();
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
