/*
 * Shows one saved recipient or payee taken from the static recipient field, and lets the user
 * delete it. onCreate chooses a delete transaction code from recipient.type and
 * UserRecipientsActivity.serviceType, then fills the header views. The delete menu item opens a
 * confirmation dialog whose DELETE button is handled by DeleteRecipientListener.
 * DeleteRecipientTask sends the request with that code. On status 1 it removes the recipient from
 * the matching static lists, flags a refresh and finishes; any other status shows an error dialog.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.AppUtils;
import app.ui.DashboardFragment;
import app.ui.DeleteRecipientListener;
import app.ui.DismissDialogListener2;
import app.ui.ListItem;
import app.ui.SessionState;
import app.ui.RecipientDialogClickListener;
import app.ui.RecipientListFragment;
import app.ui.ServiceRequests;

import java.util.Collections;
import java.util.Stack;
import androidx.appcompat.app.ActionBar;

public class UserRecipientDetailsActivity extends AppCompatActivity {

	public Typeface regularTypeface, lightTypeface, mediumTypeface;
	public AlertDialog deleteDialog, errorDialog;
	public MyApplication app;
	public ActionBar actionBar;
	/**
	 * A new activity starts with an empty stack, so onCreate fills it with seven drawable ids and
	 * the pop takes the last one added, contact_image_circle_3.
	 */
	public Stack<Integer> avatarColors = new Stack<Integer>();	
	public ImageView recipientImage;	
	public TextView recipientImageAlt, numberLabel, recipientName, recipientSummary, recipientNumber;
	public String transactionType;
	
	/**
	 * Static and read in onCreate without a null check, so it must be set before this activity
	 * starts.
	 */
	public static ListItem recipient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.button_color_2_darker));
		}

		setContentView(R.layout.user_recipient_details);

		final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    // Type 3 selects the payee delete code. For other types, service type 7 picks one code, 5,
	    // 6 or 8 another, and any other value the default recipient code.
	    if(recipient.type == 3) {
	 	   transactionType = "MVISADELPAYEE";
	 	   actionBar.setTitle("Payee Details");
		}
		
		else {
		   if(UserRecipientsActivity.serviceType == 7) {
		      transactionType = "FTDELUSERRECSWFT";
		      actionBar.setTitle("Recipient Details");
		   }
				
		   else if(UserRecipientsActivity.serviceType == 5 || UserRecipientsActivity.serviceType == 6 || UserRecipientsActivity.serviceType == 8) {
		      transactionType = "FTDELUSERRECEFT";
		      actionBar.setTitle("Recipient Details");
		   }
		
		   else {
		      transactionType = "FTDELUSERREC";
		      actionBar.setTitle("Recipient Details");
		   }
		}
	    
				
		app = (MyApplication) getApplication();
		
		lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			
		final int t_width = getResources().getInteger(R.integer.down_sample_headline_image_width);
	    	    
	    recipientImage 	   = (ImageView) findViewById(R.id.recipient_image);
	    recipientNumber    = (TextView) findViewById(R.id.recipient_number);
	    recipientImageAlt  = (TextView) findViewById(R.id.recipient_image_alt);
	    recipientName 	   = (TextView) findViewById(R.id.recipient_name);
	    numberLabel = (TextView) findViewById(R.id.recipient_number_label);
	    recipientSummary   = (TextView) findViewById(R.id.recipient_summary);
	    
	    recipientNumber.setTypeface(regularTypeface);
	    numberLabel.setTypeface(lightTypeface);
	    recipientName.setTypeface(lightTypeface);
	    recipientSummary.setTypeface(lightTypeface);
		    
	    // The photo view is hidden; a coloured circle holding the first letter of the title stands
	    // in for it.
	    recipientImage.setVisibility(View.GONE);
	    recipientImageAlt.setVisibility(View.VISIBLE);
	    		    
	    TextView priceView = recipientImageAlt;
	    	    
	    if (avatarColors.isEmpty()) {
		   Collections.addAll(avatarColors, R.drawable.contact_image_circle_1,
			R.drawable.contact_image_circle_2,
			R.drawable.contact_image_circle_7,
			R.drawable.contact_image_circle_4,
			R.drawable.contact_image_circle_5,
			R.drawable.contact_image_circle_6,
			R.drawable.contact_image_circle_3);
		}
	    
		priceView.setBackgroundResource(avatarColors.pop());
	    	    
	    // Uses the first character, uppercased; for example "water" gives "W". A null or empty
	    // title leaves the circle without text.
	    if(recipient.title != null && !recipient.title.equals("")) {
           recipientImageAlt.setText(recipient.title.substring(0, 1).toUpperCase());    
	    }   
	    
	    recipientNumber.setText(AppUtils.maskAccountNumber(recipient.code));
	    recipientName.setText(recipient.title);
	    
	    if(recipient.type == 3) {
	 	   numberLabel.setText("MVISA NUMBER");
		}
		
		else {
		   numberLabel.setText("ACCOUNT NUMBER");

		   // The summary is filled only when a source account is attached. selected shows the
		   // account name; pending passes the name followed by " - " and the account's url to
		   // UiHelper. When both flags are set, the pending call comes second.
		   if (recipient.fromAccount != null) {
		      if(recipient.selected) {
		         recipientSummary.setText(recipient.fromAccount.name);
		      }
		   
		      if(recipient.pending) {
		         UiHelper.appendAndSetText(new StringBuilder(recipient.fromAccount.name + " - "), recipient.fromAccount.url, recipientSummary);
		      }
		   }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_biller_account_details, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			// Builds and shows a confirmation dialog and returns true; the deletion itself starts
			// from DeleteRecipientListener.
			case R.id.action_delete:
				
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				AlertDialog.Builder builder;
				
				// From API 11 the builder uses a Holo light dialog theme; on older versions it
				// uses the activity's own theme.
				if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
					android.view.ContextThemeWrapper cw = new ContextThemeWrapper(
					UserRecipientDetailsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					builder = new AlertDialog.Builder(cw);
				}
				
				else {
					builder = new AlertDialog.Builder(UserRecipientDetailsActivity.this);
				}
				
			    final LayoutInflater inflater = getLayoutInflater();
			    
			    View confirmationView = inflater.inflate(R.layout.dialog_view_confirmation, null);	
			    
			    TextView title = (TextView) confirmationView.findViewById(R.id.title);
			    TextView summary = (TextView) confirmationView.findViewById(R.id.summary);
			    TextView leftAction = (TextView) confirmationView.findViewById(R.id.action_ok);
			    TextView rightAction = (TextView) confirmationView.findViewById(R.id.action_cancel);
			    
			 
			    // For example, a type 3 record titled "Water" with code "123" gives "Delete payee:
			    // Water - 123?".
			    String deletepayee = (recipient.type == 3) ? "payee" : "recipient";
			    
			    String summaryWithPayeeDtls = "Delete " +  deletepayee + ": " + recipient.title + " - " + recipient.code + "?";
			    
			    String actionStringLeft 	= "DELETE";
			    
			    String actionStringRight  	= "CANCEL";
			    String titleString        	= "Please confirm";
			    
			    summary.setText(MyApplication.toHtmlText(summaryWithPayeeDtls));
			    title.setText(titleString);
			    leftAction.setText(actionStringLeft);
			    rightAction.setVisibility(View.GONE);
			     
			    title.setTypeface(regularTypeface);
			    summary.setTypeface(lightTypeface);
			    leftAction.setTypeface(mediumTypeface);
			    rightAction.setTypeface(mediumTypeface);
			    
			    rightAction.setText(actionStringRight);
			    
			    deleteDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, builder, confirmationView);
			    
			    Window window = deleteDialog.getWindow();
			    WindowManager.LayoutParams wlp = deleteDialog.getWindow().getAttributes();

			    wlp.gravity = Gravity.CENTER;		    
			    window.setAttributes(wlp);	        	       
			    // Without the dim flag, the screen behind the dialog keeps its brightness.
			    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    
			    deleteDialog.setCancelable(true);
			    deleteDialog.setCanceledOnTouchOutside(true);

			    leftAction.setOnClickListener(new DeleteRecipientListener(this));
			    rightAction.setOnClickListener(new DismissDialogListener2(this));
					
			    deleteDialog.show();

                return true;
                
		    // The up arrow closes the screen directly, without confirmation.
		    case android.R.id.home:
		 	    finish();
		 	
		 	    return true;
		    
		    default:
			    return super.onOptionsItemSelected(item);
		}
		
	 }
	 
	 /**
	  * Runs the delete request off the main thread. Its outcome is kept in status, message and
	  * title, which onPostExecute reads.
	  */
	 public class DeleteRecipientTask extends AsyncTask<Integer, Void, Boolean> {

		 public final UserRecipientDetailsActivity outer = UserRecipientDetailsActivity.this;

		 public String message, title;
		 public int status;
		 public ProgressDialog progressDialog = new ProgressDialog(UserRecipientDetailsActivity.this);

		 public DeleteRecipientTask(DeleteRecipientListener listener) {
		 }
		
		 @Override
		 public void onPreExecute() {			 
		    progressDialog.setMessage("Deleting...");
		    progressDialog.show();
		 }
		
		 @Override
		 public Boolean doInBackground(Integer... params) {
			
			try {
				
				// Builds a cipher and a timestamp token, then sends the request. The amount
				// argument carries recipient.dueTime as a string, and the title is passed as the
				// name. Only the "status" value of the reply is used: 1 means success, and any
				// other value means failure.
				AesCipher cipher = new AesCipher(app, true);
				MyApplication application = app;
					
				String timeStamp = AppUtils.generateTimestampToken(cipher);
				
				String amount = String.valueOf(recipient.dueTime);
				
				status = ServiceRequests.sendPayment(UserRecipientDetailsActivity.this, cipher, app,
					transactionType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber,
					amount, 0.0, 10, recipient.title, "", timeStamp, "", "").getInt("status");
					
				if(status  == 1) {
					message = "Deleted successfully";
					title   = "Success";
				}
				
				else {
				   message = "Sorry, we experienced an error while proessing your request";
				   title   = "Failure"; 
				}
			}
			 
			catch (Exception e) {					
				// Any exception sets status 4, which onPostExecute treats as a failure. The
				// message names the internet connection when no network is detected.
				message = "Sorry, we experienced an error while processing your request";
				title   = "Failure";
				status  = 4;
					 
				if(!AppUtils.isNetworkConnected(UserRecipientDetailsActivity.this)) {
					 message = "An error occurred. Kindly check your internet connection";
				}
			}
								
			// The returned value is not used; onPostExecute relies on the fields set above.
			return null;
		 }

		 @Override
		 public void onPostExecute(Boolean result) {
			
			 try {
			    if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				
		        }
				
				// On success, a payee (type 3) is removed from DashboardFragment.userRecords and
				// SessionState is flagged for a refresh. Any other type is removed from both
				// recipient lists and RecipientListFragment is flagged. The screen then closes.
				if(status == 1) {
					   Toast.makeText(UserRecipientDetailsActivity.this, message, Toast.LENGTH_LONG).show();
						
					   if(recipient.type == 3) {
						  SessionState.refreshNeeded = true;
					 	  DashboardFragment.userRecords.remove(recipient);
					   }
					   
					   else {
						  RecipientListFragment.refreshNeeded = true;
						  RecipientListFragment.visibleRecipients.remove(recipient);
						  RecipientListFragment.allRecipients.remove(recipient);
					   }
						
					   finish();
					}
					
					else {
					
					   // On failure, the dialog shows the title and message set in doInBackground,
					   // and its OK button is handled by RecipientDialogClickListener, which
					   // receives this task.
					   errorDialog = new AlertDialog.Builder(UserRecipientDetailsActivity.this).create();
					   errorDialog.setTitle(title);
					   errorDialog.setMessage(message);
					   errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new RecipientDialogClickListener(this));					
					   errorDialog.show();	
				  }	
			
			   } 
			 
			   catch (Exception e) {}	
		  }
				
	 }	

}
