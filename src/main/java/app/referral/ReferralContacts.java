/*
 * Reads the device address book into four parallel lists, where index i of names, phoneNumbers,
 * emails and addresses all describe one contact, and uses them to turn a typed phrase into a
 * recipient string. formatRecipient loads the contacts when names is empty, then matches the
 * phrase as a phone number, a display name or an email. insertSelectedContacts reloads everything
 * and appends every name to recipientField. Several statics must be set by the host screen before
 * use: activityContext for alerts, host for the picker and recipientField;
 * ReferralProgram.contentResolver and ReferralProgram.activeInstance are also read directly.
 */
package app.referral;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.R;

import app.referral2.TabFragment;
import app.ui.textwatch.Utils;

import java.util.ArrayList;

public class ReferralContacts 
{
	public static ReferralContacts instance = null;
	/**
	 * The four lists are parallel: loadContacts appends one entry to each per contact, so their
	 * sizes stay equal and one index identifies one contact in all of them.
	 */
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<ArrayList<String>> phoneNumbers = new ArrayList<ArrayList<String>>();
	public ArrayList<ArrayList<String>> emails = new ArrayList<ArrayList<String>>();
	public ArrayList<ArrayList<String>> addresses = new ArrayList<ArrayList<String>>();
	public static Context appContext = null;
	public static Context activityContext = null;
	public static TabFragment host = null;
    public static boolean selectAllEnabled = false;
    /**
     * EMAIL (true) or SMS (false) toggle of the form this page belongs to; the form starts on EMAIL.
     */
    public boolean emailSelected = true;
    public static EditText recipientField = null;
	public static TextView titleView = null;
	public static TextView subtitleView = null;
	public static TextView hintView = null;
	public static TextView statusView = null;
	public static CheckBox selectAllBox = null;
	
	
	public ReferralContacts()
	{
	}
	
	//
	// loadContacts loads the contacts in the Android address book 
	// into the names, phoneNumbers, emails and addresses arrays.
	//
	public final void loadContacts()
	{
		// Clearing all four lists first keeps them parallel when loadContacts runs again, as it
		// does on every insertSelectedContacts call.
		this.names.clear();
		this.phoneNumbers.clear();
		this.emails.clear();
		this.addresses.clear();
		
		try
		{
		    // The resolver is a static read from ReferralProgram; if it is null, the query throws
		    // and control goes to the catch below.
		    ContentResolver cr = ReferralProgram.contentResolver;

		    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cur == null)
			{
		    	Log.logError (activityContext, "ReferralProgramTabs.processContactList cur Null");
		    	Log.showAlert(activityContext, "Contact List Error", "cur Null");
			}
			else
			{
			    if (cur.getCount() > 0) 
			    {
			        while (cur.moveToNext())
			        {
			            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			           	ArrayList<String> phoneNumberList = new ArrayList<String>();
			           	ArrayList<String> emailList = new ArrayList<String>();
			           	ArrayList<String> addressList = new ArrayList<String>();

			            // HAS_PHONE_NUMBER is read as a string and parsed; only a value above zero
			            // triggers the phone query, while the email and address queries run for
			            // every contact.
			            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) 
			            {

			                // Each sub-query binds the contact id as a selection argument, so
			                // loading costs up to three extra queries per address-book entry.
			                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
			        		if (pCur == null)
			        		{        
			                	Log.logError (activityContext, "ReferralProgramTabs.processContactList pCur Null");
			                	Log.showAlert(activityContext, "Contact List Error", "pCur Null");
			        		}
			        		else
			        		{
				                while (pCur.moveToNext())
				                {
				                    String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				                    phoneNumberList.add(phone);
				                }
				 
				                pCur.close();
			        		}
			            }
		 
		                    // Read e-mail addresses
		                    Cursor emailCur = cr.query(
		                             ContactsContract.CommonDataKinds.Email.CONTENT_URI,
		                             null,
		                             ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
		                             new String[]{id}, null);
					    	if (emailCur == null)
					    	{
					        	Log.logError (activityContext, "ReferralProgramTabs.processContactList emailCur Null");
					        	Log.showAlert(activityContext, "Contact List Error", "pCur Null");
					    	}
					    	else
					    	{
			                    while (emailCur.moveToNext()) 
			                    {
			                       	String email = emailCur.getString(emailCur.getColumnIndex (ContactsContract.CommonDataKinds.Email.DATA));
		                           	emailList.add(email);
			                    }

			                    emailCur.close();
					    	}
		                    
		                    // Read addresses
		                    Cursor addressCur = cr.query(
		                             ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, 
		                             null,
		                             ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", 
		                             new String[]{id}, null);
				        	if (addressCur == null)
				        	{
				            	Log.logError (activityContext, "ReferralProgramTabs.processContactList addressCur Null");
				            	Log.showAlert(activityContext, "Contact List Error", "addressCur Null");
				        	}
				        	else
				        	{
			                    while (addressCur.moveToNext()) 
			                    {
			                            String homeAddr = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
			                            addressList.add(homeAddr);
			                    }
					 
			                    addressCur.close();
				        	}
				        	
				        	// The four adds happen together at the end of each contact, even when
				        	// a sub-query returned null. A contact with no data therefore still
				        	// gets empty lists, and the indices stay aligned.
				        	this.names.add(name);
				        	this.phoneNumbers.add(phoneNumberList);
				        	this.emails.add(emailList);
				        	this.addresses.add(addressList);
			        }
			    }
			    cur.close();
			}
		}
		catch (Exception e) 
    	{	
    		Log.logError (activityContext, "ProfileVerifyPassword.onClick Password Invalid - No Match");
    		Log.showAlert(activityContext, "Password Error", "Password Invalid");
    	}
	}
	
	/**
	 * Returns true when every character is a digit, a parenthesis, a plus or a minus; a space or
	 * dot makes it false, and an empty phrase returns true because the loop never runs. For
	 * example "+1(2)3-4" passes but "1 2" does not.
	 */
	public static boolean isPhoneNumber (String phrase)
	{
		for (int i = 0; i < phrase.length(); i++)
		{
			switch (phrase.charAt(i))
			{
			case '0': case '1': case '2': case '3': case '4': case '5':
			case '6': case '7': case '8': case '9': case '(' : case ')' :
			case '+' : case '-':
				break;
			default:
				return (false);
			}
		}
		
		return (true);
	}
	
	
	//
	// formatRecipient returns "(name,phones...,emails...)" for the contact
	// matching the phrase, or "(phrase)" when no contact matches.
	//
	public final String formatRecipient (String phrase)
	{
		int j, k;
    	String result = "";
    	// Contacts are loaded only when names is empty, so an address book with no contacts is
    	// queried again on every call.
    	if (names.size() == 0)
    		// no contact info available...
    		loadContacts();
		
		int pos = -1;
		// Phone and email matches scan every entry without breaking, so when several contacts
		// share the number or address, the last one wins; a name match stops at the first equal
		// name.
		if (isPhoneNumber(phrase))
		{
			// check phoneNumbers array...
			for (int i = 0; i < phoneNumbers.size(); i++)
				for (int k1 = 0; k1 < phoneNumbers.get(i).size(); k1++)
					if (phoneNumbers.get(i).get(k1).equals(phrase)) 
						pos = i;
		}
    	else 
    	{
    		// Any non-phone phrase containing '@' is matched against emails; any other phrase is
    		// compared for exact, case-sensitive equality with the display names.
    		int atPos = phrase.indexOf('@');
    		if (atPos == -1)
    		{
    			// check names array...
    			for (int i = 0; i < names.size(); i++)
    				if (names.get(i).equals(phrase))
    				{
    					pos = i;
    					break;
    				}
    		}
    		else
    		{
    			// check emails array...
    			for (int i = 0; i < emails.size(); i++)
    				for (int k1 = 0; k1 < emails.get(i).size(); k1++)
    					if (emails.get(i).get(k1).equals(phrase)) 
    						pos = i;
    		}
    	}
		
		if (pos != -1)
		{
			// Phone numbers pass through Utils.digitsOnly before being appended, emails are
			// appended as stored, and addresses are not used. A contact Ann with one phone P and
			// one email E yields "(Ann,P',E)", where P' is the converted phone.
			result = "(" + names.get(pos);
			// add comma separated phone numbers
			if (phoneNumbers.get(pos).size() != 0)
			{
				// add phone numbers
				for (k = 0; k < phoneNumbers.get(pos).size(); k++)
					result += "," + Utils.digitsOnly(phoneNumbers.get(pos).get(k));
			}
			if (emails.get(pos).size() != 0)
			{
				for (j = 0; j < emails.get(pos).size(); j++)
					result += "," + emails.get(pos).get(j);
			}
			result += ")";
		}
		else
			result = "(" + phrase + ")";
		
        return (result);
	}
	
	
    /**
     * Launches the contact picker to select contacts from.
     */
    public void launchContactPicker() 
    {
        try 
        {
        	// First tries a multi-select picker action with its extras, passed to host.x0 with
        	// request code 1004. If host is null the call throws, and the fallback is tried.
        	Intent i = new Intent ("intent.action.INTERACTION_TOPMENU");
     		i.putExtra("additional","phone-multi");
     		i.putExtra("maxRecipientCount",4096);
     		i.putExtra("FromMMS",true);
    		host.x0(i, 1004);
        } 
        catch (Exception t) 
        {
            // The multi-select picker could not be launched,
            // fall back to the standard contact picker
        	try 
        	{
        		// Fallback is the standard ACTION_PICK on the contacts URI, with the separate
        		// request code 1005.
        		Intent i = new Intent (Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        		host.x0(i, 1005);
        	}
        	catch (Exception e) 
        	{
				// Both exceptions are logged together, and this runs only when the fallback fails
				// too.
				Log.logError (activityContext, "RefferalProgramTabs.launchContactSelect Exception1: " + t.toString() + " Exception2: " + e.toString());
				Log.showAlert(activityContext, "Address Book Unavailable", "Unable to Open the Address Book on this device");
        	}
        }
    }

    
    /**
     * Takes no picker result; it appends every loaded contact name to recipientField, between
     * showing and hiding ReferralProgram's progress display.
     */
    public void insertSelectedContacts() 
    {
    	// Display Progress
    	RelativeLayout rll = (RelativeLayout) ReferralProgram.activeInstance.findViewById(R.id.relativeLayout_referral_program);
    	ReferralProgram.activeInstance.showProgress(ReferralProgram.activeInstance, rll, false);
    	ReferralProgram.activeInstance.startProgressAnimation(ReferralProgram.activeInstance);
    	
    	// names.toString() gives "[A, B]", and dropping its first and last characters leaves "A,
    	// B". That is set as the text when the field is empty, or appended after a comma
    	// otherwise, so "x" becomes "x,A, B". With no contacts the list text is "[]", so "x"
    	// becomes "x,".
    	this.loadContacts();
		
		// Append the names of all contacts
    	if (recipientField.getText().toString().equals("")) 
    		recipientField.setText(this.names.toString().substring(1,this.names.toString().length()-1));
    	else 
    		recipientField.setText(recipientField.getText().toString() + "," + this.names.toString().substring(1,this.names.toString().length()-1));
    	
    	// Progress Finished
    	ReferralProgram.activeInstance.hideProgress();
    }


   	
 }
