/*
 * Fields are filled from the member before their watchers are attached, so filling them does not
 * trigger any check. After that, every edit or checkbox toggle calls checkStatus, which compares
 * the trimmed field text with the stored values. On save, the body is built from
 * UpdateMemberProfile and the XML elements and posted as one form parameter. WSResponce stores a
 * successful reply through UserInfoParser before the callback runs. A failure keeps the screen
 * open and shows the service's ERROR_MESSAGE or a connectivity message.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;

/**
 * Edits the signed-in member's own contact fields. Save is enabled only while a field differs
 * from the stored member (validateEditFields() false); it validates, sends getEditProfileParams()
 * to the service, stores the updated member the service answers with and finishes with RESULT_OK.
 */
public class EditUserProfileActivity extends BaseActivity {

    /**
     * The member the fields are compared against and whose ID is sent.
     */
    protected UserInfo User;
    protected CompoundButton chk_do_not_disturb;
    CustomInputEditText edit_Email, edit_WorkPhone, edit_HomePhone;
    TextView imgSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User = getLoggedInUser();
        // When getLoggedInUser returns null, an empty UserInfo is used, so the fields start blank
        // and User is never null afterwards.
        if (User == null)
            User = new UserInfo();
        setContentView(R.layout.activity_edit_user_profile);
        setHeader(getMessage(this, "APP_Edit_Profile"));

        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // imgSave must be assigned before checkStatus runs, because checkStatus enables and fades
        // it.
        imgSave = findViewById(R.id.imgSave);
        imgSave.setText(getMessage(this, "APP_Save"));
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        initializeViewsAndSetListeners();
        // Runs once after filling. The fields still equal the member, so Save starts disabled at
        // 0.4 alpha.
        checkStatus();
    }

    /**
     * Finds the base fields, fills them from the member and watches them for changes.
     */
    protected void initializeViewsAndSetListeners() {
        ((TextView) findViewById(R.id.txt_contact)).setText(getMessage(this, "APP_Connect_Info"));
        ((TextView) findViewById(R.id.txt_Email)).setText(getMessage(this, "APP_Email"));
        ((TextView) findViewById(R.id.txt_WorkPhone)).setText(getMessage(this, "APP_Workphone"));
        ((TextView) findViewById(R.id.txt_HomePhone)).setText(getMessage(this, "APP_Homephone"));
        edit_Email = findViewById(R.id.edit_Email);
        edit_WorkPhone = findViewById(R.id.edit_WorkPhone);
        edit_HomePhone = findViewById(R.id.edit_HomePhone);
        chk_do_not_disturb = findViewById(R.id.chk_do_not_disturb);
        chk_do_not_disturb.setText(getMessage(this, "APP_Do_Not_Disturb"));

        // Filled before the listeners below are added, so these calls do not run checkStatus.
        edit_Email.setText(User.EMAIL);
        edit_WorkPhone.setText(User.WORK_PHONE);
        edit_HomePhone.setText(User.HOME_PHONE);
        chk_do_not_disturb.setChecked(User.CDO_NOT_DISTURB);

        // One watcher is shared by the three text fields, and only onTextChanged acts.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edit_Email.addTextChangedListener(watcher);
        edit_WorkPhone.addTextChangedListener(watcher);
        edit_HomePhone.addTextChangedListener(watcher);
        chk_do_not_disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkStatus();
            }
        });
    }

    /**
     * True while nothing differs from the stored member.
     */
    protected boolean validateEditFields() {
        return same(edit_Email, User.EMAIL) && same(edit_WorkPhone, User.WORK_PHONE)
                && same(edit_HomePhone, User.HOME_PHONE) && chk_do_not_disturb.isChecked() == User.CDO_NOT_DISTURB;
    }

    private static boolean same(TextView field, String stored) {
        return field.getText().toString().trim().equals(stored == null ? "" : stored.trim());
    }

    /**
     * The app's date format (AppSharedPref.getAppDateFormat()).
     */
    protected String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    /**
     * Save is enabled only after a change.
     */
    protected void checkStatus() {
        boolean changed = !validateEditFields();
        imgSave.setEnabled(changed);
        imgSave.setAlpha(changed ? 1f : 0.4f);
    }

    /**
     * The e-mail address is required and must be well formed.
     */
    protected boolean isValidateBeforeSubmit() {
        String email = edit_Email.getText().toString().trim();
        // An empty or malformed address such as "name@" puts the error on the field and focuses
        // it. A valid address clears an earlier error.
        if (!CommonFunctions.HasValue(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edit_Email.setErrorMessage(getMessage(this, "enterValidEmail"));
            edit_Email.requestFocus();
            return false;
        }
        edit_Email.setErrorMessage(null);
        return true;
    }

    /**
     * The fields sent to the service, as XML elements.
     */
    protected String getEditProfileParams() {
        // All values except the ID are trimmed, and each goes through decodeSpecialChars. The
        // checkbox is sent as 1 or 0; when checked it gives <CDO_NOT_DISTURB>1</CDO_NOT_DISTURB>.
        return "<ID>" + CommonFunctions.decodeSpecialChars(User.ID) + "</ID>"
                + "<EMAIL>" + CommonFunctions.decodeSpecialChars(edit_Email.getText().toString().trim()) + "</EMAIL>"
                + "<WORK_PHONE>" + CommonFunctions.decodeSpecialChars(edit_WorkPhone.getText().toString().trim()) + "</WORK_PHONE>"
                + "<HOME_PHONE>" + CommonFunctions.decodeSpecialChars(edit_HomePhone.getText().toString().trim()) + "</HOME_PHONE>"
                + "<CDO_NOT_DISTURB>" + (chk_do_not_disturb.isChecked() ? "1" : "0") + "</CDO_NOT_DISTURB>";
    }

    void save() {
        hideKeyboard();
        // hideKeyboard runs first either way. No request is sent when nothing changed
        // (validateEditFields is true) or when the e-mail check fails.
        if (validateEditFields() || !isValidateBeforeSubmit())
            return;
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // A reply holding <ERROR_MESSAGE> arrives here with isSuccess false, and its text
                // is shown. A non-200 answer or a thrown request gives an empty Response and the
                // generic connectivity message.
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (isSuccess && CommonFunctions.HasValue(Response) && !CommonFunctions.HasValue(error)) {
                    // RESULT_OK is reported to the activity that started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ShowAlert(CommonFunctions.HasValue(error) ? error : getMessage(EditUserProfileActivity.this, "internetUnavailable"));
                }
            }
        }, WSResponce.METHOD_POST);
        // The whole body goes as one form field named "request body", which WSResponce.post
        // URL-encodes.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.UpdateMemberProfile), "", getEditProfileParams()));
        request.SetUploadJsonResponce(true);
        // On the worker thread, WSResponce stores a successful reply through this parser before
        // the callback above runs.
        request.SetdatabaseObj(new UserInfoParser(this));
        responce.AddRequest(request);
        // Start shows a progress dialog that cannot be cancelled while the request runs.
        responce.Start();
    }
}
