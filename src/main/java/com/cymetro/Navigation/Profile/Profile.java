/*
 * Builds the user profile screen in code and lets the user replace the profile picture with an
 * image picked from the device gallery. onCreate fills a scroll view with the picture, names,
 * phone, email, referral code and a masked password. Each tappable row first sets the inherited
 * progressCancelled flag under a lock on instance, so only one action can start at a time. A
 * picture tap checks storage permission, asking for it with request code 207 when needed, then
 * opens the picker with request code 1. onActivityResult turns the chosen image upright, shrinks
 * it to about 512 pixels a side, Base64-encodes it as PNG and saves it in the shared profileData.
 */
package com.cymetro.Navigation.Profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Help.ContactSupport;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;

import app.category.Category;
import app.options.OptionsEntity;
import app.payment.Payment2;
import app.profile.storage.ProfileEntity;
import app.rate.Rate;
import app.transaction.TransactionRecord;
import app.vehicle.Vehicle;
import app.dialog.DialogDismissListener;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public class Profile extends BaseProgressActivity {
    /**
     * These views are static, so they stay reachable from any class after onCreate builds them;
     * onActivityResult writes the new picture into profileImage.
     */
    public static ImageView profileImage;
    public static TextView firstNameView, lastNameView, phoneView, phoneVerifiedView, emailView, emailVerifiedView;

    /**
     * Set in onCreate after the restart check and nulled in onDestroy. The click listeners lock on
     * it and pass it as the Context, so they depend on it being non-null while this screen is
     * showing.
     */
    public static Profile instance;
    public static OptionsEntity settingsStore;
    public static List<Vehicle> vehicleList;
    public static List<TransactionRecord> transactionList;
    public static List<Payment2> paymentList;
    public static List<Rate> rateList;
    public static List<Category> categoryList;

    /**
     * Shared profile record that onCreate reads to fill every row and that onActivityResult
     * updates in place with the new picture. It must be loaded before this activity starts,
     * because onCreate dereferences it without a null check.
     */
    public static ProfileEntity profileData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the gallery pick, started either from the picture tap or from
        // onRequestPermissionsResult. Any other code is left to the base class only.
        if (requestCode == 1) {
            // A cancelled pick or a missing Intent skips straight to the flag reset at the end, so
            // the screen accepts taps again.
            if (resultCode == MainActivity.RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                if(selectedImage == null) {
                    Log.logError(instance,"Profile.onActivityResult selectedImage Null");
                    Log.showAlert(instance,"Profile Error","selectedImage Null");
                    progressCancelled=false;
                    return;
                }
                // The DATA column supplies a filesystem path. That path is used only to read the
                // EXIF orientation; the pixels themselves come from the content URI further down.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if(cursor == null) {
                    Log.logError(instance,"Profile.onActivityResult cursor Null");
                    Log.showAlert(instance,"Profile Error","cursor Null");
                    progressCancelled=false;
                    return;
                }
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);

                cursor.close();

                Bitmap originalBitmap;
                try {
                    // Pixels are decoded through a read-only descriptor opened by the content
                    // resolver on the URI. The descriptor is closed once decoding returns.
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(selectedImage, "r");
                    if(parcelFileDescriptor== null) {
                        Log.logError(instance,"Profile.getBitmapFromUri Null ParcelFileDescriptor");
                        Log.showAlert(instance,"Profile Error","Null ParcelFileDescriptor");
                        originalBitmap = null;
                    } else {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        originalBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        parcelFileDescriptor.close();
                    }
                } catch (IOException e) {
                    Log.logError(instance,"Profile.onActivityResult getBitmapFromUri exception " + e.toString());
                    Log.showAlert(instance,"Profile Error","getBitmapFromUri exception " + e.toString());
                    progressCancelled=false;
                    return;
                }
                // decodeFileDescriptor returns null when the data cannot be decoded as an image,
                // and a null descriptor also leads here. Both cases end with a log entry, an alert
                // and a flag reset.
                if(originalBitmap==null) {
                    Log.logError(instance,"Profile.onActivityResult Null bitmap");
                    Log.showAlert(instance,"Profile Error","Null bitmap");
                    progressCancelled=false;
                    return;
                }
                String filePath = new File(imgDecodableString).getAbsolutePath();

                //get orientation from camera photo
                float rotationAngle=0;
                // Reading the orientation is best effort. Any failure, such as a path that cannot
                // be opened, is only logged and leaves the angle at 0, so the picture is kept as
                // decoded and the save still goes ahead.
                try {
                    getContentResolver().notifyChange(selectedImage, null);
                    File file = new File(filePath);
                    ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                    int orientNum = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // In the EXIF standard, orientation values 3, 6 and 8 are the rotate-180,
                    // rotate-90 and rotate-270 cases. Normal, mirrored and missing values all keep
                    // 0 degrees.
                    if (orientNum == 3) {
                        rotationAngle = 180f;
                    } else if (orientNum == 6) {
                        rotationAngle = 90f;
                    } else if (orientNum == 8) {
                        rotationAngle = 270f;
                    }
                } catch (Exception ex) {
                    Log.logError(instance,"Profile.getCameraPhotoOrientation Exception: " + ex.toString());
                }
                //end of get orientation from camera photo

                Matrix m = new Matrix();
                m.postRotate(rotationAngle);

                // A 90 or 270 degree rotation swaps width and height, so every size below is read
                // from rotatedBitmap rather than from the decoded original.
                Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);

                int btnHeight=Utils.dpToPx(75,this);
                // 512 is the limit in pixels that the two halving loops below enforce.
                int _id = 512;

                int ih = rotatedBitmap.getHeight();
                int iw = rotatedBitmap.getWidth();
                //ih and iw is the "old" height and width!
                int desiredHeight = ih;
                int desiredWidth = iw;
                // Halves both sides together until the height is at most 512, which keeps the
                // aspect ratio up to integer truncation. For a photo 3000 wide by 4000 high, the
                // height goes 4000, 2000, 1000, 500 and the width goes 3000, 1500, 750, 375. An
                // image that is already 512 high or less keeps its full size.
                while (desiredHeight > _id) {
                    desiredHeight /= 2;
                    desiredWidth /= 2;
                }
                // still too wide: halve the original size until the width fits instead
                if (desiredWidth > _id) {
                    // Restarts from the rotated size and halves until the width fits. A 4000 by
                    // 1000 panorama ends the first loop at 2000 by 500. Here its width runs 4000,
                    // 2000, 1000, 500 and its height runs 1000, 500, 250, 125, giving 500 by 125.
                    while (iw > _id) {
                        ih /= 2;
                        iw /= 2;
                    }
                    desiredHeight = ih;
                    desiredWidth = iw;
                }

                Bitmap sentProfileBitmap;
                String sendInitialImage;
                try {
                    int endHeight = rotatedBitmap.getHeight();
                    int endWidth = rotatedBitmap.getWidth();

                    Matrix matrix = new Matrix();

                    // Separate x and y factors map the rotated size exactly onto the target size;
                    // for 3000 by 4000 to 375 by 500, both factors are 0.125. Passing false to
                    // createBitmap skips bilinear filtering.
                    matrix.postScale((float) desiredWidth / endWidth, (float) desiredHeight / endHeight);

                    sentProfileBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
                            matrix, false);
                    // an unscaled image comes back as the same bitmap and must stay usable
                    if (sentProfileBitmap != rotatedBitmap) {
                        rotatedBitmap.recycle();
                    }
                    ByteArrayOutputStream sendInitidalBaos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    // The bytes are then Base64-encoded so the picture fits in a string field of
                    // the profile.
                    sentProfileBitmap.compress(Bitmap.CompressFormat.PNG, 100, sendInitidalBaos);
                    byte[] sendIntialByteArray = sendInitidalBaos.toByteArray();

                    // On the next visit, onCreate passes this stored string to
                    // Utils.decodeBase64Bitmap to show the picture.
                    sendInitialImage = Base64.encodeToString(sendIntialByteArray, Base64.DEFAULT);
                } catch (Exception ex) {
                    Log.logError(instance,"Profile.onActivityResult Exception: " + ex.toString());
                    Log.showAlert(instance,"Profile Error","Profile.onActivityResult Exception: " + ex.toString());
                    progressCancelled=false;
                    return;
                }

                // The new picture goes to this screen and to the header image held by
                // MainActivity's static instance. onCreate checked that instance for null before
                // this screen could start a pick.
                profileImage.setImageBitmap(sentProfileBitmap);
                MainActivity.instance.headerImage.setImageBitmap(sentProfileBitmap);

                // The stamp is set before saveProfile so the record handed over carries it.
                profileData.profileImage=sendInitialImage;
                profileData.stampModifiedAt();

                // Persists the record through the profile store of the background location
                // service's static instance, so that service must be running at this point.
                BackgroundLocationService.instance.profileStore.saveProfile(profileData);
            }

            // Reached after a successful save and after a cancelled or empty pick. It releases the
            // tap guard that was set when the picker was opened.
            progressCancelled=false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // With no MainActivity instance, the app restarts from the splash screen. onCreate then
        // returns before instance is set or any row is built.
        if(MainActivity.instance==null) {
            SplashScreen.restartApp(this);
            return;
        }

        instance=this;

        ImageView ivBack = (ImageView) findViewById(R.id.back_profile);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Locks on the activity and sets progressCancelled. A second back tap, or a
                    // tap on any other row, then returns early instead of starting a second
                    // action; the flag stays set while finish runs.
                    synchronized (Profile.instance) {
                        if(progressCancelled) {
                            return;
                        }
                        progressCancelled=true;
                    }
                    MainActivity.instance.drawerLayout.r(Gravity.LEFT);
                    finish();
                } catch (Exception ex) {
                    // A failure here is treated as a double back click and logged at info level,
                    // with no alert shown.
                    Log.logInfo(instance,"Profile.ivBack Double Back Click Exception: " + ex.toString() + "?");
                }
            }
        });


        View scrollView = findViewById(R.id.scrollView_profile);
        Context context = scrollView.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast binds to scale alone, before the multiply, so a density of 2.75 gives 2 * 10 =
        // 20 pixels. margin then sets the divider height and the fixed column widths below.
        int margin = (int) scale * 10;
        int padding = Utils.dpToPx(14,context);

        // Starts out as a 110 dp square for the profile picture. The MATCH_PARENT and WRAP_CONTENT
        // values passed to the constructor are replaced straight away.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = Utils.dpToPx(110,context);
        layoutParams.width = Utils.dpToPx(110,context);
        // A height of margin/10 gives a thin divider, for example 2 pixels when margin is 20. Its
        // top and bottom margins are set to padding further down.
        LinearLayout.LayoutParams layoutParamsMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin/10);
        LinearLayout.LayoutParams layoutParamsMargin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin);

        LinearLayout linearLayout;
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ((ScrollView)scrollView).addView(linearLayout);

        profileImage = new ImageView(context);
        // An empty string marks a profile without a picture and shows the bundled circle drawable
        // instead. profileImage must be non-null here, or equals throws.
        if(profileData.profileImage.equals("")){
            profileImage.setImageResource(R.drawable.profile_circle_cropped);
        } else { profileImage.setImageBitmap(Utils.decodeBase64Bitmap(this,profileData.profileImage));
        }
        profileImage.setLayoutParams(layoutParams);
        profileImage.setPadding(padding,padding,padding,padding);
        linearLayout.addView(profileImage);

        // In this class the guard set by this listener is cleared in onActivityResult, by the
        // Cancel button of showPermissionDialog, or by the dialog dismissal callback. It stays set
        // while a permission request is pending.
        View.OnClickListener profileOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //post display, which launches picture grabber
                synchronized (instance) {
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                // Request code 207 sends the answer to onRequestPermissionsResult, which opens the
                // picker itself once permission is granted. When no permission is missing, the
                // picker opens right here with request code 1.
                if(SplashScreen.hasMissingPermission(instance,SplashScreen.storagePermissions)) {
                    ActivityCompat.requestPermissions(instance, SplashScreen.storagePermissions, 207);
                } else {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1);
                    //do not reset progressCancelled here;
                }
            }

        };

        profileImage.setOnClickListener(profileOnClickListener);


        layoutParamsMargin.setMargins(0, padding, 0, padding);
        View ptTrim2 = new View(context);
        ptTrim2.setLayoutParams(layoutParamsMargin);

        ptTrim2.setBackgroundColor(Color.parseColor("#FF808080"));

        linearLayout.addView(ptTrim2);

        TextView pt4 = new TextView(context);
        pt4.setText("First Name");
        pt4.setTextSize(14);
        pt4.setPadding(padding, 0, padding, 0);
        linearLayout.addView(pt4);

        firstNameView = new TextView(context);
        firstNameView.setText(profileData.firstName);
        // in sp
        firstNameView.setTextSize(18);
        firstNameView.setPadding(padding, padding/2, padding, padding);
        firstNameView.setHint("First Name");
        linearLayout.addView(firstNameView);

        firstNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (instance) {  //synchronize with back button
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                // Opens the first-name editor. The guard stays set when this activity is left;
                // none of the places in this class that clear it run on this path.
                Intent intent = new Intent(context, ProfileFirstNameEdit.class);
                startActivity(intent);
            }
        });

        TextView pt3 = new TextView(context);
        pt3.setText("Last Name");
        pt3.setTextSize(14);
        pt3.setPadding(padding, padding, padding, 0);
        linearLayout.addView(pt3);

        lastNameView = new TextView(context);
        lastNameView.setText(profileData.lastName);
        // in sp
        lastNameView.setTextSize(18);
        lastNameView.setPadding(padding, padding/2, padding, padding);
        lastNameView.setHint("Last Name");
        linearLayout.addView(lastNameView);

        lastNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (instance) {  //synchronize with back button
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                Intent intent = new Intent(context, ProfileLastNameEdit.class);
                startActivity(intent);
            }
        });

        // a second row layout for phone number and verification
        LinearLayout linearLayout2;
        linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2.setBackgroundColor(0);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout phoneNumberLayout;
        phoneNumberLayout = new LinearLayout(context);
        // The column is 45 times margin wide, for example 900 pixels when margin is 20. The rest
        // of the horizontal row is left for the Verified label.
        phoneNumberLayout.setLayoutParams(new LinearLayout.LayoutParams(9*margin*5, LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneNumberLayout.setBackgroundColor(0);
        phoneNumberLayout.setOrientation(LinearLayout.VERTICAL);

        TextView pt5 = new TextView(context);
        pt5.setText("Phone Number");
        // in sp
        pt5.setTextSize(14);
        pt5.setPadding(padding, padding, padding, 0);
        phoneNumberLayout.addView(pt5);

        LinearLayout countryPhoneLayout;
        countryPhoneLayout = new LinearLayout(context);
        countryPhoneLayout.setLayoutParams(new LinearLayout.LayoutParams(9*margin*5, LinearLayout.LayoutParams.WRAP_CONTENT));
        countryPhoneLayout.setBackgroundColor(0);
        countryPhoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        phoneNumberLayout.addView(countryPhoneLayout);

        ImageView flagIcon = new ImageView(context);
        flagIcon.setImageResource(R.drawable.united_states_flag);
        layoutParams.height = Utils.dpToPx(50,context);
        layoutParams.width = Utils.dpToPx(50,context);
        flagIcon.setLayoutParams(layoutParams);
        flagIcon.setPadding(padding,0,0,0);

        countryPhoneLayout.addView(flagIcon);

        phoneView = new TextView(context);
        // The text comes from Utils.getFormattedPhoneNumber rather than from profileData. The hint
        // shows the expected pattern whenever that text is empty.
        phoneView.setText(Utils.getFormattedPhoneNumber(this));
        // in sp
        phoneView.setTextSize(18);
        phoneView.setPadding(padding/2, 3*padding/4, padding, padding);
        phoneView.setTextColor(Color.parseColor("#FF000000"));
        phoneView.setHint("(415) 555-1212");

        countryPhoneLayout.addView(phoneView);

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (instance) {  //synchronize with back button
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }
                // This tap offers no phone editing and only opens an informational dialog. The
                // guard stays set until a dialog callback below clears it.
                instance.showDialog(instance,"Phone Number Changes","Please contact support for phone number changes",
                        true,R.drawable.meta_grey_icon1,1);
            }
        });

        linearLayout2.addView(phoneNumberLayout);

        phoneVerifiedView = new TextView(context);
        // The green Verified label is filled only when the matching flag in profileData is true.
        // Otherwise it is empty but still keeps its place in the row.
        if(profileData.phoneVerification){
            phoneVerifiedView.setText("Verified");
        }
        else{
            phoneVerifiedView.setText("");
        }
        // in sp
        phoneVerifiedView.setTextSize(14);
        phoneVerifiedView.setPadding(0,3*padding,padding,0);
        phoneVerifiedView.setTextColor(Color.parseColor("#FF228B22"));
        linearLayout2.addView(phoneVerifiedView);

        linearLayout.addView(linearLayout2);


        // a third row for email and verification
        LinearLayout linearLayout3;
        linearLayout3 = new LinearLayout(context);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout3.setBackgroundColor(0);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout emailAddressLayout;
        emailAddressLayout = new LinearLayout(context);
        emailAddressLayout.setLayoutParams(new LinearLayout.LayoutParams(9*margin*5, LinearLayout.LayoutParams.WRAP_CONTENT));
        emailAddressLayout.setBackgroundColor(0);
        emailAddressLayout.setOrientation(LinearLayout.VERTICAL);

        TextView pt6 = new TextView(context);
        pt6.setText("Email");
        // in sp
        pt6.setTextSize(14);
        pt6.setPadding(padding, padding, padding, padding/2);
        emailAddressLayout.addView(pt6);

        emailView = new TextView(context);
        emailView.setText(profileData.emailAddress);
        // in sp
        emailView.setTextSize(18);
        emailView.setPadding(padding, 0, padding, padding);
        emailView.setTextColor(Color.parseColor("#FF000000"));
        emailView.setHint("username@gmail.com");

        emailAddressLayout.addView(emailView);

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (instance) {  //synchronize with back button
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }
                Intent intent = new Intent(context, ProfileEmailEdit.class);
                startActivity(intent);
            }
        });

        linearLayout3.addView(emailAddressLayout);

        emailVerifiedView = new TextView(context);
        if(profileData.emailVerification){
            emailVerifiedView.setText("Verified");
        }
        else{
            emailVerifiedView.setText("");
        }
        // in sp
        emailVerifiedView.setTextSize(14);
        emailVerifiedView.setPadding(0,3*padding,padding,0);
        emailVerifiedView.setTextColor(Color.parseColor("#FF228B22"));
        linearLayout3.addView(emailVerifiedView);

        linearLayout.addView(linearLayout3);

        TextView pt7 = new TextView(context);
        pt7.setText("Referral Code");
        // in sp
        pt7.setTextSize(14);
        pt7.setPadding(padding, padding, padding, 0);
        linearLayout.addView(pt7);

        // The referral code is display only and has no click listener.
        TextView referralCodeTextView = new TextView(context);
        referralCodeTextView.setText(profileData.referralCode);
        // in sp
        referralCodeTextView.setTextSize(18);
        referralCodeTextView.setPadding(padding, padding/2, padding, padding);
        referralCodeTextView.setHint("Referral Code");
        linearLayout.addView(referralCodeTextView);

        // password for change password
        TextView pt8 = new TextView(context);
        pt8.setText("Password");
        // in sp
        pt8.setTextSize(14);
        pt8.setPadding(padding, padding, padding, padding/2);
        linearLayout.addView(pt8);

        TextView passwordTextView = new TextView(context);
        // Seven U+2022 bullets form a fixed mask. The real password is never read here, so its
        // length is not shown; a tap opens ProfileVerifyPassword.
        char[] chars = new char[7];
        for(int j=0; j<7;j++) {
            chars[j] = 0x2022;
        }
        passwordTextView.setText(String.valueOf(chars));
        // in sp
        passwordTextView.setTextSize(18);
        passwordTextView.setPadding(padding, 0, padding, padding);
        passwordTextView.setTextColor(Color.parseColor("#FF000000"));
        linearLayout.addView(passwordTextView);

        passwordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (instance) {  //synchronize with back button
                    if(progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }
                Intent intent = new Intent(context, ProfileVerifyPassword.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Clears the guard once a dialog opened by a row tap is dismissed, which lets the next tap
     * through.
     */
    @Override
    public void onDialogDismissed(Context context, int whichButton) {
        progressCancelled=false;
    }

    @Override
    public void onDialogPositive(Context context, int clickType) {
        // Opens the support screen. The guard is not touched here.
        startActivity(new Intent(instance, ContactSupport.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 207 is the code used both by the picture tap and by the OK button of
            // showPermissionDialog.
            case 207: {
                if (grantResults.length > 0) {
                    // Permissions are checked again rather than read only from grantResults. Each
                    // denied entry is then matched by index to storagePermissions, which assumes
                    // both arrays list the permissions in the same order.
                    if(SplashScreen.hasMissingPermission(this,SplashScreen.storagePermissions)) {
                        String dialogMessage="";
                        boolean storageDialogDone=false;
                        for(int i=0;i<grantResults.length;i++) {
                            if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                                // If the system would still show a rationale, the user has not
                                // chosen never ask again. An OK/Cancel dialog then explains the
                                // need and lets them retry at once.
                                if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        SplashScreen.storagePermissions[i])) {
                                    if(SplashScreen.storagePermissions[i].contains("STORAGE")) {
                                        showPermissionDialog("META requires File permission to be granted in order to load profile images.");
                                        return;
                                    }
                                } else {
                                    // Otherwise the request is blocked for good. storageDialogDone
                                    // ensures that only one File entry is added to the message,
                                    // however many storage permissions were denied.
                                    if(SplashScreen.storagePermissions[i].contains("STORAGE")&& !storageDialogDone) {
                                        if (!dialogMessage.equals("")) {
                                            dialogMessage = dialogMessage + "& ";
                                        }
                                        dialogMessage = dialogMessage + "File ";
                                        storageDialogDone=true;
                                    }

                                }
                            }
                        }
                        // With no denied storage entry there is nothing to explain, so the method
                        // returns without showing a dialog.
                        if(!storageDialogDone) {
                            return;
                        }
                        // Reaching this line means storageDialogDone is true, so the singular
                        // wording is appended after File, asking the user to grant the permission
                        // manually.
                        dialogMessage += (storageDialogDone)
                                ? "permission is flagged as Do Not Retry. Permission must be set manually in App Permissions for META to load image files. Press OK after granting required permission to continue."
                                : "permissions are flagged as Do Not Retry. Permissions must be set manually in App Permissions for META to load image files. Press OK after granting required permissions to continue.";
                        showPermissionDialog(dialogMessage);
                        return;
                    } else {
                        // Every storage permission is now held, so the picker opens with request
                        // code 1; the picture tap has already set the guard.
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 1);
                        //progressCancelled should have already been set to true;
                    }

                } else {
                    // An empty result array means the request was interrupted. It is logged and,
                    // on API 23 and up, also shown in an OK dialog.
                    String message = "Profile.onRequestPermissionsResult File Permissions Failure: grantResults.length <= 0";
                    Log.logError(this, message);
                    if (Build.VERSION.SDK_INT >= 23) {
                        SplashScreen.showOkDialog(this, "Profile.onRequestPermissionsResult File Permissions Failure: Aborting", new DialogDismissListener(this));
                    }
                }

                break;
            }
            // Any other request code is unexpected here and is reported the same way, with the
            // code included in the message.
            default:
                String message = "Profile.onRequestPermissionsResult Invalid requestCode=" +
                        requestCode;
                Log.logError(this, message);
                if (Build.VERSION.SDK_INT >= 23) {
                    SplashScreen.showOkDialog(this, message + ": Aborting", new DialogDismissListener(this));
                }
        }
    }

    public final void showPermissionDialog(String message) {
        // The dialog is shown only on API 23 and up, where runtime permissions exist. OK asks
        // again with code 207, so the answer comes back to onRequestPermissionsResult; Cancel
        // clears the guard so the picture can be tapped again.
        if (Build.VERSION.SDK_INT >= 23) {

            SplashScreen.showOkCancelDialog(this, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (Build.VERSION.SDK_INT >= 23) {
                                ActivityCompat.requestPermissions(Profile.this, SplashScreen.storagePermissions, 207);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            progressCancelled=false;
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        // Clears the guard flags of MainActivity and Settings when those instances exist, so their
        // screens respond to taps again. instance is nulled before super, so no static reader
        // keeps reaching this destroyed activity.
        if(MainActivity.instance!=null) {
            MainActivity.instance.progressCancelled=false;
        }
        if(Settings.instance!=null) {
            Settings.instance.progressCancelled=false;
        }
        instance = null;
        super.onDestroy();
    }
}
