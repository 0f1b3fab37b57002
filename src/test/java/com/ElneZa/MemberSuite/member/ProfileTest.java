/*
 * Tests My Profile, its edit screen and the membership card as member 1001, against the stub's
 * members table and its profile procedures. For the profile, each test builds the activity from
 * the intent home started for a result. openEdit does the same from the profile's edit button and
 * keeps that request, so a test can feed the edit result back. The first four tests walk through
 * the user's tasks; the rest pin the rules that saving and display follow. The helpers read rows,
 * dialog items, field errors and rendered codes back from the views, while the default time zone
 * is moved west of UTC around each test.
 */
package com.ElneZa.MemberSuite.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.ProfileProcedures;

/**
 * My Profile, edit profile and the membership card, signed in as member 1001.
 */
public class ProfileTest extends AppTestBase {
    /**
     * The default zone from before the test, put back in restoreZone so later tests keep their own
     * zone.
     */
    private TimeZone zone;
    private UserProfileActivity profile;
    /**
     * The edit screen's start request, kept by openEdit so a test can return the edit result to
     * the profile.
     */
    private ShadowActivity.IntentForResult editRequest;

    @Before
    public void westOfUtc() {
        // The date picker works in UTC days; the app shows them in the device's zone.
        zone = TimeZone.getDefault();
        // A zone behind UTC places a UTC midnight on the previous local day, so a wrong conversion
        // between picker and display would show a date one day early.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---- the jobs ----

    @Test
    public void myProfileShowsContactRowsAndDemographics() {
        // Set on the stub row before opening, so the fetched profile includes a Fax row.
        member().put("FAX", "(555) 010-2009");
        openMyProfile();

        assertEquals("My Profile", text(profile.findViewById(R.id.txtHeader)));
        assertEquals("Alex Morgan", text(profile.findViewById(R.id.txtName)));
        List<String> rows = rows(R.id.ll_contact_info, R.id.txtText);
        assertEquals("[Email alex.morgan@example.org, Work Phone (555) 010-2002, Home Phone (555) 010-2001, "
                + "Mobile (555) 010-2003, Fax (555) 010-2009, Address 12 Station Road\nApt 4\nRiverton, IL 62561\n"
                + "United States, Company Riverton Fire Department]", rows.toString());

        // Index 6 is the last of the seven rows listed above, Company; index 3 below is Mobile.
        View company = ((ViewGroup) profile.findViewById(R.id.ll_contact_info)).getChildAt(6);
        assertEquals(R.drawable.ic_web, shadowOf(((ImageView) company.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
        Spanned companyText = (Spanned) ((TextView) company.findViewById(R.id.txtText)).getText();
        ForegroundColorSpan label = companyText.getSpans(0, companyText.length(), ForegroundColorSpan.class)[0];
        assertEquals(profile.getColor(R.color.text_label), label.getForegroundColor());
        // The label colour is a span over just the word Company, so the span ends at 7.
        assertEquals("Company".length(), companyText.getSpanEnd(label));

        View mobile = ((ViewGroup) profile.findViewById(R.id.ll_contact_info)).getChildAt(3);
        assertEquals(R.drawable.ic_call, shadowOf(((ImageView) mobile.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
        mobile.findViewById(R.id.txtText).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number drops the space shown in (555) 010-2003.
        assertEquals("tel:(555)010-2003", dial.getDataString());
        // performLongClick returns whether the listener consumed the press; true means the release
        // is not handled as a tap.
        assertTrue("consumed, so release does not dial", mobile.findViewById(R.id.txtText).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Firefighters Union", shadowOf(dialog).getTitle().toString());
        // The dialog message starts with the company, the mobile number and the first address
        // line.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Riverton Fire Department\n(555) 010-2003\n12 Station Road"));

        assertEquals("[Gender: Male, Date of Birth: 05/17/1984]", fields(R.id.ll_demographic_info).toString());
    }

    @Test
    public void editProfileSavesGenderBirthDateAndMobileAndTheProfileShowsThem() {
        Activity edit = openEdit();
        // Save starts disabled and is enabled only once a value differs from what was loaded.
        assertFalse("save waits for a change", edit.findViewById(R.id.imgSave).isEnabled());

        pickGender(edit, "Female");
        MaterialDatePicker<?> picker = openDatePicker(edit);
        CalendarConstraints limits = picker.getArguments().getParcelable("CALENDAR_CONSTRAINTS_KEY");
        // Tomorrow fails the validator, so the latest date that can be picked is today.
        assertFalse("no future date", limits.getDateValidator().isValid(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
        // 1984-05-20 at UTC midnight is 19:00 on 19 May in Chicago, so the 05/20/1984 sent below
        // shows that the UTC day is kept rather than the local time.
        tapDay(picker, "1984-05-20");
        // The picked day is applied only on confirm; idle lets the confirm callback fill the
        // field.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
        ((TextView) edit.findViewById(R.id.edit_MobilePhone)).setText("(555) 010-9999");
        assertTrue(edit.findViewById(R.id.imgSave).isEnabled());

        edit.findViewById(R.id.imgSave).performClick();
        idle();
        // A successful save finishes the edit screen with RESULT_OK.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, String> sent = lastSent();
        assertEquals("05/20/1984", sent.get("BIRTH_DATE"));
        // The dialog shows Female, but the code F is what gets sent.
        assertEquals("F", sent.get("GENDER"));
        assertEquals("(555) 010-9999", sent.get("MOBILE_PHONE"));

        // Returns the edit result to the profile as if the edit screen had ended, so the profile
        // reloads.
        shadowOf(profile).receiveResult(editRequest.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("[Gender: Female, Date of Birth: 05/20/1984]", fields(R.id.ll_demographic_info).toString());
        assertTrue(rows(R.id.ll_contact_info, R.id.txtText).contains("Mobile (555) 010-9999"));
        // The profile passes the OK result on to its own caller.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    @Test
    public void membershipCardFrontShowsIdNameLocalAndCompany() {
        startHome();
        openMenu("Membership Card");

        assertEquals("Membership Card", text(home.findViewById(R.id.txtHeader)));
        // Rows are member ID, name, local number and company; ID and local are both 1001 for this
        // member.
        assertEquals("[1001, Alex Morgan, 1001, Riverton Fire Department]", cardRows().toString());
    }

    @Test
    public void tappingTheCardShowsQrAndCode39OfTheMemberId() throws Exception {
        startHome();
        openMenu("Membership Card");
        // Tapping the front pushes the back fragment as a second entry on the current tab.
        view(R.id.cardFront).performClick();
        idle();

        assertTrue(top() instanceof ShowCardBackFragmentProxy);
        assertEquals(2, home.mTabStacker.getCurrentTabSize());
        // Both codes are decoded from the rendered bitmaps, so they must actually read as the
        // member ID.
        assertEquals("1001", new QRCodeReader().decode(bitmap(R.id.imgQRCode)).getText());
        assertEquals("1001", new Code39Reader().decode(bitmap(R.id.imgBarCode)).getText());
        assertTrue(view(R.id.txtValidThru).isShown());
        assertEquals("December 31, 2026", text(view(R.id.txtValidThru)));
        // Back pops the card back and returns to the front.
        home.onBackPressed();
        assertTrue(top() instanceof ShowCardFragmentProxy);
    }

    // ---- the rules ----

    @Test
    public void saveChecksTheBaseFieldsThenGenderThenBirthDateAndSendsNothingUntilValid() {
        Activity edit = openEdit();
        // Neither field can take focus, so they can only be filled through the dialog and the
        // picker.
        assertFalse("picked, not typed", edit.findViewById(R.id.edit_Gender).isFocusable() || edit.findViewById(R.id.edit_DOB).isFocusable());
        setText(edit, R.id.edit_Email, "not-an-email");
        // Clearing all three at once shows the order: email and gender both get errors on the same
        // save, while the birth date is not checked yet.
        setText(edit, R.id.edit_Gender, "");
        setText(edit, R.id.edit_DOB, "");
        edit.findViewById(R.id.imgSave).performClick();
        idle();
        assertEquals("Please enter a valid email address.", error(edit, R.id.edit_Email));
        assertEquals("Please select your gender.", error(edit, R.id.edit_Gender));
        // No birth date error yet, because that check does not run while the gender check fails.
        assertNull(error(edit, R.id.edit_DOB));

        setText(edit, R.id.edit_Email, "alex@example.org");
        pickGender(edit, "Male");
        assertNull(error(edit, R.id.edit_Gender));
        edit.findViewById(R.id.imgSave).performClick();
        idle();
        assertNull(error(edit, R.id.edit_Email));
        // With email and gender valid, the next save reaches the birth date check.
        assertEquals("Please enter your date of birth.", error(edit, R.id.edit_DOB));
        // Neither failed save sent anything, and the edit screen stays open.
        assertTrue(ProfileProcedures.sent(stub).isEmpty());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void saveSendsTheMemberIdTheBaseFieldsAndTheUnchangedDemographicCodes() {
        Activity edit = openEdit();
        setText(edit, R.id.edit_MobilePhone, "555 0100");
        assertTrue(edit.findViewById(R.id.imgSave).isEnabled());
        setText(edit, R.id.edit_MobilePhone, "(555) 010-2003");
        // Typing the stored value back disables save again, so it compares against the loaded
        // values rather than tracking whether an edit happened.
        assertFalse("back to the stored value", edit.findViewById(R.id.imgSave).isEnabled());
        setText(edit, R.id.edit_MobilePhone, "555 0100");
        edit.findViewById(R.id.imgSave).performClick();
        idle();

        // The unchanged values go with the edit: the ID, the base fields, do-not-disturb 0, the
        // stored birth date and gender code M, plus the new mobile number.
        assertEquals("{ID=1001, EMAIL=alex.morgan@example.org, WORK_PHONE=(555) 010-2002, HOME_PHONE=(555) 010-2001, "
                + "CDO_NOT_DISTURB=0, BIRTH_DATE=05/17/1984, GENDER=M, MOBILE_PHONE=555 0100}", lastSent().toString());
        // The stub applied the save to the member row.
        assertEquals("555 0100", member().get("MOBILE_PHONE"));
    }

    @Test
    public void genderTouchedBeforeItsCodesArriveOpensOnTheNextTouch() {
        openMyProfile();
        profile.findViewById(R.id.btnEditProfile).performClick();
        // A missing service path makes the edit screen's lookups fail while it starts; the URL is
        // restored afterwards so the next touch can fetch them.
        Constants.WSUrl = stub.url() + "/Missing";
        Activity edit = Robolectric.buildActivity(EditUserProfileActivityProxy.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        idle();
        Constants.WSUrl = stub.url();
        // This first touch comes before the codes are present; pickGender's own touch must then
        // open the list.
        edit.findViewById(R.id.edit_Gender).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        pickGender(edit, "Female");
        assertEquals("Female", text(edit.findViewById(R.id.edit_Gender)));
    }

    @Test
    public void missingBirthDateAndCompanyShowAsDashesAndTheDashesAreNoDate() {
        // Empty values in the stub row show as --- on both the profile and the card.
        member().put("DISPLAY_BIRTH_DATE", "");
        member().put("COMPANY", "");
        Activity edit = openEdit();
        assertEquals("[Gender: Male, Date of Birth: ---]", fields(R.id.ll_demographic_info).toString());
        pickGender(edit, "Female");
        // The dashes in the birth date field do not count as a date, so save stops at the birth
        // date error and sends nothing.
        edit.findViewById(R.id.imgSave).performClick();
        idle();
        assertEquals("Please enter your date of birth.", error(edit, R.id.edit_DOB));
        assertTrue(ProfileProcedures.sent(stub).isEmpty());

        // The card opened afterwards shows the empty company as dashes.
        openMenu("Membership Card");
        assertEquals("[1001, Alex Morgan, 1001, ---]", cardRows().toString());
    }

    // ---- helpers ----

    private Map<String, String> member() {
        // Returns the live row, so puts made before opening a screen change what the stub serves.
        for (Map<String, String> row : stub.table("members.tsv"))
            if (row.get("ID").equals("1001")) return row;
        throw new AssertionError("no member 1001");
    }

    private void openMyProfile() {
        startHome();
        openMenu("My Profile");
        // Robolectric records but does not launch started activities, so the test builds My
        // Profile itself from home's recorded intent.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        profile = Robolectric.buildActivity(UserProfileActivity.class, started).setup().get();
        idle();
    }

    private Activity openEdit() {
        openMyProfile();
        profile.findViewById(R.id.btnEditProfile).performClick();
        // Kept so the result can be sent back with the same intent.
        editRequest = shadowOf(profile).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(EditUserProfileActivityProxy.class, editRequest.intent).setup().get();
        idle();
        return edit;
    }

    private void pickGender(Activity edit, String gender) {
        // Opened with a raw ACTION_DOWN because the field cannot take focus and reacts to touch.
        edit.findViewById(R.id.edit_Gender).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        // Each opening also checks the offered choices and their order.
        assertEquals("[Male, Female, Unspecified]", items.toString());
        shadowOf(dialog).clickOnItem(items.indexOf(gender));
        idle();
    }

    private MaterialDatePicker<?> openDatePicker(Activity edit) {
        edit.findViewById(R.id.edit_DOB).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        // The picker is a dialog fragment, so it is found among the activity's support fragments.
        for (Object f : ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().getFragments())
            if (f instanceof MaterialDatePicker) return (MaterialDatePicker<?>) f;
        throw new AssertionError("no date picker");
    }

    /** Taps the day (a UTC day, as the picker counts them) in the month the picker shows. */
    private void tapDay(MaterialDatePicker<?> picker, String isoDay) {
        // For example, 1984-05-20 becomes the epoch milliseconds of that day's UTC midnight, which
        // is the value the month grid's adapter holds for each day cell.
        long day = java.time.LocalDate.parse(isoDay).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        for (GridView grid : find(picker.getDialog().getWindow().getDecorView(), GridView.class, new ArrayList<>()))
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) {
                    // Clicks through the grid's item listener, as a tap on that day would.
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    return;
                }
        throw new AssertionError("day not shown: " + isoDay);
    }

    /**
     * Depth-first walk that collects every view of the given type, including the root.
     */
    private static <T> List<T> find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, found);
        return found;
    }

    private Map<String, String> lastSent() {
        List<Map<String, String>> sent = ProfileProcedures.sent(stub);
        // Exactly one save call must have reached the stub; none or several fails the test.
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int editId) {
        View v = a.findViewById(editId);
        while (!(v instanceof TextInputLayout)) v = (View) v.getParent();
        CharSequence e = ((TextInputLayout) v).getError();
        return e == null ? null : e.toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private List<String> rows(int listId, int textId) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = profile.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i).findViewById(textId)));
        return rows;
    }

    private List<String> fields(int listId) {
        List<String> fields = new ArrayList<>();
        ViewGroup list = profile.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            fields.add(text(list.getChildAt(i).findViewById(R.id.txtLabel)) + ": " + text(list.getChildAt(i).findViewById(R.id.txtValue)));
        return fields;
    }

    private List<String> cardRows() {
        List<String> rows = new ArrayList<>();
        LinearLayout details = view(R.id.lldetails);
        for (int i = 0; i < details.getChildCount(); i++) rows.add(text(details.getChildAt(i)));
        return rows;
    }

    /** The image as printed on the white card (transparent pixels show white). */
    private BinaryBitmap bitmap(int imageId) {
        Bitmap b = ((BitmapDrawable) ((ImageView) view(imageId)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Pixels with alpha 0 are set to white, so the transparent background reads as light for
        // the decoder instead of as black.
        for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = Color.WHITE;
        // HybridBinarizer thresholds the luminance locally before the reader decodes it.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
    }
}
