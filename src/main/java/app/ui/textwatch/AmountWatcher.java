package app.ui.textwatch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the field to a non-negative amount below 1000 with at most two digits after the point.
 * Rejected edits put back the text captured before the change.
 */
public abstract class AmountWatcher implements TextWatcher{
    public String previousText = "";
    public EditText editText = null;
    public boolean integerOnly = false;

    public AmountWatcher(EditText editText, boolean integerOnly) {
        this.editText = editText;
        this.integerOnly = integerOnly;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This is the rollback value for every rejected edit, so it must be taken before the
        // change is applied.
        previousText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The listener is detached so that setText does not re-enter afterTextChanged and recurse. The
     * cursor then goes to the end, because setText resets it.
     */
    public final void restoreText(String s){
        //Prevent onTextChanged Event
        editText.removeTextChangedListener(this);

        editText.setText(s);
        editText.setSelection(editText.length());

        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s, so it sees any text a restore has already written.
        String str = editText.getText().toString();

        //Ignore empty text
        if(str.equals(""))
            return;

        //Newline, decimal point (when integerOnly), minus, or six characters without a decimal point not allowed
        if(str.contains("\n") || (integerOnly && str.contains(".")) || str.contains("-") || (str.length() == 6 && !str.contains("."))) {
            //Restore the previous text
            restoreText(previousText);
            return;
        }

        //If contains anything other than digits or decimal point, restore previous text
        for(int i = 0; i < str.length(); ++i){
            // Only '0'-'9' and '.' pass; letters, spaces and signs roll back.
            if(((str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) != '.')) {
                restoreText(previousText);
                return;
            }
        }

        //If ends with minus, restore previous text
        if(str.charAt(str.length() - 1) == '-')
            restoreText(previousText);
        //If single decimal point, put 0 before it
        else if(str.length() == 1 && str.charAt(str.length() - 1) == '.')
            restoreText("0.");
        //If at most 6 characters and (no decimal point or at most 2 characters after decimal point), check the value
        else if(str.length() <= 6 && (str.indexOf('.') == -1 || str.length() - str.indexOf('.') <= 3)) {
            // Reached only with at most two digits after the first point. For example, "12.34" has
            // length 5 and the point at index 2, so 5 - 2 = 3 passes, while "1.234" gives 4 and
            // was rejected.
            int firstIndex = str.indexOf('.');
            // This index is relative to the substring and is only compared against -1.
            int secondIndex = firstIndex != -1 ? str.substring(firstIndex + 1).indexOf('.') : -1;

            //If there is a second decimal point, restore previous text
            if (firstIndex != -1 && secondIndex != -1)
                restoreText(previousText);
            //Value must stay below 1000, restore previous text
            else if (Float.parseFloat(str) >= 1000)
            {
                // An amount of 1000 or more rolls back to the text before the edit.
                // Values like "12." and ".5" parse normally.
                restoreText(previousText);
            }
        }
        else
            restoreText(previousText);
    }
}
