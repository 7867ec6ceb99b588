/*
 * Presents a password screen with three uses: logging an existing user in, setting a password for
 * a new signup, or changing the current user's password when opened from the profile flow.
 * onCreate builds the whole layout in code, and LoginPhoneEdit.userFound decides whether the
 * confirm field, the rules text and the second watcher exist. Static fields filled by
 * setSignupData before launch carry the username, email and back target into the instance. Masked
 * text watchers keep the real typed text in password and confirmPassword while the fields may show
 * bullets. The next button validates those strings and then saves, logs in or signs up through the
 * Parse SDK, with the inherited progressCancelled flag acting as a busy guard shared by every
 * click handler and dialog callback.
 */
package com.cymetro.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.ProfileVerifyPassword;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;
import com.parse.ParseException;
import com.parse.ParseUser;

import app.text.TextBuilderHelper;
import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaskedPasswordWatcher;
import app.ui.textwatch.Utils;
import base.login.LoginManager;

import java.util.regex.Pattern;

//
//*************************************************************************************************


public class LoginPasswordEdit extends BaseProgressActivity
{


//
//*************************************************************************************************


  public static  LoginPasswordEdit  activeInstance = null;
  /**
   * Static so that setSignupData can fill it before any instance exists; the login and signup
   * paths of the next button read it.
   */
  public static  String    username = "";
  public static  String    email = "";
  /**
   * Started by the back button when the screen was not opened from the profile, so setSignupData
   * has to have supplied it for that flow.
   */
  public static  Class     nextActivityClass = null;
  public         TextView  errorLabel = null;
  /**
   * Real password as typed, written by passwordWatcher's onPasswordChanged. The field itself may
   * hold bullets, so validation and saving read this string rather than passwordField's text.
   */
  public         String    password = "";
  /**
   * Real confirm text, written by confirmWatcher. For an existing user there is no confirm field,
   * and the next button copies password into it before validating.
   */
  public         String    confirmPassword = "";
  /**
   * True while the fields show plain text. The eyeball handler toggles it, and both watchers read
   * it through isPasswordVisible.
   */
  public         boolean   passwordVisible = false;
  /**
   * Set in onCreate when the launching intent's "caller" extra equals "ProfileVerifyPassword". It
   * switches the next button to changing the current user's password and makes the back button
   * only finish.
   */
  public         boolean   fromProfile = false;
  public         EditText  passwordField = null;
  /**
   * Created only when LoginPhoneEdit.userFound is false and null otherwise; in that case
   * passwordWatcher receives null as its partner field.
   */
  public         EditText  confirmField = null;
  /**
   * Each watcher is built with its own field first, the other field second and the shared
   * errorLabel third.
   */
  public         MaskedPasswordWatcher  passwordWatcher = null;
  public         MaskedPasswordWatcher  confirmWatcher = null;


//
//*************************************************************************************************


  public static void setSignupData(
             String usernme,
             String eml,
             Class nextActivity)

  {
    // Values persist in statics until overwritten, so they carry into the next instance of this
    // screen.
    username = usernme;
    email = eml;
    nextActivityClass = nextActivity;
  }   //  setSignupData


//
//*************************************************************************************************


  @Override
  public void onDialogDismissed(Context dialogCtx, int id)
  {
    // Clearing progressCancelled releases the guard the click handlers set, so their taps are
    // handled again after a dialog closes.
    hideProgress();
    progressCancelled = false;
  }   //  onDialogDismissed


//
//*************************************************************************************************


  @Override
  public void onDialogPositive(Context dialogCtx, int id)

  {
    hideProgress();
    progressCancelled = false;
  }   //  onDialogPositive


//
//*************************************************************************************************


  public static class PasswordValidator

  {
    public PasswordValidator()
    {
      Pattern.compile("(^(?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[~!@#$%^*-_=+{}/;:,.?]).{8,64}$)");
    }   //  PasswordValidator constructor


    /**
     * Rejects lengths outside 8 to 64 inclusive, then counts character classes in one pass. Each
     * character lands in the first class it matches: digit, lowercase, uppercase, then special;
     * characters outside all four are ignored. Example: "Abcdefg1!" has length 9, one upper, six
     * lower, one digit and one special, so it passes; "abcdefg1!" fails because ucCount stays 0.
     */
    public boolean isValid (String password)

    {
      int length, lcCount, ucCount, digitCount, specialCount, ix;
      char ch;


      length = password.length();

      // The length test runs before counting, so a 7-character string returns false without
      // entering the loop.
      if ((length < 8) || (length > 64))

        return false;

      lcCount = ucCount = digitCount = specialCount = 0;

      for (ix = 0; ix < length; ++ix)

      {
        ch = password.charAt(ix);

        if (ch >= '0' && ch <= '9')
          ++digitCount;
        else

          if (ch >= 'a' && ch <= 'z')
            ++lcCount;
          else

            if (ch >= 'A' && ch <= 'Z')
              ++ucCount;
            else

              if ("[~!@#$%^*-_=+{}/;:,.?]".indexOf (ch) != -1)
                ++specialCount;
      }

      // Only whether each count is nonzero matters, so extra characters of the same class change
      // nothing.
      return (digitCount != 0) && (lcCount != 0) && (ucCount != 0) && (specialCount != 0);
    }   //  *isValid


  }   //  class PasswordValidator


//
//*************************************************************************************************


  @Override
  public  void  onCreate (Bundle savedInstanceState)

  {
    Bundle extras;
    final Context ctx;
    LinearLayout containerLayout, layout0, layout1, layout2, layout3, layout4;
    ViewGroup.LayoutParams params;
    LinearLayout.LayoutParams underlineParams;
    TextView rowLabel;
    String temp;
    View rowUnderline;

    int widthStart, widthEnd, padding, density, screenWidth;
    final ImageView navigateBackBtn, nextBtn, eyeBallBtn;


    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_password_edit);

    // When SplashScreen has not run in this process, restartApp is called, and onCreate still
    // carries on building the screen afterwards.
    if (!SplashScreen.created)
      SplashScreen.restartApp(this);

    // temp falls back to "" when the intent carries no extras.
    extras = getIntent().getExtras();

    if (extras != null)

      temp = extras.getString("caller");
    else temp = "";

    if (temp.equals ("ProfileVerifyPassword"))

      fromProfile = true;

    // The cast truncates the density, e.g. 2.75 becomes 2, so the underline height of 2 * density
    // comes out as 4 pixels.
    density = (int) getResources().getDisplayMetrics().density;
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    // Set before any handler can run, because the handlers synchronize on it and pass it to Log,
    // ParseServer and LoginManager; onDestroy resets it to null.
    activeInstance = this;

    // Attaches the inherited progress display to the root relative layout before the content rows
    // are built.
    showProgress (this, (RelativeLayout)findViewById (R.id.relativeLayout_login_password_edit0), false);

    containerLayout = (LinearLayout)findViewById  (R.id.linearLayout_login_password_edit);
    ctx = containerLayout.getContext();
    // A single params object is resized before it is assigned to each of the three image buttons:
    // the back button, the eyeball and the next button.
    params = new ViewGroup.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Fourteen dp converted to pixels; most paddings and margins below are multiples of it, e.g.
    // the title's top padding is 4 * padding.
    padding = Utils.dpToPx (14, ctx);

//  Outer Layout:

    layout1 = new LinearLayout (ctx);

    // layout1 is the vertical column that every later row is added to; the top bar holding the
    // back button goes in first.
    TextBuilderHelper.setLayoutSizeColorOrientation(

      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, layout1, 0, LinearLayout.VERTICAL);

    layout0 = TextBuilderHelper.addChildLayout (containerLayout, layout1, ctx);

    TextBuilderHelper.setLayoutSizeColorOrientation (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout0, 0, LinearLayout.HORIZONTAL);

    layout2 = TextBuilderHelper.addChildLayout (layout1, layout0, ctx);

    TextBuilderHelper.setLayoutSizeColorOrientation (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout2, 0, LinearLayout.HORIZONTAL);

//  Back Button:

    layout2.setPadding (0, 0, 0, 0);
    layout2.setGravity(Gravity.LEFT);
    layout0.addView (layout2);

    navigateBackBtn = new ImageView (this);
    navigateBackBtn.setImageResource (R.drawable.back_arrow_black);
    params.height = Utils.dpToPx (35, ctx);
    params.width = Utils.dpToPx (35, ctx);
    navigateBackBtn.setLayoutParams (params);
    navigateBackBtn.setPadding (padding, padding, 0, 0);
    layout2.addView (navigateBackBtn);

    navigateBackBtn.setOnClickListener (new View.OnClickListener()

    {
      @Override
      public void onClick (View v)

      {
        try

        {
          // Check-and-set under the activity's lock, so a second tap while the first is handled
          // returns at once. The flag is left set because the activity finishes.
          synchronized (activeInstance)

          {
            if (progressCancelled)
              return;

            progressCancelled = true;
          }

          // From the profile, finishing alone is enough; otherwise nextActivityClass is started
          // explicitly before this screen finishes.
          if (!fromProfile)

          {
            Intent intent = new Intent (LoginPasswordEdit.this, nextActivityClass);
            startActivity (intent);
          }

          finish();
        }

        catch (Exception e)
        {
          // Any exception while navigating is logged and otherwise swallowed.
          Log.logInfo (activeInstance, "LoginPasswordEdit.ivBack Double Back Click Exception: " + e.toString() + "?");
        }
      }
    });

    rowLabel = new TextView (this);
    // The title depends on LoginPhoneEdit.userFound: an existing user gets the login title, a new
    // user the setup title.
    rowLabel.setText (LoginPhoneEdit.userFound ? "Meta Password" : "Meta Password Setup");
    rowLabel.setPadding (padding, 4 * padding, 0, 2 * padding);
    rowLabel.setTextColor (Color.parseColor("#FF000000"));
    rowLabel.setTextSize (18f);
    layout1.addView (rowLabel);

    layout2 = new LinearLayout (this);

    TextBuilderHelper.setLayoutSizeColorOrientation(

      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout2, 0, LinearLayout.HORIZONTAL);

    layout1.addView (layout2);

    layout3 = new LinearLayout (this);
    // widthStart saves 25% of the screen width, e.g. 270 px on a 1080 px screen. It is reused for
    // the confirm row's label column and as extra left padding on errorLabel, so the error lines
    // up under the fields.
    layout3.setLayoutParams (new LinearLayout.LayoutParams(widthStart = (int)(.25 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
    layout3.setBackgroundColor (Color.TRANSPARENT);
    layout3.setOrientation(LinearLayout.VERTICAL);
    layout2.addView (layout3);

    rowLabel = new TextView (this);
    rowLabel.setText ("Password:");
    rowLabel.setPadding (padding, (4 * padding) / 10, 0, 0);
    rowLabel.setTextColor (Color.parseColor("#FF000000"));
    rowLabel.setTextSize (16f);
    layout3.addView (rowLabel);

    layout3 = new LinearLayout (this);
    // widthEnd is 50% of the width for the field column, reused by the confirm row; with the 20%
    // eyeball column, the row spans 95% of the screen.
    layout3.setLayoutParams (new LinearLayout.LayoutParams((widthEnd = (int)(.5 * screenWidth)), LinearLayout.LayoutParams.WRAP_CONTENT));
    layout3.setBackgroundColor (Color.TRANSPARENT);
    layout3.setOrientation(LinearLayout.VERTICAL);
    layout2.addView (layout3);

    passwordField = new EditText (this);

    if (!LoginPhoneEdit.userFound)

      confirmField = new EditText (this);

    passwordField.setTextSize (20f);
    passwordField.setPadding (padding, 0, 0, 0);
    passwordField.setTextColor (Color.parseColor("#FF000000"));
    passwordField.setBackgroundColor (Color.TRANSPARENT);

    // The visible-password input type shows plain characters, so hiding is done only by replacing
    // text with bullet characters, as the eyeball handler does.
    passwordField.setInputType (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    layout3.addView (passwordField);

    //  ERROR:

    errorLabel = new TextView (this);
    nextBtn = new ImageView (this);

    // Links the field's display to the real text: visibility is read from passwordVisible, the
    // real text from password, and each change reported by the watcher is stored back into
    // password.
    passwordWatcher = new MaskedPasswordWatcher (
      passwordField,
      confirmField,
      errorLabel)

      {
        @Override
        public boolean isPasswordVisible() {
          return passwordVisible;
        }

        @Override
        public String getRealText() {
          return password;
        }

        @Override
        public void onPasswordChanged(String realText) {
          password = realText;
        }
      };

    // Built only for a new user, mirroring the password watcher but backed by confirmPassword;
    // otherwise it stays null and is never attached.
    if (!LoginPhoneEdit.userFound)

    confirmWatcher = new MaskedPasswordWatcher (
      confirmField,
      passwordField,
      errorLabel)

    {
      @Override
      public boolean isPasswordVisible() {
        return passwordVisible;
      }

      @Override
      public String getRealText() {
        return confirmPassword;
      }

      @Override
      public void onPasswordChanged(String realText) {
        confirmPassword = realText;
      }
    };

    passwordField.addTextChangedListener (passwordWatcher);

    if (!LoginPhoneEdit.userFound)

      confirmField.addTextChangedListener (confirmWatcher);

    //  Eyeball Button:

    layout3 = new LinearLayout(this);
    layout3.setLayoutParams(new LinearLayout.LayoutParams((int)(.2 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
    layout3.setGravity (Gravity.RIGHT);
    layout3.setBackgroundColor(Color.TRANSPARENT);
    layout3.setOrientation(LinearLayout.VERTICAL);
    layout2.addView (layout3);

    eyeBallBtn = new ImageView (this);
    eyeBallBtn.setImageResource (R.drawable.eyeball_hide);
    params.height = Utils.dpToPx (26, ctx);
    params.width = Utils.dpToPx (26, ctx);
    eyeBallBtn.setLayoutParams (params);
    eyeBallBtn.setPadding (0, 0, 0, 0);
    layout3.addView (eyeBallBtn);

    // The listener sits on the eyeball's column layout rather than on the image, so a tap anywhere
    // in that column toggles visibility.
    layout3.setOnClickListener (new View.OnClickListener()

    {
      @Override
      public void onClick (View v)

      {
        int passwordCursor, ix;
        String maskedPassword, maskedConfirm, temp;

        // Same busy guard as the other buttons; this handler clears it again at its end.
        synchronized (activeInstance)

        {
          if (progressCancelled)
            return;

          progressCancelled = true;
        }

        // The cursor is saved before the text is replaced so it can be restored afterwards.
        passwordCursor = passwordField.getSelectionStart();

        if (!LoginPhoneEdit.userFound)
          confirmField.getSelectionStart();

        // Hiding rebuilds the display from the field's current text: bullets for every character
        // but the last, then the last character itself. For "Secret1!" (8 characters) the field
        // shows seven bullets followed by "!".
        if (passwordVisible)

        {
          passwordVisible = false;
          maskedPassword
          =
          maskedConfirm = "";
          temp = passwordField.getText().toString();

          //  Mask every character but the last one:

          if (!temp.equals(""))

          {
            // Runs length - 1 times, so a single-character field gets no bullets and shows just
            // that character.
            for (ix = 0, maskedPassword = ""; ix < passwordField.length() - 1; ++ix)

              maskedPassword += "\u2022";

            maskedPassword = TextBuilderHelper.startBuilder(maskedPassword).append(temp.substring(passwordField.length() - 1)).toString();
          }

          if (!LoginPhoneEdit.userFound)

          {
            temp = confirmField.getText().toString();

            if (!temp.equals (""))

            {
              for (ix = 0; ix < confirmField.length() - 1; ++ix)

                maskedConfirm += "\u2022";

              maskedConfirm = TextBuilderHelper.startBuilder(maskedConfirm).append(temp.substring(confirmField.length() - 1)).toString();
            }
          }

          // The watcher is detached while the masked text is written, so this change in code does
          // not reach it; it is reattached right after.
          passwordField.removeTextChangedListener(passwordWatcher);
          passwordField.setText(maskedPassword);
          // The masked text keeps the field's length, so the saved cursor index stays in range.
          passwordField.setSelection(passwordCursor);
          passwordField.addTextChangedListener(passwordWatcher);

          if (!LoginPhoneEdit.userFound)

          {
            confirmField.removeTextChangedListener(confirmWatcher);
            confirmField.setText(maskedConfirm);
            // The confirm field's cursor is put at the start rather than restored.
            confirmField.setSelection(0);
            confirmField.addTextChangedListener(confirmWatcher);
          }

          eyeBallBtn.setImageResource(R.drawable.eyeball_hide);
        }

        else

        {
          // Showing writes the real strings held in password and confirmPassword back into the
          // fields, again with each watcher detached during the write.
          passwordVisible = true;

          passwordField.removeTextChangedListener(passwordWatcher);
          passwordField.setText(password);
          passwordField.setSelection(passwordCursor);
          passwordField.addTextChangedListener(passwordWatcher);

          if (!LoginPhoneEdit.userFound)

          {
            confirmField.removeTextChangedListener(confirmWatcher);
            confirmField.setText(confirmPassword);
            confirmField.setSelection(0);
            confirmField.addTextChangedListener(confirmWatcher);
          }

          eyeBallBtn.setImageResource(R.drawable.eyeball_show);
        }

        // Releases the guard so the next tap on any button is handled.
        progressCancelled = false;
        return;
      }
    });

    //  ERROR:

    rowUnderline = new View (ctx);

    // Starts invisible with a default message; the next button replaces the text and shows it when
    // validation fails.
    errorLabel.setText ("Invalid Format");
    errorLabel.setTextSize (12f);
    errorLabel.setPadding (padding + widthStart, 0, 0, 0);
    errorLabel.setTextColor (Color.RED);
    errorLabel.setVisibility (View.INVISIBLE);

    // An existing user gets the underline and error label right under the password row. A new user
    // gets the same two views after the confirm row instead. Only one of the two branches runs, so
    // each view is added to the layout once.
    if (LoginPhoneEdit.userFound)

    {
      // The underline is 2 * density pixels high, e.g. 6 px when density truncates to 3.
      underlineParams = new LinearLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, 2 * density);
      underlineParams.setMargins (padding, padding / 2, padding, 0);
      rowUnderline.setLayoutParams (underlineParams);
      rowUnderline.setBackgroundColor (Color.parseColor("#FF000000"));
      layout1.addView (rowUnderline);
      layout1.addView (errorLabel);
    }

    //  Layout2:

    layout2 = new LinearLayout (this);
    TextBuilderHelper.setLayoutSizeColorOrientation (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, layout2, 0, LinearLayout.HORIZONTAL);
    layout1.addView (layout2);

    layout3 = new LinearLayout (this);

    TextBuilderHelper.setLayoutSizeColorOrientation (
      widthStart, FrameLayout.LayoutParams.WRAP_CONTENT, layout3, 0, LinearLayout.VERTICAL);

    layout2.addView (layout3);

    // Created every time but filled and added only for a new user. The confirm row's columns are
    // still added empty for an existing user.
    rowLabel = new TextView (this);

    if (!LoginPhoneEdit.userFound)

    {
      rowLabel.setText("Confirm:   ");
      rowLabel.setPadding(padding, (4 * padding) / 10, 0, 0);
      rowLabel.setTextColor(Color.BLACK);
      rowLabel.setTextSize(16f);
      layout3.addView(rowLabel);
    }

    layout3 = new LinearLayout (this);

    TextBuilderHelper.setLayoutSizeColorOrientation(
      widthEnd, FrameLayout.LayoutParams.WRAP_CONTENT, layout3, 0, LinearLayout.VERTICAL);

    layout2.addView (layout3);

    if (!LoginPhoneEdit.userFound)
    {
      confirmField.setTextSize (20f);
      confirmField.setPadding (padding, 0, 0, 0);
      confirmField.setHintTextColor (Color.BLACK);
      confirmField.setTextColor (Color.BLACK);
      confirmField.setBackgroundColor (Color.TRANSPARENT);

      confirmField.setInputType (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

      layout3.addView (confirmField);
    }

    //  END OF SECOND ROW:

    if (!LoginPhoneEdit.userFound)

    {
      underlineParams = new LinearLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, 2 * density);
      underlineParams.setMargins (padding, padding / 2, padding, 0);
      rowUnderline.setLayoutParams (underlineParams);
      rowUnderline.setBackgroundColor (Color.parseColor("#FF000000"));
      layout1.addView (rowUnderline);
      layout1.addView (errorLabel);
    }

    //  Password Rules and Next Button:

    layout2 = new LinearLayout (ctx);
    layout2.setLayoutParams (new LinearLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    layout2.setBackgroundColor (Color.TRANSPARENT);
    layout2.setGravity (Gravity.CENTER);
    layout2.setOrientation(LinearLayout.VERTICAL);
    layout2.setPadding (padding, 0, padding, 0);
    // Builds a horizontal row holding a 65%-wide column for the rules text, followed by the next
    // button.
    layout3 = TextBuilderHelper.addChildLayout (layout1, layout2, ctx);

    TextBuilderHelper.setLayoutSizeOrientation(FrameLayout.LayoutParams.MATCH_PARENT,

      FrameLayout.LayoutParams.MATCH_PARENT, layout3, LinearLayout.HORIZONTAL);

    layout3.setPadding (0, 0, padding, 0);
    layout4 = TextBuilderHelper.addChildLayout (layout2, layout3, ctx);

    layout4.setLayoutParams (new LinearLayout.LayoutParams ((int)(.65 * screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
    layout4.setOrientation(LinearLayout.VERTICAL);
    layout4.setPadding (0, 0, 0, 0);
    layout3.addView (layout4);

    // The rules text appears only for a new user, who is setting a password rather than entering
    // one.
    if (!LoginPhoneEdit.userFound)

    {
      rowLabel = new TextView (this);
      rowLabel.setText ("Password Must:\nA. Be min(8) max(64) length.");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("B. Contain at least (1):");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("1. Uppercase letter (A-Z)");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("2. Lowercase letter (a-z)");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("3. Digit (0-9)");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("4. Special (~!@#$%^*-_=+{}/;:,.?)");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);

      rowLabel = new TextView (this);
      rowLabel.setText ("No Spaces Allowed");
      rowLabel.setTextSize (14f);
      rowLabel.setPadding (0, 0, 0, 0);
      rowLabel.setTextColor (Color.parseColor("#FF000000"));
      layout4.addView (rowLabel);
    }

    nextBtn.setImageResource (R.drawable.white_arrow_right_black_circle);
    // The shared params object is resized to 75 dp before the next button takes it.
    params.height = Utils.dpToPx (75, ctx);
    params.width = Utils.dpToPx (75, ctx);
    nextBtn.setLayoutParams (params);
    nextBtn.setPadding(3 * padding, 0, 0, padding);
    layout3.addView (nextBtn);
    nextBtn.setOnClickListener (new View.OnClickListener()

    {
      @Override
      public void onClick (View v)

      {
        String error;
        PasswordValidator validator;
        ParseUser currentUser, user;
        boolean loggingIn;

        // Busy guard. Failed validation clears it again, and so does the profile path, but the
        // login and signup paths leave it set.
        synchronized (activeInstance)

        {
          if (progressCancelled)
            return;

          progressCancelled = true;
        }

        validator = new PasswordValidator();

        // Without a confirm field, copying password makes the equality test always pass and the
        // second isValid repeat the first.
        if (LoginPhoneEdit.userFound)

        confirmPassword = password;

        // Both strings have to pass the length and character-class rules, and they have to match
        // exactly.
        if (validator.isValid(password)
          &&
          validator.isValid(confirmPassword)
          &&
          password.equals(confirmPassword))

        {
          // Writes the new password and an encrypted copy under "otpbkp" to the current user, then
          // saves with a blocking call. A save failure is logged and alerted, but this screen and
          // the ProfileVerifyPassword screen still close.
          if (fromProfile)

          {
            //  Change the password of the current user:

            currentUser = ParseUser.getCurrentUser();
            currentUser.put ("password", password);
            currentUser.put ("otpbkp", ParseServer.encryptValue (activeInstance, password));

            try
            {
              currentUser.save();
            }

            catch (ParseException e)
            {
              Log.logError (activeInstance, "changePassword  parseUser.save Exception: " + e.toString());
              Log.showAlert (activeInstance, "changePassword parseUser.save Exception", e.toString());
            }

            progressCancelled = false;
            ProfileVerifyPassword.activeInstance.finish();
            finish();
          }
          else

          {
            // userFound is captured here because the login branch resets the shared flag before
            // calling completeLogin.
            loggingIn = LoginPhoneEdit.userFound;
            startProgressAnimation (v.getContext());

            if (loggingIn)

            {
              try
              {
                // A login failure is only logged here; success is decided afterwards by whether a
                // current user exists.
                ParseUser.logIn (username, password);
              }

              catch (ParseException e)
              {
                Log.logError (activeInstance, "ParseServer.login Error Exception: " + e.toString());
              }

              // With no current user an error dialog is shown. The return leaves progressCancelled
              // set until a dialog callback clears it.
              if (ParseServer.getCurrentUser() == null)

              {
                showDialog (ctx, "Login Error", "Unable to Login - Invalid Username/Password", false, R.drawable.meta_red_icon_1, 1);
                return;
              }

              // The shared flag is reset once login succeeds, so later readers of
              // LoginPhoneEdit.userFound see false.
              LoginPhoneEdit.userFound = false;
              LoginManager.completeLogin (activeInstance, username, true);
            }
            else

            {
              //  Sign up a new user:

              user = new ParseUser();
              // The new user gets the static username and email, the password, an encrypted copy
              // under "otpbkp", and empty "otp", "referralCode" and "customerId" values.
              user.put ("username", username);
              user.put ("password", password);
              user.put ("email", email);
              user.put ("otp", "");
              user.put ("otpbkp", ParseServer.encryptValue (activeInstance, password));
              user.put ("referralCode", "");
              user.put ("customerId", "");

              try
              {
                // Signup blocks until it finishes. On failure the error is logged and alerted,
                // SplashScreen loading is turned off, and the return leaves the guard set.
                user.signUp();
              }

              catch (ParseException e)
              {
                Log.logError (activeInstance, "addUser Exception: " + e.toString());
                Log.showAlert (activeInstance, "addUser Exception", e.toString());
                SplashScreen.setLoading (false);
                return;
              }

              // Runs only after signUp succeeds, passing the newly created user.
              ParseServer.addReferralCode (activeInstance, user, username);
            }
          }

          // Success paths stop here, so the error display below runs only when validation fails.
          return;
        }

        // A mismatch takes priority in the message: "Abcdefg1!" against "Abcdefg1?" shows
        // "Passwords Do Not Match" even though both are valid.
        if (!password.equals(confirmPassword))

          error = "Passwords Do Not Match";

        else error = "Invalid Format";

        errorLabel.setText (error);
        // The password field turns red for either error. The confirm field turns red only on a
        // mismatch, which cannot happen for an existing user because confirmPassword was copied
        // from password.
        passwordField.setTextColor (Color.RED);

        if (!password.equals(confirmPassword))
          confirmField.setTextColor (Color.RED);

        errorLabel.setVisibility (View.VISIBLE);
        // The guard is cleared so the user can edit the fields and tap again.
        progressCancelled = false;
      }
    });
  }   //  onCreate


//
//*************************************************************************************************


  @Override
  public void onDestroy()

  {
    // Releases the busy flags of the screens that may have opened this one, hides the progress
    // display, and clears activeInstance before the superclass teardown.
    if (ProfileVerifyPassword.activeInstance != null)

      ProfileVerifyPassword.activeInstance.progressCancelled = false;

    if (Settings.instance != null)

      Settings.instance.progressCancelled = false;

    hideProgress();
    activeInstance = null;
    super.onDestroy();
  }   //  onDestroy


//
//*************************************************************************************************


}   //  class LoginPasswordEdit
