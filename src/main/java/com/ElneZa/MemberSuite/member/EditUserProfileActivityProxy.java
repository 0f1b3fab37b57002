/*
 * Extends the member profile editor with mobile phone, gender and birth date fields, which are
 * loaded from User, checked, and added to the XML sent on save. initializeViewsAndSetListeners
 * fills the fields, requests the gender codes and wires the pickers. genderCodesLoaded then passes
 * the reply through getDropDownList, which feeds openDropdown. The gender and birth date fields
 * keep the shown text in the view and the value to submit in the view tag. getEditProfileParams
 * reads those tags, so a picker must set the text and the tag together.
 */
package com.ElneZa.MemberSuite.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputLayout;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public class EditUserProfileActivityProxy extends EditUserProfileActivity
{
    //#region Properties
    private CustomInputEditText edit_DOB, edit_Gender, edit_MobilePhone;
    protected CustomTextInputLayout til_MobilePhone,til_DOB,til_Gender;
    TextView txt_MobilePhone,txt_DOB,txt_Gender,txt_demographics;
    List<DropDown> genderDropdownList = new ArrayList<>();
    int openItem=-1;
    private AlertDialog dropdownDialog;
    Calendar myCalendar = Calendar.getInstance();
    class DropDown {
        String CODE;
        String DESC;
    }

    //#endregion

    @Override
    protected String getEditProfileParams() {
        String params = super.getEditProfileParams();
        // The tag, not the text, is sent whenever the text has a value, so a shown date always
        // goes out in the format the tag was written with.
        params += "<BIRTH_DATE>" + CommonFunctions.decodeSpecialChars(CommonFunctions.HasValue(edit_DOB.getText().toString())? edit_DOB.getTag().toString() : "")  + "</BIRTH_DATE>";
        // If no code has been chosen or matched yet, the tag is null and the stored User.GENDER is
        // sent while the field shows text. Example: text "Female" with a null tag sends
        // User.GENDER, an empty field sends "", and a tag of "F" sends "F".
        params+="<GENDER>"+ CommonFunctions.decodeSpecialChars((edit_Gender.getTag()==null?CommonFunctions.HasValue(edit_Gender.getText().toString())?User.GENDER:"":edit_Gender.getTag().toString()))+"</GENDER>";
        // Mobile phone has no tag and is sent exactly as typed.
        params+="<MOBILE_PHONE>"+CommonFunctions.decodeSpecialChars(edit_MobilePhone.getText().toString())+"</MOBILE_PHONE>";
        return params;
    }

    @Override
    protected boolean isValidateBeforeSubmit()
    {
        // The base checks run first, but an empty gender or birth date (or the "---" shown for none)
        // still returns false. Gender is checked before birth date, so only the first missing
        // field gets the error and focus.
        boolean isValid = super.isValidateBeforeSubmit();

        if (!CommonFunctions.HasValue(edit_Gender.getText().toString()))
        {
            edit_Gender.setErrorMessage(getMessage(this, "enterGender"));
            edit_Gender.requestFocus();
            return false;
        }

        // "---" is the placeholder written into the field when the member has no birth date, so it
        // counts as empty here.
        if (!CommonFunctions.HasValue(edit_DOB.getText().toString()) || edit_DOB.getText().toString().equals("---"))
        {
            edit_DOB.setErrorMessage(getMessage(this, "enterDOB"));
            edit_DOB.requestFocus();
            return false;
        }

        return isValid;
    }

    /// <summary>
    /// True while the base fields and gender, mobile phone and birth date still equal the stored member.
    /// </summary>
    @Override
    protected boolean validateEditFields() {
        boolean isValid = super.validateEditFields();

        if (isValid) {
            // Starts as changed, so only an exact match on all three trimmed values below clears
            // it.
            boolean isChanged = true;

            // The birth date is compared in the same display format used to fill the field, so an
            // untouched date compares equal.
            if (edit_Gender.getText().toString().trim().equals(User.GENDER_DESC)
                    && edit_MobilePhone.getText().toString().trim().equals(User.MOBILE_PHONE)
                    && edit_DOB.getText().toString().trim().equals(CommonFunctions.convertDateToString(getCurrentDateFormat(), User.DISPLAY_BIRTH_DATE)))
                isChanged = false;
            if (isChanged) {
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    protected void initializeViewsAndSetListeners(){

        super.initializeViewsAndSetListeners();

        //region Initializing views
        chk_do_not_disturb.setVisibility(View.GONE);

        txt_demographics=findViewById(R.id.txt_demographics);
        txt_MobilePhone=findViewById(R.id.txt_MobilePhone);
        txt_Gender=findViewById(R.id.txt_Gender);
        txt_DOB=findViewById(R.id.txt_DOB);


        txt_demographics.setText(getMessage(this, "APP_Demographics"));
        txt_MobilePhone.setText(getMessage(this, "APP_Mobilephone"));
        txt_Gender.setText(getMessage(this, "APP_Gender"));
        txt_DOB.setText(getMessage(this, "APP_DOB"));

        txt_demographics.setTag("donotchangefont");
        txt_MobilePhone.setTag("donotchangefont");
        txt_Gender.setTag("donotchangefont");
        txt_DOB.setTag("donotchangefont");

        edit_MobilePhone=findViewById(R.id.edit_MobilePhone);
        edit_DOB=findViewById(R.id.edit_DOB);
        edit_Gender=findViewById(R.id.edit_Gender);

        til_MobilePhone=findViewById(R.id.til_mobilePhone);
        til_DOB=findViewById(R.id.til_DOB);
        til_Gender=findViewById(R.id.til_Gender);

        // Removes the layouts' end icons from all three fields.
        til_MobilePhone.setEndIconMode(TextInputLayout.END_ICON_NONE);
        til_DOB.setEndIconMode(TextInputLayout.END_ICON_NONE);
        til_Gender.setEndIconMode(TextInputLayout.END_ICON_NONE);
        //endregion

        //region Gender dropdown logic
        WSResponce responce = new WSResponce(this);
        // Gender codes are requested up front. When they arrive, genderCodesLoaded fills the list and
        // replaces the shown gender with the description whose code matches User.GENDER.
        WSRequest genderRequest = new WSRequest(Constants.WSUrl + "/GetData", "", genderCodesLoaded, WSResponce.METHOD_POST);
        // The request asks for the validation codes of the GENDER type. genderCodesLoaded runs
        // when the reply comes back.
        String param = CommonFunctions.getValidationCodeParam("GENDER");
        genderRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", param));
        genderRequest.SetUploadJsonResponce(true);
        responce.AddRequest(genderRequest);
        responce.Start();

        //endregion

        //region Setting values into the fields and adding listeners to them


        edit_MobilePhone.setText(User.MOBILE_PHONE);
        // Every edit to these fields re-runs checkStatus, including the text set by pickers and by
        // getDropDownList.
        edit_MobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Only the description is shown at first and the tag stays null until the codes load or
        // the user picks one.
        edit_Gender.setText(User.GENDER_DESC);
        edit_Gender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // This fires on each touch event, not just the press; openDropdown's openItem check reuses
        // the dialog it already built.
        edit_Gender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                openDropdown(0, edit_Gender);
                // Returning false leaves the touch to the EditText as well.
                return false;
            }
        });


        // A missing birth date shows "---", which isValidateBeforeSubmit treats as empty.
        edit_DOB.setText(User.DISPLAY_BIRTH_DATE != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.DISPLAY_BIRTH_DATE) : "---");
        edit_DOB.setTag(CommonFunctions.convertDateToString(getCurrentDateFormat(), User.DISPLAY_BIRTH_DATE));
        edit_DOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edit_DOB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press opens a picker, so one tap does not build a picker for each move
                // or release event.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();

                CalendarConstraints.Builder constraintBuilder = new CalendarConstraints.Builder();
                // Dates after now cannot be reached by scrolling, and the validator below also
                // disables later days in the current month.
                constraintBuilder.setEnd(System.currentTimeMillis());
                constraintBuilder.setOpenAt(User.DISPLAY_BIRTH_DATE == null ? System.currentTimeMillis() : User.DISPLAY_BIRTH_DATE.getTime());

                List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
                validators.add(DateValidatorPointBackward.now());
                constraintBuilder.setValidator(CompositeDateValidator.allOf(validators));

                // The shown text is parsed as UTC because the picker's selection is the day's
                // start in UTC milliseconds. If the text is "---", the parse fails, null comes
                // back, and the current time is preselected.
                Date shownDate = convertStringToLocalDate(getCurrentDateFormat(), edit_DOB.getText().toString());

                builder.setCalendarConstraints(constraintBuilder.build());
                builder.setSelection(shownDate == null ? System.currentTimeMillis() : shownDate.getTime());
                builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);

                MaterialDatePicker<Long> picker = builder.build();
                picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        // Text and tag get the same formatted string; getEditProfileParams sends
                        // the tag. The selection is the day's UTC start, moved to the same day here.
                        Date picked = new Date(selection - TimeZone.getDefault().getOffset(selection));
                        // Example: at UTC+02:00 the selection 00:00 UTC minus 7,200,000 ms gives
                        // 00:00 local time on the chosen day, which is the value formatted here.
                        edit_DOB.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), picked));
                        edit_DOB.setTag(CommonFunctions.convertDateToString(getCurrentDateFormat(), picked));
                    }
                });

                // picker.toString() only serves as the fragment tag for this picker.
                picker.show(getSupportFragmentManager(), picker.toString());

                return false;
            }
        });

        //endregion

    }

    /// <summary>
    /// Parse a date string in the given format as a UTC date
    /// </summary>
    /// <param name="format"></param>
    /// <param name="inputDate"></param>
    /// <returns></returns>
    public static Date convertStringToLocalDate(String format, String inputDate) {
        // No locale is passed, so the default locale is used. UTC makes a day-only string parse to
        // that day's 00:00 UTC, which matches the picker's selections.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If the input fails HasValue, it is not parsed and null is returned. A ParseException is
        // handled and also gives null.
        if (CommonFunctions.HasValue(inputDate)) {
            try {
                return sdf.parse(inputDate);
            } catch (ParseException e) {
                CommonFunctions.DoCatchOperation(e);
            }
        }

        return null;
    }

    /// <summary>
    /// Function used to open the drop down in the select view
    /// </summary>
    /// <param name="dropdownIndex"></param>
    /// <param name="edt"></param>
    void openDropdown(int dropdownIndex, EditText edt) {
        // openItem records which index built the current dialog. A new index rebuilds it, and the
        // same index re-shows the kept dialog.
        if (dropdownIndex != openItem) {
            openItem = dropdownIndex;

            //region Open the alert dialog if the list is already loaded, else pull it

            if (genderDropdownList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The codes and descriptions arrays are filled in the same order, so the clicked
                // position which picks the matching code.
                final String[] codes = new String[genderDropdownList.size()];
                final String[] descriptions = new String[genderDropdownList.size()];
                for (int i = 0; i < genderDropdownList.size(); i++) {
                    codes[i] = genderDropdownList.get(i).CODE;
                    descriptions[i] = genderDropdownList.get(i).DESC;
                }

                builder.setItems(descriptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The description goes to the text and the code to the tag, which is what
                        // getEditProfileParams submits.
                        edt.setText(descriptions[which]);
                        edt.setTag(codes[which]);
                    }
                });

                dropdownDialog = builder.create();
                dropdownDialog.show();
            } else {
                // With no items loaded yet, the codes are fetched again; the dialog is not built
                // here, so openItem is cleared for the next touch to build it.
                openItem = -1;
                WSResponce responce = new WSResponce(this);
                WSRequest genderRequest = new WSRequest(Constants.WSUrl + "/GetData", "", genderCodesLoaded, WSResponce.METHOD_POST);
                String param = CommonFunctions.getValidationCodeParam("GENDER");
                genderRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", param));
                genderRequest.SetUploadJsonResponce(true);
                responce.AddRequest(genderRequest);
                responce.Start();
            }

            //endregion

        } else {
            // The dialog is re-shown only if it was built before and is not already showing.
            if (dropdownDialog != null && !dropdownDialog.isShowing())
                dropdownDialog.show();
        }
    }

    //#region Webservice Calls


    /// <summary>
    /// Used as a callback function for loading the gender codes
    /// </summary>
    RunnableResponse genderCodesLoaded = new RunnableResponse() {
        @Override
        public void run() {
            // Response holds the reply string. Each load replaces the list and reselects the entry
            // whose code matches User.GENDER.
            genderDropdownList = getDropDownList(Response,edit_Gender,User.GENDER);
        }
    };

    /// <summary>
    /// Function to parse the validation code response into dropdown items
    /// </summary>
    /// <param name="strResponse"></param>
    /// <param name="edittext"></param>
    /// <param name="selectedCode"></param>
    /// <returns></returns>
    List<DropDown> getDropDownList(String strResponse, EditText edittext, String selectedCode) {
        // An empty or missing response gives an empty list, and then openDropdown fetches again on
        // the next touch.
        List<DropDown> array = new ArrayList<>();
        if (CommonFunctions.HasValue(strResponse)) {
            try {
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(new StringReader(strResponse));
                int eventType = xpp.getEventType();
                DropDown dd = new DropDown();
                dd.CODE = "";
                dd.DESC = "";

                // The blank first row is added only for fields other than edit_Gender. The only
                // call here passes edit_Gender, so no blank row is added.
                if (edittext != edit_Gender)
                    array.add(dd);
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // a failure inside a single element is skipped and parsing goes on
                    try {
                        if (eventType == XmlPullParser.START_DOCUMENT) {
                        } else if (eventType == XmlPullParser.START_TAG) {
                            // Each ITEM start begins a new entry. Its DESCRIPTION and CODE
                            // children fill it through nextText, which reads the element text.
                            if ("ITEM".equals(xpp.getName())) {
                                dd = new DropDown();
                            }

                            if ("DESCRIPTION".equals(xpp.getName())){
                                dd.DESC = xpp.nextText();
                            }

                            if ("CODE".equals(xpp.getName())){
                                dd.CODE = xpp.nextText();
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if ("ITEM".equals(xpp.getName())) {
                                // Items missing a code or a description are dropped and never
                                // matched.
                                if (CommonFunctions.HasValue(dd.CODE) && CommonFunctions.HasValue(dd.DESC)) {
                                    array.add(dd);
                                    // The match ignores case. Example: selectedCode "f" matches
                                    // CODE "F" and sets the text and tag from that item.
                                    if (dd.CODE.equalsIgnoreCase(selectedCode)) {
                                        edittext.setText(dd.DESC);
                                        edittext.setTag(dd.CODE);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // If next() throws here, the outer catch ends the parse, and the items
                    // collected so far are still returned.
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    //#endregion

    /// <summary>
    /// Function used to update the value of date of birth
    /// </summary>
    private void updateLabel() {
        String myFormat = getCurrentDateFormat();
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Writes the same string to the tag and the text, as the date picker does.
        edit_DOB.setTag(CommonFunctions.convertDateToString(getCurrentDateFormat(), myCalendar.getTime()));
        edit_DOB.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), myCalendar.getTime()));
    }
}
