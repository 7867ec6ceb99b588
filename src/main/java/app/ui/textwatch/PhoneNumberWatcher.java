/*
 * Formats digits typed into an EditText as "(ddd) ddd-dddd", looking only at the last character
 * after each change. Punctuation is inserted before the new digit when the text reaches length 1,
 * 5, 6 or 10. A non-digit ending that is not at its own slot is removed. setFormattedText rewrites
 * the text silently, moves the cursor to the end and clears the error styling.
 */
package app.ui.textwatch;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class PhoneNumberWatcher implements TextWatcher {
    public EditText editText = null;
    public TextView errorView = null;

    public PhoneNumberWatcher(EditText editText, TextView errorView) {
        this.editText = editText;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public final void setFormattedText(String s){
        //Prevent onTextChanged Event
        editText.removeTextChangedListener(this);

        editText.setText(s);
        editText.setSelection(editText.length());

        editText.addTextChangedListener(this);
        errorView.setVisibility(View.INVISIBLE);
        editText.setTextColor(Color.BLACK);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = editText.getText().toString();
        int length = editText.getText().toString().length();

        if(length == 0)
            return;

        StringBuilder editable = new StringBuilder(str);

        //Clear error message
        editText.setTextColor(Color.BLACK);
        errorView.setVisibility(View.INVISIBLE);

        //If not a number, remove.
        if(!(editable.charAt(editable.length() - 1) >= '0' && editable.charAt(editable.length() - 1) <= '9')) {
            // A trailing punctuation mark at its own slot is kept, so backspacing "(555) 1" leaves
            // "(555) " alone, while any other non-digit ending is dropped.
            if((length == 1 && str.charAt(0) == '(') ||
                    (length == 5 && str.charAt(4) == ')') ||
                    (length == 6 && str.charAt(5) == ' ') ||
                    (length == 10 && str.charAt(9) == '-'))
                return;
            else
                setFormattedText(editable.substring(0, editable.length() - 1));
        }
        //If number, then exclude '(', ')', ' ', '-'.
        else if(length == 1) {
            if(!str.contains("("))
                setFormattedText(editable.insert(str.length() - 1, "(").toString());
        }
        else if(length == 5) {
            // Example: "(5551" becomes "(555) 1", jumping from length 5 to 7, so length 6 is only
            // met when a digit directly follows ")".
            if(!str.contains(")"))
                setFormattedText(editable.insert(str.length() - 1, ") ").toString());
        }
        else if(length == 6) {
            if(!str.contains(" "))
                setFormattedText(editable.insert(str.length() - 1, " ").toString());
        }
        else if(length == 10) {
            if(!str.contains("-"))
                setFormattedText(editable.insert(str.length() - 1, "-").toString());
        }
        else if(length >= 15)
            setFormattedText(editable.substring(0, editable.length() - 1));
    }
}
