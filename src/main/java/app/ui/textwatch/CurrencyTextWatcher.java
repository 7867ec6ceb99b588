package app.ui.textwatch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keeps the EditText data in a dollar amount form:
 * 
 * 		The input text should always start with a '$'.
 * 		After the '$' there is a some number of digits.
 * 		A '.', followed by at most two digits.
 *      One, and only one, '.' can be in the string.
 *      If the '.' is manually deleted from a long enough amount it is brought back.
 *
 */
public abstract class CurrencyTextWatcher implements TextWatcher {

	public String previousText = "";
	public Context context = null;
	public EditText editText = null;
	
	/**
	 * The listener is removed around setText so the change does not re-enter afterTextChanged. The
	 * cursor moves to the end, and the keyboard is hidden when the field has no focus.
	 */
	public void setTextWithoutRecursion (String text)
	{
		editText.removeTextChangedListener (this);
		editText.setText (text);
		editText.setSelection (editText.length());
		editText.addTextChangedListener (this);
		
		if (!editText.hasFocus())
		{
			// hide soft keyboard by default
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	public CurrencyTextWatcher (Context context, EditText editText) 
	{
		this.context = context;
		this.editText = editText;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	
	@Override
	public void afterTextChanged (Editable editableString)
	{
		int currStartPos = 0;
		
		String inputString = editableString.toString();
	    currStartPos = editText.getSelectionStart();
	    
	    // A single character is handled on its own. A digit gets the '$' prefix ("5" becomes
	    // "$5"), a '.' becomes "$0.", a lone '$' is kept, and anything else clears the field.
	    if (inputString.length() == 1)
	    {
	    	char c = inputString.charAt(0);
	    	if (((c >= '0') && (c <= '9')) || (c == '.') || (c == '$'))
	    	{
	    		if (c == '$')
	    		{
		    		// Ignore
		    		return;
	    		}
	    		else if ((c >= '0') && (c <= '9'))
	    		{
	    			// insert $ prefix
	    			setTextWithoutRecursion("$" + inputString);
	    			editText.setSelection(currStartPos + 1);
	    		}
	    		else
	    		{
	    			// insert $ if required and then dot
	    			setTextWithoutRecursion("$0.");
	    			editText.setSelection(currStartPos + 2);
	    		}
	    	}
	    	else
	    	{
	    		if (c == '\n')
	    			editText.clearFocus();
	    		setTextWithoutRecursion("");
	    		editText.setSelection (currStartPos - 1);
	    	}
	    }
	    else if (inputString.length() > 1)
	    {
	    	// A length shorter than before counts as a deletion. Any other change counts
	    	// as an insertion at currStartPos - 1.
	    	if (inputString.length() >= previousText.length())
	    	{
	    		// Needs to be a digit or a dot
	    		char c = inputString.charAt (currStartPos - 1);
	    		if (((c >= '0') && (c <= '9')) || (c == '.'))
	    		{
	    			// valid character insertion...
	    			if (currStartPos == 1)
	    			{
	    				// nothing may be inserted before the leading $
	    				setTextWithoutRecursion (inputString.substring(0,currStartPos-1) + inputString.substring(currStartPos, inputString.length()));
	    				editText.setSelection (currStartPos - 1);
	    				return;
	    			}
	    			
	    			// proceed
	    			int dotPos = inputString.indexOf('.');
	    			// secondDotPos is measured from just after the first dot, so 0 means the two
	    			// dots are adjacent.
	    			int secondDotPos = inputString.substring(dotPos + 1).indexOf('.');
		    		if (secondDotPos != -1)
		    		{
		    			// a second dot is not allowed - remove the inserted character
		    			setTextWithoutRecursion (inputString.substring(0,currStartPos-1) + inputString.substring(currStartPos, inputString.length()));
		    			if ((secondDotPos == 0) && (currStartPos == dotPos + 1))
		    				editText.setSelection (currStartPos);
		    			else
		    				editText.setSelection (currStartPos - 1);
		    		}
		    		else
		    		{
		    			// no dots found - proceed
		    			if (dotPos == -1)
		    			{
		    				// trim off the last digit once there are too many
		    				if (inputString.length() > 5)
		    				{
		        				setTextWithoutRecursion (inputString.substring(0,inputString.length() - 1));
		        				if (currStartPos > 5)
		        					editText.setSelection (currStartPos - 1);
		        				else
		        					editText.setSelection (currStartPos);
		    				}
		    			}
		    			else if (dotPos > 5)
		    			{
		    				// delete the digit just before the dot...
		    				setTextWithoutRecursion (inputString.substring(0,dotPos - 1) + inputString.substring(dotPos));
		    				if (currStartPos >= 6)
		    				{
		    					editText.setSelection (currStartPos - 1);
		    				}
		    				else
		    				{
		    					// user was modifying something left of the dot - leave current selection
		    					editText.setSelection (currStartPos);
		    				}
		    			} 
		    			else if ((inputString.length() - dotPos) > 3)
		    			{
		    				// trim off the last character / digit
		    				setTextWithoutRecursion (inputString.substring(0,inputString.length() - 1));	    					
		    				if (currStartPos - dotPos >= 4)
		    				{
		    					editText.setSelection (currStartPos - 1);
		    				}
		    				else
		    				{
		    					// user was modifying something left of the dot - leave current selection
		    					editText.setSelection (currStartPos);
		    				}
		    			}
		    		}
	    		}
	    		else
	    		{
	    			if (c == '\n')
	    				editText.clearFocus();
	    			// put the old value back
	    			setTextWithoutRecursion (previousText);
	    			if (previousText.length() != inputString.length())
	    				editText.setSelection (currStartPos - 1);
	    		}
	    	}
	    	else 
	    	{
	    		// Character deletion
	    		if (currStartPos == 0)
	    		{
	    			// insert $ if required...
	    			setTextWithoutRecursion ("$" + inputString);
	    			editText.setSelection(currStartPos + 1);
	    		}
	    		else if ((previousText.charAt(currStartPos) == '.') && (inputString.length() > 5))
	    		{
	    			// the dot was deleted - put the old value back
	    			setTextWithoutRecursion (previousText);
	    			editText.setSelection (currStartPos + 1);
	    		}
	    	}
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The listener is detached inside setTextWithoutRecursion, so text set there never updates
		// previousText.
		previousText = s.toString();
	}

}
