package app.ui.textwatch;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * maskedText holds the real characters while the field shows bullets. When hidden, only the most
 * recently typed character stays readable. The rules are at most 64 characters, drawn from ASCII
 * letters, digits and isSpecialChar. Each edit is told apart from the last real value only by
 * length and cursor.
 */
public abstract class MaskedPasswordWatcher implements TextWatcher{
    public String previousText = "";
    public EditText editText = null;
    public EditText confirmEditText = null;
    public TextView errorView = null;
    public String maskedText = "";

    /**
     * getRealText must return the value last passed to onPasswordChanged, since every edit is
     * diffed against it.
     */
    public abstract boolean isPasswordVisible();
    public abstract String getRealText();
    public abstract void onPasswordChanged(String s);

    public MaskedPasswordWatcher(EditText editText, EditText confirmEditText, TextView errorView) {
        super();
        this.editText = editText;
        this.confirmEditText = confirmEditText;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        previousText = s.toString();
        // Saved so that rollbacks can put the cursor back where it was before the rejected
        // keystroke.
        cursorBefore = editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Ignore
    }

    public final boolean isSpecialChar(char c) {
        String specialChar = "~!@#$%^*-_=+{}/;:,.?";
        for (int i = 0; i < specialChar.length(); ++i) {
            if (c == specialChar.charAt(i))
                return true;
        }
        return false;
    }

    public final void resetText(String s)
    {
        //Prevent onTextChanged Event
        editText.removeTextChangedListener(this);

        editText.setText(s);

        editText.addTextChangedListener(this);

        // Restoring also hides the error, so it does not linger over text the user never typed.
        errorView.setVisibility(View.INVISIBLE);
    }

    public int cursorBefore = 0;

    @Override
    public void afterTextChanged(Editable s) {
        String str = editText.getText().toString();

        StringBuilder editable = new StringBuilder(str);

        //Clear error message
        editText.setTextColor(Color.BLACK);

        // The confirmation field is optional; with null only the main field is recoloured.
        if(confirmEditText != null)
            confirmEditText.setTextColor(Color.BLACK);

        errorView.setVisibility(View.INVISIBLE);

        //Cursor position after the change
        int cursor = editText.getSelectionStart();
        boolean passwordVisible = isPasswordVisible();

        // This is reseeded on every call, so the rollback paths below report the unchanged real
        // value.
        maskedText = getRealText();

        //Cannot exceed 64 characters
        if(editable.length() > 64) {
            // A 65th character is refused and the previous text and cursor come back. This path
            // returns before onPasswordChanged.
            resetText(previousText);
            editText.setSelection(cursorBefore);
            return;
        }

        //If empty string, set empty string
        if(editable.length() == 0) {
            maskedText = "";
        }
        //If length is 1:
        else if(editable.length() == 1) {
            //One character deleted
            if(editable.length() == maskedText.length() - 1) {
                // One of two characters was deleted. Cursor 0 means the first went, so real "ab"
                // becomes "b"; otherwise it becomes "a".
                if (cursor == 0)
                    maskedText = maskedText.substring(1);
                else
                    maskedText = maskedText.substring(0, 1);
            }
            else if((editable.charAt(0) >= '0' && editable.charAt(0) <= '9')
                    || (editable.charAt(0) >= 'A' && editable.charAt(0) <= 'Z')
                    || (editable.charAt(0) >= 'a' && editable.charAt(0) <= 'z')
                    || isSpecialChar(editable.charAt(0)))
                maskedText = editable.toString();
            else {
                resetText(previousText);
                editText.setSelection(cursorBefore);
            }
        }
        //If length > 1:
        else if(editable.length() > 1) {
            //Length changed, delete one character!
            if(editable.length() == maskedText.length() - 1) {

                //If removed the last character
                if(cursor == editable.length())
                    maskedText = maskedText.substring(0, maskedText.length() - 1);
                //Removed from the middle, remove the corresponding character
                else {
                    // The cursor sits where the deleted character was. For example, real "abcd"
                    // with 'b' removed leaves cursor 1, giving "a" + "cd".
                    StringBuilder temp = new StringBuilder();
                    temp.append(maskedText.substring(0, cursor));
                    temp.append(maskedText.substring(cursor + 1, maskedText.length()));
                    maskedText = temp.toString();
                }
            } else if(editable.length() < maskedText.length() - 1) {
                // Several characters deleted; the cursor sits at the start of the removed run.
                int removed = maskedText.length() - editable.length();
                maskedText = maskedText.substring(0, cursor) + maskedText.substring(cursor + removed);
            } else {
                //Check if newly inserted one is an uppercase letter or digit or special character
                char newChar = editable.charAt(cursor - 1);
                //If out of range, previous!
                if ((newChar < '0' || newChar > '9')
                        && (newChar < 'A' || newChar > 'Z')
                        && (newChar < 'a' || newChar > 'z')
                        && !isSpecialChar(newChar)) {
                    //Set to previous text
                    resetText(previousText);
                    // Any other length change is treated as one character typed just before the
                    // cursor.
                    editText.setSelection(cursorBefore);
                }
                //Get character typed from cursor. If it's from last, just append and done.
                //Otherwise, insert into maskedText at the cursor and mask the new character in editable text
                else if (cursor != editable.length()) {
                    //If password is not shown, add bullet point to the inserted character, then reset the text silently
                    if(!passwordVisible) {
                        // When inserting mid-text, the new character is masked at once. Real "abc"
                        // with 'x' typed at cursor 2 becomes "axbc".
                        editable.setCharAt(cursor - 1, '•');
                        resetText(editable.toString());
                    }

                    //Add the new character from cursor
                    maskedText = maskedText.substring(0, cursor - 1) + newChar + (maskedText.substring(cursor - 1, maskedText.length()));

                    //Maintain cursor selection
                    if(!passwordVisible)
                        editText.setSelection(cursor);
                } else {
                    //If password is hidden, add bullet point to the character before the new one, then reset the text silently
                    if(!passwordVisible) {
                        // When typing at the end, the previous character is masked and the new one
                        // stays visible until the next keystroke, so "••c" plus 'd' shows "•••d".
                        // A length above 1 guarantees that cursor - 2 is valid.
                        editable.setCharAt(cursor - 2, '•');
                        resetText(editable.toString());
                    }

                    //If your cursor is at the end!
                    maskedText += newChar;

                    //Maintain cursor selection
                    if(!passwordVisible)
                        editText.setSelection(cursor);
                }
            }
        }
        // Always called, except after the 64-character rollback.
        onPasswordChanged(maskedText);
    }
}
