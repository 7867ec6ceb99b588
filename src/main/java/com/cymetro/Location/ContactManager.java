package com.cymetro.Location;

import android.app.IntentService;
import android.content.Intent;

import app.referral.ReferralContacts;

/**
 * Intent Service that does no work, with a parser for contact address lists.
 */
public class ContactManager extends IntentService
{

	public static final int NONE = 0;

	/**
	 * Creates the Service with its worker thread name.
	 */
	public ContactManager()
	{
		super("ContactManager");
	}

	/**
	 * Handle Action.
	 * <p>
	 * Nothing is done with the Intent.
	 * <p>
	 * @param intent received by the Service
	 */
	@Override
	public void onHandleIntent(final Intent intent)
	{
	}

	/**
	 * Extracts the Addresses from a list of records in parentheses.
	 * <p>
	 * The first field of each record is skipped; of the remaining fields the
	 * first Phone Number (or the first Email Address when isEmail is set) is
	 * taken.
	 * <p>
	 * @param contacts list of records
	 * @param isEmail true for Email Addresses ("," separated), false for Phone Numbers (";" separated)
	 * @return the Addresses found
	 */
	public static String extractAddresses(String contacts, boolean isEmail)
	{
		String addresses = "";
		int sepChar = 0;
		int openIndex = 0;
		int closeIndex = 0;
		String listStr = contacts;
		String result = "";
		// Get the first Record.
		closeIndex = listStr.indexOf(")");
		// If there is no ")", indexOf gives -1, the record is empty, the loop is skipped and "" is
		// returned.
		result = listStr.substring(0, closeIndex + 1);
		while(closeIndex != -1) {
			// Separator of the Addresses.
			if (isEmail == true) {
				sepChar = 44; // ,
			} else {
				sepChar = 59; // ;
			}
			int commaPos = result.indexOf(",");
			// The first field of the Record is skipped.
			boolean firstPass = true;
			// Only one Address per Record.
			boolean addressAdded = false;
			while (commaPos != -1) {
				// Get the next field.
				String myLine = result.substring(1, commaPos);
				if (firstPass == true) {
					firstPass = false;
				} else {
					// Check Address Format.
					int addrType;
					if (ReferralContacts.isPhoneNumber(myLine)) {
						// Check for Minimum Phone Number Length.
						if (myLine.length() < 10) {
							addrType = 0; // Invalid.
						} else {
							addrType = 1; // Phone.
						}
					} else if (myLine.indexOf('@') != -1) {
						addrType = 2; // Email.
					} else {
						addrType = 3; // Other.
					}

					// Add the Address.
					switch (addrType) {
					case 1:
						// Only Phone Numbers wanted?
						if ((isEmail == false) && !addressAdded) {
							// Any Addresses Already?
							if (!addresses.equals("")) {
								// Separate the Addresses.
								addresses = addresses + (char)sepChar;
							}

							// Add the Address.
							addresses = addresses + myLine;
							// Record that a Phone Number was added.
							addressAdded = true;
						}
						break;
					case 2:
						// Only Email Addresses wanted?
						if ((isEmail == true) && !addressAdded) {
							// Any Addresses Already?
							if (!addresses.equals("")) {
								// Separate the Addresses.
								addresses = addresses + (char)sepChar;
							}

							// Add the Address.
							addresses = addresses + myLine;
							// Record that an Email Address was added.
							addressAdded = true;
						}
						break;
					default:
						break;
					}
				}

				// Truncate the resolved portion of the Record.
				result = result.substring(commaPos);
				// Get next field.
				commaPos = result.substring(1).indexOf(",");
				// The +1 undoes the offset from searching in substring(1).
				if (commaPos != -1) {
					// Increment for Sub-String.
					commaPos += 1;
				}

				// Check for End of List.
				if (commaPos == -1) {
					// Check for End of Record.
					int endPos = result.indexOf(")");
					// The last field ends at ")" rather than at a ",".
					if (endPos != -1) {
						commaPos = endPos;
					}
				}

				// Check for End of Record.
			    if (result.equals(")")) {
					// Exit Loop.
					commaPos = -1;
				}
			}

			// Skip the ")" and the following separator.
			openIndex = closeIndex + 2;
			// Break Out Or Continue?
			if (openIndex >= listStr.length()) {
				// Break Out.
				closeIndex = -1;
			} else {
				// Truncate the Resolved Portion.
				listStr = listStr.substring(openIndex);
				// Search for Next Record.
				closeIndex = listStr.indexOf(")");
				// Get Next Record.
				result = listStr.substring(0, closeIndex + 1);
			}
		}

		// Return the Addresses.
		return addresses;
	}
}
