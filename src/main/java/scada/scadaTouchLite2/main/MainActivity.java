package scada.scadaTouchLite2.main;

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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.smsReceiver.ReceiverIntent;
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

	protected Handler msg_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String topic = data.getString("TO");
			try {
				if ("TOAST".equals(topic)) {
					Toast.makeText(MainActivity.this, data.getString("MSG"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("MainActivity", "Message " + topic, e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myMessageMger = new MessageManager(msg_handler);
		Version = getIntent().getStringExtra("Version");
		if (Version == null) Version = "DEMO";
		ProjectName = getIntent().getStringExtra("Project");
		projectsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScadaTouch/Projects/";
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
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
