/*
 * Static helpers shared by the app's screens: emptiness and number checks on strings, text
 * formatting (addresses, word capitals, counts, XML escaping and lookup), date and screen-size
 * arithmetic, a network check, and building the JSON bodies for web service calls. HasValue is the
 * emptiness test most of the others rely on, so a blank or literal "null" string counts as missing
 * throughout. The request helpers nest: json makes the PARAMS text, getRequestBody wraps it with
 * the procedure and search, and getValidationCodesRequest posts that to Constants.WSUrl, which
 * must be filled before the first request.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunctions {

    /**
     * Trims before both tests, so "   " and " NULL " both count as no value; null is checked first
     * so trim never runs on it.
     */
    public static boolean HasValue(String value) {
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean HasDoubleValue(String value) {
        if (!HasValue(value)) {
            return false;
        }
        try {
            // Java's parser also accepts "NaN", "Infinity" and a trailing d or f, so those count
            // as numbers; "1,5" does not.
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Joins the parts that have a value: street lines, then "city, state zip", then country.
     */
    public static String FormatAddress(String addr1, String addr2, String city, String state, String zip, String country) {
        StringBuilder sb = new StringBuilder();
        append(sb, addr1, "\n");
        append(sb, addr2, "\n");
        // The city line is built on its own so its separators depend on which parts exist: city C,
        // state S and zip Z give "C, S Z"; without the city it is "S Z"; without state and zip it
        // is "C".
        String cityLine = HasValue(city) ? city.trim() : "";
        if (HasValue(state)) {
            cityLine += (cityLine.length() > 0 ? ", " : "") + state.trim();
        }
        if (HasValue(zip)) {
            cityLine += (cityLine.length() > 0 ? " " : "") + zip.trim();
        }
        append(sb, cityLine, "\n");
        append(sb, country, "\n");
        return sb.toString();
    }

    /**
     * Skips blank parts and puts the separator only between parts, so missing lines leave no empty
     * line or leading newline; all parts blank gives "".
     */
    private static void append(StringBuilder sb, String part, String separator) {
        if (HasValue(part)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part.trim());
        }
    }

    public static File GetCatcheFilePath(String fileName, Context ctx) {
        return new File(ctx.getCacheDir(), fileName);
    }

    /**
     * The text of the first element with this tag, "" when there is none.
     */
    public static String GetFieldFromXML(String xml, String tag) {
        if (!HasValue(xml)) {
            return "";
        }
        // The tag is quoted so its characters match literally, and the lazy group with DOTALL
        // takes the text up to the first closing tag, across line breaks. A tag written with
        // attributes, such as <a x="1">, does not match, and the text comes back still escaped.
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    public static String capitalizeFirstLetterOfEachWord(String value) {
        if (!HasValue(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Splitting on single spaces keeps runs of inner spaces ("a  b" gives "A  B"), drops
        // leading and trailing ones, and lowercases the rest of each word ("mIXED" gives "Mixed").
        for (String word : value.split(" ")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (word.length() > 0) {
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    public static boolean checkNetworkRechability(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * A null date gives "".
     */
    public static String convertDateToString(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // Locale.US keeps digits and month names in English whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static int convertDpToPixel(float dp, Context context) {
        // The cast truncates: 3dp at density 1.5 is 4.5px and gives 4.
        return (int) dp2px(context.getResources(), dp);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Whole calendar days from the first date to the second: negative when the second is earlier.
     */
    public static long daysBetween(Date from, Date to) {
        // Both ends are first moved to local midnight, so the time of day doesn't count: late one
        // evening to early the next morning is 1. Rounding absorbs a 23- or 25-hour day at a
        // daylight-saving change, which would otherwise leave a fraction.
        return Math.round((startOfDay(to) - startOfDay(from)) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Escapes the characters that would break the XML the value is placed in.
     */
    public static String decodeSpecialChars(String value) {
        if (value == null) {
            return "";
        }
        // & is replaced first; done later it would also hit the & of entities already made,
        // turning < into &amp;lt;. Null gives "" instead of throwing.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String getChapterInfoParam(String chapterCode) {
        return json("CHAPTER_CODE", chapterCode);
    }

    public static String getValidationCodeParam(String code) {
        return json("CODE_TYPE", code);
    }

    /**
     * The request for the validation codes of one type; its reply is stored in db when one is given.
     */
    public static WSRequest getValidationCodesRequest(String codeType, MainDB db, RunnableResponse callback) {
        // The procedure name comes from app resources, the search text is empty and the only
        // parameter is {"CODE_TYPE": codeType}.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", callback, WSResponce.METHOD_POST);
        request.AddParameters("request body", getRequestBody(
                MosaicApplication.getInstance().getString(R.string.GetValidationCodes), "", getValidationCodeParam(codeType)));
        request.SetUploadJsonResponce(true);
        if (db != null) {
            request.SetdatabaseObj(db);
        }
        return request;
    }

    private static String json(String key, String value) {
        try {
            // A null value is stored as "" so the key is still written; any failure gives "" as
            // the whole result.
            return new JSONObject().put(key, value == null ? "" : value).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static ColorStateList getColorStateListChecked(int checkedColor, int uncheckedColor) {
        // Order matters: the first state set that matches wins and the empty set matches every
        // state, so it must stay last to serve as the unchecked colour.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, uncheckedColor});
    }

    public static TextView getCoustomTextviewbold(Context context) {
        TextView textView = new TextView(context);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    public static String getGMTDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // The current time in GMT, so the text doesn't depend on the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String getRequestBody(String procedure, String search, String params) {
        return getRequestBody(procedure, search, params, null, null);
    }

    /**
     * The request the service reads: the procedure, the search string, its JSON parameters and,
     * for paged lists, the page asked for.
     */
    public static String getRequestBody(String procedure, String search, String params, String pageNo, String pageSize) {
        try {
            JSONObject body = new JSONObject();
            body.put("PROCEDURE", procedure);
            body.put("SEARCH", search == null ? "" : search);
            body.put("PARAMS", params == null ? "" : params);
            // Paging fields are added only when a page number is given; the three-argument form
            // passes none.
            if (pageNo != null) {
                body.put("PAGE_NUM", pageNo);
                body.put("PAGE_SIZE", pageSize);
            }
            return body.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts above 100 are rounded down to a round figure with a "+", e.g. 1234 gives "1200+".
     */
    public static String getRoundedCount(int count) {
        if (count <= 100) {
            return String.valueOf(count);
        }
        // Steps of 10 below 1000 and of 100 from 1000, always rounding down: 157 gives "150+",
        // 1000 gives "1000+". Counts of 100 or less, zero and negatives included, are shown as
        // they are.
        int step = count < 1000 ? 10 : 100;
        return (count / step * step) + "+";
    }

    public static boolean isTablet(Context context) {
        // The size bits are ordered from small to xlarge, so large and xlarge screens both count
        // as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The names the United States goes by in the country lists.
     */
    public static final String[] USA_NAMES = {"USA", "US", "United States", "United States of America"};

    public static boolean isUnitedStates(String country) {
        for (String name : USA_NAMES) {
            // Trimmed, case-insensitive match against USA_NAMES; null or blank gives false.
            if (HasValue(country) && name.equalsIgnoreCase(country.trim())) {
                return true;
            }
        }
        return false;
    }

    public static void DoCatchOperation(Exception e) {
        AndroidLog.e("MemberSuite", e == null ? null : e.toString());
    }
}
