/*
 * Lists every ISO country by English name, preselects the one the device appears to be in, and
 * routes the user's choice according to the caller extra. The country tables are static parallel
 * arrays built once by loadCountries and shared with codeForName. Preselection tries the SIM
 * country first, then either the CDMA home operator's country or the network country, then the
 * locale's country, and finally the United States. A tap either writes the chosen country into the
 * open PaymentCreditCard screen or forwards it to TimeZones, and onDestroy resets the progress
 * flags of any caller screens still alive.
 */
package com.cymetro.Navigation.Payment;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.DriveHistory.DriveDetail;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.Navigation.Settings.TimeZones;
import com.cymetro.R;

import app.payment2.CountrySelectorAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class CountrySelector extends ListActivity {
    /**
     * Built from the static code and name arrays; onCreate searches its codes to preselect a row.
     */
    public CountrySelectorAdapter adapter = null;
    public static CountrySelector instance = null;
    public String caller = "";
    /**
     * Lets only the first list tap or back tap act; nothing in this class clears it within an
     * instance, so later taps are ignored.
     */
    public boolean itemClicked = false;
    /**
     * Parallel tables in which names[i] is the English display name of codes[i]; filled lazily and
     * shared by all instances.
     */
    public static String[] isoCountries = null;
    public static String[] codes = null;
    public static String[] names = null;

    /**
     * Builds the tables on the first call only; later calls return at once because codes is
     * already set. Each two-letter ISO code becomes a Locale with no language, and its English
     * display name goes into the same index, e.g. DE gives Germany.
     */
    public static void loadCountries() {
        if (codes != null) return;
        if (isoCountries == null) {
            isoCountries = Locale.getISOCountries();
        }
        codes = new String[isoCountries.length];
        names = new String[isoCountries.length];
        int ix = 0;
        for (String cc : isoCountries) {
            Locale alphaCC = new Locale("", cc);
            codes[ix] = cc;
            names[ix] = alphaCC.getDisplayCountry(Locale.ENGLISH);
            ix++;
        }
    }

   @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selector2);
        if (MainActivity.instance == null) SplashScreen.restartApp(this);

        instance = this;
        Bundle bundle  = getIntent().getExtras();
        // Names the screen that opened this selector; onListItemClick compares it against
        // PaymentCreditCard, Settings and DriveDetail.
        caller = bundle.getString("caller");

        ImageView back = findViewById(R.id.back_country_selector);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    synchronized (instance) {
                        if (itemClicked) return;
                        itemClicked = true;
                    }
                    finish();
                } catch (Exception x) {
                    Log.logInfo(instance, "CountrySelector.ivBack Double Back Click Exception: " + x.toString() + '?');
                }
            }
        });

        loadCountries();
        String countryCode = null;

        adapter = new CountrySelectorAdapter(this, codes, names);

        setListAdapter(adapter);

        // Each candidate below is kept only if it is exactly two letters and is lowercased; the
        // final result is uppercased to match the codes array.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Try to get country code from TelephonyManager service
        if(tm != null) {
            // Query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase();
            } else {
                // Without a usable SIM country, CDMA phones read the home operator number through
                // android.os.SystemProperties by reflection; its first three digits are the mobile
                // country code, so a value starting with 310 maps to US.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // Special case for CDMA Devices: map the home operator's MCC to a country
                    try {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        Method get = c.getMethod("get", String.class);
                        String operator = (String) get.invoke(c, "ro.cdma.home.operator.numeric");

                        // A missing, short or non-numeric operator value makes this throw; the
                        // handlers below turn each such failure into a null code so the locale
                        // fallback runs.
                        switch (Integer.parseInt(operator.substring(0, 3))) {
                            case 204:
                                countryCode = "NL";        // The Netherlands
                                break;
                            case 232:
                                countryCode = "AT";            // Austria
                                break;
                            case 247:
                                countryCode = "LV";            // Latvia
                                break;
                            case 255:
                                countryCode = "UA";        // Ukraine
                                break;
                            case 262:
                                countryCode = "DE";            // Germany
                                break;
                            case 283:
                                countryCode = "AM";            // Armenia
                                break;
                            case 310:
                            case 311:
                            case 312:
                            case 316:
                                countryCode = "US";        // USA
                                break;
                            case 330:
                                countryCode = "PR";            // Puerto Rico
                                break;
                            case 414:
                                countryCode = "MM";            // Myanmar
                                break;
                            case 434:
                                countryCode = "UZ";            // Uzbekistan
                                break;
                            case 450:
                                countryCode = "KR";            // South Korea (Korea, Republic of)
                                break;
                            case 455:
                                countryCode = "MO";            // Macao
                                break;
                            case 460:
                                countryCode = "CN";            // China
                                break;
                            case 619:
                                countryCode = "SL";            // Sierra Leone
                                break;
                            case 634:
                                countryCode = "SD";            // Sudan (Republic of the)
                                break;
                            default:
                                // Mobile country codes not in this table also fall through to the
                                // locale.
                                countryCode = null;
                        }
                    } catch (ClassNotFoundException e) {
                        countryCode = null;
                    } catch (NoSuchMethodException e) {
                        countryCode = null;
                    } catch (IllegalAccessException e) {
                        countryCode = null;
                    } catch (InvocationTargetException e) {
                        countryCode = null;
                    } catch (IndexOutOfBoundsException | NumberFormatException e) {
                        countryCode = null;
                    } catch (NullPointerException e) {
                        countryCode = null;
                    }
                } else {
                    // .. for other GSM devices we can use this method
                    countryCode = tm.getNetworkCountryIso();
                }

                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toLowerCase();
                } else {
                    // not a 2 letter code: fall back to the locale below
                    countryCode = null;
                }
            }
        }

        if (countryCode == null) {
            // .. no usable code from the telephony service, so try the
            // country of the current locale

            int currentapiVersion = Build.VERSION.SDK_INT;
            Configuration configuration = getResources().getConfiguration();
            Locale locale;
            // Configuration.getLocales exists from API 24 (N) and its first entry is used; older
            // releases read the single locale field.
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                locale = configuration.getLocales().get(0);
            } else {
                locale = configuration.locale;
            }

            countryCode = locale.getCountry();

            // A locale without a country, or with a region code that is not two characters long,
            // fails this check.
            if (countryCode == null || countryCode.length() != 2) {
                // We will Use USA as the default country code
                countryCode = "us";
            } else {
                countryCode = countryCode.toLowerCase();
            }
        }

        // The codes array holds upper-case ISO codes, so the candidate is converted before the
        // search.
        countryCode = countryCode.toUpperCase();

        // Scrolls the list to the matching row; if no code matches, no row is selected.
        for (int ix=0; ix<adapter.codes.length; ix++) {
           if (adapter.codes[ix].equals(countryCode)) {
               getListView().setSelection(ix);
               return;
           }
        }
    }

    /**
     * @param name
     * @return Returns the country code for the country with a specified name
     */
    public static String codeForName(String name) {
        loadCountries();
        for (int ix = 0; ix < names.length; ix++) {
            if (name.equals(names[ix])) {
                return codes[ix];
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Resets the progress guard on each caller screen that is still alive so it accepts taps
        // again; DriveDetail's progress indicator is also hidden.
        if (PaymentCreditCard.instance != null) {
            PaymentCreditCard.instance.progressCancelled = false;
        }
        if (Settings.instance != null) {
            Settings.instance.progressCancelled = false;
        }

        if (DriveDetail.activeInstance != null) {
            DriveDetail.activeInstance.progressCancelled = false;
            DriveDetail.activeInstance.hideProgress();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Locks on the static instance; once the first tap sets itemClicked, later taps return
        // here.
        synchronized (instance) {
            if (itemClicked) return;
            itemClicked = true;
        }

        String item = (String) getListAdapter().getItem(position);

        if (caller.equals("PaymentCreditCard")) {
            // The PaymentCreditCard screen must still be alive; its country label, flag, name and
            // code are all set from the same position before this selector closes.
            PaymentCreditCard.instance.countryText.setText(adapter.names[position]);

            int resID = CountrySelectorAdapter.getFlagResourceId(adapter.codes[position], this);
            // A zero resource id is treated as no flag for that code, and the US flag is shown
            // instead.
            if (resID != 0) {
                PaymentCreditCard.instance.flagImage.setImageDrawable(getResources().getDrawable(resID, null));
            } else {
                PaymentCreditCard.instance.flagImage.setImageDrawable(getResources().getDrawable(R.drawable.united_states_flag, null));
            }

            PaymentCreditCard.instance.countryName = adapter.names[position];
            PaymentCreditCard.instance.countryCode = adapter.codes[position];

            finish();
            return;
        }

        if (caller.equals("Settings")) {
            // Settings and DriveDetail both pass the chosen country and the caller on to
            // TimeZones; this selector stays open underneath.
            Intent cintent = new Intent(this, TimeZones.class);
            cintent.putExtra("countryName", adapter.names[position]);
            cintent.putExtra("countryCode", adapter.codes[position]);
            cintent.putExtra("caller", caller);
            startActivity(cintent);
            return;
        }

        if (caller.equals("DriveDetail")) {
            Intent cintent = new Intent(this, TimeZones.class);
            cintent.putExtra("countryName", adapter.names[position]);
            cintent.putExtra("countryCode", adapter.codes[position]);
            cintent.putExtra("caller", caller);
            startActivity(cintent);
            return;
        }

        // Any other caller only records an error; because itemClicked is already set, the screen
        // then ignores further list taps.
        Log.logError(instance,"CountrySelector.onListItemClick Error: Invalid caller=" + caller);
    }
}
