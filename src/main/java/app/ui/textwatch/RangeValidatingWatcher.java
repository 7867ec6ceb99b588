/*
 * Checks numeric input in an EditText against a range without rejecting values outside it.
 * Malformed edits (a newline, '-', '..', a '.' when integerOnly, or more than maxLength
 * characters) silently restore the text and cursor captured in beforeTextChanged. A parsable value
 * only switches the field and errorView between red and normal colouring.
 */
package app.ui.textwatch;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public abstract class RangeValidatingWatcher implements TextWatcher
{
    public String previousText = "";
    public EditText editText = null;
    public TextView errorView = null;
    public double minValue = -1;
    public double maxValue = -1;
    public int maxLength = -1;
    public int cursorBefore = 0;
    public boolean integerOnly = false;
    public i.c.a.c.b0.a unitToggle;

    public RangeValidatingWatcher(Context context, EditText editText, TextView errorView, double minValue, double maxValue, int maxLength, i.c.a.c.b0.a unitToggle, boolean integerOnly)
    {
        super();
        this.editText = editText;
        this.errorView = errorView;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.maxLength = maxLength;
        this.unitToggle = unitToggle;
        this.integerOnly = integerOnly;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        previousText = charSequence.toString();
        cursorBefore = editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public final void setTextSilently(String s){
        //Prevent onTextChanged Event
        editText.removeTextChangedListener(this);
        editText.setText(s);
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String text = editText.getText().toString();

        //Ignore empty text
        if(text.equals(""))
            return;

        //Newline, decimal point (when integerOnly), minus, length > maxLength or ".." not allowed
        if(text.contains("\n") || (integerOnly && text.contains(".")) || text.contains("-") || text.length() > maxLength || text.contains("..")) {
            //Restore the previous text
            setTextSilently(previousText);
            editText.setSelection(cursorBefore);
            return;
        }

        // A trailing '.' is dropped before parsing, so "12." reads as 12 and a lone "." becomes
        // empty and counts as 0.
        if(text.getBytes()[text.length() - 1] == '.') {
            text = text.substring(0, text.length() - 1);
        }

        double value = text.equals("") ? 0 : Double.parseDouble(text);

        // With unitToggle checked, or with no toggle at all, minValue and maxValue apply as given;
        // when it is unchecked, both bounds are multiplied by 1.60934. Example: bounds 1 and 100
        // with the toggle unchecked allow up to 160.934, so 150 shows black and 170 shows red.
        if(unitToggle != null ? (unitToggle.isChecked() && (value < minValue)) || (!unitToggle.isChecked() && (value < (minValue * 1.60934))) || (unitToggle.isChecked() && (value > maxValue)) || (!unitToggle.isChecked() && value > (maxValue * 1.60934)) : (value < minValue) || (value > maxValue)) {
            errorView.setTextColor(Color.RED);
            editText.setTextColor(Color.RED);
        }
        else {
            // A transparent colour hides errorView's text while the view keeps its place in the
            // layout.
            errorView.setTextColor(Color.TRANSPARENT);
            editText.setTextColor(Color.BLACK);
        }
    }
}
