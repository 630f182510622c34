/*
 * Builds the editing dialogs of a SCADA screen editor on top of an Activity, one public method per
 * kind of widget or project action. Each method inflates or creates a dialog, fills it from its
 * arguments, and on the positive button either rewrites entries of the per-page exchange tables
 * held statically in MainActivity, or queues keyed fields on MainActivity.myMessageMger and calls
 * sendMessage, or both. A few methods post to a caller's Handler directly, change static
 * ConnectionInfo settings, or start a Modbus write thread. The one piece of state shared between
 * opening and saving is pagerCurrentItem: it is read from MainActivity.myPager when a dialog opens
 * and used later, in the Save listener, to choose which page's exchange table to change. Exchange
 * entries are always replaced by deleting the widget id first and then adding, so a widget never
 * ends up with two entries under one id.
 */
package scada.scadaTouch.subMain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import scada.scadaTouch.FileManager.FileFunctions;
import scada.scadaTouch.ProjectManager.OpenProject;
import scada.scadaTouch.catalog.ScadaColorButton;
import scada.scadaTouch.catalog.ScadaGraphXY;
import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;
import scada.scadaTouch.util.CheckField;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

/**
 * Every dialog uses this activity as its context, inflater, view lookup and result receiver, so
 * these methods must be called on a running instance whose window can show dialogs and whose
 * content holds the widget ids passed in.
 */
public class Utility extends Activity {

	/**
	 * Only showPopUpList and showPopUpParameters use this bundle and myMessage; each click builds
	 * a fresh bundle before filling it.
	 */
	private Bundle myMessageBundle;
	/**
	 * Static, so every instance of this class shares the same Message reference; it is overwritten
	 * with a handler-bound message on each send.
	 */
	private static Message myMessage;
	/**
	 * Only SelectedColor is written in the code here, by label_PopUp, and only when TouchedColor
	 * is false.
	 */
	String  SelectedColor,SelectedColor1,SelectedColor2,SelectedColor3;
	/**
	 * These start false; label_PopUp reads TouchedColor to decide whether SelectedColor falls back
	 * to the label's current text colour.
	 */
	private boolean TouchedColor,TouchedColor1,TouchedColor2,TouchedColor3;
	/**
	 * Page index captured when a dialog opens; the Save listeners read it later to index
	 * MainActivity.myExchangeTable_Read and myExchangeTable_Write, so opening another dialog
	 * before saving changes which page the first dialog writes to.
	 */
	private int pagerCurrentItem;
	/**
	 * Both are set to true each time showPopupBinaryTextViewAnimated opens.
	 */
	private boolean firstOpen,firstOpen1;
	/**
	 * Request code passed to startActivityForResult with the camera capture intent in
	 * PopUpBackground; results come back to this activity's onActivityResult with it.
	 */
	protected static final int TAKE_PICTURE = 0xfd;
	
	/**
	 * Order matters: the size dialogs send the spinner position as APPEARANCE, so Small is 0,
	 * Medium 1 and Large 2; reordering changes the meaning of stored values.
	 */
	private enum SizeText{
	    Small,
	    Medium,
	    Large;
 } 
	
	/**
	 * Spinner positions are stored in the caller's equalSupInf array, so Equal is 0, SupOrEqual 1,
	 * Sup 2, InfOrEqual 3 and Inf 4; reordering changes the meaning of saved entries.
	 */
	private enum EqualSupInf{
		Equal,
		SupOrEqual,
		Sup,
		InfOrEqual,
		Inf;
	}  

////////////////////////////////////////////////////
//----------------------SLIDE BUTTON POP UP------------------------//	
	public void SlideButton_PopUp(final Handler MyHandler, Context mContext,final int Id_param, 
			String Pop_Title, String Pop_Message,View v,String Slide,
			final List<String> SlideListName,final List<String> SlideListPage) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Inflated with this activity's inflater and a null parent, so layout parameters of the
		// root come from the dialog rather than from a container.
		LayoutInflater inflater = getLayoutInflater();
		//Add the layout to builder
		View layout = inflater.inflate(R.layout.popup_slidebutton, null);
		// Spinner1
		final Spinner spinner1 = (Spinner) layout.findViewById(R.id.slidebutton_spinner1);
		// Spinner1 DataSET
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
			(this, android.R.layout.simple_spinner_item, SlideListName);
		// The spinner shows SlideListName while Save reads SlideListPage at the same position, so
		// the two lists must be parallel: same length, same order.
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The initial selection is the position of Slide in SlideListPage; for names [A, B] and
		// pages [p1, p2] with Slide equal to p2, B is shown selected.
		spinner1.setAdapter(dataAdapter);
		//Get SELECTED ITEM POS
		int index = SlideListPage.indexOf(Slide);
		//Set ITEM
		spinner1.setSelection(index);
		
		// Add the buttons
		builder.setView(layout)
				.setTitle(Pop_Title)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int id) {
							Log.i("SlideButton_PopUp",""+spinner1.getSelectedItem());
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "SLIDE_BUTTON");
							// DATA is the page entry at the chosen position, not the shown name:
							// choosing B in the example above sends p2.
							MainActivity.myMessageMger.addMsgString("DATA",""+SlideListPage.get(spinner1.getSelectedItemPosition()));
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							// The message goes out tagged TO SLIDE_BUTTON with the widget ID; the
							// dialog then closes on its own as AlertDialog buttons do.
							MainActivity.myMessageMger.sendMessage();
						}
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {								
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
				.show();
	}
//----------------------END SLIDE BUTTON POP UP------------------------//	
	
	
//----------------------WEB POP UP------------------------//	
	public void web_PopUp(final Handler MyHandler, Context mContext,final int Id_param, String Pop_Title,
			String Pop_Message,View v,CharSequence URL) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_web, null);
		// EditText 
		final EditText reg_read = (EditText) layout.findViewById(R.id.web_popup_input);
		// Plain text keyboard so the full address, including slashes and colons, can be typed.
		reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
		reg_read.setText(URL);
			
		// Add the buttons
		builder.setView(layout)
				.setTitle(Pop_Title)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int id) {
							// An empty field sends nothing; the dialog still closes, so the
							// previous address stays in effect.
							if (!reg_read.getText().toString().isEmpty()) {
								String url = reg_read.getText().toString();
								// Default to http when no scheme is given
								if (!(url.contains("http://") || url.contains("https://"))) {
									url = "http://"+ url;
								}
								// Add Message To send MESSAGE MANAGER CLASS
								MainActivity.myMessageMger.addMsgString("TO", "WEB");
								// URL and ID are queued after TO, then sendMessage dispatches them
								// together.
								MainActivity.myMessageMger.addMsgString("URL",""+ url);
								MainActivity.myMessageMger.addMsgInt("ID",Id_param);
								MainActivity.myMessageMger.sendMessage();
							}
						}
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

//----------------------END WEB POP UP------------------------//

//	----------------------PASSWORD CHANGE------------------------//
	public void PopUpChangePassword(String EditorPassword,String PlayerPassword) {
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both fields are prefilled with the current passwords so Save without edits resends the
		// same values.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_changepassword, null);
		// EditText
		final EditText psw_editor = (EditText) layout.findViewById(R.id.passwordEditor_input);
		final EditText psw_player = (EditText) layout.findViewById(R.id.passwordPlayer_input);
		// Plain text input class, so what is typed is shown as typed.
		psw_editor.setRawInputType(InputType.TYPE_CLASS_TEXT);
		psw_player.setRawInputType(InputType.TYPE_CLASS_TEXT);
		psw_editor.setText(EditorPassword);
		psw_player.setText(PlayerPassword);
		// Add the buttons
		builder.setView(layout).setTitle("Security")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int id) {
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "CHANGEPASSWORD");
							// Both values are trimmed but not checked for emptiness, so a blank
							// field sends an empty password string.
							MainActivity.myMessageMger.addMsgString("PSW_EDITOR",""+ psw_editor.getText().toString().trim());
							MainActivity.myMessageMger.addMsgString("PSW_PLAYER",""+ psw_player.getText().toString().trim());
							MainActivity.myMessageMger.sendMessage();
						
						}
					})
			
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
							}
						}).show();
	}
//---------------------END  PASSWORD CHANGE------------------------//
	
//---------------------CHECK PASSWORD------------------------//
	public void PopUpCheckPassword(final String AppliPassword,final String DefaultPassWord) {
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so back and touches outside do not close it; only Enter,
		// Select Project or Exit can.
		LayoutInflater inflater = getLayoutInflater();
		//Add the layout to builder
		View layout = inflater.inflate(R.layout.popup_checkpassword, null);
		final EditText reg_read = (EditText) layout.findViewById(R.id.password_input);
		final TextView comment = (TextView) layout.findViewById(R.id.label_popup_txt);
		// The label text is the enter_password resource followed by DefaultPassWord and a closing
		// parenthesis.
		comment.setText(getResources().getString(R.string.enter_password)+DefaultPassWord+")");
		reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
		
		// Add the buttons
		builder.setView(layout)
			.setCancelable(false)
				.setTitle(DefaultPassWord)
				.setPositiveButton("Enter",new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int id) {
							// Exact, case-sensitive comparison with no trimming, so a trailing
							// space makes the match fail.
							if (reg_read.getText().toString().equals(AppliPassword)) {
								// A match records the password as the current user password in
								// MainActivity, which is how the rest of the app learns the check
								// passed.
								MainActivity.PasswordUser=AppliPassword;
								dialog.cancel();
							} else {
								// On a mismatch the dialog has already closed, so a toast is shown
								// and the method calls itself to open a new, identical dialog;
								// this repeats until the password matches or another button is
								// chosen.
								Toast toast = Toast.makeText(getApplicationContext(), "Wrong Password...", Toast.LENGTH_SHORT);
								toast.show();
								// Jump to the pop up again
								PopUpCheckPassword(AppliPassword,DefaultPassWord);
							}
						}
					})
				.setNeutralButton("Select Project",new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int id) {
								// In the DEMO version Select Project only shows a toast and
								// reopens the password dialog, so the user stays locked at this
								// prompt.
								if (MainActivity.Version.equals("DEMO")) {
									Toast toast = Toast.makeText(getApplicationContext(),"Sorry this feature is not available in Demo Version",Toast.LENGTH_SHORT);
									toast.show();
									// Jump to the pop up again
									PopUpCheckPassword(AppliPassword,DefaultPassWord);
								}
								else{
									//--Add Message To send MESSAGE MANAGER CLASS ----//
									MainActivity.myMessageMger.addMsgString("TO", "OPENPROJECTSCREEN");
									// Outside DEMO the project screen is requested through the
									// message manager, and then the user password is cleared so
									// the new project starts without a granted login.
									MainActivity.myMessageMger.sendMessage();
									MainActivity.PasswordUser="";
								}
							}
						})
				.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								// Exit finishes this activity rather than only closing the dialog.
								Utility.this.finish();
							}
						}).show();
	}
//---------------------END CHECK PASSWORD------------------------//
	
	
//---------------------NEW PROJECT------------------------//
public void PopUpNewProject(final String DefaultName) {
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	// Reuses the save-as layout; only its title and button text differ from PopUpSaveAs.
	LayoutInflater inflater = getLayoutInflater();
	// Add the layout to the builder
	View layout = inflater.inflate(R.layout.popup_save_as, null);

	final EditText reg_read = (EditText) layout.findViewById(R.id.save_as_popup_input);
	reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
	// The field starts with DefaultName, so pressing Create at once creates a project with that
	// name.
	reg_read.setText(DefaultName);
	
	// Add the buttons
	builder.setView(layout)
			.setTitle(R.string.title_new)
			.setPositiveButton("Create",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						// Only a non-empty name is sent as MSG with TO NEWPROJECT; the name is not
						// trimmed.
						if (!reg_read.getText().toString().isEmpty()) {
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO","NEWPROJECT");
							MainActivity.myMessageMger.addMsgString("MSG",""+ reg_read.getText().toString());
							MainActivity.myMessageMger.sendMessage();
						}
					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}	
				}).show();
}

//---------------------END NEW PROJECT ------------------------//


//----------------------GRAPH XY AVERAGE POP UP------------------------//	
public void PopUpGraphXYAverage(final View locView,int ActLvl) {
	
	// The dialog shows a seek bar and a label that mirrors its value; ActLvl sets both at the
	// start.
	LayoutInflater inflater = getLayoutInflater();
	View layout = inflater.inflate(R.layout.popup_graphxy_average, null);
	
	final TextView lvl=(TextView) layout.findViewById(R.id.labelLvl);
	final SeekBar sb=(SeekBar)layout.findViewById(R.id.seekBar1);
	lvl.setText(String.valueOf(ActLvl));
	// Progress is set before the change listener is attached further down, so this call does not
	// go through the listener.
	sb.setProgress(ActLvl);

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Average Level")
	.setView(layout)
            .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                // Save writes the level straight into the graph view instead of going through the
                // message manager.
                public void onClick(DialogInterface dialog, int id) {
                	LayoutInflater inflater = getLayoutInflater();
                	inflater.inflate(R.layout.scada, null);
                	// The graph is looked up in this activity's content by locView's id and cast;
                	// the id must belong to a ScadaGraphXY in that content, otherwise the cast
                	// fails or the lookup returns null.
                	ScadaGraphXY GraphXY = (ScadaGraphXY) Utility.this.findViewById(locView.getId());
                	// The value is parsed from the label, which the seek bar listener keeps equal
                	// to the last progress, so it is a plain integer in the seek bar's range.
                	GraphXY.set_avg_level(Integer.valueOf(lvl.getText().toString()));
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	dialog.cancel();
                }
            });

	// The dialog is created and shown before the listener is set; this works because the listener
	// only mirrors progress into the label.
	final AlertDialog alertDialog = builder.create();
	alertDialog.show();
	sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// Each change, from the user or from code, rewrites the label, so Save always
					// sees the latest position.
					lvl.setText(String.valueOf(progress));
				}

				public void onStartTrackingTouch(SeekBar arg0) {				
				}

				public void onStopTrackingTouch(SeekBar arg0) {
				}
			});
	
}

//----------------------END GRAPH XY AVERAGE POP UP------------------------//	
//----------------------Back button: save and close----------------------//
public void PopUpBackbutton(){
	// Two-button confirmation; only OK triggers the save-and-close path.
	final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
	helpBuilder.setTitle("ScadaTouch");
	helpBuilder.setMessage(getResources().getString(R.string.msg_back_button));
	
	// Add the buttons of the popup
	helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 public void onClick( DialogInterface dialog, int id) {
				// The flag is set before the message is sent so the receiver of SAVE_CLOSE can
				// tell the request came from this dialog.
				MainActivity.FromPopUpBackButton = true;
               // Add Message To send MESSAGE MANAGER CLASS
            MainActivity.myMessageMger.addMsgString("TO", "SAVE_CLOSE");
            MainActivity.myMessageMger.sendMessage();
            dialog.dismiss();
		    }
	});
	helpBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 

	       public void onClick(DialogInterface dialog, int which) {
	         dialog.dismiss();
	        }
	    });
	AlertDialog helpDialog = helpBuilder.create();
	helpDialog.show();
}

//---------------------SAVE AS------------------------//
public void PopUpSaveAs(final String CurrentName) {
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	LayoutInflater inflater = getLayoutInflater();
	// Add the layout to the builder
	View layout = inflater.inflate(R.layout.popup_save_as, null);
	final EditText reg_read = (EditText) layout.findViewById(R.id.save_as_popup_input);
	reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
	reg_read.setText(CurrentName);
	
	// Add the buttons
	builder.setView(layout)
			.setTitle(R.string.title_save_as)
			.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						// Nothing is sent when the field is empty or still equals CurrentName, so
						// Save As never saves under the current name.
						if (!reg_read.getText().toString().isEmpty()&&!reg_read.getText().toString().equals(CurrentName)) {
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO","SAVE_AS");
							MainActivity.myMessageMger.addMsgString("MSG",""+ reg_read.getText().toString());
							MainActivity.myMessageMger.sendMessage();
						}
					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					}	
				}).show();
}

//---------------------END SAVE AS------------------------//


//---------------------FILE SAVE POP UP------------------------//
public void PopUpFileSave(final String SaveName,final String ObjectType) {
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	LayoutInflater inflater = getLayoutInflater();
	// Add the layout to the builder
	View layout = inflater.inflate(R.layout.popup_save_as, null);
	final EditText reg_read = (EditText) layout.findViewById(R.id.save_as_popup_input);
	reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
	reg_read.setText(SaveName);
	
	// Add the buttons
	builder.setView(layout)
			.setTitle(R.string.title_save_as)
			.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						// An empty name sends nothing on Save, so the receiver gets no reply for
						// that click.
						if (!reg_read.getText().toString().isEmpty()) {
						// Add Message To send MESSAGE MANAGER CLASS
						MainActivity.myMessageMger.addMsgString("TO","SAVE_FILE");
						MainActivity.myMessageMger.addMsgString("FROM",ObjectType);
						MainActivity.myMessageMger.addMsgString("MSG",""+ reg_read.getText().toString());
						MainActivity.myMessageMger.addMsgString("CMD","SAVE");
						MainActivity.myMessageMger.sendMessage();
					  }
					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					// Cancel also sends a SAVE_FILE message, with CMD CANCEL and the current field
					// text, so the receiver hears back for cancel as well as for a non-empty save.
					public void onClick(DialogInterface dialog, int id) {
					// Add Message To send MESSAGE MANAGER CLASS
					MainActivity.myMessageMger.addMsgString("TO","SAVE_FILE");
					MainActivity.myMessageMger.addMsgString("FROM",ObjectType);
					MainActivity.myMessageMger.addMsgString("MSG",""+ reg_read.getText().toString());
					MainActivity.myMessageMger.addMsgString("CMD","CANCEL");
					MainActivity.myMessageMger.sendMessage();
					dialog.cancel();
					}	
				}).show();
}

//---------------------END FILE SAVE POP UP------------------------//
	
// ----------------------------DELETE PROJECT---------------//	
public void PopUpDeleteProject(final String DirProjectName,String ProjectName) {
	final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);	
	helpBuilder.setTitle("Delete Project");
	helpBuilder.setMessage(getResources().getString(R.string.msg_delete_button)+" "+ProjectName);
	// Add the buttons of the popup
		helpBuilder.setPositiveButton("DELETE",new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int id) {
					// The project directory is deleted from disk first, then the project list is
					// told to refresh through OpenProject's own message manager rather than
					// MainActivity's.
					FileFunctions.DeleteDirectory(new File(DirProjectName));
					// Ask the project list to update
					OpenProject.myMessageMger.addMsgString("TO", "UPDATE");
					OpenProject.myMessageMger.sendMessage();
					dialog.dismiss();
				}
			}
		);

	helpBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 
	       public void onClick(DialogInterface dialog, int which) {
	         dialog.dismiss();
	        }
	    });
	AlertDialog helpDialog = helpBuilder.create();
	helpDialog.show();
}
//----------------------------END DELETE PROJECT---------------//	


// Splits "word.bit" into {word, bit, 2} or "word" into {word, 0, 1}
public int[] splitFunction(final String strValue) {
	// Slot 0 is the word, slot 1 the bit and slot 2 the count of parts; all three start at zero.
	final int[] arraySplit=new int[3];
	
	// The dot is escaped because split takes a regular expression. "12.3" gives ["12","3"]; "12."
	// gives ["12"] since trailing empty parts are dropped; ".3" gives ["","3"], and parsing the
	// empty part throws NumberFormatException.
	String[] Values=strValue.split("\\.");
	if (Values.length==2)
	{
		// Two parts: "12.3" returns {12, 3, 2}. Both parts are trimmed, so "12 . 3" gives the
		// same.
		arraySplit[0]=Integer.valueOf(Values[0].trim());
		arraySplit[1]=Integer.valueOf(Values[1].trim());
		arraySplit[2]=2;	
	}
	// One part: "12" returns {12, 0, 1}. Three or more parts, as in "1.2.3", match neither case
	// and return {0, 0, 0}.
	if(Values.length==1){
		arraySplit[0]=Integer.valueOf(Values[0].trim());
		arraySplit[2]=1;
	}
	return arraySplit;
}

/**
 * Confirms turning off the start-up warning; the passed check box is the one the user just
 * unticked.
 */
public void PopUpWarning(final String SettingsDir,final CheckBox W_CheckBox) {
	final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);	
	helpBuilder.setTitle("Starting Warning Message");
	helpBuilder.setMessage(getResources().getString(R.string.msg_delete_warning));
	// Add the buttons of the popup
		helpBuilder.setPositiveButton("ACCEPT",new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int id) {
					MainActivity.b_showWarning = false;
					// Accepting writes Settings.ini in SettingsDir with just this one entry and
					// clears the in-memory flag, so the warning stays off on later starts.
					FileFunctions.WriteFile(SettingsDir, "Settings.ini","{WarningMessage=NO}");
					dialog.dismiss();
				}
			}
		);

	helpBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 

	       public void onClick(DialogInterface dialog, int which) {
	    	   // Cancel puts the flag and the check box back to on, undoing the user's untick.
	    	   MainActivity.b_showWarning = true;
	    	   W_CheckBox.setChecked(true);
	    	   dialog.dismiss();
	        }
	    });
	AlertDialog helpDialog = helpBuilder.create();
	helpDialog.show();	
}


//---------------------POP UP APPLICATION BACKGROUND------------------------//
public void PopUpBackground(final int PICKER,final String NAME,String SlideName) {
	final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
	// The dialog's only view is this field, prefilled with the slide's current name.
	final EditText input = new EditText(this);
	input.setText(SlideName);
	helpBuilder.setView(input);
	helpBuilder.setTitle("Select Background");
	helpBuilder.setMessage("Slide Name");

	// Add the buttons of the popup
	helpBuilder.setPositiveButton("From File",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Pick an image from the gallery
					Intent pickIntent = new Intent();
					// Any image type is accepted, and the chooser lets the user pick the app that
					// supplies it.
					pickIntent.setType("image/*");
					pickIntent.setAction(Intent.ACTION_GET_CONTENT);

					// The pick result returns to this activity with the caller's PICKER request
					// code.
					startActivityForResult(Intent.createChooser(pickIntent,
							"Select Picture"), PICKER);

					dialog.dismiss();
				}
			});

	helpBuilder.setNegativeButton("Photo",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				     // The camera is asked to write the full image into the file at path NAME
				     // rather than return a thumbnail.
				     intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(NAME)));
				     // Both image buttons close the dialog without sending the slide name, so a
				     // rename is only saved by the neutral Save button.
				     startActivityForResult(intent, TAKE_PICTURE);
					dialog.dismiss();
				}
			});

	helpBuilder.setNeutralButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					MainActivity.myMessageMger.addMsgString("TO","CHANGE_SLIDENAME");
					MainActivity.myMessageMger.addMsgString("POPUP","YES");
					// The trimmed name is sent as DATA with TO CHANGE_SLIDENAME and POPUP YES.
					MainActivity.myMessageMger.addMsgString("DATA",""+ input.getText().toString().trim());
					MainActivity.myMessageMger.sendMessage();
					dialog.dismiss();
				}
			});

	AlertDialog helpDialog = helpBuilder.create();
	helpDialog.show();

}

//----------------------END POP Up APPLICATION BACKGROUND------------------------//	


//----------------------POP UP ADD NEW SLIDE------------------------//	
	public void PopUpAddSlide() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.popup_addslide, null);
		final Button left= (Button) layout.findViewById(R.id.slide_left_but);
		final Button right= (Button) layout.findViewById(R.id.slide_right_but);
		
		builder.setView(layout).setTitle("ADD SLIDE");
		// The dialog is created before the button listeners so each listener can dismiss it; the
		// builder has no buttons, so these two layout buttons and back are the only ways out.
		final AlertDialog helpDialog = builder.create();
	
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// The left button sets AddSideIndex to 1 and the right button sets it to 0 before
				// ADDSLIDE is sent; the receiver reads the static index.
				MainActivity.AddSideIndex = 1;
				MainActivity.myMessageMger.addMsgString("TO","ADDSLIDE");
				MainActivity.myMessageMger.sendMessage();
				helpDialog.dismiss();
							}
						});
		
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				MainActivity.AddSideIndex = 0;
				MainActivity.myMessageMger.addMsgString("TO","ADDSLIDE");
				MainActivity.myMessageMger.sendMessage();
				helpDialog.dismiss();
							}
						});
		
		helpDialog.show();
		
	}
//----------------------END POP UP ADD NEW SLIDE------------------------//	


	
	
//----------------------LED POP UP------------------------//	
	public void showLedPopup(final Handler MyHandler,final int Id_param,
			final String Pop_Title, String Pop_Message,String Register) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// The dialog holds only this field, prefilled with the current register text.
		final EditText reg_read = new EditText(this);
		reg_read.setText(Register);
		// custom dialog
		final AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setView(reg_read);
		// Phone keypad so digits and the dot of a word.bit address can be typed.
		reg_read.setRawInputType(InputType.TYPE_CLASS_PHONE);
		helpBuilder.setTitle(Pop_Title);
		helpBuilder.setMessage(Pop_Message);
		// Add the buttons
		helpBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Defaults apply when the text has a single part: bit 0.
							int regNumber = 0;
							int regNumberBit =0;
							String regType = String.valueOf(reg_read.getText()).trim();
							// Nothing is saved unless the trimmed text passes CheckField mode 3;
							// on failure the dialog still closes and the old exchange stays.
							if (CheckField.isFieldOk(3, regType)) {

							String[] Values = String.valueOf(reg_read.getText()).split("\\.");
							// "5.3" becomes register 5, bit 3, type LED_WORD_BIT; "5" becomes
							// register 5, bit 0, type LED_BIT.
							if (Values.length == 2) {
								regNumber = Integer.valueOf(Values[0].trim());
								regNumberBit = Integer.valueOf(Values[1].trim());
								regType = "LED_WORD_BIT";
							}
							if (Values.length == 1) {
								regNumber = Integer.valueOf(Values[0].trim());
								regType = "LED_BIT";
							}
							// Replace the read exchange
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
							// The read exchange for this LED is replaced with a length of 1, using
							// the widget found by Id_param in this activity.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param, ConnectionInfo.PLC_ADDRESS,
									regNumber, 1, regNumberBit, regType, MyHandler,
									"LED", findViewById(Id_param),
									0);
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", Pop_Title);
							// The message is addressed with Pop_Title as its TO value, so callers
							// must pass the title the receiver expects.
							MainActivity.myMessageMger.addMsgString("POPUP", "YES");
							MainActivity.myMessageMger.addMsgString("REGISTER", reg_read.getText().toString()
									.trim());
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							MainActivity.myMessageMger.sendMessage();

							// The register is sent as the trimmed text, keeping the word.bit form
							// the user typed.
							dialog.dismiss();
						}}
					});

		helpBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}
//----------------------END LED POP UP------------------------//	
	
//----------------------SLIDER POP UP------------------------//	
	public void showSliderPopup(final Handler MyHandler,final int Id_param, String Pop_Title, String Pop_Message,
			int MaxVal,String Register,String Type) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		int currentReg;
		String currentIp;

		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param) != -1) {
			// Then get the index of the exchange and get the last register value
			int indexId = MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
			// Get register number
			currentReg = MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(indexId);
			currentIp = MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(indexId);
		}

		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();

		// Add the layout to the builder
		final View layout = inflater.inflate(R.layout.popup_complex_graph,null);
		

		// The complex graph layout is reused; the slider needs only the register, the maximum and
		// the type radio group.
		final EditText reg_read = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_reg);
		final EditText max_read = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_max);
		final EditText low_lvl = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_lowLvl); // SCale Min
		final EditText high_lvl = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_highLvl); // Scale Max
		final TextView txt_low_lvl = (TextView) layout.findViewById(R.id.cpx_graph_popup_lowLvl);
		final TextView txt_high_lvl = (TextView) layout.findViewById(R.id.cpx_graph_popup_highLvl);
		final EditText nbdivisions = (EditText) layout.findViewById(R.id.edit_cpx_graph_nbdivision);
		final TextView txt_nbdivisions = (TextView) layout.findViewById(R.id.cpx_graph_nbdivision);
		final TextView  textUnits = (TextView) layout.findViewById(R.id.textcolor_title);
		
		final RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioedittext);
		// Set the current check box from tags
		View Id = layout.findViewWithTag(Type);
		// The radio whose tag equals Type is checked; Type must match a tag in the layout, or the
		// lookup returns null and getId throws.
		radioGroup.check(Id.getId());

		
		final LinearLayout colorFrame3 = (LinearLayout) layout.findViewById(R.id.color3);
		final LinearLayout colorFrame2 = (LinearLayout) layout.findViewById(R.id.color2);
		final LinearLayout colorFrame1 = (LinearLayout) layout.findViewById(R.id.color1);
		final LinearLayout colorFrameTextColor = (LinearLayout) layout.findViewById(R.id.textcolor);
		final EditText edit_units = (EditText) layout.findViewById(R.id.edit_units);
		final CheckBox ChkEnableTh = (CheckBox) layout.findViewById(R.id.checkBoxTh);

		// All threshold, division, colour, units and threshold check box views are hidden because
		// a slider has none of them.
		low_lvl.setVisibility(View.GONE);
		high_lvl.setVisibility(View.GONE);
		txt_low_lvl.setVisibility(View.GONE);
		txt_high_lvl.setVisibility(View.GONE);
		nbdivisions.setVisibility(View.GONE);
		txt_nbdivisions.setVisibility(View.GONE);
		colorFrame3.setVisibility(View.GONE);
		colorFrame2.setVisibility(View.GONE);
		colorFrame1.setVisibility(View.GONE);
		colorFrameTextColor.setVisibility(View.GONE);
		edit_units.setVisibility(View.GONE);
		ChkEnableTh.setVisibility(View.GONE);
		textUnits.setVisibility(View.GONE);
		// Put only numbers
		reg_read.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// Number input class for both register and maximum.
		max_read.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		reg_read.setText(""+Register);
		max_read.setText(""+MaxVal);
		
		// Add the buttons
		builder.setView(layout)
				.setTitle("SLIDER")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A register failing CheckField mode 2 ends the click with nothing
							// saved; the dialog still closes.
							if (!CheckField.isFieldOk(2, reg_read.getText().toString().trim())) return;
							// get selected radio button from radioGroup
							int selectedId = radioGroup.getCheckedRadioButtonId();
							RadioButton radioEditText = (RadioButton) layout.findViewById(selectedId);
							// These comparisons only show a toast naming the chosen type.
							if (radioEditText.getText().equals("INT")) {
								Toast.makeText(Utility.this, "INT", Toast.LENGTH_SHORT).show();
							}
							if (radioEditText.getText().equals("UINT")) {
								Toast.makeText(Utility.this, "UINT", Toast.LENGTH_SHORT).show();
							}
							if (radioEditText.getText().equals("FLOAT")) {
								Toast.makeText(Utility.this, "FLOAT", Toast.LENGTH_SHORT).show();
							}

							// Despite its name this holds the register number text, parsed below
							// for both exchanges.
							final String regType =String.valueOf(reg_read 
									.getText()).trim();
							final int fullValue =0;

							// Replace the write exchange
							MainActivity.myExchangeTable_Write[pagerCurrentItem].deleteExchangeById(Id_param);
							// The write and the read exchange are both replaced on the same
							// register with type UINT and length 1; the chosen radio type travels
							// only in the TYPE field of the message.
							MainActivity.myExchangeTable_Write[pagerCurrentItem].addNewExchange(
									Id_param, ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(regType), 1, 0,
									"UINT", MyHandler,
									"VSeekBar", findViewById(Id_param),
									fullValue);

							// Replace the read exchange
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
											Id_param,
											ConnectionInfo.PLC_ADDRESS,
											Integer.valueOf(regType), 1, 0,
											"UINT", MyHandler,
											"VSeekBar",
											findViewById(Id_param), fullValue);

							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO",
									"SLIDER");
							MainActivity.myMessageMger.addMsgString("POPUP",
									"YES");
							MainActivity.myMessageMger.addMsgString("REGISTER",
									reg_read.getText().toString().trim());
							// MAXVALUE is sent as trimmed text without a numeric check.
							MainActivity.myMessageMger.addMsgString("MAXVALUE",
									max_read.getText().toString().trim());
							MainActivity.myMessageMger.addMsgString("TYPE", ""
									+ radioEditText.getText().toString());
							MainActivity.myMessageMger.addMsgInt("ID",Id_param);
							MainActivity.myMessageMger.sendMessage();

							dialog.dismiss();
						}
					});

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog helpDialog = builder.create();
		helpDialog.show();
	}

//----------------------END SLIDER POP UP------------------------//	
	
//----------------------MOVE POP UP------------------------//
	public void Move_PopUp(final Handler MyHandler, final int Id_param,
			String Type, Boolean ScaleXopt, String RegisterX,
			String ScaleLeftpos,String ScaleLeftval,String ScaleRightpos,
			String ScaleRightval,Boolean ScaleYopt, String RegisterY,String ScaleToppos,
			String ScaleTopval,String ScaleBottonpos,String ScaleBottonval) {
		
	    // Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// One dialog edits how an image moves: along X, Y, both, or not at all, each axis with a
		// register and an optional position/value scale.
		LayoutInflater inflater = getLayoutInflater();

		//Add the layout to builder
		final View layout = inflater.inflate(R.layout.popup_move, null);
		// Find views
		final View x_data = layout.findViewById(R.id.x_data);
		final View y_data = layout.findViewById(R.id.y_data);
		// Find Check boxes view
		final CheckBox x_scale_opt = (CheckBox)layout.findViewById(R.id.x_reg_scale_select);
		final CheckBox y_scale_opt = (CheckBox)layout.findViewById(R.id.y_reg_scale_select);
		// Find Registers view
		final EditText x_reg=(EditText) layout.findViewById(R.id.x_reg);
		final TextView x_text=(TextView) layout.findViewById(R.id.x_text);
		final EditText y_reg=(EditText) layout.findViewById(R.id.y_reg);
		final TextView y_text=(TextView) layout.findViewById(R.id.y_text);
		// Find x Scale views
		final EditText left_pos=(EditText) layout.findViewById(R.id.left_pos_edit);
		final EditText left_val=(EditText) layout.findViewById(R.id.left_val_edit);
		final EditText right_pos=(EditText) layout.findViewById(R.id.right_pos_edit);
		final EditText right_val=(EditText) layout.findViewById(R.id.right_val_edit);
		// Find y Scale views
		final EditText top_pos=(EditText) layout.findViewById(R.id.top_pos_edit);
		final EditText top_val=(EditText) layout.findViewById(R.id.top_val_edit);
		final EditText botton_pos=(EditText) layout.findViewById(R.id.botton_pos_edit);
		final EditText botton_val=(EditText) layout.findViewById(R.id.botton_val_edit);
				
		// Set the menu
		final RadioGroup radioButtonGroup = (RadioGroup) layout.findViewById(R.id.buttonradiogroup);
		// Every field is prefilled from the arguments before visibility is decided, so hidden
		// fields keep their values and are sent again when their axis is chosen.
		left_pos.setText(ScaleLeftpos);
		left_val.setText(ScaleLeftval);
		right_pos.setText(ScaleRightpos);
		right_val.setText(ScaleRightval);
		x_scale_opt.setChecked(ScaleXopt);
		x_reg.setText(RegisterX);
		top_pos.setText(ScaleToppos);
		top_val.setText(ScaleTopval);
		botton_pos.setText(ScaleBottonpos);
		botton_val.setText(ScaleBottonval);
		y_scale_opt.setChecked(ScaleYopt);
		y_reg.setText(RegisterY);
		
		// The initial visibility follows Type: None hides everything, X hides the Y parts, Y hides
		// the X parts, and XY leaves all shown.
		if (Type.equals("None")) {
			// Set menu to x
			x_data.setVisibility(View.GONE);
			x_reg.setVisibility(View.GONE);
			x_text.setVisibility(View.GONE);
			//Set menu to y
			y_data.setVisibility(View.GONE);
			y_reg.setVisibility(View.GONE);
			y_text.setVisibility(View.GONE);
			// Set check box
			x_scale_opt.setVisibility(View.GONE);
			y_scale_opt.setVisibility(View.GONE);
		}
		if (Type.equals("X")){
			// Set menu to y
			y_data.setVisibility(View.GONE);
			y_reg.setVisibility(View.GONE);
			y_text.setVisibility(View.GONE);
			//Set check box
			y_scale_opt.setVisibility(View.GONE);
			// For X the scale section stays visible only if the X scale box was passed in ticked.
			if(!x_scale_opt.isChecked()){
				// Set menu to x
				x_data.setVisibility(View.GONE);
			}
		}
		if (Type.equals("Y")){
			// Set menu to x
			x_data.setVisibility(View.GONE);
			x_reg.setVisibility(View.GONE);
			x_text.setVisibility(View.GONE);
			//Set check box
			x_scale_opt.setVisibility(View.GONE);
			// For Y the scale section stays visible only if the Y scale box was passed in ticked.
			if(!y_scale_opt.isChecked())
				// Set menu to y
				y_data.setVisibility(View.GONE);
		}

		// Radio button changing 
		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			    // Switching axis mode repeats the same visibility rules as the opening Type check,
			    // reading the current state of each scale box.
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			        if (checkedId == R.id.radioNone) {
			        	// Set menu to x
						x_data.setVisibility(View.GONE);
						x_reg.setVisibility(View.GONE);
						x_text.setVisibility(View.GONE);
						//Set menu to y
						y_data.setVisibility(View.GONE);
						y_reg.setVisibility(View.GONE);
						y_text.setVisibility(View.GONE);
						// Set check box
						x_scale_opt.setVisibility(View.GONE);
						y_scale_opt.setVisibility(View.GONE);
			        }
			        // X shows the X register and scale box and hides all Y parts; the X scale
			        // section follows its box.
			        if (checkedId == R.id.radioX) {
			        	// Set menu to y
						y_data.setVisibility(View.GONE);
						y_reg.setVisibility(View.GONE);
						y_text.setVisibility(View.GONE);
						//Set check box
						y_scale_opt.setVisibility(View.GONE);
						x_scale_opt.setVisibility(View.VISIBLE);
			        	// Set menu to x
						x_reg.setVisibility(View.VISIBLE);
						x_text.setVisibility(View.VISIBLE);
						if (x_scale_opt.isChecked()){
							// Set menu to x
							x_data.setVisibility(View.VISIBLE);
						}
						else{
							// Set menu to x
							x_data.setVisibility(View.GONE);
						}
			        }
			        // Y shows the Y register and scale box and hides all X parts; the Y scale
			        // section follows its box.
			        if (checkedId == R.id.radioY) {
			        	// Set check box
			        	y_scale_opt.setVisibility(View.VISIBLE);
			        	x_scale_opt.setVisibility(View.GONE);
			        	//Set menu to y
						y_reg.setVisibility(View.VISIBLE);
						y_text.setVisibility(View.VISIBLE);
						if (y_scale_opt.isChecked())
						{
							// Set menu to y
							y_data.setVisibility(View.VISIBLE);
						}
						else
						{
							// Set menu to y
							y_data.setVisibility(View.GONE);
						}
						// Set menu to x
						x_data.setVisibility(View.GONE);
						x_reg.setVisibility(View.GONE);
						x_text.setVisibility(View.GONE);									

			        }
			        // XY shows both registers and both boxes, each scale section following its own
			        // box.
			        if (checkedId == R.id.radioXY) {
			        	// Set menu to x
			        	x_reg.setVisibility(View.VISIBLE);
						x_text.setVisibility(View.VISIBLE);
						//Set menu to y
						y_reg.setVisibility(View.VISIBLE);
						y_text.setVisibility(View.VISIBLE);
						// Set check box
						y_scale_opt.setVisibility(View.VISIBLE);
						x_scale_opt.setVisibility(View.VISIBLE);
						if(y_scale_opt.isChecked()){
							// Set menu to y
							y_data.setVisibility(View.VISIBLE);
						}
						else{
							// Set menu to y
							y_data.setVisibility(View.GONE);
						}
						if(x_scale_opt.isChecked()){
							// Set menu to x
							x_data.setVisibility(View.VISIBLE);
						}
						else{
							// Set menu to x
							x_data.setVisibility(View.GONE);
						}
			        }
			    }
		});

		// Check box Y On click
		y_scale_opt.setOnClickListener(new View.OnClickListener() {
			// Ticking or unticking a scale box shows or hides only its own scale section.
			public void onClick(View v){
				if(y_scale_opt.isChecked()){
					y_data.setVisibility(View.VISIBLE);
					}
				else {
					y_data.setVisibility(View.GONE);
					}
				}
			});
		
		// Check box X On click
		x_scale_opt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if(x_scale_opt.isChecked()){
					x_data.setVisibility(View.VISIBLE);
					}
				else {
					x_data.setVisibility(View.GONE);
					}
				}
			});
		
		//Set the current check box from tags
		radioButtonGroup.check(layout.findViewWithTag(Type).getId());

		// Add the buttons
		builder.setView(layout)
		.setTitle("Move Image")
		.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final int[] arraySplit = new int[2];
						// The selected radio button is read at click time, so the mode saved is
						// the one showing when Save is pressed.
						int selectedId =radioButtonGroup.getCheckedRadioButtonId();
						RadioButton radioButton = (RadioButton) layout.findViewById(selectedId);
						// Add Message To send MESSAGE MANAGER CLASS
						MainActivity.myMessageMger.addMsgString("POPUP", "YES");
						MainActivity.myMessageMger.addMsgString("TO", "IMAGE_V2");

						// For X alone the Y fields are sent as "-1", "false" and empty strings so
						// the receiver clears them.
						if (radioButton.getTag().equals("X")) {
							Toast.makeText(Utility.this,"" + radioButton.getText(),Toast.LENGTH_SHORT).show();
							arraySplit[0]=Integer.valueOf(x_reg.getText().toString());
							arraySplit[1] = 0;
							// Add messages to manager
							MainActivity.myMessageMger.addMsgString("REGISTERX", x_reg.getText().toString()); 
							// -1 marks the unused axis register in the message.
							MainActivity.myMessageMger.addMsgString("REGISTERY", "-1"); 
							MainActivity.myMessageMger.addMsgString("TYPE", "X");
							MainActivity.myMessageMger.addMsgString("XSCALEOPT", String.valueOf(x_scale_opt.isChecked()));
							MainActivity.myMessageMger.addMsgString("LEFTPOS", left_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("LEFTVAL", left_val.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("RIGHTPOS", right_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("RIGHTVAL", right_val.getText().toString()); 
							// For Y not set
							MainActivity.myMessageMger.addMsgString("YSCALEOPT", "false");
							MainActivity.myMessageMger.addMsgString("TOPPOS", ""); 
							MainActivity.myMessageMger.addMsgString("TOPVAL", ""); 
							MainActivity.myMessageMger.addMsgString("BOTTONPOS", ""); 
							MainActivity.myMessageMger.addMsgString("BOTTONVAL", ""); 
							
							// Add an exchange to the table for registers read
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);	
							// Both ids are cleared first: Id_param-1 removes the X entry a
							// previous XY setup may have left, and Id_param is then reused for the
							// single axis.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);				
							// Single-axis mode keeps one read exchange under Id_param, of type
							// IMAGE_V1 and length 1, on the chosen register.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param,ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(x_reg.getText().toString().trim()), 1,0,
									"IMAGE_V1", MyHandler,"IMAGE_V1",
									findViewById(Id_param),0);	
							
						}
						if (radioButton.getTag().equals("Y")) {
							Toast.makeText(Utility.this,"" + radioButton.getText(),Toast.LENGTH_SHORT).show();
							// Mirrors the X case with the axes swapped; the one read exchange
							// still uses Id_param.
							arraySplit[0]=Integer.valueOf(y_reg.getText().toString());
							arraySplit[1] = 0;
							// Add messages to manager
							MainActivity.myMessageMger.addMsgString("REGISTERY", y_reg.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("REGISTERX", "-1"); 
							MainActivity.myMessageMger.addMsgString("TYPE", "Y");
							MainActivity.myMessageMger.addMsgString("YSCALEOPT",String.valueOf(y_scale_opt.isChecked()));
							MainActivity.myMessageMger.addMsgString("TOPPOS", top_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("TOPVAL", top_val.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("BOTTONPOS", botton_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("BOTTONVAL", botton_val.getText().toString()); 
							// For X not set
							MainActivity.myMessageMger.addMsgString("XSCALEOPT", "false");
							MainActivity.myMessageMger.addMsgString("LEFTPOS", ""); 
							MainActivity.myMessageMger.addMsgString("LEFTVAL", ""); 
							MainActivity.myMessageMger.addMsgString("RIGHTPOS", ""); 
							MainActivity.myMessageMger.addMsgString("RIGHTVAL", ""); 

							// Add an exchange to the table for registers read
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);	
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);		
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param,ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(y_reg.getText().toString().trim()), 1,0,
									"IMAGE_V1", MyHandler,"IMAGE_V1",
									findViewById(Id_param),0);	
							
						}
						// Both axes are sent with their own scale settings taken from the fields.
						if (radioButton.getTag().equals("XY")){
							Toast.makeText(Utility.this, "XY", Toast.LENGTH_SHORT).show();
							// Add message to manager
							// Register x
							MainActivity.myMessageMger.addMsgString("REGISTERX", x_reg.getText().toString());
							// register y
							MainActivity.myMessageMger.addMsgString("REGISTERY", y_reg.getText().toString());
							// Graph type
							MainActivity.myMessageMger.addMsgString("TYPE", "XY");
							// x message
							MainActivity.myMessageMger.addMsgString("XSCALEOPT", String.valueOf(x_scale_opt.isChecked()));
							MainActivity.myMessageMger.addMsgString("LEFTPOS", left_pos.getText().toString());
							MainActivity.myMessageMger.addMsgString("LEFTVAL", left_val.getText().toString());
							MainActivity.myMessageMger.addMsgString("RIGHTPOS", right_pos.getText().toString());
							MainActivity.myMessageMger.addMsgString("RIGHTVAL", right_val.getText().toString());
							// y message
							MainActivity.myMessageMger.addMsgString("YSCALEOPT", String.valueOf(y_scale_opt.isChecked()));
							MainActivity.myMessageMger.addMsgString("TOPPOS", top_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("TOPVAL", top_val.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("BOTTONPOS", botton_pos.getText().toString()); 
							MainActivity.myMessageMger.addMsgString("BOTTONVAL", botton_val.getText().toString()); 										
						
							// x exchange, removed first if it exists
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);				
							// XY uses two read exchanges: Id_param-1 reads the X register as
							// IMAGE_V1 and is bound to the view with id Id_param-1, and Id_param
							// reads the Y register as IMAGE_V2; both carry the IMAGE_V2 tag.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param-1,ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(x_reg.getText().toString().trim()), 1,0,
									"IMAGE_V1", MyHandler,"IMAGE_V2",findViewById(Id_param-1),0);
							// y exchange, removed first if it exists
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);				
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param,ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(y_reg.getText().toString().trim()), 1,0,
									"IMAGE_V2", MyHandler,"IMAGE_V2",findViewById(Id_param),0);
									
						}
						
						// The None case is matched on the button's text, and it clears both axes
						// in the message and removes both read exchanges without adding any.
						if (radioButton.getText().equals("None")) {
							Toast.makeText(Utility.this, "None", Toast.LENGTH_SHORT).show();
							// Add messages to manager
							MainActivity.myMessageMger.addMsgString("REGISTERX", "-1");
							MainActivity.myMessageMger.addMsgString("REGISTERY", "-1");
							MainActivity.myMessageMger.addMsgString("TYPE", "None");
							// For X not set
							MainActivity.myMessageMger.addMsgString("XSCALEOPT", "false");
							MainActivity.myMessageMger.addMsgString("LEFTPOS", ""); 
							MainActivity.myMessageMger.addMsgString("LEFTVAL", ""); 
							MainActivity.myMessageMger.addMsgString("RIGHTPOS", ""); 
							MainActivity.myMessageMger.addMsgString("RIGHTVAL", ""); 
							// For Y not set
							MainActivity.myMessageMger.addMsgString("YSCALEOPT", "false");
							MainActivity.myMessageMger.addMsgString("TOPPOS", "");
							MainActivity.myMessageMger.addMsgString("TOPVAL", "");
							MainActivity.myMessageMger.addMsgString("BOTTONPOS", "");
							MainActivity.myMessageMger.addMsgString("BOTTONVAL", "");
					
							// Remove the read exchanges
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);	
							// With no exchange left, the image gets no register updates.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
						}

						// ID is added after the mode's fields; a register that fails to parse
						// throws before this, and then nothing is sent.
						MainActivity.myMessageMger.addMsgInt("ID",Id_param);
						MainActivity.myMessageMger.sendMessage();
						}
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							 dialog.cancel();
						}
					}).show();

	}
//----------------------END MOVE POP UP------------------------//

	
//----------------------BUTTON POP UP------------------------//	
	public void button_PopUp(final Handler MyHandler, final int Id_param, String Pop_Title,
			String Pop_Message,CharSequence Name,String Register,String Type,String Value) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The button dialog offers Reset, Set, Push, Value and Toggle; only Value shows the extra
		// value field.
		LayoutInflater inflater = getLayoutInflater();
		//Add the layout to builder
		final View layout = inflater.inflate(R.layout.popup_button, null);
		// EditText 
		final EditText reg_read = (EditText) layout.findViewById(R.id.button_reg);
		final EditText reg_val = (EditText) layout.findViewById(R.id.button_val);
		final TextView txt_val = (TextView) layout.findViewById(R.id.button_popup_val);
		final EditText reg_name = (EditText) layout.findViewById(R.id.button_name);
		// Set the menu
		final RadioGroup radioButtonGroup = (RadioGroup) layout.findViewById(R.id.buttonradiogroup);
		// The value field starts hidden unless Type is Value, and the radio listener below keeps
		// it in step later.
		if (!Type.equals("Value")){
			// Hide the value field
			reg_val.setVisibility(View.GONE);
			txt_val.setVisibility(View.GONE);
		}
		radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        if (checkedId == R.id.radioValue) {
		        	// Show the value field
					reg_val.setVisibility(View.VISIBLE);
					txt_val.setVisibility(View.VISIBLE);
		        }
		        else{
		        	// Hide the value field
					reg_val.setVisibility(View.GONE);
					txt_val.setVisibility(View.GONE);
		        }
		        	
		    }
		});
		
		reg_name.setText(Name);
		reg_read.setText(Register);
		reg_val.setText(Value);
		//Set the current check box from tags
		View Id = layout.findViewWithTag(Type);
		// The radio whose tag matches Type is checked; since the listener is already set, the
		// value field visibility is applied again.
		radioButtonGroup.check(Id.getId());

		// Add the buttons
		builder.setView(layout)
				.setTitle("Button")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						// These fields of the listener object carry the register and bit from the
						// chosen branch to the write exchange added after the branches; they start
						// at 0.
						private int arraySplit_0=0;
						private int arraySplit_1=0;

						public void onClick(DialogInterface dialog, int id) {
							// The exchange type stays null unless one of the branches sets it.
							String regType = null;
							int selectedId = radioButtonGroup.getCheckedRadioButtonId();
							RadioButton radioButton = (RadioButton) layout.findViewById(selectedId);
							// For Reset, Set, Push and Toggle the register must pass CheckField
							// mode 3; a failure returns before anything is changed.
							if (radioButton.getText().equals("Reset")) {
								if (CheckField.isFieldOk(3, reg_read.getText().toString())) {
									
								// "20" gives {20, 0, 1} and type BUTTON_COILS; "20.4" gives {20,
								// 4, 2} and type BUTTON on register 20, bit 4.
								int[] arraySplit=splitFunction(reg_read.getText().toString());	
								Toast.makeText(Utility.this, "Reset", Toast.LENGTH_SHORT).show();
								if (arraySplit[2]==1){ regType="BUTTON_COILS";}
								if (arraySplit[2]==2){ regType="BUTTON"; }
								arraySplit_0=arraySplit[0];
								arraySplit_1=arraySplit[1];

							// The read exchange is replaced so the button shows the state of the
							// same register it writes.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(Id_param,
											ConnectionInfo.PLC_ADDRESS,
											arraySplit[0], 1, arraySplit[1],regType, MyHandler,
											"BUTTON", findViewById(Id_param),
											0);
								 }else{return;}
							}
							// Set and Push share one branch and differ only in the toast text and
							// the TYPE sent.
							if (radioButton.getText().equals("Set")||radioButton.getText().equals("Push")) {
								if (CheckField.isFieldOk(3, reg_read.getText().toString())) {
								int[] arraySplit=splitFunction(reg_read.getText().toString());
								Toast.makeText(Utility.this, "" + radioButton.getText(),
										Toast.LENGTH_SHORT).show();
								if (arraySplit[2]==1){ regType="BUTTON_COILS";}
								if (arraySplit[2]==2){ regType="BUTTON"; }
								arraySplit_0=arraySplit[0];
								arraySplit_1=arraySplit[1];

								MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
								MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param, ConnectionInfo.PLC_ADDRESS,
										arraySplit[0], 1, arraySplit[1], regType, MyHandler,
										"BUTTON", findViewById(Id_param),
										0);
								}else{return;}
							}
							
							// Value needs both register and value to pass CheckField mode 2; the
							// register is a plain word with bit 0 and type BUTTON.
							if (radioButton.getText().equals("Value")) {
								if (CheckField.isFieldOk(2, reg_read.getText().toString())&&
									CheckField.isFieldOk(2, reg_val.getText().toString())){
								Toast.makeText(Utility.this, "Value", Toast.LENGTH_SHORT).show();
								// Unlike the other modes, Value leaves the read exchange as it was
								// and changes only the write exchange.
								arraySplit_0=Integer.valueOf(reg_read.getText().toString());
								arraySplit_1=0;
								regType="BUTTON";
								}else{return;}
							}
							// Toggle uses the same split and types as Reset and Set.
							if (radioButton.getText().equals("Toggle")) {
								if (CheckField.isFieldOk(3, reg_read.getText().toString())) {
								int[] arraySplit=splitFunction(reg_read.getText().toString());
								Toast.makeText(Utility.this, "Toggle", Toast.LENGTH_SHORT).show();
								if (arraySplit[2]==1){ regType="BUTTON_COILS";}
								if (arraySplit[2]==2){ regType="BUTTON"; }
								arraySplit_0=arraySplit[0];
								arraySplit_1=arraySplit[1];
								MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
								MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param, ConnectionInfo.PLC_ADDRESS,
										arraySplit[0], 1, arraySplit[1], regType, MyHandler,
										"BUTTON", findViewById(Id_param),
										0);
								}else {return;}
							}
							
								// The write exchange is replaced for whichever mode passed its
								// check, using the register and bit saved in the listener fields.
								MainActivity.myExchangeTable_Write[pagerCurrentItem].deleteExchangeById(Id_param);
								MainActivity.myExchangeTable_Write[pagerCurrentItem].addNewExchange(
										Id_param, ConnectionInfo.PLC_ADDRESS,
										arraySplit_0, 1, arraySplit_1,regType, MyHandler,
										"BUTTON", findViewById(Id_param),
										0);							
								// Add Message To send MESSAGE MANAGER CLASS
								MainActivity.myMessageMger.addMsgString("POPUP", "YES");
								// The message carries the raw register text, the name, the mode
								// text and the value text, even when the value field is hidden.
								MainActivity.myMessageMger.addMsgString("TO", "BUTTON");
								MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString());
								MainActivity.myMessageMger.addMsgString("NAME",""+ reg_name.getText().toString());
								MainActivity.myMessageMger.addMsgString("TYPE",""+ radioButton.getText().toString());
								MainActivity.myMessageMger.addMsgString("VALUE",""+ reg_val.getText().toString());
								MainActivity.myMessageMger.addMsgInt("ID", Id_param);
								MainActivity.myMessageMger.sendMessage();
							}
						}).setNegativeButton("Cancel",
						
							new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								}).show();

	}

//----------------------END BUTTON POP UP------------------------//	

	
//----------------------START GRAPH TIME POP UP------------------------//	
public void grapytime_Popup(final Handler msg_handler, final int Id_param, final String titre,
		final String nameValue1, 
		final String register_1,
		final String nameValue2, 
		final String register_2,
		final int scanTime,
		final int y_axe_MaxValue,
		final int y_axe_MinValue,
		final int graphHeight,
		final int graphWidth) {
	
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	// Pager
    pagerCurrentItem=MainActivity.myPager.getCurrentItem();
	
	// Add the layout to the builder
	LayoutInflater inflater = getLayoutInflater();
	// The time graph holds two traces, each with a name and a register, plus a title, scan time
	// and Y maximum.
	View layout = inflater.inflate(R.layout.popup_graphytime, null);
	
	// Fields are found first and then prefilled from the arguments.
	final EditText edit_title = (EditText) layout.findViewById(R.id.label_graphytime_title);
	
	// ################################  REGISTER 1 PART ################################
	final EditText edit_trace1name = (EditText) layout.findViewById(R.id.label_graphytime_reg1);
	final EditText edit_trace1reg = (EditText) layout.findViewById(R.id.graphytime_reg1);
	// ################################  REGISTER 2 PART ################################
	final EditText edit_trace2name = (EditText) layout.findViewById(R.id.label_graphytime_reg2);
	final EditText edit_trace2reg = (EditText) layout.findViewById(R.id.graphytime_reg2);
	// update setting info
	edit_title.setText(titre);
	// ################################  REGISTER 1 PART ################################
	edit_trace1name.setText(nameValue1);
	edit_trace1reg.setText(register_1);
	// ################################  REGISTER 2 PART ################################
	edit_trace2name.setText(nameValue2);
	edit_trace2reg.setText(register_2);
	// ################################ TIME SERIES  PART ################################
	final EditText edit_scantime = (EditText) layout.findViewById(R.id.graphytime_scantime);
	// Scan time is shown as text and parsed back on Save.
	edit_scantime.setText(""+scanTime);
	// ################################ YAXIS NUM PART ################################
	final EditText edit_YmaxValue = (EditText) layout.findViewById(R.id.graphytime_Ymax);
	// update setting info 
	edit_YmaxValue.setText(""+y_axe_MaxValue);


	// Add the buttons
	builder.setView(layout)
			.setTitle("Graphic")
			.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					// Nothing is saved unless both register fields hold text after trimming.
					public void onClick( DialogInterface dialog, int id) {
						// The second trace's entry must directly follow the first one's, so both
						// registers are needed: a save without them changes nothing.
						if (edit_trace1reg.getText().toString().trim().isEmpty()
								|| edit_trace2reg.getText().toString().trim().isEmpty()) return;
						// Each trace's exchange is replaced, the first trace's first.
						if (!edit_trace1reg.getText().toString().isEmpty()){
							// ACQUISITION
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);
							// Trace 1 is read under Id_param-1 as GRAPHYTIME_V1, bound to the view
							// with id Id_param-1; trace 2 uses Id_param. A register that does not
							// parse throws, and later steps, including the message, do not run.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param-1,
										ConnectionInfo.PLC_ADDRESS,
										Integer.valueOf(edit_trace1reg.getText().toString().trim()), 1, 0,
										"GRAPHYTIME_V1", msg_handler,
										"GRAPHYTIME_V1", findViewById(Id_param-1),1);
						}

						if (!edit_trace2reg.getText().toString().isEmpty()){
							// ACQUISITION
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
							// The trailing argument here is 1, where most other widgets pass 0.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param,
										ConnectionInfo.PLC_ADDRESS,
										Integer.valueOf(edit_trace2reg.getText().toString().trim()), 1, 0,
										"GRAPHYTIME_V2", msg_handler,
										"GRAPHYTIME_V2", findViewById(Id_param),1);
						}
						
						// Add Message To send MESSAGE MANAGER CLASS
						MainActivity.myMessageMger.addMsgString("TO", "GRAPHYTIME_V2");
						// ID is the second trace's id; the receiver gets the first trace's id as
						// Id_param-1.
						MainActivity.myMessageMger.addMsgInt("ID", Id_param);
						MainActivity.myMessageMger.addMsgString("POPUP", "YES");
						MainActivity.myMessageMger.addMsgString("TITLE", edit_title.getText().toString());
						MainActivity.myMessageMger.addMsgString("VAL_1_NAME", edit_trace1name.getText().toString());
						MainActivity.myMessageMger.addMsgString("VAL_2_NAME", edit_trace2name.getText().toString());
						// Both register fields and the scan time and Y max fields are parsed again
						// here. Integer.valueOf throws NumberFormatException if the scan time or Y
						// max is empty or non-numeric, and then no message is sent.
						MainActivity.myMessageMger.addMsgInt("VAL_1_REG", Integer.valueOf(edit_trace1reg.getText().toString().trim()));
						MainActivity.myMessageMger.addMsgInt("VAL_2_REG", Integer.valueOf(edit_trace2reg.getText().toString().trim()));
						MainActivity.myMessageMger.addMsgInt("SCANTIME", Integer.valueOf(edit_scantime.getText().toString().trim()));
						MainActivity.myMessageMger.addMsgInt("YMAX", Integer.valueOf(edit_YmaxValue.getText().toString().trim()));
						MainActivity.myMessageMger.sendMessage();

					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();

}
//END POP UP GRAPH TIME ------------------------//			
	
//----------------------START XY TOUCH POP UP------------------------//	
public void xyTouch_Popup(final Handler msg_handler, final int Id_param, final String register_1y, final String register_1x,
final	int y_axe_MaxValue, final int y_axe_MinValue, final int x_axe_MaxValue, final int x_axe_MinValue) {
	
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	// Pager
	pagerCurrentItem=MainActivity.myPager.getCurrentItem();
	// Add the layout to the builder
	LayoutInflater inflater = getLayoutInflater();
	// Unlike the graph dialogs, this one adds a write exchange, since the touch widget sends a
	// position to the device.
	View layout = inflater.inflate(R.layout.popup_xytouch, null);
	
	
	// ################################  REGISTER 1 PART ################################
	final EditText edit_trace1y = (EditText) layout.findViewById(R.id.y_graphxy_1);
	final EditText edit_trace1x = (EditText) layout.findViewById(R.id.x_graphxy_1);
	// ################################ YAXIS NUM PART ################################
	final EditText edit_YmaxValue = (EditText) layout.findViewById(R.id.graphxy_Ymax);
	final EditText edit_YminValue = (EditText) layout.findViewById(R.id.graphxy_Ymin);
	// update setting info 
	edit_YmaxValue.setText(""+y_axe_MaxValue);
	// Axis limits are shown as text and sent back as integers.
	edit_YminValue.setText(""+y_axe_MinValue);
	// ################################  XAXIS NUM PART ################################
	final EditText edit_XmaxValue = (EditText) layout.findViewById(R.id.graphxy_Xmax);
	final EditText edit_XminValue = (EditText) layout.findViewById(R.id.graphxy_Xmin);
	// update setting info 
	edit_XmaxValue.setText(""+x_axe_MaxValue);
	edit_XminValue.setText(""+x_axe_MinValue);
	// update setting info 
	edit_trace1y.setText(register_1y);
	edit_trace1x.setText(register_1x);


	// Add the buttons
	builder.setView(layout)
			.setTitle("Graphic")
			.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						// With both registers present, only the X register gets a write exchange:
						// one of length 2 starting at X under Id_param, typed XY_TOUCH_X. With X
						// at 40 it covers 40 and 41; the Y register only travels in the message.
						if (!edit_trace1x.getText().toString().isEmpty()
								&&!edit_trace1y.getText().toString().isEmpty()){
							// ACQUISITION
								// Add register to write for the writable coil first trace
								MainActivity.myExchangeTable_Write[pagerCurrentItem].deleteExchangeById(Id_param);	
								// Add the exchange
										MainActivity.myExchangeTable_Write[pagerCurrentItem].addNewExchange(
												Id_param,
												ConnectionInfo.PLC_ADDRESS, Integer
												.valueOf(edit_trace1x
												.getText().toString()), 2,
												0, "XY_TOUCH_X", msg_handler,
												"XY_TOUCH_X", findViewById(Id_param), 0);                   

							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "XY_TOUCH");
							// ID and POPUP follow TO; each register and limit is then parsed, and
							// a value that does not parse throws before sendMessage.
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							MainActivity.myMessageMger.addMsgString("POPUP", "YES");
							// ----------------------- GRAPH XY TOUCH PART ---------------------------
							MainActivity.myMessageMger.addMsgInt("VAL_1_Y", Integer.valueOf(edit_trace1y.getText().toString().trim()));
							// Values are trimmed before parsing here, while the write exchange
							// above parses X untrimmed.
							MainActivity.myMessageMger.addMsgInt("VAL_1_X", Integer.valueOf(edit_trace1x.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("YMAX", Integer.valueOf(edit_YmaxValue.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("YMIN", Integer.valueOf(edit_YminValue.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("XMAX", Integer.valueOf(edit_XmaxValue.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("XMIN", Integer.valueOf(edit_XminValue.getText().toString().trim()));
							MainActivity.myMessageMger.sendMessage();

						}

					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();

}
//END POP UP XY TOUCH ------------------------//			
	
//----------------------START GRAPH XY POP UP------------------------//	

public void grapxy_Popup(final Handler msg_handler, final int Id_param, final String titre,
		final String nameValue1, 
		final String register_1y, 
		final String register_1x,
		final String nameValue2, 
		final String register_2y,
		final String register_2x,
		final int scanTime,
		final int y_axe_MaxValue,
		final int y_axe_MinValue,
		final int x_axe_MaxValue,
		final int x_axe_MinValue,
		final int graphHeight,
		final int graphWidth) {
	
	// custom dialog
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	// Pager
    pagerCurrentItem=MainActivity.myPager.getCurrentItem();
	
	// Add the layout to the builder
	LayoutInflater inflater = getLayoutInflater();
	// The XY graph layout has slots for two traces, but only the first one is turned into read
	// exchanges.
	View layout = inflater.inflate(R.layout.popup_graphxy, null);
	
	// Title and trace names go back as plain text; registers and limits are parsed to integers.
	final EditText edit_title = (EditText) layout.findViewById(R.id.label_graphxy_title);
	
	// ################################  REGISTER 1 PART ################################
	final EditText edit_trace1name = (EditText) layout.findViewById(R.id.label_graphxy_reg1);
	final EditText edit_trace1y = (EditText) layout.findViewById(R.id.y_graphxy_1);
	final EditText edit_trace1x = (EditText) layout.findViewById(R.id.x_graphxy_1);
	// ################################  REGISTER 2 PART ################################
	final EditText edit_trace2name = (EditText) layout.findViewById(R.id.label_graphxy_reg2);
	final EditText edit_trace2y = (EditText) layout.findViewById(R.id.y_graphxy_2);
	final EditText edit_trace2x = (EditText) layout.findViewById(R.id.x_graphxy_2);
	// ################################ TIME SERIES  PART ################################
	final EditText edit_scantime = (EditText) layout.findViewById(R.id.graphxy_scantime);

	// ################################ YAXIS NUM PART ################################
	final EditText edit_YmaxValue = (EditText) layout.findViewById(R.id.graphxy_Ymax);
	final EditText edit_YminValue = (EditText) layout.findViewById(R.id.graphxy_Ymin);
	// update setting info 
	edit_YmaxValue.setText(""+y_axe_MaxValue);
	edit_YminValue.setText(""+y_axe_MinValue);
	// ################################  XAXIS NUM PART ################################
	final EditText edit_XmaxValue = (EditText) layout.findViewById(R.id.graphxy_Xmax);
	final EditText edit_XminValue = (EditText) layout.findViewById(R.id.graphxy_Xmin);
	// update setting info 
	edit_XmaxValue.setText(""+x_axe_MaxValue);
	edit_XminValue.setText(""+x_axe_MinValue);
	// Second trace info is hidden
	LinearLayout infoTrace2 = (LinearLayout) layout.findViewById(R.id.info_trace_2);
	// The second trace section is hidden, yet its fields are filled from the arguments and parsed
	// on Save, so register_2y and register_2x must be parsable numbers.
	infoTrace2.setVisibility(View.GONE);
	// update setting info 
	edit_title.setText(titre);
	// ################################  REGISTER 1 PART ################################
	edit_trace1name.setText(nameValue1);
	edit_trace1y.setText(register_1y);
	edit_trace1x.setText(register_1x);
	// ################################  REGISTER 2 PART ################################
	edit_trace2name.setText(nameValue2);
	edit_trace2y.setText(register_2y);
	edit_trace2x.setText(register_2x);
	// update setting info 
	edit_scantime.setText(""+scanTime);

	// Add the buttons
	builder.setView(layout)
			.setTitle("Graphic")
			.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						// Both trace 1 registers are needed; otherwise Save does nothing.
						if (!edit_trace1x.getText().toString().isEmpty()
								&&!edit_trace1y.getText().toString().isEmpty()){
							  // Consecutive registers are read in a single exchange
							  if (Integer.valueOf(edit_trace1x.getText().toString())+1 == Integer.valueOf(edit_trace1y.getText().toString())) {
										// Both ids are cleared before the shared read, so a pair
										// of separate reads from an earlier setup does not linger.
										MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);	
										MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
										
										// The shared read keeps id Id_param but is bound to the
										// view with id Id_param-1.
										MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
												Id_param,
												ConnectionInfo.PLC_ADDRESS,
												Integer.valueOf(edit_trace1x.getText().toString()), 2,0,
												"GRAPHXY_V1_XY", msg_handler,
												"GRAPHXY_V1_Y", findViewById(Id_param-1),1);
							      } else if(Integer.valueOf(edit_trace1y.getText().toString())+1 == Integer.valueOf(edit_trace1x.getText().toString())){
										MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);	
										MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
										MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
												Id_param,
												ConnectionInfo.PLC_ADDRESS,
												Integer.valueOf(edit_trace1y.getText().toString()), 2,0,
												"GRAPHXY_V1_YX", msg_handler,
												"GRAPHXY_V1_Y", findViewById(Id_param-1),1);
							    } else{
							    	// x exchange
							    	MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param-1);		
									// Registers that are not adjacent, such as X 100 and Y 105,
									// get two reads of length 1: X under Id_param-1 and Y under
									// Id_param.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
														Id_param-1,
														ConnectionInfo.PLC_ADDRESS,
														Integer.valueOf(edit_trace1x.getText().toString()), 1,0,
														"GRAPHXY_V1_X", msg_handler,
														"GRAPHXY_V1_X", findViewById(Id_param-1),1);
									// y exchange
									MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
													Id_param,
													ConnectionInfo.PLC_ADDRESS,
													Integer.valueOf(edit_trace1y.getText().toString()), 1,0,
													"GRAPHXY_V1_Y", msg_handler,
													"GRAPHXY_V1_Y", findViewById(Id_param),1);
							    }
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "GRAPHXY_V2");
							// ID and POPUP follow TO; all numbers are parsed after trimming, and
							// any that fail throw before sendMessage.
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							MainActivity.myMessageMger.addMsgString("POPUP", "YES");
							MainActivity.myMessageMger.addMsgString("TITLE", edit_title.getText().toString());
							MainActivity.myMessageMger.addMsgString("VAL_1_NAME", edit_trace1name.getText().toString());
							MainActivity.myMessageMger.addMsgString("VAL_2_NAME", edit_trace2name.getText().toString());
							// ----------------------- GRAPH XY PART ---------------------------
							MainActivity.myMessageMger.addMsgInt("VAL_1_Y", Integer.valueOf(edit_trace1y.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("VAL_1_X", Integer.valueOf(edit_trace1x.getText().toString().trim()));
							
							// Trace 2 registers are sent from the hidden fields, so they keep
							// whatever values the dialog was opened with.
							MainActivity.myMessageMger.addMsgInt("VAL_2_Y", Integer.valueOf(edit_trace2y.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("VAL_2_X", Integer.valueOf(edit_trace2x.getText().toString().trim()));
							// TIME SERIES PART
							MainActivity.myMessageMger.addMsgInt("SCANTIME", Integer.valueOf(edit_scantime.getText().toString().trim()));
							// Y AXIS PART
							MainActivity.myMessageMger.addMsgInt("YMAX", Integer.valueOf(edit_YmaxValue.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("YMIN", Integer.valueOf(edit_YminValue.getText().toString().trim()));
							// X AXIS PART
							MainActivity.myMessageMger.addMsgInt("XMAX", Integer.valueOf(edit_XmaxValue.getText().toString().trim()));
							MainActivity.myMessageMger.addMsgInt("XMIN", Integer.valueOf(edit_XminValue.getText().toString().trim()));
							MainActivity.myMessageMger.sendMessage();
						}

					}
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();

}
//END POP UP GRAPH XY ------------------------//			
	
//----------------------EDITTEXT READ POP UP------------------------//
	public void textview_PopUp(final Handler MyHandler,
			final int Id_param, String Pop_Title, String Pop_Message) {
		// The page is captured now, and the Save listener uses it later to pick the table.
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// Defaults for a widget with no read exchange yet; with title Temp the dialog then reads
		// "Temp:  %MW-1".
		int currentReg=-1;
		String currentIp="";
		
		final EditText p_text = new EditText(this);
		p_text.setRawInputType(InputType.TYPE_CLASS_TEXT);
		p_text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// custom dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_edittext, null);

		// The register field starts empty, so the current register appears only in the title.
		final EditText reg_read = (EditText) layout.findViewById(R.id.textview_popup_input);

		// The lookup is done twice, once to test and once to get the index used for the register
		// and address.
		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param)!=-1) {
			int tmpIndex=MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
			currentReg=MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(tmpIndex);
			currentIp=MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(tmpIndex);
		}
		
       // Add the buttons
	    builder.setView(layout)
			   .setTitle(Pop_Title+ ": "+currentIp+" %MW"+currentReg)
			   .setPositiveButton("Save",new DialogInterface.OnClickListener() {
					
						public void onClick( DialogInterface dialog, int id) {
							// An empty field saves nothing; a non-numeric one throws
							// NumberFormatException when parsed.
							if (!reg_read.getText().toString().isEmpty()) {
								// Replace the read exchange
								MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
								// A text view reads one INT register under its own id, tagged
								// TEXT_VIEW.
								MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param, ConnectionInfo.PLC_ADDRESS,
										Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
										"INT", MyHandler,
										"TEXT_VIEW", findViewById(Id_param),
										0);
								// Add Message To send MESSAGE MANAGER CLASS
								MainActivity.myMessageMger.addMsgString("TO", "TEXT_VIEW_POPUP");
								
								// VALUE is the register in %MW notation, for example "%MW12" for
								// register 12.
								MainActivity.myMessageMger.addMsgString("VALUE", "%MW"+ reg_read.getText().toString().trim());
								MainActivity.myMessageMger.addMsgInt("ID", Id_param);
								MainActivity.myMessageMger.sendMessage();
							}
							
						}
					})
				 .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						}
					}).show();

	}
	

//---------------------END EDITTEXT READ POP UP------------------------//

//----------------------LABEL POP UP------------------------//	
	public void label_PopUp(final Handler MyHandler,Context mContext,final int Id_param, String Pop_Title,
			String Pop_Message,CharSequence Current_val,final String TxtColor) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The label dialog edits a text and its colour through a ScadaColorButton.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		final View layout = inflater.inflate(R.layout.popup_label, null);
		// EditText	
		final EditText reg_read = (EditText) layout.findViewById(R.id.label_popup_input);
		reg_read.setRawInputType(InputType.TYPE_CLASS_TEXT);
		reg_read.setText(Current_val);
		final FrameLayout colorFrame=(FrameLayout) layout.findViewById(R.id.colorLabel);
		// The selector is looked up inside its frame, whose id is unique to this layout.
		final ScadaColorButton colorSelector1 = (ScadaColorButton)  colorFrame.findViewById(R.id.colorselectorLabel);
		// The selector starts at TxtColor, so an untouched selector gives back the current colour.
		colorSelector1.setColor(TxtColor);

		// Add the buttons
		builder.setView(layout)
				.setTitle(Pop_Title)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {

					public void onClick( DialogInterface dialog, int id) {
						// An empty text saves nothing, neither text nor colour.
						if (!reg_read.getText().toString().isEmpty()) {
							// When TouchedColor is false, SelectedColor is set to the label's
							// current colour.
							if (!TouchedColor) {
								SelectedColor=TxtColor;
							}
							
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "LABEL");
							MainActivity.myMessageMger.addMsgString("TEXT",""+ reg_read.getText().toString());
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							// COLOR is taken from the selector, not from SelectedColor.
							MainActivity.myMessageMger.addMsgString("COLOR",colorSelector1.getColor());
							MainActivity.myMessageMger.sendMessage();
						}
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();

	}
//----------------------END LABEL POP UP------------------------//	
	
	
	//----------------------EDITTEXT POP UP------------------------//
	public void edittext_PopUp(final Handler MyHandler,
			final int Id_param, String Pop_Title, String Pop_Message,String Register,String Type,String Mode,String Format) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		
		int currentReg;
		String currentIp;
		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param)!=-1) {
			// Then get the index of the exchange and get the last register value
			int indexId=MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
			// Get register number
			currentReg=MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(indexId);
			currentIp=MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(indexId);
		}
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The edit text dialog sets register, data type, read/write mode and decimal format
		// together.
		LayoutInflater inflater = getLayoutInflater();

		// Add the layout to the builder
		final View layout = inflater.inflate(R.layout.popup_edittext, null);

		final EditText reg_read = (EditText) layout
				.findViewById(R.id.textview_popup_input);
		
		final RadioGroup radioFormatGroup =  (RadioGroup) layout.findViewById(R.id.radio_format);
		// Set the current format from tags
		final View IdFormat = layout.findViewWithTag(Format);
		// Format, Type and Mode each must match a radio tag in the layout, or the tag lookup
		// returns null and getId throws.
		radioFormatGroup.check(IdFormat.getId());
		
		// Set the menu
		final RadioGroup radioEditTextGroup = (RadioGroup) layout.findViewById(R.id.radioedittext);
		// Set the current Datatype from tags
		final View Id = layout.findViewWithTag(Type);
		radioEditTextGroup.check(Id.getId());
		
		final RadioGroup radioEditTextGroupMode = (RadioGroup) layout.findViewById(R.id.radioedittextmode);
		// Set the current Mode from tags
		final View Id2 = layout.findViewWithTag(Mode);
		radioEditTextGroupMode.check(Id2.getId());

		reg_read.setText(""+Register);

		//----------- RECOVER VISIBILITY OF LAYOUT IOT
		final LinearLayout IotLayout=(LinearLayout) layout.findViewById(R.id.IotLayout);
		
		// The IOT section is shown only when the version is IOT_DEMO.
		if(!MainActivity.Version.equals("IOT_DEMO")){
			IotLayout.setVisibility(View.GONE);
		}
		else{
			IotLayout.setVisibility(View.VISIBLE);
		}
		

		// Add the buttons
		builder.setView(layout)
				.setTitle("Register")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Length 1 is the default; FLOAT below uses 2.
							int regNumber = 1;
							String locFormat="0";
							if (!reg_read.getText().toString().isEmpty()) {
								// Nothing is saved unless the register is non-empty and passes
								// CheckField mode 2.
								if (CheckField.isFieldOk(2, reg_read.getText().toString())
										)
								{
									int selectedId = radioEditTextGroup.getCheckedRadioButtonId();
									RadioButton radioEditText = (RadioButton) layout.findViewById(selectedId);
									// INT and UINT read one register, FLOAT two.
									if (radioEditText.getText().equals("INT")) {
										Toast.makeText(Utility.this, "INT",
												Toast.LENGTH_SHORT).show();
										regNumber = 1;
									}
									if (radioEditText.getText().equals("UINT")) {
										regNumber = 1;
										Toast.makeText(Utility.this, "UINT",
											Toast.LENGTH_SHORT).show();
									}
									if (radioEditText.getText().equals("FLOAT")) {
										regNumber = 2;
										Toast.makeText(Utility.this, "FLOAT",
													Toast.LENGTH_SHORT).show();
									}
								
									// get selected radio button from radioGroup
									int selectedId2 = radioEditTextGroupMode.getCheckedRadioButtonId();
									RadioButton radioEditTextMode = (RadioButton) layout.findViewById(selectedId2);
									// The mode only picks the toast text here; it reaches the
									// receiver in the MODE field.
									if (radioEditTextMode.getText().equals("Read")) {
										Toast.makeText(Utility.this, "Read",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(Utility.this, "Write",
												Toast.LENGTH_SHORT).show();
									}
									
									Toast.makeText(Utility.this, radioEditText.getText(),
											Toast.LENGTH_SHORT).show();
									// Find the Format Selection
									int selectedId3 = radioFormatGroup.getCheckedRadioButtonId();
									RadioButton radioEditTextFormat = (RadioButton) layout.findViewById(selectedId3);
									// The divisor text becomes a digit count: "/1" gives "0",
									// "/10" "1", "/100" "2", "/1000" "3". Any other text leaves
									// "0".
									if (radioEditTextFormat.getText().equals("/1")) {
										locFormat="0";
									}
									if (radioEditTextFormat.getText().equals("/10")) {
										locFormat="1";
									}
									if (radioEditTextFormat.getText().equals("/100")) {
										locFormat="2";
									}
									if (radioEditTextFormat.getText().equals("/1000")) {
										locFormat="3";
									}
									// Both entries are deleted before either is added, so the
									// widget ends with exactly one read and one write entry
									// whatever the mode.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
									MainActivity.myExchangeTable_Write[pagerCurrentItem].deleteExchangeById(Id_param);
									
									// Read and write use the same register, length and type text,
									// which is the chosen radio label.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
													Id_param,ConnectionInfo.PLC_ADDRESS,
													Integer.valueOf(reg_read.getText().toString().trim()), regNumber,0,
													radioEditText.getText().toString(), MyHandler,"EDIT_TEXT",findViewById(Id_param),0);	
									MainActivity.myExchangeTable_Write[pagerCurrentItem].addNewExchange(
													Id_param,ConnectionInfo.PLC_ADDRESS,
													Integer.valueOf(reg_read.getText().toString().trim()), regNumber,0,
													radioEditText.getText().toString(), MyHandler,"EDIT_TEXT",findViewById(Id_param),0);	
						
									// Add Message To send MESSAGE MANAGER CLASS
									MainActivity.myMessageMger.addMsgString("TO", "EDIT_TEXT_POPUP");
									MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString().trim()); 
									// HINT is the register in %MW notation; REGISTER is the bare
									// number.
									MainActivity.myMessageMger.addMsgString("HINT", "%MW"+ reg_read.getText().toString().trim());
								    MainActivity.myMessageMger.addMsgString("TYPE", ""+radioEditText.getText().toString());
								    MainActivity.myMessageMger.addMsgString("MODE", ""+radioEditTextMode.getText().toString());
									MainActivity.myMessageMger.addMsgInt("ID", Id_param);
									// FORMAT is the digit count worked out above, which
									// edittextWrite_PopUp uses to scale typed values.
									MainActivity.myMessageMger.addMsgString("FORMAT", locFormat);
									MainActivity.myMessageMger.sendMessage();
									
							
								}}
						}
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
	}
//----------------------END EDITTEXT PART------------------------//
	
	
	
//----------------------EDITTEXT WRITE PART------------------------//
	public void edittextWrite_PopUp(final Handler MyHandler,
				final int Id_param, final Context mContext,final ExchangeTable myExchangeTable_Write, final String Format) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Writes one value typed by the user to the register of the widget's write exchange.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_edittext_write, null);
		final EditText reg_val = (EditText) layout.findViewById(R.id.edittextwrite_popup_input);
		// EditText
		reg_val.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// Write register
		final ModbusThread myThreadMdb_write = null;

		// Add the buttons
		builder.setView(layout)
				.setTitle("Input Box")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						// Nothing happens for an empty field.
						public void onClick(DialogInterface dialog, int id) {
							if (!reg_val.getText().toString().isEmpty()) {
								
								// Check for decimal separator
								String TextReplaced = reg_val.getText().toString().replace(",", ".");
								//Set corrected value
								reg_val.setText(TextReplaced);
								// CHECK FORMAT
								if(!Format.equals("0")){
									// Conversion to 0 digits
									String value=String.format("%.0f", Float.parseFloat(reg_val.getText().toString())*Math.pow(10,Float.parseFloat(Format)));
									// The comma is first changed to a dot, and with a non-zero
									// Format the value is multiplied by ten to the power Format
									// and rounded. With Format "1", "2,5" becomes "2.5", then
									// 25.0, then "25". Text that is not a number makes parseFloat
									// throw here.
									reg_val.setText(value);
								}
								
								// The table row for this widget supplies the register type that
								// picks the encoding below.
								int indexWrite = myExchangeTable_Write.findById(Id_param);

								// A running thread is reused by loading its fields; otherwise a
								// new write thread is built.
								if (myThreadMdb_write != null) {
									if (myThreadMdb_write.isAlive()) {
										myThreadMdb_write
												.setExchangeTable(myExchangeTable_Write);
										myThreadMdb_write.writeNumber = 1;
										// FLOAT needs the value to pass CheckField mode 5; failing
										// returns with nothing written.
										if (myExchangeTable_Write.getregType(indexWrite).equals("FLOAT")) {
											if (!CheckField.isFieldOk(5, reg_val.getText().toString())) return;
											// The float is split into two 16-bit words, low word
											// first: 1.5 has bits 0x3FC00000, so slot 0 gets
											// 0x0000 and slot 1 gets 0x3FC0.
											int tmpInt=Float.floatToIntBits(Float.valueOf(reg_val.getText().toString().trim()));
											myThreadMdb_write.valueToWrite_[0] = 0xFFFF&tmpInt;
											myThreadMdb_write.valueToWrite_[1]=(tmpInt>>16)&0xFFFF;
										} else if (myExchangeTable_Write.getregType(indexWrite).equals("INT")) {
											// INT is checked with mode 1 and other types with mode
											// 2, then parsed as a whole integer into the first
											// slot.
											if (!CheckField.isFieldOk(1, reg_val.getText().toString())) return;
											myThreadMdb_write.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
										}else{
											if (!CheckField.isFieldOk(2, reg_val.getText().toString())) return;
											myThreadMdb_write.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
										}
										// The row index is set before the new-data flag, so the
										// thread finds the row once it sees the flag.
										myThreadMdb_write.i = indexWrite;
										myThreadMdb_write.newDataToWrite = true;
									} else {
										// Create a new thread
										ModbusThread myThreadMdb_write1 = new ModbusThread(mContext,
												myExchangeTable_Write, "write",MyHandler);
										// Priority is one above the minimum; as a daemon the
										// thread does not keep the process alive.
										myThreadMdb_write1.setPriority(Thread.MIN_PRIORITY + 1);
										myThreadMdb_write1.setName("MODBUS WRITE");
										// All fields are set before start, and a failed check
										// returns before start, so a thread is started only with a
										// complete value.
										myThreadMdb_write1.setDaemon(true);
										myThreadMdb_write1.writeNumber = 1;
										if (myExchangeTable_Write.getregType(indexWrite).equals("FLOAT")) {
											if (!CheckField.isFieldOk(5, reg_val.getText().toString())) return;
											int tmpInt=Float.floatToIntBits(Float.valueOf(reg_val.getText().toString().trim()));
											myThreadMdb_write1.valueToWrite_[0] = 0xFFFF&tmpInt;
											myThreadMdb_write1.valueToWrite_[1]=(tmpInt>>16)&0xFFFF;
										} else if (myExchangeTable_Write.getregType(indexWrite).equals("INT")) {
		     								if (!CheckField.isFieldOk(1, reg_val.getText().toString())) return;
											myThreadMdb_write1.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
										}else{
											if (!CheckField.isFieldOk(2, reg_val.getText().toString())) return;
											myThreadMdb_write1.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
										}
										myThreadMdb_write1.i = indexWrite;
										myThreadMdb_write1.newDataToWrite = true;
										// The thread starts only after the value, row index and
										// flag are in place.
										myThreadMdb_write1.start();
									}
								} else {
									// Create a new thread
									ModbusThread myThreadMdb_write1 = new ModbusThread(mContext,
											myExchangeTable_Write, "write",MyHandler);
									// Same setup as the branch above: a new named daemon write
									// thread gets the value and is started.
									myThreadMdb_write1.setPriority(Thread.MIN_PRIORITY + 1);
									myThreadMdb_write1.setName("MODBUS WRITE");
									myThreadMdb_write1.setDaemon(true);
									myThreadMdb_write1.writeNumber = 1;
									if (myExchangeTable_Write.getregType(indexWrite).equals("FLOAT")) {
										if (!CheckField.isFieldOk(5, reg_val.getText().toString())) return;
										int tmpInt=Float.floatToIntBits(Float.valueOf(reg_val.getText().toString().trim()));
										myThreadMdb_write1.valueToWrite_[0] = 0xFFFF&tmpInt;
										myThreadMdb_write1.valueToWrite_[1]=(tmpInt>>16)&0xFFFF;
									} else if (myExchangeTable_Write.getregType(indexWrite).equals("INT")) {
										if (!CheckField.isFieldOk(1, reg_val.getText().toString())) return;
										myThreadMdb_write1.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
									}else{
										if (!CheckField.isFieldOk(2, reg_val.getText().toString())) return;
										myThreadMdb_write1.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
									}
									myThreadMdb_write1.i = indexWrite;
									myThreadMdb_write1.newDataToWrite = true;
									myThreadMdb_write1.start();
								}
								
							}
						}
					})

				.setNegativeButton( "Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();

	}

//----------------------END EDITTEXT WRITE PART------------------------//

//----------------------EDITTEXT WRITE PART BLUETOOTH------------------------//
	public void edittextWrite_PopUp(final int Id_param, Context mContext,final ExchangeTable myExchangeTable_Write,final ModbusThread myThreadMdb_Read,final String Format) {
			// Pager
			pagerCurrentItem = MainActivity.myPager.getCurrentItem();
			// custom dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// This variant writes through an existing read thread instead of starting a new one;
			// with a null thread nothing is written.
			LayoutInflater inflater = getLayoutInflater();
			// Add the layout to the builder
			View layout = inflater.inflate(R.layout.popup_edittext_write, null);
			final EditText reg_val = (EditText) layout.findViewById(R.id.edittextwrite_popup_input);

			// EditText
			reg_val.setRawInputType(InputType.TYPE_CLASS_PHONE);

			// Add the buttons
			builder.setView(layout)
					.setTitle("Input Box")
					.setPositiveButton("Save",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (!reg_val.getText().toString().isEmpty()) {
									// Check for decimal separator
									String TextReplaced = reg_val.getText().toString().replace(",", ".");
									//Set corrected value
								    reg_val.setText(TextReplaced);
								    // CHECK FORMAT
									if(!Format.equals("0")){
										// Conversion to 0 digits
										String value=String.format("%.0f", Float.parseFloat(reg_val.getText().toString())*Math.pow(10,Float.parseFloat(Format)));
										// Change text
										reg_val.setText(value);
									}
									
									// The row for this widget supplies the register type, as in
									// the other variant.
									int indexWrite = myExchangeTable_Write.findById(Id_param);

									if (myThreadMdb_Read != null) {
											// Value slots are filled with the same rules and
											// CheckField modes as the thread variant; a failed
											// check returns before the thread is paused.
											myThreadMdb_Read.writeNumber = 1;
											if (myExchangeTable_Write.getregType(indexWrite).equals("FLOAT")) {
												if (!CheckField.isFieldOk(5, reg_val.getText().toString())) return;
												int tmpInt=Float.floatToIntBits(Float.valueOf(reg_val.getText().toString().trim()));
												myThreadMdb_Read.valueToWrite_[0] = 0xFFFF&tmpInt;
												myThreadMdb_Read.valueToWrite_[1]=(tmpInt>>16)&0xFFFF;
											} else if (myExchangeTable_Write.getregType(indexWrite).equals("INT")) {
												if (!CheckField.isFieldOk(1, reg_val.getText().toString())) return;
												myThreadMdb_Read.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
											}else{
												if (!CheckField.isFieldOk(2, reg_val.getText().toString())) return;
												myThreadMdb_Read.valueToWrite_[0] = Integer.valueOf(reg_val.getText().toString().trim());
											}
											// The read thread is paused, then given the row and
											// flag, and then bluetoothWrite is called with the
											// write table, in that order.
											myThreadMdb_Read.setPause();
											myThreadMdb_Read.i = indexWrite;
											myThreadMdb_Read.newDataToWrite = true;		
											myThreadMdb_Read.bluetoothWrite(myExchangeTable_Write, "write", indexWrite);
										}
									

								}
							}
						})

					.setNegativeButton( "Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();

		}
//----------------------END EDITTEXT WRITE PART BLUETOOTH------------------------//

//----------------------CPLX GRAPH POP UP------------------------//	
	public void CplxGraph_Popup(final Handler MyHandler,Context mContext,
			final int Id_param, final String SubType, String Pop_Message,
			final int MaxVal,String Register, final float RefLow, final float RefHigh, final String Type,
			String Color1,String Color2,String Color3,String Color4,final int NbDivisions,final String EnTxt,final String EnTh,final String UnitsLabel) {
		// ----------------------------------  pager ----------------------------------
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// ----------------------------------  Enable Components ----------------------------------
		boolean b_enableTxt = true , b_enableTh = true; 
		// Each flag is off only when its string is exactly "0"; any other value leaves it on.
		if (EnTxt.equals("0")){b_enableTxt=false;}
		if (EnTh.equals("0")){b_enableTh=false;}
		
		int currentReg;
		String currentIp;

		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param) != -1) {
				// Then get the index of the exchange and get the last register value
				int indexId = MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
				// Get register number
				currentReg = MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(indexId);
				currentIp = MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(indexId);
			}

			// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// One dialog serves several meter and tank subtypes; SubType decides which parts are
		// visible.
		LayoutInflater inflater = getLayoutInflater();

			// Add the layout to the builder
		final View layout = inflater.inflate(R.layout.popup_complex_graph,
		null);
		
			// ---------------------------- EDIT TEXT COMPONENTS ----------------------------
			// Main
			final EditText reg_read = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_reg);
			// Register and maximum are always shown; levels, divisions, colours, units and the
			// threshold box depend on SubType.
			final EditText max_read = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_max);
			final EditText low_lvl = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_lowLvl); // SCale Min
			final EditText high_lvl = (EditText) layout.findViewById(R.id.edit_cpx_graph_popup_highLvl); // Scale Max
			final TextView txt_low_lvl = (TextView) layout.findViewById(R.id.cpx_graph_popup_lowLvl);
			final TextView txt_high_lvl = (TextView) layout.findViewById(R.id.cpx_graph_popup_highLvl);
			final TextView  textUnits = (TextView) layout.findViewById(R.id.textcolor_title);
			
			// ---------------------------- Radio Group ----------------------------------
			final RadioGroup radioEditTextGroup = (RadioGroup) layout.findViewById(R.id.radioedittext);
			final EditText nbdivisions =(EditText) layout.findViewById(R.id.edit_cpx_graph_nbdivision);
			final TextView txt_nbdivisions = (TextView) layout.findViewById(R.id.cpx_graph_nbdivision);
			// The division count is prefilled even when hidden, and is sent back as NBDIV.
			nbdivisions.setText(String.valueOf(NbDivisions));
			// Set the current Datatype from tags
			final View Id = layout.findViewWithTag(Type);
			// Type must match a radio tag, or the lookup returns null.
			radioEditTextGroup.check(Id.getId());

			
	// --------------------------------------------- Layouts ---------------------------------------------------		 
			
			final LinearLayout colorFrame3 = (LinearLayout) layout.findViewById(R.id.color3);
			// The four colour frames each hold a child with the same colorselector id, so each
			// lookup is done inside its own frame; one search over the whole layout would find
			// only one of them.
			final ScadaColorButton colorSelector3 = (ScadaColorButton)  colorFrame3.findViewById(R.id.colorselector);
			colorSelector3.setColor(Color3);
			final LinearLayout colorFrame2 = (LinearLayout) layout.findViewById(R.id.color2);
			final ScadaColorButton colorSelector2 = (ScadaColorButton)  colorFrame2.findViewById(R.id.colorselector);
			colorSelector2.setColor(Color2);
			final LinearLayout colorFrame1 = (LinearLayout) layout.findViewById(R.id.color1);
			final ScadaColorButton colorSelector1 = (ScadaColorButton)  colorFrame1.findViewById(R.id.colorselector);
			colorSelector1.setColor(Color1);
			final LinearLayout colorFrameTextColor = (LinearLayout) layout.findViewById(R.id.textcolor);
			final ScadaColorButton colorSelector4 = (ScadaColorButton)  colorFrameTextColor.findViewById(R.id.colorselector);
			colorSelector4.setColor(Color4);
			// The text colour enable box sits in the text colour frame and starts from EnTxt.
			final CheckBox ChkEnableTxt = (CheckBox)  colorFrameTextColor.findViewById(R.id.checkBoxTxtColor);
			ChkEnableTxt.setChecked(b_enableTxt);
			final EditText edit_units = (EditText) layout.findViewById(R.id.edit_units);
			edit_units.setText(UnitsLabel);
			final CheckBox ChkEnableTh = (CheckBox) layout.findViewById(R.id.checkBoxTh);
			
			// The threshold box starts from EnTh, and its click listener shows or hides the levels
			// and the three colour frames together.
			ChkEnableTh.setChecked(b_enableTh);
			
			// Show or hide the threshold settings
			ChkEnableTh.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(ChkEnableTh.isChecked()){
						low_lvl.setVisibility(View.VISIBLE);
						high_lvl.setVisibility(View.VISIBLE);
						txt_low_lvl.setVisibility(View.VISIBLE);
						txt_high_lvl.setVisibility(View.VISIBLE);
						colorFrame1.setVisibility(View.VISIBLE);
						colorFrame2.setVisibility(View.VISIBLE);
						colorFrame3.setVisibility(View.VISIBLE);
					}else{
						low_lvl.setVisibility(View.GONE);
						high_lvl.setVisibility(View.GONE);
						txt_low_lvl.setVisibility(View.GONE);
						txt_high_lvl.setVisibility(View.GONE);
						colorFrame1.setVisibility(View.GONE);
						colorFrame2.setVisibility(View.GONE);
						colorFrame3.setVisibility(View.GONE);
					}
				}
			});
			
			
			// The three meter subtypes show the data type radio, both levels and the three
			// colours; only VerticalBarDigital also shows the division count.
			if (SubType.equals("ScadaVerticalMeter")||SubType.equals("VerticalBarDigital")||SubType.equals("ScadaAnalogMeter")) {
				radioEditTextGroup.setVisibility(View.VISIBLE);
				low_lvl.setVisibility(View.VISIBLE);
				low_lvl.setText("" + RefLow);
				high_lvl.setVisibility(View.VISIBLE);
				high_lvl.setText("" + RefHigh);
				txt_low_lvl.setVisibility(View.VISIBLE);
				txt_high_lvl.setVisibility(View.VISIBLE);
				colorFrame1.setVisibility(View.VISIBLE);
				colorFrame2.setVisibility(View.VISIBLE);
				colorFrame3.setVisibility(View.VISIBLE);
				if (SubType.equals("VerticalBarDigital")){
					nbdivisions.setVisibility(View.VISIBLE);
					txt_nbdivisions.setVisibility(View.VISIBLE);
				}else{
					nbdivisions.setVisibility(View.GONE);
					txt_nbdivisions.setVisibility(View.GONE);
				}	
				// -----------------------------  SETTING VISIBILITY FOR ANALOG METER TYPE ---------------------------------
				if (SubType.equals("ScadaAnalogMeter")){
					// The analog meter also shows text colour, units and the threshold box, and
					// hides the levels and colours while the box is unticked.
					colorFrameTextColor.setVisibility(View.VISIBLE);
					textUnits.setVisibility(View.VISIBLE);
					ChkEnableTh.setVisibility(View.VISIBLE);
					// Set visibility for analog meter
					txt_nbdivisions.setVisibility(View.GONE);
					textUnits.setVisibility(View.VISIBLE);
					if(!ChkEnableTh.isChecked()){
						low_lvl.setVisibility(View.GONE);
						high_lvl.setVisibility(View.GONE);
						txt_low_lvl.setVisibility(View.GONE);
						txt_high_lvl.setVisibility(View.GONE);
						colorFrame1.setVisibility(View.GONE);
						colorFrame2.setVisibility(View.GONE);
						colorFrame3.setVisibility(View.GONE);
					}
				}else
					{
						// The other two meter subtypes hide text colour, units and the threshold
						// box.
						colorFrameTextColor.setVisibility(View.GONE);
						textUnits.setVisibility(View.GONE);
						ChkEnableTh.setVisibility(View.GONE);
						
					}
			} else {
					// Every other subtype is forced to UINT with the radio hidden, so Save reads
					// one register as UINT.
					radioEditTextGroup.check(layout.findViewWithTag("UINT").getId());
					radioEditTextGroup.setVisibility(View.GONE);
					//Invisible Lowlvl edit text 
					low_lvl.setVisibility(View.GONE);
					//Invisible highlvl edit text
					high_lvl.setVisibility(View.GONE);
					//Invisible name of lowlvl text
					txt_low_lvl.setVisibility(View.GONE);
					//Invisible name of highlvl text
					txt_high_lvl.setVisibility(View.GONE);
					//Invisible choice color 1
					colorFrame1.setVisibility(View.GONE);
					//Invisible choice color 2
					colorFrame2.setVisibility(View.GONE);
					//Invisible choice color 3
					colorFrame3.setVisibility(View.GONE);
					//Invisible number of divisions
					nbdivisions.setVisibility(View.GONE);
					//Invisible text of Divisions
					txt_nbdivisions.setVisibility(View.GONE);
					//Invisible text color choice
					colorFrameTextColor.setVisibility(View.GONE);
					//Invisible units
					textUnits.setVisibility(View.GONE);
					//Invisible threshold check box
					ChkEnableTh.setVisibility(View.GONE);
				}
		

		// Put only numbers
		reg_read.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// Phone keypad for register and maximum.
		max_read.setRawInputType(InputType.TYPE_CLASS_PHONE);

		reg_read.setText("" + Register);
		max_read.setText("" + MaxVal);

		// Add the buttons
		builder.setView(layout)
				.setTitle("PARAMETERS")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Length 1 unless FLOAT is chosen.
							int regNumber = 1;
							int selectedId;
							// Flags are sent as "1" or "0", the same encoding EnTxt and EnTh
							// arrive in.
							String en_txt="0", en_th="0";
							if (!reg_read.getText().toString().isEmpty()) {
							    // Nothing is saved for an empty register or one failing CheckField
							    // mode 2.
							    selectedId = radioEditTextGroup.getCheckedRadioButtonId();
								if (CheckField.isFieldOk(2, reg_read.getText().toString()))
								{
									// get selected radio button from radioGroup
									RadioButton radioEditText = (RadioButton) layout.findViewById(selectedId);
									// INT and UINT read one register, FLOAT two, as in the edit
									// text dialog.
									if (radioEditText.getText().equals("INT")) {
										Toast.makeText(Utility.this, "INT",Toast.LENGTH_SHORT).show();
										regNumber = 1;
									}
									if (radioEditText.getText().equals("UINT")) {
										regNumber = 1;
										Toast.makeText(Utility.this, "UINT",Toast.LENGTH_SHORT).show();
									}
									if (radioEditText.getText().equals("FLOAT")) {
										regNumber = 2;
										Toast.makeText(Utility.this, "FLOAT",Toast.LENGTH_SHORT).show();
									}
								
								if (ChkEnableTxt.isChecked()){
									en_txt="1";
								}
								if (ChkEnableTh.isChecked()){
									en_th="1";
								}
								// The read exchange is replaced with the chosen type and the TANK
								// tag before the field checks below.
								MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
								MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
										Id_param,ConnectionInfo.PLC_ADDRESS,
										Integer.valueOf(reg_read.getText().toString().trim()), regNumber,0,
										radioEditText.getText().toString(), MyHandler,
										"TANK", findViewById(Id_param),
										0);
							
								// Add Message To send MESSAGE MANAGER CLASS
								MainActivity.myMessageMger.addMsgString("TO", "TANK");
								MainActivity.myMessageMger.addMsgString("POPUP","YES");
								// All four colours, the division text, subtype, flags and units
								// are queued whatever the subtype, hidden ones included.
								MainActivity.myMessageMger.addMsgString("COLOR1",colorSelector1.getColor());
								MainActivity.myMessageMger.addMsgString("COLOR2",colorSelector2.getColor());
								MainActivity.myMessageMger.addMsgString("COLOR3",colorSelector3.getColor());
								MainActivity.myMessageMger.addMsgString("COLOR4",colorSelector4.getColor());
								MainActivity.myMessageMger.addMsgString("NBDIV",nbdivisions.getText().toString().trim());
								MainActivity.myMessageMger.addMsgString("SUBTYPE",""+SubType);
								MainActivity.myMessageMger.addMsgString("EN_TXT",""+en_txt);
								MainActivity.myMessageMger.addMsgString("EN_TH",""+en_th);
								MainActivity.myMessageMger.addMsgString("TEXT",edit_units.getText().toString().trim());
								
								
								// The message is only sent when the max passes CheckField mode 4
								// and the low and high levels pass mode 5. Otherwise
								// sendMessage is not called, even though the read exchange above
								// has already been replaced.
								if (CheckField.isFieldOk(4, max_read.getText().toString().trim())){
									// The maximum is sent as an integer once it passes mode 4.
									MainActivity.myMessageMger.addMsgInt("FULLVALUE",Integer.valueOf(max_read.getText().toString().trim()));
									if (CheckField.isFieldOk(5, low_lvl.getText().toString().trim()))
									{
										// The levels are sent as their trimmed text, not as
										// numbers.
										MainActivity.myMessageMger.addMsgString("REFLOW",String.valueOf(low_lvl.getText().toString().trim()));
										if (CheckField.isFieldOk(5, high_lvl.getText().toString().trim()))
										{
											MainActivity.myMessageMger.addMsgString("REFHIGH",String.valueOf(high_lvl.getText().toString().trim()));
											MainActivity.myMessageMger.addMsgString("REGISTER",""+reg_read.getText().toString().trim());
											MainActivity.myMessageMger.addMsgString("TYPE",""+radioEditText.getText().toString());
											MainActivity.myMessageMger.addMsgInt("ID",Id_param);
											MainActivity.myMessageMger.sendMessage();
											}}
									}	
									
								}
							}
						}
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							})

				.show();
	}
//----------------------END CPLX GRAPH POP UP------------------------//	
	
	
//----------------------LIST VIEW POP UP------------------------//
	  public void showPopUpList(final Handler MyHandler,final int Id_param,String Pop_Title){
        	// Pager
			pagerCurrentItem = MainActivity.myPager.getCurrentItem();
    		// create the EditText
			EditText p_text = new EditText(this);
    		p_text.setRawInputType(InputType.TYPE_CLASS_TEXT);
    		p_text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    		// custom dialog
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		 // Set the title
    		builder.setTitle(Pop_Title);
    		// A single field in the settings layout holds the value for the list view.
    		LayoutInflater inflater = getLayoutInflater();
			// Add the layout to the builder
    		View layout = inflater.inflate(R.layout.popup_setting, null);
    		// The field starts empty.
    		final EditText value = (EditText) layout
    				.findViewById(R.id.settings_popup_input);
    		builder.setView(layout)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       // An empty value sends nothing; the dialog then closes through dismiss or
                       // on its own.
                       public void onClick(DialogInterface dialog, int id) {
                       // sending the register to the ListView
                    	   if (!value.getText().toString().isEmpty()) {
	                    	   	   // create message handling object 
	                	    	myMessage = new Message();
	                	    	// A fresh bundle per click; the message sent is the one from
	                	    	// MyHandler.obtainMessage, so it is bound to that handler.
	                	    	myMessageBundle = new Bundle();
	                	    	// Bundle object to put data
	                	    	myMessage = MyHandler.obtainMessage();
	                	    	// Keys are TO, VALUE and ID, placed directly in the bundle rather
	                	    	// than through the message manager.
	                	    	myMessageBundle.putString("TO","LIST_VIEW");
	                	    	myMessageBundle.putString("VALUE", value.getText().toString());
	                	    	myMessageBundle.putInt("ID", Id_param);
	                	    	// Put data in bundle of message
	                	    	myMessage.setData(myMessageBundle);
	                	    	// Send data
	                	    	MyHandler.sendMessage(myMessage);
	                	    	// The message goes straight to MyHandler, bypassing
	                	    	// MainActivity.myMessageMger.
	                	    	dialog.dismiss();
                           }
                         }
                   })
                   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    }
                        })
        	.show();		
              
         }
// ----------------------END LIST VIEW POP UP------------------------//	

	
// ------------------------- POP UP Parameters-------------------------------------- //
	public void showPopUpParameters(final Handler MyHandler,final int Id_param, String Pop_Title,
			String Pop_Message) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// create the EditText and add to AlertDialog
		final EditText p_text = new EditText(this);
		new EditText(this);
		p_text.setRawInputType(InputType.TYPE_CLASS_TEXT);
		// The later call wins, so the field uses the phone keypad.
		p_text.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// custom dialog
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		// The dialog holds only the field, with no prefilled value.
		helpBuilder.setView(p_text);
		helpBuilder.setTitle(Pop_Title);
		helpBuilder.setMessage(Pop_Message);

	    // Add the buttons of the popup
		helpBuilder.setPositiveButton("SAVE",new DialogInterface.OnClickListener() {
						// Save sends whatever is in the field, an empty string included.
						public void onClick( DialogInterface dialog, int id) {
							// create message handling object
							myMessage = new Message();
				    		myMessageBundle = new Bundle();
				    		// Bundle object to put data
				    		myMessage = MyHandler.obtainMessage();
				    		// Tagged FROM POPUP, not TO like the manager messages, with the keys
				    		// VALUE_PARAM and ID_PARAM.
				    		myMessageBundle.putString("FROM", "POPUP");
							// Set parameters to the handler
				    		myMessageBundle.putString("VALUE_PARAM" , p_text.getText().toString());
				    		// ID_PARAM lets the handler tell which widget the value belongs to.
				    		myMessageBundle.putInt("ID_PARAM" , Id_param);
							// Put data in bundle of message
				    		myMessage.setData(myMessageBundle);
							// Send data
				    		MyHandler.sendMessage(myMessage);
							dialog.dismiss();
						}
					});

			helpBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() { 
				       public void onClick(DialogInterface dialog, int which) {
				    	   dialog.cancel();
				        }
				    });
			
			AlertDialog helpDialog = helpBuilder.create();
			helpDialog.show();						

	} 

// -------------------------End POP UP Parameters-------------------------------------- //
	
	
// -------------------------ATV POP UP-------------------------------------- //
	public void showPopATVSelectButton(final Handler MyHandler,final int Id_param, String Pop_Title,
			String Pop_Message,String Register) {
		// Number-only field prefilled with the current register.
		final EditText p_text = new EditText(this);
		// Put only Number
		p_text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// Update Text field
		p_text.setText(Register);
		// custom dialog
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		// This dialog touches no exchange table, so the pager page is not captured.
		helpBuilder.setView(p_text);
		helpBuilder.setTitle(Pop_Title);
		helpBuilder.setMessage(Pop_Message);

	    // Add the buttons of the popup
		helpBuilder.setPositiveButton("SAVE",new DialogInterface.OnClickListener() {
						// The register text is sent as it is, with no emptiness or format check.
						public void onClick( DialogInterface dialog, int id) {
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "ATVBUTTON");
							MainActivity.myMessageMger.addMsgString("REGISTER", ""+p_text.getText().toString());
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							MainActivity.myMessageMger.sendMessage();
							dialog.dismiss();
						}
					});

			helpBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() { 
				       public void onClick(DialogInterface dialog, int which) {
				    	   dialog.cancel();
				        }
				    });
			
			AlertDialog helpDialog = helpBuilder.create();
			helpDialog.show();						

	} 
// -------------------------End ATV POP UP-------------------------------------- //	


/////////////////////////////////////////////////////////
//---------------Dynamic Textview Animated -----------//
	public void showPopupTextViewAnimated(final Handler MyHandler,final int Id_param, String Pop_Title, String Pop_Message, 
			String Register,final int[] values ,final String[] strValues,final int[] equalSupInf) {
		// Pager
		pagerCurrentItem= MainActivity.myPager.getCurrentItem();
		int currentReg;
		String currentIp;
		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param)!=-1) {
			// Then get the index of the exchange and get the last register value
			int tmpIndex=MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
			// Get register number
			currentReg=MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(tmpIndex);
			currentIp=MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(tmpIndex);
		}
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_label_animated, null);
		// Populate the enum adapter
		final Spinner typeValue1=(Spinner) layout.findViewById(R.id.spinner1);
		// Each of the three conditions has its own spinner listing the EqualSupInf constants in
		// declaration order.
		final ArrayAdapter<EqualSupInf> adapterValue1=new ArrayAdapter<EqualSupInf>(this,
				android.R.layout.simple_spinner_item,EqualSupInf.values());
		adapterValue1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		typeValue1.setAdapter(adapterValue1);
		// Populate the enum adapter 
		final Spinner typeValue2=(Spinner) layout.findViewById(R.id.spinner2);
		final ArrayAdapter<EqualSupInf> adapterValue2=new ArrayAdapter<EqualSupInf>(this,
				android.R.layout.simple_spinner_item,EqualSupInf.values());
		adapterValue2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		typeValue2.setAdapter(adapterValue2);
		// Populate the enum adapter
		final Spinner typeValue3=(Spinner) layout.findViewById(R.id.spinner3);
		final ArrayAdapter<EqualSupInf> adapterValue3=new ArrayAdapter<EqualSupInf>(this,
				android.R.layout.simple_spinner_item,EqualSupInf.values());
		adapterValue3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		typeValue3.setAdapter(adapterValue3);
		//Find Views 
		final EditText reg_read = (EditText) layout.findViewById(R.id.RegNumber);
		final EditText strValue1 = (EditText) layout.findViewById(R.id.strValue1); 
		final EditText strValue2 = (EditText) layout.findViewById(R.id.strValue2); 
		final EditText strValue3 = (EditText) layout.findViewById(R.id.strValue3); 
		
		final EditText value1 = (EditText) layout.findViewById(R.id.value1); 
		final EditText value2 = (EditText) layout.findViewById(R.id.value2); 
		final EditText value3 = (EditText) layout.findViewById(R.id.value3); 
		// Set Values
		reg_read.setText(""+Register);
		// Set keyboard to only numbers
		reg_read.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		// values, strValues and equalSupInf must each hold at least three entries; positions 0 to
		// 2 fill the three rows.
		strValue1.setText(strValues[0]);
		strValue2.setText(strValues[1]);
		strValue3.setText(strValues[2]);
		
		// Thresholds are shown as decimal text and parsed back on Save.
		value1.setText(String.valueOf(values[0]));
		value2.setText(String.valueOf(values[1]));
		value3.setText(String.valueOf(values[2]));
		
		// Stored positions pick the comparison per row and must be 0 to 4.
		typeValue1.setSelection(equalSupInf[0]);
		typeValue2.setSelection(equalSupInf[1]);
		typeValue3.setSelection(equalSupInf[2]);
		

		// Add the buttons
		builder.setView(layout)
				.setTitle("DYNAMIC LABEL")
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					// All four numeric fields must pass CheckField mode 2 before anything is
					// written, so a bad value leaves the caller's arrays untouched.
					public void onClick( DialogInterface dialog, int id) {
						//Check if register field valid
						if (!reg_read.getText().toString().isEmpty()
								&& CheckField.isFieldOk(2, reg_read.getText().toString())
								&& CheckField.isFieldOk(2, value1.getText().toString().trim())
								&& CheckField.isFieldOk(2, value2.getText().toString().trim())
								&& CheckField.isFieldOk(2, value3.getText().toString().trim())) {
							// Set string values
							strValues[0]=strValue1.getText().toString();
							// The caller's arrays are changed in place, so the caller sees the new
							// texts, thresholds and comparisons even before the message is
							// handled.
							strValues[1]=strValue2.getText().toString();
							strValues[2]=strValue3.getText().toString();
							// Set int values
							values[0]=Integer.valueOf(value1.getText().toString().trim());
							// Values are trimmed before parsing.
							values[1]=Integer.valueOf(value2.getText().toString().trim());
							values[2]=Integer.valueOf(value3.getText().toString().trim());
							// Set equal Inf equal sup sup
							equalSupInf[0]=typeValue1.getSelectedItemPosition();
							// Spinner positions are stored as EqualSupInf ordinals.
							equalSupInf[1]=typeValue2.getSelectedItemPosition();
							equalSupInf[2]=typeValue3.getSelectedItemPosition();
							
							// Replace the read exchange
							MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
							// One register, length 1, type and tag LABEL_ANIMATED, under the
							// widget's own id.
							MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
									Id_param, ConnectionInfo.PLC_ADDRESS,
									Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
									"LABEL_ANIMATED", MyHandler,
									"LABEL_ANIMATED", findViewById(Id_param),
									0);
							// Add Message To send MESSAGE MANAGER CLASS
							MainActivity.myMessageMger.addMsgString("TO", "LABEL_ANIMATED");
							MainActivity.myMessageMger.addMsgString("POPUP","YES");
							// Values
							MainActivity.myMessageMger.addMsgIntArray("VALUES",values);
							// Register
							MainActivity.myMessageMger.addMsgString("REGISTER", reg_read.getText().toString().trim()); 
							// Text values
							MainActivity.myMessageMger.addMsgStrArray("STR_VALUES",strValues);
							// Equal
							MainActivity.myMessageMger.addMsgIntArray("EQUAL",equalSupInf);
							// ID
							MainActivity.myMessageMger.addMsgInt("ID", Id_param);
							// Send the message
							MainActivity.myMessageMger.sendMessage();
						}
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id) {
						dialog.cancel();}})
				.show();	
		}
	

	
	//---------------END Dynamic Textview Animated -----------//
///////////////////////////////////////////////////////////	
	
// ///////--------------------Dynamic Textview Binary  ---------------------------///////////////	

	public void showPopupBinaryTextViewAnimated(final Handler MyHandler,Context mContext, final int Id_param, String Pop_Title,String Pop_Message, 
	String Register, final String[] strValues,final String TxtColor,final String TxtColor1) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		
		// Both flags are reset each time the dialog opens.
		firstOpen=true;
		firstOpen1=true;
		
		int currentReg;
		String currentIp;
		if (MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param)!=-1) {
			// Then get the index of the exchange and get the last register value
			int tmpIndex=MainActivity.myExchangeTable_Read[pagerCurrentItem].findById(Id_param);
			// Get register number 
			currentReg=MainActivity.myExchangeTable_Read[pagerCurrentItem].getfirstReg(tmpIndex);
			currentIp=MainActivity.myExchangeTable_Read[pagerCurrentItem].getipAddress(tmpIndex);
		}
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		final View layout = inflater.inflate(R.layout.popup_binary_label_animated, null);
		
		// Find Views 
		final EditText reg_read = (EditText) layout.findViewById(R.id.RegNumber);
		// Two texts: index 0 for the true state, index 1 for the false state, matching the colour
		// selectors below.
		final EditText strValue1 = (EditText) layout.findViewById(R.id.strValue1); 
		final EditText strValue2 = (EditText) layout.findViewById(R.id.strValue2); 
		//-----------------add Color to popup dialog---------------------//
		final LinearLayout colorFrame1Binary=(LinearLayout) layout.findViewById(R.id.colorTrue);
		// Each colour selector is found inside its own frame and starts at the current colour.
		final ScadaColorButton colorSelector1Binary = (ScadaColorButton)  colorFrame1Binary.findViewById(R.id.colorselectorTrue);
		colorSelector1Binary.setColor(TxtColor);


		final LinearLayout colorFrame2Binary=(LinearLayout) layout.findViewById(R.id.colorFalse);	
		final  ScadaColorButton colorSelector2Binary = (ScadaColorButton)  colorFrame2Binary.findViewById(R.id.colorselectorFalse);
		colorSelector2Binary.setColor(TxtColor1);
		
		// Set Values
		reg_read.setText(""+Register);
		//-----------Put the keyboard to be only numbers for addresses---------//
		reg_read.setRawInputType(InputType.TYPE_CLASS_PHONE);

		// strValues must hold at least two entries.
		strValue1.setText(strValues[0]);
		strValue2.setText(strValues[1]);
	
	// Add the buttons
		builder.setView(layout)
		.setTitle("DYNAMIC BINARY LABEL")
		.setPositiveButton("Save",
		new DialogInterface.OnClickListener() {
			// The register must be non-empty and pass CheckField mode 3, which allows the word.bit
			// form.
			public void onClick( DialogInterface dialog, int id) {
				//Check if register field valid
				if (!reg_read.getText().toString().isEmpty()
						&& CheckField.isFieldOk(3, reg_read.getText().toString())) {
					// Set string values
					strValues[0]=strValue1.getText().toString();
					// The caller's array is updated in place before the exchange is replaced.
					strValues[1]=strValue2.getText().toString();
					
					// delete register duplicates
					MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
					// treat the word bit case 
					if (reg_read.getText().toString().contains(".")) {
						// With a dot, "10.2" reads register 10 bit 2 as LABEL_BINARY_ANIMATED;
						// "10." splits to one part and reads register 10 bit 0 with the same type.
						int[] arraySplit=splitFunction(reg_read.getText().toString());
						MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
								Id_param,
								ConnectionInfo.PLC_ADDRESS,
								arraySplit[0], 1, arraySplit[1],
								"LABEL_BINARY_ANIMATED", MyHandler,
								"LABEL_BINARY_ANIMATED", findViewById(Id_param),
								0);
						}
					else{
					// Without a dot, "10" reads register 10 as LABEL_BINARY_ANIMATED_BIT, bit 0.
					MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
							Id_param, ConnectionInfo.PLC_ADDRESS,
							Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
							"LABEL_BINARY_ANIMATED_BIT", MyHandler,
							"LABEL_BINARY_ANIMATED", findViewById(Id_param),
							0);
					}
					// Add Message To send MESSAGE MANAGER CLASS
					MainActivity.myMessageMger.addMsgString("TO", "LABEL_BINARY_ANIMATED");
					MainActivity.myMessageMger.addMsgString("POPUP","YES");
					// Register
					MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString().trim()); 
					// Text values
					MainActivity.myMessageMger.addMsgStrArray("STR_VALUES",strValues);
					//get color value 
					MainActivity.myMessageMger.addMsgString("COLOR_FALSE",colorSelector2Binary.getColor());
					// COLOR_TRUE comes from the first selector and COLOR_FALSE from the second.
					MainActivity.myMessageMger.addMsgString("COLOR_TRUE",colorSelector1Binary.getColor());
					// ID
					MainActivity.myMessageMger.addMsgInt("ID", Id_param);
					// Send the message
					MainActivity.myMessageMger.sendMessage();
					}
				}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int id) {
								dialog.cancel();}})
								.show();	
	
		
	}
	

	
//////////----------END Textview Binary Animated ---------///////////////
//	
	//------------------------------ SIZE REGISTER---------------------------------------//
	public void showPopupSizeRegister(final Handler MyHandler,final int Id_param, String Pop_Title, String Pop_Message, 
			String Register) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Register and text size dialog; the same layout serves the drive fault and drive state
		// dialogs.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_size_register, null);
		
		// Populate the enum adapter 
		final Spinner spinnerSizeText=(Spinner) layout.findViewById(R.id.SizeText);
		// The spinner is not set from any stored size, so it opens at Small, position 0, and Save
		// sends 0 unless the user picks another.
		final ArrayAdapter<SizeText> adapterSizeText=new ArrayAdapter<SizeText>(this,
				android.R.layout.simple_spinner_item,SizeText.values());
		adapterSizeText.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerSizeText.setAdapter(adapterSizeText);
		//Find Views 
		final EditText reg_read = (EditText) layout.findViewById(R.id.RegNumber);
		// Set Values
		reg_read.setText(""+Register);
		// Add the buttons
		builder.setView(layout)
		       .setTitle("LABEL ANIMATION")
			   .setPositiveButton("Save",new DialogInterface.OnClickListener() {
								// The register must be non-empty and pass CheckField mode 2, or
								// nothing is saved.
								public void onClick( DialogInterface dialog, int id) {
									//Check if register field valid
								if (!reg_read.getText().toString().isEmpty()
										&& CheckField.isFieldOk(2, reg_read.getText().toString().trim()))
								{
									// Replace the read exchange
									MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
									// One register, length 1, type and tag LABEL_ATV_ANIMATED.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
											Id_param, ConnectionInfo.PLC_ADDRESS,
											Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
											"LABEL_ATV_ANIMATED", MyHandler,
											"LABEL_ATV_ANIMATED", findViewById(Id_param),
											0);
									// Add Message To send MESSAGE MANAGER CLASS
									
									MainActivity.myMessageMger.addMsgString("TO", "LABEL_ATV_ANIMATED");
	
									// APPEARANCE is the spinner position: 0 Small, 1 Medium, 2
									// Large.
									MainActivity.myMessageMger.addMsgString("POPUP","YES");
									// Register
									MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString().trim()); 
									// Appearance
									MainActivity.myMessageMger.addMsgInt("APPEARANCE",spinnerSizeText.getSelectedItemPosition());
									// ID
									MainActivity.myMessageMger.addMsgInt("ID", Id_param);
									// Send the message
									MainActivity.myMessageMger.sendMessage();
								}
							}
						})
				 .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int id) {
										dialog.cancel();}})
										.show();	
	}
//---------------------END SIZE REGISTER---------------------------------------	
		
//------------------------------ DRIVE FAULT---------------------------------------//
	public void showPopupDriveFault(final Handler MyHandler,final int Id_param, String Pop_Title, String Pop_Message, 
			String Register) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Same layout and flow as showPopupSizeRegister; only the type and tag differ.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_size_register, null);
		// Populate the enum adapter 
		final Spinner spinnerSizeText=(Spinner) layout.findViewById(R.id.SizeText);
		final ArrayAdapter<SizeText> adapterSizeText=new ArrayAdapter<SizeText>(this,
				android.R.layout.simple_spinner_item,SizeText.values());
		adapterSizeText.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerSizeText.setAdapter(adapterSizeText);

		//Find Views 
		final EditText reg_read = (EditText) layout.findViewById(R.id.RegNumber);
		// Set Values
		reg_read.setText(""+Register);
		
		// Add the buttons
		builder.setView(layout)
		       .setTitle("LABEL ANIMATION")
			   .setPositiveButton("Save",new DialogInterface.OnClickListener() {
								// Same register rules: non-empty and CheckField mode 2.
								public void onClick( DialogInterface dialog, int id) {
									//Check if register field valid
								if (!reg_read.getText().toString().isEmpty()
										&& CheckField.isFieldOk(2, reg_read.getText().toString().trim()))
								{
									// Replace the read exchange
									MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
									// Read as LABEL_ATV_ANIMATED_FAULT, which is also the TO value
									// of the message.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
											Id_param, ConnectionInfo.PLC_ADDRESS,
											Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
											"LABEL_ATV_ANIMATED_FAULT", MyHandler,
											"LABEL_ATV_ANIMATED_FAULT", findViewById(Id_param),
											0);
									// Add Message To send MESSAGE MANAGER CLASS
									
									MainActivity.myMessageMger.addMsgString("TO", "LABEL_ATV_ANIMATED_FAULT");
	
									MainActivity.myMessageMger.addMsgString("POPUP","YES");
									// Register
									MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString().trim()); 
									// Appearance
									MainActivity.myMessageMger.addMsgInt("APPEARANCE",spinnerSizeText.getSelectedItemPosition());
									// ID
									MainActivity.myMessageMger.addMsgInt("ID", Id_param);
									// Send the message
									MainActivity.myMessageMger.sendMessage();
								}
							}
						})
				 .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int id) {
										// Cancel only logs and closes the dialog.
										Log.i("button_PopUp", "Cancel");
										dialog.cancel();}})
										.show();	
	}
//---------------------END DRIVE FAULT---------------------------------------	

	
//------------------------------ DRIVE STATE---------------------------------------//
	public void showPopupDriveState(final Handler MyHandler,final int Id_param, String Pop_Title, String Pop_Message, 
			String Register) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Same layout and flow again, this time with the drive state type.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_size_register, null);
		
		// Populate the enum adapter 
		final Spinner spinnerSizeText=(Spinner) layout.findViewById(R.id.SizeText);
		final ArrayAdapter<SizeText> adapterSizeText=new ArrayAdapter<SizeText>(this,
				android.R.layout.simple_spinner_item,SizeText.values());
		adapterSizeText.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerSizeText.setAdapter(adapterSizeText);

		//Find Views 
		final EditText reg_read = (EditText) layout.findViewById(R.id.RegNumber);
		// Set Values
		reg_read.setText(""+Register);
		
		// Add the buttons
		builder.setView(layout)
		       .setTitle("LABEL ANIMATION")
			   .setPositiveButton("Save",new DialogInterface.OnClickListener() {
								// Same register rules: non-empty and CheckField mode 2.
								public void onClick( DialogInterface dialog, int id) {
									//Check if register field valid
								if (!reg_read.getText().toString().isEmpty()
										&& CheckField.isFieldOk(2, reg_read.getText().toString().trim()))
								{
									// Replace the read exchange
									MainActivity.myExchangeTable_Read[pagerCurrentItem].deleteExchangeById(Id_param);
									// Read as LABEL_ATV_ANIMATED_STATE, which is also the TO value
									// of the message.
									MainActivity.myExchangeTable_Read[pagerCurrentItem].addNewExchange(
											Id_param, ConnectionInfo.PLC_ADDRESS,
											Integer.valueOf(reg_read.getText().toString().trim()), 1, 0,
											"LABEL_ATV_ANIMATED_STATE", MyHandler,
											"LABEL_ATV_ANIMATED_STATE", findViewById(Id_param),
											0);
									// Add Message To send MESSAGE MANAGER CLASS
									
									MainActivity.myMessageMger.addMsgString("TO", "LABEL_ATV_ANIMATED_STATE");
	
									MainActivity.myMessageMger.addMsgString("POPUP","YES");
									// Register
									MainActivity.myMessageMger.addMsgString("REGISTER",""+ reg_read.getText().toString().trim()); 
									// Appearance
									MainActivity.myMessageMger.addMsgInt("APPEARANCE",spinnerSizeText.getSelectedItemPosition());
									// ID
									MainActivity.myMessageMger.addMsgInt("ID", Id_param);
									// Send the message
									MainActivity.myMessageMger.sendMessage();
								}
							}
						})
				 .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int id) {
										dialog.cancel();}})
										.show();	
	}
//---------------------END DRIVE STATE---------------------------------------	


//------------------------------ FTP SETTINGS---------------------------------------//
	public void showPopUpFtpSettings(String Pop_Title) {
		// Pager
		pagerCurrentItem = MainActivity.myPager.getCurrentItem();
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Set the title
		builder.setTitle(Pop_Title);
		// Edits the static FTP settings in ConnectionInfo directly; no message is sent.
		LayoutInflater inflater = getLayoutInflater();
		// Add the layout to the builder
		View layout = inflater.inflate(R.layout.popup_ftp_settings, null);
		//Find Views 
		final EditText ftp_address = (EditText) layout.findViewById(R.id.ftp_address);
		final EditText ftp_port = (EditText) layout.findViewById(R.id.ftp_port);
		final EditText ftp_login = (EditText) layout.findViewById(R.id.ftp_login);
		final EditText ftp_password = (EditText) layout.findViewById(R.id.ftp_password);
		final EditText ftp_path_file = (EditText) layout.findViewById(R.id.ftp_path_file);
		// Set current settings
		ftp_address.setText(ConnectionInfo.SERVER_FTP);
		// The port is shown as text and parsed back on Save.
		ftp_port.setText(String.valueOf(ConnectionInfo.PORT_FTP));
		ftp_login.setText(ConnectionInfo.LOGIN);
		ftp_password.setText(ConnectionInfo.PASSWORD);
		ftp_path_file.setText(ConnectionInfo.PATH_FILE_REMOTE);
		// Every field is prefilled from ConnectionInfo, so Save without edits writes back the same
		// values.
		builder.setView(layout)
               .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // An empty server field makes Save change nothing.
                	   if (!ftp_address.getText().toString().isEmpty()) {
                		   // The fields are assigned one by one, server first and port last.
                		   ConnectionInfo.SERVER_FTP = ftp_address.getText().toString().trim();
                		   ConnectionInfo.LOGIN = ftp_login.getText().toString().trim();
                		   ConnectionInfo.PASSWORD = ftp_password.getText().toString().trim();
                		   ConnectionInfo.PATH_FILE_REMOTE = ftp_path_file.getText().toString().trim();
                		   // The port is parsed last: a non-numeric or empty port throws after
                		   // server, login, password and path are already changed, so those four
                		   // update while the port keeps its old value.
                		   ConnectionInfo.PORT_FTP = Integer.valueOf(ftp_port.getText().toString().trim());
                		   dialog.dismiss();
                	   }
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                   }
               })
               .show();
	}
//---------------------END FTP SETTINGS---------------------------------------	

}
