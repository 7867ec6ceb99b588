/*
 * Enforces a character limit on an EditText. afterTextChanged rejects newlines, and also '.' or
 * '-' when noDecimal is set, by restoring the text and cursor captured in beforeTextChanged.
 * Longer input is trimmed to maxLength with the cursor kept in range. Rewrites go through
 * setTextSilently so they do not re-enter the watcher, and subclasses react through onEdited.
 */
package app.ui.textwatch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class MaxLengthWatcher implements TextWatcher {
    public String previousText = "";

    public int maxLength = 0;
    public EditText editText = null;
    public int cursorBefore = 0;
    public boolean noDecimal = false;

    /**
     * Runs after each accepted, reverted or trimmed edit, but not after a rejected newline,
     * because that branch returns first.
     */
    public void onEdited() {
        //Hook for subclasses
    }

    public MaxLengthWatcher(int maxLength, EditText editText, boolean noDecimal) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.noDecimal = noDecimal;
    }

    public void setTextSilently(String s) {
        //Prevent onTextChanged Event
        editText.removeTextChangedListener(this);
        editText.setText(s);
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        previousText = charSequence.toString();
        cursorBefore = editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = editText.getText().toString();

        if(str.contains("\n")) {
            //If contains newline, restore text silently
            setTextSilently(previousText);
            editText.setSelection(cursorBefore);
            return;
        }
        else {
            //Move cursor to the end if it's after the maximum number of characters
            int cursor = editText.getSelectionStart();

            //Not allow decimal, period, or minus
            if(noDecimal && (str.contains(".") || str.contains("-"))) {
                setTextSilently(previousText);
                editText.setSelection(cursorBefore);
            }
            //If length exceeds max length, remove the rest
            else if (str.length() > maxLength) {
                // Example: with maxLength 4, "12345" with the cursor at 5 becomes "1234" with the
                // cursor at 4, while a cursor at 2 stays at 2.
                setTextSilently(str.substring(0, maxLength));

                if (cursor >= maxLength + 1)
                    editText.setSelection(maxLength);
                else
                    editText.setSelection(cursor);
            }
        }
        onEdited();
    }
}
