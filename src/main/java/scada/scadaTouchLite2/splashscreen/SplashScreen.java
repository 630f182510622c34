/*
 * Shows a splash screen with an animated GIF, the app version and, if one exists, the logo of the
 * last opened project. It can also unpack a project archive passed in through a content or file
 * intent. Settings are read from Settings.ini on external storage, and the file is written with
 * defaults when it is absent. A background wait thread posts a message to the handler, which runs
 * the device licence check in SplashScreen(). That check matches stored or entered registration
 * codes against the IMEI or Android ID, then goes through the optional warning screen to launch
 * MainActivity with "Version" and "Project" extras.
 */
package scada.scadaTouchLite2.splashscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import scada.scadaTouch.ZipManager.ZipFunctions;
import scada.scadaTouch.catalog.LibraryManager;
import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.util.BitmapToolbox;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

public class SplashScreen extends Activity{

	int GifWidth;
	protected RelativeLayout.LayoutParams paramsGif;

	// Splash screen timer
	protected boolean _active = true;
	/**
	 * Milliseconds that both wait loops count up to, in 100 ms steps; a touch clears _active and
	 * ends either wait early.
	 */
	protected int _splashTime = 1000; 
	/**
	 * Set when a plain licence file equals the device id exactly; together with UnblockApplication
	 * it decides whether the registration dialog is needed.
	 */
	private boolean ScadaStarted; 

	private String RecAndID;
	private String GenCode;


	private LibraryManager LibManager;
	private MessageManager myMessageMger;
	private LayoutInflater inflaterItem;

	/**
	 * Shared result of CompareIMEIs and CompareAndIDs, which overwrite it on each call;
	 * StartScadaTouch reads it to choose between the LITE and DEMO variants of the version extra.
	 */
	private boolean UnblockApplication;

	private String LocalIMEI ;
	/**
	 * Android ID forced to exactly 16 characters: shorter ids are left-padded with zeros, and
	 * longer ones keep their last 16.
	 */
	private String LocalAdID ;
	private String LocalAdIDOriginal ;
	private String UserLicence;
	private String DecodedIMEI;
	private String DecodedAndID;

	private int width;
	private int height;
	private int orientation;
	private Display display;

	/**
	 * Edition codes; StartScadaTouch maps each one to the string placed in the "Version" extra,
	 * and unknown values fall back to DEMO.
	 */
	public static final int DEMO=1;
	public static final int PLAYER=2;
	public static final int BASIC=3;
	public static final int LITE=4;
	public static final int GOLD=5;
	public static final int PREMIUM=6;
	public static final int IOT_DEMO=10;
	/**
	 * Values the recovery methods subtract from: the int for each 4-hex-digit group in
	 * RecoverAndroidID, the double for each 10-digit group in RecoverIMEI.
	 */
	int FixValueDecoder2=65535; //Fix value para decodificar
	double FixValueDecoder=9999999999D; //Fix value para decodificar
	int applicationMode;
	String ProjectDir;
	String catalogDir;
	String LicenceDir;
	String LogoDir;
	String LogoPath;
	String SettingsDir;
	/**
	 * Both maps use the HashMap toString text form, such as {WarningMessage=YES}, which is the
	 * form Settings.ini is written and parsed in.
	 */
	HashMap<String, String> DefaultSettings;
	HashMap<String, String> UserSettings;
	private String StringDefaultSettings;
	String ReadSettings;
	private boolean ShowWarning;
	private boolean DemoVersion;
	private Context mContext;
	String projectToOpen;

	/**
	 * Suffix cut from an incoming archive name to get the project folder name; it is also passed
	 * to the unzip helpers.
	 */
	String ZipExtention = ".guizip";

	/**
	 * Runs on the main thread, since the field is initialised while the activity is built there.
	 * Only the topic "EndOfSplashTime" does anything: it starts the licence check. A message
	 * without a topic throws inside the try and is only logged.
	 */
	Handler msg_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				//Get Topics
				String TOPIC = msg.getData().getString("TO");

				if (TOPIC.equals("EndOfSplashTime")){
					SplashScreen();
				}

			} catch (Exception e) {
				Log.e("Exception","Exception...CheckWarning");
				e.printStackTrace();
			}
		}
	};	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=getApplicationContext();
		//GIF
		myMessageMger=new MessageManager(msg_handler);
		// Full-size parameters for the GIF view; it is added at index 0 so it sits beneath the
		// other children of webLayout.
		paramsGif=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		
		SettingsDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ScadaTouch/Settings/";
		ProjectDir =Environment.getExternalStorageDirectory().getAbsolutePath() +"/ScadaTouch/Projects/";
		LibManager = new LibraryManager(mContext);
		LibManager.createDirectory(SettingsDir);
		projectToOpen="";
		// ZipFunctions shows its toasts on this context, also before MainActivity has run.
		MainActivity.mContext=mContext;
		// A content scheme means a shared attachment and a file scheme means a path; any other
		// scheme, or none at all, leaves projectToOpen empty.
		String schema = getIntent().getScheme();
	        if (schema == null) schema = "";
	        if(schema.equals("content")){
		        try {
					InputStream attachment=this.getContentResolver().openInputStream(getIntent().getData());
					Uri attachmentName=getIntent().getData();
					String ZipPathName=attachmentName.toString();
					// Turns encoded spaces back into spaces so the derived name matches the
					// unpacked folder. For example, ".../My%20Plant.guizip" becomes "My
					// Plant.guizip", giving the project "My Plant".
					ZipPathName=ZipPathName.replace("%20", " ");
					ZipPathName=ZipPathName.replace("+", " ");
					String tmpzipName=ZipPathName.substring(ZipPathName.lastIndexOf("/") + 1);
					// Keeps the part of the last path segment before the first ".guizip"; a name
					// without that suffix is used whole.
					projectToOpen=tmpzipName.split(Pattern.quote(ZipExtention))[0];
		        	ZipFunctions.unzipInputStream(attachment,attachmentName,ProjectDir,ZipExtention);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

	        }

	        if (schema.equals("file")) {
	        	String name = getIntent().getData().getPath();
	        	if(!name.equals("")){
	        		//Es el filepath del proyecto
	        		String tmpzipName=name.substring(name.lastIndexOf("/") + 1);
					projectToOpen=tmpzipName.split(Pattern.quote(ZipExtention))[0];
	        		ZipFunctions.unzipPack(name, ProjectDir, ZipExtention);
	        	}
	        }
		applicationMode=LITE;


		UserSettings = new HashMap<String,String>();
		DefaultSettings = new HashMap<String,String>();
		DefaultSettings.put("WarningMessage","YES");
		DemoVersion=false;
		// Gives "{WarningMessage=YES}", the text written to a new Settings.ini, so the parser
		// below reads back the same format.
		StringDefaultSettings=DefaultSettings.toString();
		ShowWarning=true;

		ReadSettings=ReadLicence(SettingsDir,"Settings.ini");
		if(ReadSettings!=null){
			try {

				// Splitting "{A=1, B=2}" on ", " gives "{A=1" and "B=2}"; the braces are removed
				// and each piece is split on "=". A piece without "=", or a missing WarningMessage
				// key, throws and is only printed, so ShowWarning stays true.
				String[] arr=(ReadSettings.split(", "));
				for(String str : arr) {
					str=str.replace("{", "").replace("}","");
					String[] splited=(str.split("="));
					UserSettings.put(splited[0],splited[1].trim());
				}
				if (UserSettings.get("WarningMessage").equals("NO")){
					ShowWarning=false;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}else{
			// On first run the defaults are written and the warning screen stays enabled.
			generateLicence(SettingsDir,"Settings.ini",StringDefaultSettings);
		}
		setContentView(R.layout.splash);
		try {
			// If the asset fails to open, the error is only printed and the splash goes on without
			// the animation.
			GifMovieView gif = new GifMovieView(this, getAssets().open("splash.gif"), 4);
			GifWidth = gif.WidthDim();
			((RelativeLayout) findViewById(R.id.webLayout)).addView(gif, 0, paramsGif);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//Get Screen dimensions
		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = windowmanager.getDefaultDisplay();
		// Display size in pixels, used as the target size when decoding the logo with sampling.
		width = display.getWidth();
		height = display.getHeight();
		orientation=display.getOrientation();

		SharedPreferences ScadaTouchPreferences =getSharedPreferences("scada.scadatouch.app", 0);
		// The last project name is stored under "savedData"; with the default "None", the logo
		// path points into a folder named None.
		String mGetLastProject=ScadaTouchPreferences.getString("savedData", "None");
		LogoPath=ProjectDir+mGetLastProject+"/Logo/Logo.png";

		Bitmap pic=null;
		BitmapDrawable backgroundSlide;

		File file = new File(LogoPath);
		if(file.exists()){
			try{
				pic=BitmapToolbox.decodeSampledBitmapFromFile(LogoPath,width,height);
			}catch(OutOfMemoryError e){ 
				System.gc();
				pic=BitmapToolbox.decodeSampledBitmapFromFile(LogoPath,width,height);
			}
			backgroundSlide = new BitmapDrawable(pic);
			//This gets the layout from the xml file to use by this screen
			RelativeLayout BackGround = (RelativeLayout) findViewById(R.id.webLayout);
			//This changes the background color for the layout in this screen
			BackGround.setBackgroundDrawable(backgroundSlide);
		}
		TextView versionApp=(TextView)findViewById(R.id.VersionApp);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  
		versionApp.setLayoutParams(lp);
		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		versionApp.setText(version);
		// Starts the wait; the licence check runs only after this thread posts its message.
		WaitTime();
		
	} 
	/**
	 * Picks the licence path by whether TelephonyManager returns a device id. The phone path uses
	 * the IMEI with the files Licence (exact text) and PhoneLicence (encoded code). The tablet
	 * path uses the Android ID with LicenceTablet and TabletLicence. When nothing matches, the
	 * DEMO modes start the demo and every other mode shows the registration dialog with the id as
	 * the request code.
	 */
	public void SplashScreen(){
		//Check the licence for this device
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(mContext.TELEPHONY_SERVICE);
		// A null id selects the tablet branch below.
		LocalIMEI = telephonyManager.getDeviceId();
		LocalAdIDOriginal = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);	
		LocalAdID = ("0000000000000000"+LocalAdIDOriginal).substring(LocalAdIDOriginal.length());


		LicenceDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ScadaTouch/Licence/";
		LibManager.createDirectory(LicenceDir);
		catalogDir =Environment.getExternalStorageDirectory().getAbsolutePath() +"/ScadaTouch/Catalog/";
		PackageManager pm = getPackageManager();
		String LogoDir=getApplicationContext().getFilesDir().getAbsolutePath();
		ScadaStarted=false;
		UnblockApplication=false;

		//Goto screen selection.
		if (applicationMode==PLAYER){
			CheckForWarningScreen();
		}else if(applicationMode==BASIC){
			CheckForWarningScreen();
		}else if (LocalIMEI != null){
			//Decide si arranca en telefono o tablet
			UserLicence=ReadLicence(LicenceDir,"Licence");
			if ((UserLicence!=null) && (LocalIMEI.equals(UserLicence))){
				ScadaStarted=true; 
				CheckForWarningScreen();
			}
				// The encoded PhoneLicence file is read whatever the exact-match result above;
				// only a decoded match sets UnblockApplication.
				UserLicence=ReadLicence(LicenceDir,"PhoneLicence");

				if (UserLicence!=null){
					CompareIMEIs(LocalIMEI,RecoverIMEI(UserLicence));
					if (UnblockApplication){
						CheckForWarningScreen();
					}
				}else{
					UnblockApplication=false;
				}

			// Reached with both flags false when neither the plain nor the encoded licence
			// matched.
			if ((UnblockApplication==false) && (ScadaStarted==false)){
				if((applicationMode==DEMO)||(applicationMode==IOT_DEMO)){
					DemoVersion=true;
					CheckForWarningScreen();
				}else{
					PopUpRegistration(LocalIMEI, "PID: ");
				}
			}
		}else{
			UserLicence=ReadLicence(LicenceDir,"LicenceTablet");
			if ((UserLicence!=null) && (LocalAdIDOriginal.equals(UserLicence))){
				ScadaStarted=true; 

				CheckForWarningScreen();
			}
				UserLicence=ReadLicence(LicenceDir,"TabletLicence");
				if (UserLicence!=null){
					CompareAndIDs(LocalAdID,RecoverAndroidID(UserLicence));
					if (UnblockApplication){
						CheckForWarningScreen();
					}
				}else{
					UnblockApplication=false;
				}

			//Si es tablet	
			if ((UnblockApplication==false) && (ScadaStarted==false)){
				if((applicationMode==DEMO)||(applicationMode==IOT_DEMO)){
					DemoVersion=true;
					CheckForWarningScreen();
				}else{
					PopUpRegistration(LocalAdID, "TID: ");
				}
			}
		}
		
	}

	//show Warning Message.
	public void CheckForWarningScreen(){
		// ShowWarning comes from Settings.ini. When the warning is shown, OK leads to
		// WarningScreen and Cancel closes the activity; otherwise the app launches at once.
		if (ShowWarning)	{
			setContentView(R.layout.warningmessage);
			Button buttonOk = (Button) findViewById(R.id.button2);
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningScreen();
				}

			});
			Button buttonCancel = (Button) findViewById(R.id.button1);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});
		} else{
			if (DemoVersion){
				CallScadaTouchDemo();
			}else{
				StartScadaTouch();
			}
		}
	}
	/**
	 * Reads the checkbox from the current layout; while it is unticked, OK does nothing and the
	 * warning stays on screen.
	 */
	public void WarningScreen(){
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox1);
		if(checkBox.isChecked()){
			if (DemoVersion){
				CallScadaTouchDemo();
			}else{
				StartScadaTouch();
			}
		}
	}

	@Override 
	public boolean onTouchEvent(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

	// exit splash screen
	public void StartScadaTouch(){
		// Thread to display splash screen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					// waited only grows while _active is true, so at 1000 ms the loop ends after
					// ten 100 ms sleeps, or right after a touch.
					while(_active && (waited < _splashTime)) {
						sleep(100);
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
				}
				finally {
					// Inside finally, the launch still happens if the sleep is interrupted.
					Intent ScadaTouchDemo = new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity");
					switch (applicationMode) {
					case DEMO:
						// A DEMO build whose code was accepted is launched as LITE, and IOT_DEMO
						// likewise as IOT_LITE.
						if (UnblockApplication){
							ScadaTouchDemo.putExtra("Version","LITE");
						}else{
							ScadaTouchDemo.putExtra("Version","DEMO");
						}
						
						break;
					case IOT_DEMO:
						if (UnblockApplication){
							ScadaTouchDemo.putExtra("Version","IOT_LITE");
						}else{
							ScadaTouchDemo.putExtra("Version","IOT_DEMO");
						}
						
						break;
					case PLAYER:
						ScadaTouchDemo.putExtra("Version","PLAYER");
						break;
					case BASIC:
						ScadaTouchDemo.putExtra("Version","BASIC");
						break;
					case LITE:
						ScadaTouchDemo.putExtra("Version","LITE");
						break;
					case GOLD:
						ScadaTouchDemo.putExtra("Version","GOLD");
						break;
					case PREMIUM:
						ScadaTouchDemo.putExtra("Version","PREMIUM");
						break;
					default:
						ScadaTouchDemo.putExtra("Version","DEMO");
						break;
					}
					// The project name from the launching intent, or empty for a normal start.
					ScadaTouchDemo.putExtra("Project", projectToOpen);  
					startActivity(ScadaTouchDemo);
					finish();
				}
			}
		};
		splashTread.start();    		


	} 
	/**
	 * On a match, the entered code is saved to PhoneLicence so the next start passes through the
	 * file check; on a mismatch, the dialog opens again.
	 */
	private void CheckEnterCodePhone(String EnterCode){

		CompareIMEIs(LocalIMEI,RecoverIMEI(EnterCode));
		if (UnblockApplication){
			generateLicence(LicenceDir,"PhoneLicence",EnterCode);
			WarningScreen();
		}else{
			PopUpRegistration(LocalIMEI, "PID: ");
		}
	}


	/**
	 * The tablet counterpart: a match is saved to TabletLicence, and a mismatch reopens the dialog
	 * with the padded Android ID.
	 */
	private void CheckEnterCodeTablet(String EnterCode){
		CompareAndIDs(LocalAdID,RecoverAndroidID(EnterCode));
		if (UnblockApplication){
			generateLicence(LicenceDir,"TabletLicence",EnterCode);
			WarningScreen();
		}else{
			PopUpRegistration(LocalAdID, "TID: ");
		}
	}

	/**
	 * Subtracts the first ten and the last ten digits of the code from FixValueDecoder; the two
	 * chunks overlap when the code is under 20 digits. Each result is formatted without decimals.
	 * The output is the last four characters of the second result, then the first result, then the
	 * rest of the second. For example, second "1234567890" and first "1111111111" give
	 * "78901111111111123456". Codes under 10 characters decode to "", and non-numeric chunks throw
	 * NumberFormatException.
	 */
	private String RecoverIMEI(String code){
		int codeLength=code.length();
		if (codeLength>=10){
			String Subcode1=String.format("%.0f", (FixValueDecoder-Double.valueOf(code.substring(0, 10))));
			String Subcode2=String.format("%.0f", (FixValueDecoder-Double.valueOf(code.substring(codeLength -10, codeLength))));
			DecodedIMEI=Subcode2.substring(Subcode2.length()-4,Subcode2.length())+Subcode1+Subcode2.substring(0, Subcode2.length()-4);
		}else{
			DecodedIMEI="";
		}
		return DecodedIMEI;
	}
	/**
	 * Reads the first 16 characters as four hex groups; characters after that are ignored.
	 * Subtracting each group from 65535 (0xffff) flips every hex digit, and the results are joined
	 * in the order 4, 1, 2, 3 as lowercase hex. Example: "0000ffff1234edcb" gives the groups ffff,
	 * 0000, edcb and 1234, so the result is "1234ffff0000edcb". Codes under 16 characters decode
	 * to "".
	 */
	private String RecoverAndroidID(String code){
		int codeLength=code.length();
		if (codeLength>=16){
			String Subcode1=String.format("%04x", (FixValueDecoder2-Integer.valueOf(code.substring(0, 4),16)));
			String Subcode2=String.format("%04x", (FixValueDecoder2-Integer.valueOf(code.substring(4, 8),16)));
			String Subcode3=String.format("%04x", (FixValueDecoder2-Integer.valueOf(code.substring(8, 12),16)));
			String Subcode4=String.format("%04x", (FixValueDecoder2-Integer.valueOf(code.substring(12, 16),16)));
			DecodedAndID=Subcode4+Subcode1+Subcode2+Subcode3;
		}else{
			DecodedAndID="";
		}
		return DecodedAndID;
	}

	/**
	 * Plain, case-sensitive equality with the padded local id; PLAYER mode unblocks whatever the
	 * result.
	 */
	private boolean CompareAndIDs(String localAndID,String recAndID){
		UnblockApplication=false;
		if (localAndID.equals(recAndID)){
			UnblockApplication=true;
		}else{
		}
		if (applicationMode==PLAYER){
			UnblockApplication=true;	
		}
		return UnblockApplication;
	}
	/**
	 * The decoded value needs at least four characters. Its first four must equal the IMEI's first
	 * four, and the rest must equal the IMEI's trailing characters of the same length. Example:
	 * IMEI "123456789012345" and decoded "1234789012345" match, because "789012345" is the IMEI's
	 * last nine digits.
	 */
	private boolean CompareIMEIs(String localIMEI,String recIMEI){
		UnblockApplication=false;
		if (recIMEI.length()>=4){
			if (localIMEI.substring(0, 4).equals(recIMEI.substring(0, 4))){
				if (localIMEI.substring(localIMEI.length()-(recIMEI.length()-4),localIMEI.length()).equals(recIMEI.substring(4, recIMEI.length()))){
					UnblockApplication=true;
				}else{
					UnblockApplication=false;
				}
			}else{
				UnblockApplication=false;
			}
		}else{
			UnblockApplication=false;
		}
		return UnblockApplication;
	}
	










	/**
	 * Creates the directory if needed and replaces the file's contents with the given text; IO
	 * errors are only printed.
	 */
	public void generateLicence(String Directory,String LicenceName,String LicenceNumber){
		try {
			File root = new File(Directory);
			if (!root.exists()) {

				root.mkdirs();
			}
			File licencefile = new File(root, LicenceName);
			FileWriter writer = new FileWriter( licencefile);

			writer.append(LicenceNumber);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is absent; otherwise returns all lines joined with no separator,
	 * or "" for an empty file. It creates the directory as a side effect.
	 */
	protected String ReadLicence(String Directory,String rLicense){
		String data = null; 
		FileInputStream fIn=null;
		InputStreamReader isr=null;
		File root = new File(Directory);
		root.mkdirs();

		File file = new File(root, rLicense);
		if(file.exists()){

			try {
				fIn = new FileInputStream(file);
				isr = new InputStreamReader(fIn);
				BufferedReader buffreader = new BufferedReader(isr);

				String readString = "";
				data = "";
				try {
					while ((readString = buffreader.readLine()) != null) {
						data+=readString;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				isr.close();
				fIn.close();


			} catch (Exception e) {
				e.printStackTrace();
			}finally{

				try {
					isr.close();

					fIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return data;
		}else{
			return null;
		}  
	}

	/**
	 * Shows the request id in the title, and a "PID: " request accepts digits only. Entering
	 * "0000" starts the demo, an empty entry reopens the dialog, and any other entry is checked by
	 * the phone or tablet path; Exit closes the activity.
	 */
	public void PopUpRegistration(final String RequestCode,final String Type) {

		AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
		// Get the layout inflater
		@SuppressLint("InflateParams") LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_registration, null);
		final EditText reg_read=(EditText)layout.findViewById(R.id.registrationeditText);

		if (Type.equals("PID: ")){
			reg_read.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			reg_read.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		}else{
			reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		builder.setView(layout)
		// Add action buttons
		.setTitle(Type+RequestCode)
		.setPositiveButton(mContext.getString(R.string.validate), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (String.valueOf(reg_read.getText()).equals("0000")){
					// launch ScadaTouch Demo Version.
					DemoVersion=true;
					CheckForWarningScreen();
				}else if (String.valueOf(reg_read.getText()).equals("")){
					PopUpRegistration(RequestCode,Type);
				}else{
					if (Type.equals("PID: ")){
						CheckEnterCodePhone(String.valueOf(reg_read.getText()));
					}else{
						CheckEnterCodeTablet(String.valueOf(reg_read.getText()));
					}
				}
			}
		})
		.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				SplashScreen.this.finish();
			}
		}).show();
	}
	
	
	/**
	 * The same wait loop as StartScadaTouch. Afterwards it posts "EndOfSplashTime" through
	 * MessageManager, so SplashScreen() runs on the handler's thread and not on this one.
	 */
	protected void WaitTime(){
		// Thread to display Waiting Time
		Thread splashScreenTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					while(_active && (waited < _splashTime)) {
						sleep(100);
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
				}
				finally {

					// send the message
					myMessageMger.addMsgString("TO", "EndOfSplashTime");
					myMessageMger.sendMessage();
				}
			}
		};
		splashScreenTread.start();

	}
	/**
	 * Launches without a wait, with Version DEMO when the mode is DEMO and IOT_DEMO otherwise.
	 * Project is always empty, so an archive passed in at start is not opened.
	 */
	protected void CallScadaTouchDemo(){
		Toast toast = Toast.makeText(getApplicationContext(), "FREE VERSION: LIMITED TO 2 SLIDES AND 4 OBJECTS", Toast.LENGTH_LONG);
		toast.show();
		Intent ScadaTouchDemo = new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity");
		if (applicationMode==DEMO){
			ScadaTouchDemo.putExtra("Version","DEMO");
		}else{
			ScadaTouchDemo.putExtra("Version","IOT_DEMO");
		}
		ScadaTouchDemo.putExtra("Project", "");  
		startActivity(ScadaTouchDemo);
		finish();
	}



}
