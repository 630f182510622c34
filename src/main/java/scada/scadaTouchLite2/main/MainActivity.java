package scada.scadaTouchLite2.main;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.smsReceiver.ReceiverIntent;
import scada.scadaTouch.subMain.FtpThread;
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

	public static MessageManager myMessageMger;
	/** One table per pager position; position 0 is the settings page. */
	public static ExchangeTable[] myExchangeTable_Read, myExchangeTable_Write;
	/** 0 edit mode, 1 run mode. */
	public static int statusmode;
	public static View GlobalEditioView, GlobalTouchView;
	public static ViewPager myPager;
	public static Context mContext;
	public static int main_slide_Id, MaxNumberOfSlides = 10, NumberOfSlides, AddSideIndex,
			PasteCoordX, PasteCoordY, StatePageAdapter;
	public static float pointerSize;
	public static boolean b_showWarning, StopGraphThread, SizeEnable, FromPopUpBackButton;
	public static String PasswordUser = "", Version, projectsDir;

	protected SlideLayout mySlideLayout;
	protected BackState myBackState;
	protected ReceiverIntent myReceiver;
	protected String ProjectName;
	protected ProgressDialog transfer;

	protected Handler msg_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String topic = data.getString("TO");
			try {
				if ("TOAST".equals(topic)) {
					Toast.makeText(MainActivity.this, data.getString("MSG"), Toast.LENGTH_SHORT).show();
				}
				if ("LIST_VIEW".equals(topic)) {
					setConnectionSetting(data.getInt("ID"), data.getString("VALUE"));
				}
				if ("UPDATE_CATALOG".equals(topic)) {
					showTransfer(data.getString("STATE"), data.getString("MSG"), data.getInt("VALUE"));
				}
			} catch (Exception e) {
				Log.e("MainActivity", "Message " + topic, e);
			}
		}
	};

	/** Row 0 IP address, 1 unit id, 2 port, 3 scan time of the settings page's connection list. */
	protected void setConnectionSetting(int row, String value) {
		if (row == 0) ConnectionInfo.PLC_ADDRESS = value.trim();
		if (row == 1) ConnectionInfo.UNIT_ID = Integer.valueOf(value.trim());
		if (row == 2) ConnectionInfo.PORT_502 = Integer.valueOf(value.trim());
		if (row == 3) ConnectionInfo.TIME_SCAN = Integer.valueOf(value.trim());
		mySlideLayout.setIPaddres(ConnectionInfo.PLC_ADDRESS);
		mySlideLayout.setUnitId(ConnectionInfo.UNIT_ID);
		mySlideLayout.setPortCom(ConnectionInfo.PORT_502);
		mySlideLayout.setScanTime(ConnectionInfo.TIME_SCAN);
		ListView list = (ListView) myPager.findViewById(R.id.listviewperso);
		((HashMap<String, String>) list.getItemAtPosition(row)).put("description", value.trim());
		((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/** Progress and result of an FtpThread transfer. */
	protected void showTransfer(String state, String message, int value) {
		if (transfer == null) {
			transfer = new ProgressDialog(this);
			transfer.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		if ("INPROGRESS".equals(state)) {
			transfer.setMessage(message);
			transfer.setProgress(value);
			transfer.show();
			return;
		}
		transfer.dismiss();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myMessageMger = new MessageManager(msg_handler);
		Version = getIntent().getStringExtra("Version");
		if (Version == null) Version = "DEMO";
		ProjectName = getIntent().getStringExtra("Project");
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScadaTouch/";
		projectsDir = root + "Projects/";
		new File(projectsDir).mkdirs();
		ConnectionInfo.PATH_CATALOG_LOCAL = root;
		b_showWarning = !new File(root + "Settings/Settings.ini").exists()
				|| !readText(new File(root + "Settings/Settings.ini")).contains("WarningMessage=NO");
		statusmode = 0;
		main_slide_Id = 0;
		NumberOfSlides = 2;
		GlobalEditioView = null;
		GlobalTouchView = null;
		pointerSize = 12 * getResources().getDisplayMetrics().density;
		myExchangeTable_Read = new ExchangeTable[MaxNumberOfSlides + 1];
		myExchangeTable_Write = new ExchangeTable[MaxNumberOfSlides + 1];
		for (int i = 0; i <= MaxNumberOfSlides; i++) {
			myExchangeTable_Read[i] = new ExchangeTable();
			myExchangeTable_Write[i] = new ExchangeTable();
		}
		ZoomBorder.SetResource(getResources());

		setContentView(R.layout.scada);
		mySlideLayout = new SlideLayout(this, msg_handler, this);
		mySlideLayout.setIPaddres(ConnectionInfo.PLC_ADDRESS);
		mySlideLayout.setUnitId(ConnectionInfo.UNIT_ID);
		mySlideLayout.setPortCom(ConnectionInfo.PORT_502);
		mySlideLayout.setScanTime(ConnectionInfo.TIME_SCAN);
		mySlideLayout.setProjectName(ProjectName == null ? "" : ProjectName);
		myPager = (ViewPager) findViewById(R.id.EditionView);
		// Every slide stays instantiated: the adapter makes a new empty slide for each page it
		// instantiates again.
		myPager.setOffscreenPageLimit(MaxNumberOfSlides);
		myPager.setAdapter(mySlideLayout);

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
		registerReceiver(myReceiver, filter);
	}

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
		}
		return true;
	}

	protected static String readText(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
