/*
 * Filter screen for a firefighter search: the user types a name and a local number, and picks a
 * country, a state and a district from list dialogs. Saved values are read into the current*
 * fields, which then hold the working copy. Text watchers and dialog picks update those fields,
 * and after each change changeButtonActions enables or dims Apply and Reset. The country's marker
 * decides which states the view model offers, and a change of country clears the state and
 * district. Apply writes the working copy to AppSharedPref and returns RESULT_OK, while Close
 * finishes without writing.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.FireFightersDB_IAFF;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.FireFighterFilterViewModel;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class FireFighterFilter extends BaseActivity {

    /**
     * Keys for the persisted filter. initialiseViewNew reads them at start, and
     * storeInSharedPrefNew writes all of them back.
     */
    private static final String SP_FFFM_NAME = "FFFMName";
    private static final String SP_FFFM_LOCAL_NAME = "FFFMLocalName";

    private static final String SP_FFFM_CITY_CODE = "FFFMCityCode";
    private static final String SP_FFFM_CITY_DESC = "FFFMCityDesc";

    private static final String SP_FFFM_STATE = "FFFMState";
    private static final String SP_FFFM_STATE_DESC = "FFFMStateDesc";

    private static final String SP_FFFM_COUNTRY = "FFFMCountry";
    private static final String SP_FFFM_COUNTRY_DESC = "FFFMCountryDesc";
    /**
     * Key for the country marker. It is stored with putInt, unlike the other keys, which hold
     * strings.
     */
    private static final String SP_FFFM_COUNTRY_MARKER = "FFFMCountryMarker";


    private TextViewPlus edtCity, edtState;
    private CustomEditText edtFirstName, edtLocalNumber;
    private MaterialButton btnApply;
    private TextView txtReset;
    private ImageView imgClose;

    private NestedScrollView nestedScrollViewCategory;

    protected TextViewPlus txtSearchBy, txtCountry;

    private FireFighterFilterViewModel memberFilterViewModel;
    private String currentName = "", currentLocalName = "", currentCityDesc = "", currentCityCode = "";
    private String currentState = "", currentStateDesc = "", currentCountryDesc = "", currentCountry = "";
    /**
     * -1 means no country is chosen. It is the default read from preferences and the value Reset
     * restores. getStateCount passes it to the view model as the string "-1".
     */
    private int currentCountryMarker = -1;

    /**
     * Each dialog is built lazily on first open and reused after that. Only alertState is ever set
     * back to null, when a country is picked.
     */
    private AlertDialog  alertState, alertCountry, alertDistrict;
    /**
     * Filled from the view model. ShowDistrict reads categoryNames and categoryCodes by the same
     * index, so entry i of each list describes one district.
     */
    private List<String> categoryNames = new ArrayList<>(), categoryCodes = new ArrayList<>(), categoryMarkers = new ArrayList<>();

    private boolean WScalled = false ;
    private boolean isMyChapterOnly = false;
    private boolean isCategoryChanged = false, isResetClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create is called on the factory directly, so every onCreate gets a new instance rather
        // than one held in the activity's ViewModelStore. init must run before initialiseViewNew,
        // which queries the model.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(FireFighterFilterViewModel.class);
        memberFilterViewModel.init(this);
        initialiseViewNew();
    }

    @Override
    public void updateStatusBar() {
        // FLAG_LAYOUT_NO_LIMITS is set only on KitKat (below Lollipop). On every version from
        // KitKat up, the header moves down by the status-bar margin and the root view gets the
        // navigation-bar margin at the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout header = findViewById(R.id.headerId);
            // The casts require the header's parent to be a LinearLayout and the root's parent a
            // FrameLayout. Any other layout throws ClassCastException here.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            header.setLayoutParams(headerParams);
            header.setLayoutParams(headerParams);

            LinearLayout root = findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            root.setLayoutParams(rootParams);
        }
    }

    protected void initialiseViewNew() {

        // The layout has to be set before any findViewById call in this method, or those calls
        // return null.
        setContentView(R.layout.member_filter_new_fffm);
        setHeader(getMessage(this, "APP_Search_Filter"));
        ChangeHeaderColor();

        txtReset = findViewById(R.id.imgSave);
        txtReset.setVisibility(View.VISIBLE);
        txtReset.setText(getMessage(this, "APP_Reset"));
        txtReset.setOnClickListener(clickListenerNew);

        imgClose = findViewById(R.id.imgCLear);
        imgClose.setImageResource(R.drawable.ic_close_white_24dp);
        imgClose.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(clickListenerNew);


        btnApply = findViewById(R.id.btnApply);
        btnApply.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
        btnApply.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        btnApply.setOnClickListener(clickListenerNew);

        // Saved values seed the working copy. Missing keys fall back to "" and to -1 for the
        // marker, so the fields are never null after this.
        currentName = AppSharedPref.getString(SP_FFFM_NAME, "");
        currentLocalName =  AppSharedPref.getString(SP_FFFM_LOCAL_NAME, "");

        currentCityCode = AppSharedPref.getString(SP_FFFM_CITY_CODE, "");
        currentCityDesc = AppSharedPref.getString(SP_FFFM_CITY_DESC, "");

        currentState = AppSharedPref.getString(SP_FFFM_STATE, "");
        currentStateDesc = AppSharedPref.getString(SP_FFFM_STATE_DESC, "");

        currentCountry = AppSharedPref.getString(SP_FFFM_COUNTRY, "");
        currentCountryMarker = AppSharedPref.getInt(SP_FFFM_COUNTRY_MARKER, -1);

        currentCountryDesc = AppSharedPref.getString(SP_FFFM_COUNTRY_DESC, "");



        isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);


        // While the view model is still retrieving, the lists are copied later in the observer.
        // Otherwise they are copied right away.
        if (memberFilterViewModel.isRetrieving() == null || (memberFilterViewModel.isRetrieving().getValue() != null && memberFilterViewModel.isRetrieving().getValue())) {
            memberFilterViewModel.isRetrieving().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isRetrieving) {
                    // The lists and setCategory run only once retrieval reports false. Updates
                    // that arrive while isRetrieving stays true are ignored.
                    if (!isRetrieving) {
                        categoryNames = memberFilterViewModel.getCategories().getValue();
                        categoryCodes = memberFilterViewModel.getCategoryCodes().getValue();
                        categoryMarkers = memberFilterViewModel.getMarkerCodes().getValue();
                        setCategory();
                    }
                }
            });
        } else {
            categoryNames = memberFilterViewModel.getCategories().getValue();
            categoryCodes = memberFilterViewModel.getCategoryCodes().getValue();
            categoryMarkers = memberFilterViewModel.getMarkerCodes().getValue();
            setCategory();

        }

        edtFirstName = findViewById(R.id.edtFirstName);
        edtLocalNumber = findViewById(R.id.edtLocalNumber);
        edtLocalNumber = findViewById(R.id.edtLocalNumber);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        txtSearchBy = findViewById(R.id.txtSearchBy);
        txtSearchBy.setText(getMessage(this, "App_MemberFilter_Searchby"));
        txtCountry = findViewById(R.id.txtCountry);
        // Listeners go on before setName and setLocalNumber, so restoring the text fires the
        // watchers. The watchers call changeButtonActions, which needs btnApply and txtReset
        // already found above.
        Actions();
        setName();
        setCity();
        setState();
        setCountry();
        setLocalNumber();
        changeButtonActions();

    }


    private void setCountry() {
        setCountry(currentCountryDesc);
    }

    private void setState() {
        edtState.setText(currentStateDesc);
    }

    private void setCity() {
        edtCity.setHint(getMessage(this, "App_FFFM_District"));
        memberFilterViewModel.getDefaultCity();
        // currentCityDesc holds the combined label built in ShowDistrict, so a restored district
        // shows as, for example, "12 - North".
        edtCity.setText(currentCityDesc);
    }

    private void setName() {
        // Blank or empty saved names become "", so the field is always given a non-null string.
        edtFirstName.setText(CommonFunctions.HasValue(currentName) ? currentName : "");
        edtFirstName.setHint(getMessage(this, "App_FFFM_Name"));
    }

    private void setLocalNumber() {
        edtLocalNumber.setText(CommonFunctions.HasValue(currentLocalName) ? currentLocalName : "");
        edtLocalNumber.setHint(getMessage(this, "APP_Local_Number"));
    }

    /**
     * The label still on screen is read before it is overwritten, which lets the check below tell
     * whether the country really changed. Callers must set currentCountryMarker first, because the
     * input type depends on the new marker.
     */
    void setCountry(String s) {
        String oldDisplayCountry = txtCountry.getText().toString();
        txtCountry.setText(s);
        // a different country invalidates the chosen state and district
        if (CommonFunctions.HasValue(oldDisplayCountry)
                && !oldDisplayCountry.equalsIgnoreCase(s)) {

            edtState.setText("");
            edtCity.setText("");
            currentState = currentStateDesc = "";
            currentCityCode = currentCityDesc = "";
        }

        if (getStateCount() > 0) {
            // With TYPE_NULL no keyboard opens, so the field acts as a picker driven by its click
            // listener. With TYPE_CLASS_TEXT the user can type into it.
            edtState.setInputType(InputType.TYPE_NULL);
        } else {
            edtState.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    void setDistrict(String s) {

        edtCity.setText(s);
    }

    public void Actions() {
        txtCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowCountries();
            }
        });

        edtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowDistrict();
            }
        });

        edtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same state count as in setCountry decides this. When it is zero, an alert
                // asks the user to choose a country instead of opening an empty list.
                if (getStateCount() > 0) {
                    ShowStates();
                } else {
                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlert(FireFighterFilter.this, null, CommonActivity.getMessage(FireFighterFilter.this, "APP_Enter_Country"), CommonActivity.getMessage(FireFighterFilter.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });


        edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The working copy follows every keystroke. Nothing is persisted until Apply.
                currentName = s.toString();
                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtLocalNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The local number is tracked the same way as the name, so either field can enable
                // the buttons.
                currentLocalName = s.toString();
                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private int getStateCount() {
        // For marker 7 the view model is asked for the count of "7". With no country chosen it is
        // asked for "-1".
        return memberFilterViewModel.getStateCount(String.valueOf(currentCountryMarker));
    }

    private String getCountry() {
        // The label is trimmed before the view model maps it to a country.
        String country = txtCountry.getText().toString().trim();

        return  memberFilterViewModel.getCountryForStates(country);
    }

    @Override
    public void ShowStates() {

        // The state dialog is cached per country. Picking a country nulls it, so the next open
        // rebuilds it from the new marker.
        if (alertState == null) {

            getCountry();
            final ValidationDropDown_IAFF[] listState = memberFilterViewModel.getStates(String.valueOf(currentCountryMarker));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A plain ArrayAdapter would show each item's toString. This getView puts the item's
            // DESCRIPTION into text1 instead.
            ArrayAdapter<ValidationDropDown_IAFF> adapter = new ArrayAdapter<ValidationDropDown_IAFF>(getBaseContext(), android.R.layout.simple_list_item_1, listState) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);

                    TextView text1 = view.findViewById(android.R.id.text1);
                    ValidationDropDown_IAFF item = getItem(position);
                    text1.setText(item.DESCRIPTION);

                    return view;
                }
            };
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes listState directly, because the adapter was built from that
                    // same array.
                    edtState.setText(listState[which].DESCRIPTION);
                    currentState = listState[which].CODE;
                    currentStateDesc = listState[which].DESCRIPTION;
                    changeButtonActions();
                }
            });

            alertState = builder.create();


        }
        // The isShowing check stops a second tap from calling show on a dialog that is already
        // open.
        if (alertState != null && !alertState.isShowing()) {
            alertState.show();

        }
    }




    @Override
    public void ShowCountries() {

        if (alertCountry == null) {

            // The country list is fetched only once, when this dialog is first built.
            final ValidationDropDown_IAFF[] list = memberFilterViewModel.getCountries();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            ArrayAdapter<ValidationDropDown_IAFF> adapter = new ArrayAdapter<ValidationDropDown_IAFF>(getBaseContext(), android.R.layout.simple_list_item_1, list) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);

                    TextView text1 = view.findViewById(android.R.id.text1);
                    ValidationDropDown_IAFF item = getItem(position);
                    text1.setText(item.DESCRIPTION);

                    return view;
                }
            };

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // setCountry compares against the label still shown and clears the state and
                    // district if the country changed; the new marker sets the state's input type.
                    currentCountryMarker = list[which].MARKER;
                    setCountry(list[which].DESCRIPTION);
                    // The code and description are saved after setCountry runs, so its comparison
                    // uses the label that was showing before, not these fields.
                    currentCountry = list[which].CODE;
                    currentCountryDesc = list[which].DESCRIPTION;
                    // the state list depends on the country, rebuild it next time
                    alertState = null;
                    changeButtonActions();
                }
            });
            alertCountry = builder.create();
        }
        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    public void ShowDistrict() {
        // Built once and cached, so the entries are those in categoryNames and categoryCodes at first open.
        // Later category updates do not reach an existing dialog.
        if (alertDistrict == null) {

            // categoryCodes needs at least as many entries as categoryNames, since the loop runs over
            // categoryNames.size() and indexes both.
            String[] code = new String[categoryCodes.size()];
            final String[] desc = new String[categoryNames.size()];

            for (int i = 0; i < categoryNames.size(); i++) {
                code[i] = categoryCodes.get(i);
                // When the code has a value the label is "code - name", for example "12" and
                // "North" give "12 - North". Otherwise the code is followed directly by the name.
                desc[i] = categoryCodes.get(i) + (CommonFunctions.HasValue(categoryCodes.get(i)) ? " - " + categoryNames.get(i) : categoryNames.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, desc) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);

                    return view;
                }
            };

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    setDistrict(desc[which]);
                    // The stored description is the combined label, not the bare name, and it is
                    // saved in that form on Apply.
                    currentCityDesc = desc[which];
                    // code was filled in the same loop as desc, so index which gives the code of
                    // the chosen row.
                    currentCityCode = code[which];
                    changeButtonActions();
                }
            });
            alertDistrict = builder.create();
        }
        if (alertDistrict != null && !alertDistrict.isShowing()) {
            alertDistrict.show();
        }
    }

    private void setCategory() {

    }

    /**
     * Reset writes empty values to shared preferences at once, resets the view model's filter prefs
     * and deletes all rows of FireFightersDB_IAFF. It takes effect even if the screen is then closed
     * without Apply.
     */
    private void resetToDefault() {

        currentName = "";
        currentLocalName = "";
        currentCityCode = "";
        currentCityDesc = "";
        currentState = "";
        currentStateDesc = "";

        // -1 restores the no-country state, so getStateCount asks the view model about "-1" again.
        currentCountryMarker = -1;
        currentCountryDesc = "";
        currentCountry = "";

        // The chapter-only flag is reset here in memory, but storeInSharedPrefNew does not write
        // it.
        isMyChapterOnly = false;
        isResetClick = true;

        memberFilterViewModel.resetMemberFilterPref();
        memberFilterViewModel.clearMemberDirData();

        // txtCountry is cleared before setCountry() runs. setCountry then sees an empty old label
        // and skips its clearing branch, which is fine because the fields are already empty.
        edtCity.setText("");
        edtState.setText("");
        txtCountry.setText("");

        // setName and setLocalNumber write "" into the fields, which fires the text watchers and
        // keeps currentName and currentLocalName empty.
        setName();
        setLocalNumber();

        setCategory();

        setCity();
        setState();
        setCountry();

        // The emptied values are persisted at once, so the saved filter is cleared without
        // pressing Apply.
        storeInSharedPrefNew();

        FireFightersDB_IAFF db = new FireFightersDB_IAFF(this);
        db.DeleteAll();
    }

    private void storeInSharedPrefNew() {
        // Nine values are written: eight strings and the country marker as an int. The string
        // fields are never null here, since they start as "" and are only given view or list
        // values.
        AppSharedPref.putString(SP_FFFM_NAME, currentName);
        AppSharedPref.putString(SP_FFFM_LOCAL_NAME, currentLocalName);
        AppSharedPref.putString(SP_FFFM_CITY_CODE, currentCityCode);
        AppSharedPref.putString(SP_FFFM_CITY_DESC, currentCityDesc);
        AppSharedPref.putString(SP_FFFM_STATE, currentState);
        AppSharedPref.putString(SP_FFFM_STATE_DESC, currentStateDesc);
        AppSharedPref.putString(SP_FFFM_COUNTRY, currentCountry);
        AppSharedPref.putInt(SP_FFFM_COUNTRY_MARKER, currentCountryMarker);
        AppSharedPref.putString(SP_FFFM_COUNTRY_DESC, currentCountryDesc);
    }

    /**
     * One listener serves Apply, Reset and Close. It tells them apart by comparing object identity
     * with the stored views.
     */
    private View.OnClickListener clickListenerNew = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any branch runs, including Close.
            hideKeyboard();
            if (v == btnApply) {

                storeInSharedPrefNew();
                // The result is set before finish so the calling screen receives RESULT_OK and can
                // read the saved filter.
                setResult(Activity.RESULT_OK);
                finish();

            } else if (v == txtReset) {
                resetToDefault();
            } else if (v == imgClose) {
                // Close neither saves nor calls setResult, so the caller gets the default
                // RESULT_CANCELED and typed or picked edits are lost. A Reset done earlier has
                // already been persisted.
                finish();
            }
        }
    };

    @Override
    public void onStart() {

        // The slide animation runs only on the first onStart after the flag is set. Clearing the
        // flag means a return from another screen skips it.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        super.onStart();
    }


    private boolean isActionChanges() {
        // True when name, local number, district code, state code, country code or country
        // description has a value, or when the name or local number differs from its saved value.
        // With everything empty and the saved name and local number empty, it is false.
        return CommonFunctions.HasValue(currentName)
                || !AppSharedPref.getString(SP_FFFM_NAME, "").equals(currentName)
                || !AppSharedPref.getString(SP_FFFM_LOCAL_NAME, "").equals(currentLocalName)
                || CommonFunctions.HasValue(currentLocalName)
                || CommonFunctions.HasValue(currentCityCode)
                || CommonFunctions.HasValue(currentState)

                || CommonFunctions.HasValue(currentCountry)

                || CommonFunctions.HasValue(currentCountryDesc);
    }

    /**
     * This overrides the listeners set in initialiseViewNew. When nothing has changed, both
     * buttons are dimmed to 0.3 alpha and lose their listener, so tapping Apply or Reset does
     * nothing until a field has a value again.
     */
    private void changeButtonActions() {
        if (isActionChanges()) {
            btnApply.setAlpha(1.0f);
            btnApply.setOnClickListener(clickListenerNew);
            txtReset.setAlpha(1.0f);
            txtReset.setOnClickListener(clickListenerNew);
        } else {
            btnApply.setAlpha(0.3f);
            btnApply.setOnClickListener(null);
            txtReset.setAlpha(0.3f);
            txtReset.setOnClickListener(null);
        }
    }

}
