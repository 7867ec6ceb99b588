/*
 * Static helpers for an Android app that do calendar arithmetic on date strings and convert
 * between millisecond instants and text, in the device zone or a named zone. They also format
 * distance, speed, money and durations, and clean up phone numbers and other strings. The date
 * helpers work in pairs. dateStringToLong and dateStringToLongTz turn a "M/d/yyyy" date into its
 * midnight instant, and the dateLongToString* methods format instants as "EEE MMM dd HH:mm:ss zzz
 * yyyy", whose fields parseDayOfWeek, getDayOfMonth and parseMonthName read at fixed offsets.
 * Static fields lazily cache display metrics and the Google Maps GeoApiContext, and all callers
 * share them; a cached zero means not yet computed. Profile.profileData must be set before the
 * unit-dependent and profile-zone methods run.
 */
package app.ui.textwatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import app.callbacks.ParseServer;

import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.PendingResult;
import com.google.maps.TimeZoneApi;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
  public static Locale locale;
  public static ZoneId zoneId;
  /**
   * Cumulative day counts before each month of a non-leap year, with 365 at index 12. Index m-1
   * gives the days before month m, so the difference of neighbours is a month's length. For
   * example, March is 90 - 59 = 31.
   */
  public static int[] daysBeforeMonth =
      { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
  /**
   * Index 0 is January; getMonthIndex and getMonthName translate between these names and 1-based
   * month numbers.
   */
  public static String[] monthNames = { "January", "February", "March",
      "April", "May", "June", "July", "August", "September", "October",
      "November", "December" };
  /**
   * Built on the first call to getTimeZoneIdFromLocation and reused by every later call.
   */
  public static GeoApiContext geoApiContext = null;
  /**
   * This class writes these caches only while they are still zero, so they keep the metrics of the
   * first Context passed in.
   */
  public static int cachedScreenWidth = 0;
  public static int cachedTenDp = 0;
  public static int cachedDefaultPadding = 0;
  public static int spare = 0;
  
  /**
   * Compares the first three characters against English weekday abbreviations and maps
   * Sunday..Saturday to 1..7, which matches Calendar.SUNDAY..SATURDAY. Any other prefix gives -1,
   * and a string shorter than three characters throws StringIndexOutOfBoundsException.
   */
  public static int parseDayOfWeek(String dateTimeString) {
    String subString = dateTimeString.substring(0,3);
    if (subString.equals("Sun")) {
      return 1;
    }
    if (subString.equals("Mon")) {
      return 2;      
    }
    if (subString.equals("Tue")) {
      return 3;      
    }
    if (subString.equals("Wed")) {
      return 4;
    }
    if (subString.equals("Thu")) {
      return 5;    
    }
    if (subString.equals("Fri")) {
      return 6;      
    }
    if (subString.equals("Sat")) {
      return 7;      
    }
    return -1;
  }

  /**
   * month is 1..12, and a value outside that range throws ArrayIndexOutOfBoundsException. Leap
   * years are taken as years divisible by 4, giving February 29 days. For example, April gives 120
   * - 90 = 30.
   */
  public static int daysInMonth(int month, int year) {
    if ((year % 4 == 0) && (month == 2)) {
      return 29;
    } else {
      return daysBeforeMonth[month] - daysBeforeMonth[month - 1];
    }
  }
  
  public static int getDayOfMonth(String dateTimeString) {
    // Characters 8-9 of the full "EEE MMM dd ..." format hold the two-digit day, so "Tue Mar 05
    // ..." gives 5.
    return Integer.parseInt(dateTimeString.substring(8,10));
  } 
  
  public static int getTenDp(Context context) {
    if (cachedTenDp == 0) {
      // Density is truncated to int before scaling, so a density of 2.625 gives 10 * 2 = 20. A
      // density below 1 gives 0, which leaves the cache unset and recomputes it on each call.
      cachedTenDp = 10 * (int) context.getResources().getDisplayMetrics().density;
    }
    return cachedTenDp;
  }
  
  public static int getScreenWidth(Context context) {
    if (cachedScreenWidth == 0) {
      cachedScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
    return cachedScreenWidth;
  }

  public static long getMonthStartMillis(Context context, int changeByMonths) {
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    int year = calendar.get(Calendar.YEAR);
    // The month is not normalised. In December, a changeByMonths of 1 yields month 13, and the
    // default lenient SimpleDateFormat rolls "13/01/yyyy" into January of the next year.
    int month = calendar.get(Calendar.MONTH) + 1 + changeByMonths;
    String dateTimeString = "" + month + "/01/" + year;
    long millis = Utils.dateStringToLong(context, dateTimeString);
    return millis;    
  }
  
  public static long getMonthMillis(Context context, int month, int year, String timeZoneName) {
    // Only month 13 is folded into January of the next year; other values pass through unchanged.
    if (month == 13) {
      month = 1;
      year++;
    }
    String dateTimeString = "" + month + "/01/" + year;
    long millis = Utils.dateStringToLongTz(context, dateTimeString, timeZoneName);
    return millis;    
  }
  
  public static int getYearStartWeekday(Context context, int year) {
    String yearStartString = "1/1/" + Integer.toString(year);
    // The midnight is parsed in the device zone but formatted in the profile zone.
    long yearStartMillis = Utils.dateStringToLong(context, yearStartString);
    String day1String = Utils.dateLongToStringWithZone(context, yearStartMillis,
        Profile.profileData.timeZone);
    // Shifts parseDayOfWeek's 1..7 to 0 for Sunday through 6 for Saturday; an unreadable weekday
    // gives -2.
    int firstWeekday = Utils.parseDayOfWeek(day1String) - 1;
    return firstWeekday;
  }
  
  public static int getYearStartWeekdayTz(Context context, int year) {
    String yearStartString = "1/1/" + Integer.toString(year);
    // Unlike getYearStartWeekday, both the parse and the format use the profile zone, so the
    // weekday is that of local Jan 1 midnight in that zone.
    long yearStartMillis = Utils.dateStringToLongTz(context, yearStartString,
        Profile.profileData.timeZone);
    String day1String = Utils.dateLongToStringInTz(context, yearStartMillis,
        Profile.profileData.timeZone);
    int firstWeekday = Utils.parseDayOfWeek(day1String) - 1;
    return firstWeekday;
  }
  
  public static int parseMonthName(String dateTimeString) {
    // Starts at index 4, where the month abbreviation sits in "EEE MMM dd ...". The month is told
    // apart by its first letter, then by its second or third. For example, "Jun" goes J, u, n and
    // gives 6; "Mar" has r as its third letter and gives 3; "May" has y and gives 5. Anything else
    // gives -1.
    String subString = dateTimeString.substring(4);
    char ch = subString.charAt(0);
    switch (ch) {
      case 'A':
        ch = subString.charAt(1);
        if (ch == 'p') {
          return 4;
        }
        if (ch == 'u') {
          return 8;
        }
        return -1;
      case 'D':
        return 12;
      case 'F':
        return 2;
      case 'M':
        ch = subString.charAt(2);
        if (ch == 'r') {
          return 3;
        }
        if (ch == 'y') {
          return 5;
        }
        return -1;
      case 'J':
        ch = subString.charAt(1);
        if (ch == 'a') {
          return 1;
        }
        if (ch == 'u') {
          ch = subString.charAt(2);
          if (ch == 'n') {
            return 6;
          }
          if (ch == 'l') {
            return 7;
          }
        }
        return -1;
      case 'S':
        return 9;
      case 'O':
        return 10;
      case 'N':
        return 11;
      default:
        return -1;
    }
  }

  // Read Only Utilities /////////////////////////////////////////////////
  
  // Get time zone name ============================================================

  public static String getTimeZoneName() {
    Date time = new Date();
    Calendar calendar = Calendar.getInstance();
    TimeZone timeZone = calendar.getTimeZone();
    // The short name takes its daylight form only while daylight time is currently in effect, for
    // example "PDT" in summer and "PST" in winter.
    boolean useDaylightTime = timeZone.inDaylightTime(time);
    String zoneName = calendar.getTimeZone().getDisplayName(useDaylightTime, java.util.TimeZone.SHORT);
    return zoneName;
  }
  
  // Get time zone id ============================================================

  public static String getTimeZoneId() {
    Date time = new Date();
    Calendar calendar = Calendar.getInstance();
    TimeZone timeZone = calendar.getTimeZone();
    boolean useDaylightTime = timeZone.inDaylightTime(time);
    String zoneName = calendar.getTimeZone().getDisplayName(useDaylightTime, java.util.TimeZone.SHORT);
    // The result is the zone ID, such as "America/New_York", not the short name.
    String zoneId = timeZone.getID();
    return zoneId;
  }


  /**
   * Reverse-geocodes the point, then asks the Time Zone API about the first result's location.
   * Both await() calls block on the network, so this cannot run on Android's main thread. Failures
   * are logged and rethrown. An empty geocoding result fails at index 0 inside the second try, so
   * it is logged as Exception2.
   */
  public static String getTimeZoneIdFromLocation(Context context, double latitude, double longitude) throws IOException, InterruptedException, com.google.maps.errors.ApiException {
    LatLng latLng = new LatLng(latitude, longitude);
    if (geoApiContext == null) {
      // The API key and base URL come from string resources, and the built context is kept for
      // reuse.
      geoApiContext = new GeoApiContext.Builder()
          .apiKey(context.getResources().getString(R.string.google_maps_key))
          .baseUrlOverride(context.getString(R.string.google_maps_base_url))
          .build();
    }
    if (geoApiContext == null) {
      Log.logError(context, "Utils.initGeoApi Error: Null Result");
    }
    GeocodingResult[] geocodingResults;
    try {
      PendingResult<GeocodingResult[]> pendingResult = GeocodingApi.reverseGeocode(geoApiContext, latLng); 
      geocodingResults = pendingResult.await();
    } catch (Exception e1) {
      Log.logError(context, "Utils.getTimeZoneIdFromLocation Exception1: " + e1.toString());
      throw e1;
    }
    TimeZone timeZone;
    try {
      com.google.maps.PendingResult<TimeZone> zonePendingResult = TimeZoneApi.getTimeZone(geoApiContext, geocodingResults[0].geometry.location);  
      timeZone = zonePendingResult.await();
    } catch (Exception e1) {
      Log.logError(context, "Utils.getTimeZoneIdFromLocation Exception2: " + e1.toString());
      throw e1;
    }
    String timeZoneId = timeZone.getID();
    return timeZoneId;
  }
  
  // Miles and kilometers =============================================================
  
  public static double milesToMeters(double miles) {
    // 1609.34 meters per mile.
    return (miles * 1609.34);
  }
  
  /**
   * Drops the last two characters if "km" or "mi" appears anywhere. It then trims leading zeros
   * while the first two are both '0', so "007.5km" becomes "07.5". Scaling follows the profile
   * units, not the suffix. "2.5km" gives 2500.0 in metric, and "5mi" also gives 5000.0 in metric.
   * Non-numeric text throws NumberFormatException.
   */
  public static double parseDistanceWithUnit(String distance) {
    int i1 = distance.indexOf("km");
    if (i1 == -1) {
      i1 = distance.indexOf("mi");
    }
    if (i1 != -1) {
      distance = distance.substring(0, distance.length() - 2);
    }
    while (distance.length() > 1 && (distance.charAt(0) == '0' && distance.charAt(1) == '0')) {
      distance = distance.substring(1);
    }
    double distanceMeters = Double.parseDouble(distance);
    if (!Profile.profileData.units) {
      distanceMeters = distanceMeters * 1000;
    } else {
      distanceMeters = distanceMeters * 1609.34;
    }
    return distanceMeters;
  }

  /**
   * Non-numeric input throws NumberFormatException. With imperial profile units the value is
   * multiplied by 1.60934, so "10" gives 16.0934; otherwise it is returned as parsed.
   */
  public static double parseDistance(String distance) {
    double distanceMeters = Double.valueOf(distance);
    if (Profile.profileData.units) {
      distanceMeters = distanceMeters * 1.60934;
    }
    return distanceMeters;
  }

  // Converts a distance in kilometers or miles (per profile units) to meters
  public static double distanceToMeters(double distance) {
    if (!Profile.profileData.units) {
      return distance * 1000;
    }
    return distance * 1609.34;
  }
  
  /**
   * distance is in meters. Values of 1000 or more in the chosen unit are divided by 1000 and
   * prefixed with "K". For example, 2500 m in metric gives "2.50km", and 1609340 m in imperial
   * gives 1000 mi, shown as "1.00Kmi". Locale.US keeps '.' as the decimal separator.
   */
  public static String formatDistance(double distance, boolean showUnit) {
    String units;
    double usableValue;
    
    Double miles = Double.valueOf(distance / 1609.34);
    if (!Profile.profileData.units) {
      Double kilometers = Double.valueOf(distance) / 1000;
      units = "km";
      usableValue = kilometers;
    } else {
      double distanceMiles = miles;
      units = "mi";
      usableValue = distanceMiles;
    }
    if ((usableValue) >= 1000.0) {
      usableValue = usableValue / 1000.0;
      units = "K" + units;
    }
    String string = String.format(Locale.US, "%.2f", usableValue);

    if (showUnit) {
      return string + units;
    } else {
      return string;
    }
  }
    
  public static long weekToMillis(Context context, int year, int week, int weekday, String timeZoneId) {
    // Week 1 starts on the Sunday on or before Jan 1 midnight in timeZoneId. For example, if Jan 1
    // is a Wednesday (offset 3), week 1 weekday 1 lands three days before Jan 1.
    long refTime = Utils.dateStringToLongTz(context, "1/1/" + year, timeZoneId) -
        Utils.getYearStartWeekdayTz(context, year) * DAY_MILLIS;
    // week and weekday are both 1-based, with weekday 1 meaning Sunday.
    refTime = refTime + (week - 1) * WEEK_MILLIS;
    refTime = refTime + (weekday - 1) * DAY_MILLIS;
    return refTime;
  }

  /**
   * The day of month is read from dayMillis in timeZoneId, but month and year come from the
   * arguments. Example: Jan 1 on a Wednesday (3) and March 5 in a non-leap year give 59 + 3 + 5 =
   * 67. After the decrement that is 66, and 66 / 7 + 1 = week 10.
   */
  public static int getWeekOfYear(Context context, long dayMillis, int year, int month, String timeZoneId) {
    String dateString = Utils.dateLongToStringWithZone(context, dayMillis, timeZoneId);
    int date = Utils.getDayOfMonth(dateString);
    int firstWeekdayOfWeek = Utils.getYearStartWeekdayTz(context, year);
    int day_of_year = daysBeforeMonth[month - 1] + firstWeekdayOfWeek + date;
    // Adds February 29 for months after February in years divisible by 4.
    if (((year % 4) == 0) && (month > 2)) {
      day_of_year++;
    }
    day_of_year--;
    return (day_of_year / 7) + 1;
  }
  
  /**
   * The input is in kph. Metric profiles format it unchanged; imperial profiles multiply by
   * 0.621371, so 100 gives "62.14mph". A NaN input prints as "0.00" rather than "NaN".
   */
  public static String formatSpeed(double distanceKph, boolean showUnit) {
    double originalSpeed = distanceKph;
    String units;
    double usableValue;
    if (!Profile.profileData.units) {
      String string = String.format(Locale.US, "%.2f", originalSpeed);
      if (string.equals("NaN")) {
        string = "0.00";
      }
      if (showUnit) {
        return string + "kph";
      } else {
        return string;
      }
    } else {
      usableValue = originalSpeed * 0.621371;
      units = "m";
    }
    String string = String.format(Locale.US, "%.2f", usableValue);
    if (string.equals("NaN")) {
      string = "0.00";
    }
    if (showUnit) {
      return string + units + "ph";
    } else {
      return string;
    }
  }
  
  /**
   * Treats an abbreviation as daylight time when 'D' is its middle letter of three, as in "EDT",
   * or its third of four, as in "AKDT". Every other length gives false.
   */
  public static boolean isDaylightAbbreviation(String abbreviation) {
    if (abbreviation.length() == 3) {
      if (abbreviation.charAt(1) == 'D') {
        return true;
      }
    } else if (abbreviation.length() == 4) {
      if (abbreviation.charAt(2) == 'D') {
        return true;
      }
    }
    return false;
  }
  
  // Money ==========================================================
  
  public static String formatMoney(double value) {
    // Amounts of 1000 or more are shown in thousands, so 2500 gives "$2.50K". Negative amounts are
    // never scaled.
    if (value >= 1000) {
      double kValue = value / 1000.0;
      return String.format(Locale.US, "$%.2fK", kValue);
    } else {
      return String.format(Locale.US, "$%.2f", value);
      }
  }

  public static int getDefaultPadding(Context context) {
    if (cachedDefaultPadding == 0)
      cachedDefaultPadding = Utils.dpToPx(14, context);
    return cachedDefaultPadding;
  }
  
  /**
   * Converts dp to pixels
   */
  public static int dpToPx(int dp, Context context) {
    float density = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel, so 14dp at density 2.625 is 36.75, shown as 37.
    return Math.round((float) dp * density);
  }
  
  public static int getYearFromDateTime(Context context, String dateTime) {
    String mssg;
    if (dateTime != null) {
      try {
        // Takes the last four characters as the year, which suits both "... yyyy" full strings and
        // "MM/dd/yyyy". Shorter or non-numeric text is logged and gives -1.
        String subStr = dateTime.substring(dateTime.length() - 4); 
        int year = Integer.parseInt(subStr);
        return year;
      } catch (Exception e) {
        mssg = "Utils.getYearFromDateTimeString Exception: " + e.toString() + " dateTime=" + dateTime;        
      }
    } else {
      mssg = "Utils.getYearFromDateTimeString dateTime == null";
    }
    Log.logError(context, mssg);
    return -1;
  }

  /**
   * Matches full English month names exactly and case-sensitively, returning 1 for January through
   * 12; anything else gives -1.
   */
  public static int getMonthIndex(String monthName) {
    int i1 = 0;
    while (i1 < monthNames.length) {
      if (monthNames[i1].equals(monthName)) {
        return i1 + 1;
      }
      i1++;
    }
    return -1;
  }
  
  public static String getMonthName(int monthIndex) {
    // monthIndex is 1-based, so 0 or 13 throws ArrayIndexOutOfBoundsException.
    return monthNames[monthIndex - 1];
  }

  /**
   * Drops a leading '+', then rebuilds an 11-digit number as "(AAA) BBB-CCCC", skipping the
   * leading digit. For example, "+12025550100" gives "(202) 555-0100". Each digit beyond index 10
   * is dropped and causes an error log and an alert. A null or empty number gives "".
   */
  public static String getFormattedPhoneNumber(Context context) {
    String phoneNumber = ParseServer.getPhoneNumber();
    if (phoneNumber == null) {
      return "";
    }
    if (phoneNumber.length() == 0) {
      return "";
    }
    if (phoneNumber.charAt(0) == '+') {
      phoneNumber = phoneNumber.substring(1);
    }
    // The length checks above guarantee the loop runs index 0, which replaces this initial value,
    // so it is never returned.
    String formattedNumber = "(415) 555-1212";
    for (int i = 0; i < phoneNumber.length(); i++) {
      switch (i) {
        case 0:
          // The leading digit (country code) is replaced by the opening parenthesis
          formattedNumber = "(";
          break;
        case 1:
        case 2:
        case 3:
          formattedNumber += phoneNumber.charAt(i);
          break;
        // Index 4 starts the exchange group, so ") " goes in before that digit is appended.
        case 4:
          formattedNumber += ") ";
          // falls through
        case 5:
        case 6:
          formattedNumber += phoneNumber.charAt(i);
          break;
        // Index 7 starts the line number, so "-" goes in before that digit is appended.
        case 7:
          formattedNumber += "-";
          // falls through
        case 8:
        case 9:
        case 10:
          formattedNumber += phoneNumber.charAt(i);
          break;
        default:
          Log.logError(context, "Utils.reformatPhoneNumber Error: " + i);
          Log.showAlert(context, "Utils.reformatPhoneNumber Error", Integer.toString(i));
      }
    }
    return formattedNumber;
  }
  
  public static void setForegroundGravity(ImageView imageView, int gravity) {
    int sdkVersion = Build.VERSION.SDK_INT;
    // ImageView.setForegroundGravity exists from API 23 (M), so older devices skip the call and
    // keep their default gravity.
    if (sdkVersion >= Build.VERSION_CODES.M) {
      imageView.setForegroundGravity(gravity);
    }
  }
  
  /**
   * 24 * 60 * 60 * 1000. The week-based calculations add these fixed steps.
   */
  public final static long DAY_MILLIS = 86400000;
  public final static long HOUR_MILLIS = 60 * 60 * 1000;
  public final static long WEEK_MILLIS = DAY_MILLIS * 7;

  public static void sleepQuietly(Context context, long millis) {
    try {
      // An interruption ends the sleep early and is only logged, so the caller cannot tell how
      // long it actually slept.
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Log.logError(context, "Sleep Exception:" + e.toString());
    }
  }

  public static Bitmap decodeBase64Bitmap(Context context, String encodedImage) {
    try {
      // Malformed Base64 throws IllegalArgumentException, which lands in the catch and returns
      // null after an alert. BitmapFactory returns null without throwing for bytes it cannot
      // decode, so callers must handle null either way.
      byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
      return bitmap;
    } catch (Exception e) {
      Log.logError(context, "Sting To BitMap Exception:" + e.toString());
      Log.showAlert(context, "Sting To BitMap Exception", e.toString());
      return null;
    }
  }
  
  /**
   * Prefixes "1" unless the number already starts with it, so "2025550100" becomes "12025550100".
   * Null and empty input are returned unchanged.
   */
  public static String addCountryCode(String phoneNumber) {
    if (phoneNumber == null) {
      return null;
    }
    if (phoneNumber.length() == 0) {
      return phoneNumber;      
    }
    byte[] bytes = phoneNumber.getBytes();
    if (bytes[0] != '1') {
      return "1" + phoneNumber;
    }
    return phoneNumber;
  }
  
  /**
   * Keeps only ASCII 0-9, so "(202) 555-0100" becomes "2025550100". Null returns null and empty
   * returns "".
   */
  public static String digitsOnly(String original) {
    if (original == null) {
      return original;
    }
    String digitsOnly = "";
    char[] originalCharArray = original.toCharArray();
    for (int i = 0; i < original.length(); i++) {
      if (originalCharArray[i] >= '0' && originalCharArray[i] <= '9') {
        digitsOnly += originalCharArray[i];
      }
    }
    return digitsOnly;
  }
    
  /**
   * Uppercases the first letter at the start and the first letter after any whitespace; the case
   * of all other characters is kept. The flag stays set across non-letters, so "1st place" becomes
   * "1St Place", while "well-known" stays "Well-known".
   */
  public static String capitalizeWords(String original) {
    if (TextUtils.isEmpty(original)) {
      return original;
    }
    char[] arr = original.toCharArray();
    boolean capitalizeNext = true;
    StringBuilder phrase = new StringBuilder();
    for (char c : arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase.append(Character.toUpperCase(c));
        capitalizeNext = false;
        continue;
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
      }
      phrase.append(c);
    }
    return phrase.toString();
  }
  
  public static double roundWithPattern(double value, String pattern) {
    // The pattern formats in the default locale, and Double.parseDouble then reads the text back.
    // That parse accepts only '.' as the decimal separator and no grouping. For example, "#.##" on
    // 3.14159 gives 3.14.
    DecimalFormat df = new DecimalFormat(pattern);
    String string = df.format(value);
    double doubleValue = Double.parseDouble(string);
    return doubleValue;
  }
  
  // Formatting =======================================================================
  
  public static String formatDate(Date date, String pattern, String zoneId) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    // A null or blank zone falls back to the device zone. TimeZone.getTimeZone turns unknown IDs
    // into GMT.
    if (zoneId == null || "".equalsIgnoreCase(zoneId.trim())) {
      zoneId = Calendar.getInstance().getTimeZone().getID();
    }
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
    return simpleDateFormat.format(date);
  }
  
  public static String formatDateFull(Date date) {
    // Uses the device's default zone and locale.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    return simpleDateFormat.format(date);
  }
  
  public static String formatDateInZone(Date date, String pattern, String zoneId) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    if (zoneId == null || "".equalsIgnoreCase(zoneId.trim())) {
      zoneId = Calendar.getInstance().getTimeZone().getID();
    }
    // These daylight abbreviations are replaced by fixed GMT offsets, for example "EDT" with
    // "GMT-4:00". Any other ID goes to TimeZone.getTimeZone unchanged.
    if (zoneId.equals("ADT")) {
      zoneId = "GMT-3:00";
    } else if (zoneId.equals("EDT")) {
      zoneId = "GMT-4:00";      
    } else if (zoneId.equals("CDT")) {
      zoneId = "GMT-5:00";
    } else if (zoneId.equals("MDT")) {
      zoneId = "GMT-6:00";
    } else if (zoneId.equals("PDT")) {
      zoneId = "GMT-7:00";      
    } else if (zoneId.equals("AKDT")) {
      zoneId = "GMT-8:00";
    } else if (zoneId.equals("HDT")) {
      zoneId = "GMT-9:00";
    }
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
    return simpleDateFormat.format(date);
  }
  
  /**
   * Reads "h", "m" and "s" fields in that order. For example, "1h05m20s" is 3600 + 300 + 20 = 3920
   * s, returned as 3920000 ms. Seconds are read after the 'm', or from the start when there is
   * none, so "1h20s" throws NumberFormatException.
   */
  public static long parseDurationMillis(String duration) {
    int hourPos = duration.indexOf("h");
    int minutePos = duration.indexOf("m");
    int secondPos = duration.indexOf("s");
    int hours = 0;
    int minutes = 0;
    int seconds = 0;
    if (hourPos != -1)
      hours = Integer.parseInt(duration.substring(0, hourPos));
    if (minutePos != -1) {
      if (hourPos == -1)
        minutes = Integer.parseInt(duration.substring(0, minutePos));
      else
        minutes = Integer.parseInt(duration.substring(hourPos + 1, minutePos));
    }
    if (secondPos != -1) {
      if (minutePos == -1)
        seconds = Integer.parseInt(duration.substring(0, secondPos));
      else
        seconds = Integer.parseInt(duration.substring(minutePos + 1, secondPos));
    }
    long durationMillis = (long) (hours * 60 * 60) + (minutes * 60) + (seconds);
    return durationMillis * 1000;
  }
  
  /**
   * timeString looks like "7:30 PM", and a space must follow the minutes. 12 PM stays 12 and 12 AM
   * becomes 0. For "7:30 PM", 19 * 60 + 30 = 1170 minutes, so 70200000 ms is added to the
   * midnight. A null or empty time leaves the midnight unchanged.
   */
  public static long dateAndTimeToLong(Context context, String dateString, String timeString) {
    long dayTime = Utils.dateStringToLongTz(context, dateString, Profile.profileData.timeZone);
    if ((timeString != null) && (!timeString.equals(""))) {
      int colon1Pos = timeString.indexOf(":");
      int blankPos = timeString.indexOf(" ");
      long hours = Integer.parseInt(timeString.substring(0, colon1Pos));
      long minutes = Integer.parseInt(timeString.substring(colon1Pos + 1, blankPos));
      if (timeString.contains("PM")) {
        if (hours != 12) {
          hours = hours + 12;
        }
      }
      if (timeString.contains("AM")) {
        if (hours == 12) {
          hours = 0;
        }
      }
      long millis = ((hours * 60) + minutes) * 60 * 1000;
      dayTime = dayTime + millis;
    }
    return dayTime;
  }
  
  public static long getNextDayMillis(Context context, int currentDay, int month, int year, String timeZoneId) {
    // The month rolls over only when currentDay is exactly one past the month's last day. For
    // example, day 32 of month 12 becomes day 1 of month 1 in the next year.
    if (currentDay == Utils.daysInMonth(month, year) + 1) {
      month++;
      if (month == 13) {
        year++;
        month = 1;
      }
      currentDay = 1;
    }
    String dateString = "" + month + "/" + currentDay + "/" + year;
    return Utils.dateStringToLongTz(context, dateString, timeZoneId);
  }
  
  /**
   * Formats with formatDate, so daylight abbreviations are not remapped. Any exception is logged
   * and alerted, and the result is "".
   */
  public static String dateLongToStringInTz(Context context, long dateMillis, String timeZone) {
    String dateString = "";
    try {
      Date date = new Date();
      date.setTime(dateMillis);
      dateString = formatDate(date, "EEE MMM dd HH:mm:ss zzz yyyy", timeZone);
    } catch (Exception e1) {
      Log.logError(context, "Utils.dateLongToStringTZ Exception: " + e1.toString() + " Day: " + dateMillis);
      Log.showAlert(context, "Utils.dateLongToStringTZ Exception", e1.toString() + " Day: " + dateMillis);
    }
    return dateString;
  }
  
  /**
   * Goes through formatDateInZone, so "EDT" and its neighbours are mapped to fixed offsets first.
   * On error it returns "" after an alert.
   */
  public static String dateLongToStringWithZone(Context context, long dateMillis, String timeZone) {
    String dateString = "";
    try {
      Date date = new Date();
      date.setTime(dateMillis);
      dateString = formatDateInZone(date, "EEE MMM dd HH:mm:ss zzz yyyy", timeZone);
    } catch (Exception e1) {
      Log.logError(context, "Utils.dateLongToStringTZ Exception: " + e1.toString() + " Day: " + dateMillis);
      Log.showAlert(context, "Utils.dateLongToStringTZ Exception", e1.toString() + " Day: " + dateMillis);
    }
    return dateString;
  }

  /**
   * Makes two blocking network lookups on each call. A failure is logged with the zone ID found so
   * far and the coordinates, and the result is "".
   */
  public static String dateLongToStringAtLocation(Context context, long dateMillis, double latitude, double longitude) {
    String dateString = "";
    String timeZoneId = "";
    try {
      Date date = new Date();
      date.setTime(dateMillis);
      timeZoneId = Utils.getTimeZoneIdFromLocation(context, latitude, longitude);
      dateString = formatDate(date, "EEE MMM dd HH:mm:ss zzz yyyy", timeZoneId);
    } catch (Exception e1) {
      Log.logError(context, "Utils.dateLongToStringWithLocation Exception: " + e1.toString() + " Day: " + dateMillis + " tzId="
          + timeZoneId + " lat=" + latitude + " lng=" + longitude);
      Log.showAlert(context, "Utils.dateLongToStringWithLocation Exception", e1.toString() + " Day: " + dateMillis + " tzId="
          + timeZoneId + " lat=" + latitude + " lng=" + longitude);
    }
    return dateString;
  }

  /**
   * Parses the full format in the default zone and locale. Null or empty input gives 0, and
   * unparseable text also gives 0 after an alert.
   */
  public static long dateStringFullToLong(Context context, String dateString) {
    if (dateString == null) {
      return 0;
    }
    if (dateString.equals("")) {
      return 0;
    }
    long dateMillis = 0;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    try {
      Date date = simpleDateFormat.parse(dateString);
      dateMillis = date.getTime();
    } catch (ParseException e) {
      Log.logError(context, "Utils.dateStringFullToLong Exception: " + e.toString() + " DateTime: " + dateString);
      Log.showAlert(context, "Utils.dateStingFullToLong Exception", e.toString() + " DateTime: " + dateString);
    }
    return dateMillis;
  }
  
  public static long dateStringToLong(Context context, String dateString) {
    if (dateString == null) {
      return 0;
    }
    if (dateString.equals("")) {
      return 0;
    }
    long dateMillis = 0;
    // Appends midnight and the device's current short zone name; "M/d/yyyy" with single digits
    // still parses under the "MM/dd/yyyy" pattern.
    String fullDateString = dateString + " 00:00:00 " + getTimeZoneName();
    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss zzz");
    try {
      Date date = dateFormat.parse(fullDateString);
      dateMillis = date.getTime();
      String checkDateString = dateLongToString(context, dateMillis, false);
    } catch (java.text.ParseException e1) {
      Log.logError(context, "Date String Too Long Exception:" + e1.toString());
      Log.showAlert(context, "Date String Too Long Exception", e1.toString());
    }
    return dateMillis;
  }
  
  public static long dateStringToLongTz(Context context, String dateString, String timezone) {
    if (dateString == null) {
      return 0;
    }
    if (dateString.equals("")) {
      return 0;
    }
    long dateMillis = 0;
    String fullDateString;
    // "GMT+" zones without a colon in the third-last position gain ":00". "GMT+5" ends in "T+5"
    // and becomes "GMT+5:00", while "GMT+5:30" is left alone. "GMT-" zones are never changed.
    // timezone must not be null.
    if (timezone.contains("GMT+") && timezone.substring(timezone.length() - 3).getBytes()[0] != ':') {
      fullDateString = dateString + " 00:00:00 " + timezone + ":00";
    } else {
      fullDateString = dateString + " 00:00:00 " + timezone;
    }
    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss zzz");
    try {
      Date date = dateFormat.parse(fullDateString);
      dateMillis = date.getTime();
      String ignored = dateLongToString(context, dateMillis, false);
    } catch (java.text.ParseException e1) {
      Log.logError(context, "dateStringToLongTZ Exception:" + e1.toString());
      Log.showAlert(context, "dateStringToLongTZ Exception", e1.toString());
    }
    return dateMillis;
  }

  /**
   * With handleDstTrick, the zone abbreviation is cut from index 20 to five characters before the
   * end, as in "Sun Jul 07 10:00:00 PDT yyyy", which gives "PDT". When that instant is in daylight
   * time but the device is currently in standard time, the instant is reformatted one hour
   * earlier.
   */
  public static String dateLongToString(Context context, long dateMillis, boolean handleDstTrick) {
    String dateString = "";
    try {
      Date date = new Date();
      date.setTime(dateMillis);
      dateString = formatDate(date, "EEE MMM dd HH:mm:ss zzz yyyy", getTimeZoneId());
      if (handleDstTrick) {
        String dstDateString = dateString;
        String zoneId = dstDateString.substring(20, dstDateString.length() - 5);
        String currentTimeZoneName = getTimeZoneName();
        if (isDaylightAbbreviation(zoneId) && (!isDaylightAbbreviation(currentTimeZoneName))) {
          date.setTime(dateMillis - HOUR_MILLIS);
          dateString = formatDate(date, "EEE MMM dd HH:mm:ss zzz yyyy", getTimeZoneId());
        }
      }
    } catch (Exception e1) {
      Log.logError(context, "Utils.dateLongToString Exception: " + e1.toString() + " Day: " + dateMillis +
          " tz=" + getTimeZoneId());
      Log.showAlert(context, "Utils.dateLongToString Exception", e1.toString() + " Day: " + dateMillis +
          " tz=" + getTimeZoneId());
    }
    return dateString;
  }

  /**
   * Returns only "HH:mm:ss" when handleDstTrick is false, or when the daylight correction applies,
   * in which case the time is one hour earlier. On error it returns "".
   */
  public static String dateLongToStringTime(Context context, long dateMillis, boolean handleDstTrick) {
    String dateString = "";
    try {
      Date date = new Date();
      date.setTime(dateMillis);
      dateString = formatDate(date, "EEE MMM dd HH:mm:ss zzz yyyy", getTimeZoneId());
      if (handleDstTrick) {
        String zoneId = dateString.substring(20, dateString.length() - 5);
        String currentTimeZoneName = getTimeZoneName();
        if (!isDaylightAbbreviation(zoneId) || isDaylightAbbreviation(currentTimeZoneName)) {
          // Without a daylight saving correction the full date string is returned
          return dateString;
        }
        date.setTime(dateMillis - HOUR_MILLIS);
      }
      dateString = formatDate(date, "HH:mm:ss", getTimeZoneId());
    } catch (Exception e1) {
      Log.logError(context, "Utils.dateLongToStringTime Exception: " + e1.toString() + " Day: " + dateMillis);
      Log.showAlert(context, "Utils.dateLongToStringTime Exception", e1.toString() + " Day: " + dateMillis);
    }
    return dateString;
  }

  public static String dateLongToFullString(Context context, long dateMillis) {
    // Uses the default zone and locale; any exception gives "" after an alert.
    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    String dateString = "";
    try {
      Date date = new Date(dateMillis);
      String toStringResult = date.toString();
      dateString = dateFormat.format(date);
    } catch (Exception e1) {
      Log.logError(context, "DateTime Long To String Exception:" + e1.toString());
      Log.showAlert(context, "DateTime Long to String Exception", e1.toString());
    }
    return dateString;
  }
  
  public static String getCurrentDate() {
    // Today's date in the default zone, formatted as "MM/dd/yyyy".
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    Date date = new Date();
    String currentDate = sdf.format(date);
    return currentDate;
  }
  
  /**
   * Removes the slashes, giving an eight-character "MMddyyyy".
   */
  public static String getDateNoSlashes() {
    String currentDate = Utils.getCurrentDate();
    String resultDate = "";
    for (int i = 0; i < currentDate.length(); i++) {
      char ch = currentDate.charAt(i);
      if (ch == '/') {
        continue;
      }
      resultDate += ch;
    }
    return resultDate;
  }
  
  /**
   * Gives the current 24-hour time as "HHmmss" in the default zone; a formatting failure gives "".
   */
  public static String getCurrentTimeNoColons(Context context) {
    String resultTime = "";
    long currentTimeMillis = Utils.getCurrentTimeMillis();
    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("HH:mm:ss");
    String timeString;
    try {
      Date date = new Date(currentTimeMillis);
      String ignored = date.toString();
      timeString = dateFormat.format(date);
    } catch (Exception e1) {
      Log.logError(context, "Date Time Long To Time Only Exception:" + e1.toString());
      Log.showAlert(context, "Date Time Long To Time Only Exception", e1.toString());
      timeString = "";
    }
    for (int i = 0; i < timeString.length(); i++) {
      char ch = timeString.charAt(i);
      if (ch == ':')
        continue;
      resultTime += ch;      
    }
    return resultTime;
  }

  public static Long getCurrentTimeMillis() {
    return System.currentTimeMillis();
  }
  
  // Formats a number of seconds as a compact duration such as "1h05m" or "3m20s"
  public static String formatDuration(double totalSeconds) {
    // Whole seconds are split into remaining minutes, hours and days. For example, 3920 s is 1 h 5
    // m 20 s, formatted as "01h05m" and trimmed to "1h05m".
    long seconds = (long) totalSeconds;
    long minutes = (long) (seconds / 60);
    long hours = (long) (minutes / 60);
    long days = (long) (hours / 24);
    long years = (long) (days / 365);
    int spareSeconds = (int) (seconds % 60);
    int spareMinutes = (int) (minutes % 60);
    int spareHours = (int) (hours % 24);
    int spareDays = (int) (days % 365);
    String duration = "";
    if (spareDays == 0) {
      if (spareHours != 0) {
        duration = String.format("%02dh%02dm", spareHours, spareMinutes);
      } else {
        if (spareMinutes != 0) {
          duration = String.format("%02dm%02ds", spareMinutes, spareSeconds);
        } else {
          // Under a minute, a leading '0' is removed here, so 7 s becomes "7s" and 0 s becomes
          // "0s".
          duration = String.format("%02ds", spareSeconds);
          int i1 = duration.indexOf('0');
          if (i1 == 0) {
            duration = duration.substring(1);
          }
        }
      }      
    } else {
      // From one day up to a year, days are folded into hours. For example, 90000 s gives
      // "0025h00m", trimmed to "25h00m". A year or more leaves duration as "".
      if (years == 0) {
        spareHours = spareHours + spareDays * 24;
        duration = String.format("%04dh%02dm", spareHours, spareMinutes);
      }
    }
    int i2;
    // Counts every leading '0', which the StringBuffer replace then removes.
    for (i2 = 0; i2 < duration.length(); i2++) {
      if (duration.charAt(i2) != '0')
        break;
    }
    StringBuffer sb = new StringBuffer(duration);
    sb.replace(0, i2, "");
    String tempDuration = sb.toString();
    // A zero-second duration is trimmed to a bare "s", so the zero is put back.
    if (tempDuration.equals("s")) {
      tempDuration = "0s";
    }
    return tempDuration;
  }
  
}
