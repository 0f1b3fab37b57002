/*
 * Lets the user edit a member search filter (names, local name and number, city, state, country,
 * categories and a chapter switch) and save it. initialiseViewNew reads the last saved values from
 * AppSharedPref and the view model, fills the fields, and adds listeners that copy each edit into
 * the Current* fields. Each edit then calls changeButtonActions, which turns Apply and Reset on
 * only while some filter value is set. Apply saves through storeInSharedPrefNew and finishes with
 * RESULT_OK. Reset clears the values, refills the defaults from the view model and saves at once.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.MemberFilterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

public class MemberFilterNewProxy extends BaseActivity {
	
	private ImageView imgClose;
	private TextView txtReset;
	private MaterialButton btnApply;
	
	/**
	 * categoryNames, categoryCodeList and markerCode are replaced with the view model's lists once
	 * categories are loaded; categoryNames and categoryCodeList are read together by index.
	 */
	private List<String> categoryNames = new ArrayList<String>();
	private List<String> categoryCodeList = new ArrayList<String>();
	private List<String> markerCode = new ArrayList<String>();
	private ChipGroup chipGroupCategory;
	/**
	 * One flag per category chip, by index. It stays null until setCategory runs, which is why
	 * storeInSharedPrefNew checks for null.
	 */
	private boolean[] selected = null;
	
	/**
	 * Both pick lists are built once and cached. alertState is set back to null whenever the
	 * country may have changed, so the next open rebuilds it for the new country.
	 */
	private AlertDialog alertState;
	private AlertDialog alertCountry;
	private boolean WScalled = false;

	//Shared Pref Values
	private String CurrentFirstName = "";
	private String CurrentLastName = "";
	private String CurrentLocalName = "";
	private String CurrentLocalNumber = "";
	private String CurrentCity = "";
	private String CurrentState = "";
	private String CurrentCountry = "";
	private String CurrentCategory = "";
	private String CurrentCategoryDesc = "";
	private String CurrentAddress = "";
	private boolean isMyChapterOnly = false;
	/**
	 * Becomes true when any chip is checked. It then stays true, so the buttons remain enabled
	 * even after every chip is unchecked again.
	 */
	private boolean isCategoryChanged = false;

	private String[] USA = { "US", "USA", "United States",
			"United States of America" };
	private boolean isResetClick = false;
	private SwitchMaterial switchBlock;
	private MemberFilterViewModel memberFilterViewModel;
	private CustomEditText edtFirstName;
	private CustomEditText edtLastName;
	private CustomEditText edtLocalName;
	private CustomEditText edtLocalNumber;
	private CustomEditText edtCity;
	private CustomEditText edtState;
	protected TextViewPlus txtSearchBy;
	protected TextViewPlus txtCategory;
	protected TextViewPlus txtChapter;
	protected TextViewPlus txtCountry;
	private UserInfo loggedInUser;
	private NestedScrollView nestedScrollViewCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user and the view model must be ready before initialiseViewNew, which reads defaults
		// and category lists from the view model and shows the chapter row based on the user.
		loggedInUser = getLoggedInUser();
		memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(MemberFilterViewModel.class);
		memberFilterViewModel.init(this);
		initialiseViewNew();
	}

	@Override
	public void updateStatusBar() {
		// Below Lollipop, FLAG_LAYOUT_NO_LIMITS lets the layout draw under the system bars. The
		// margins below then push the header clear of the status bar and the root clear of the
		// navigation bar. The casts need the header's parent to be a LinearLayout and rootView's
		// parent to be a FrameLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				Window w = getWindow();
				w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			RelativeLayout headerLayout = findViewById(R.id.headerId);
			LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
			statusBarParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			headerLayout.setLayoutParams(statusBarParams);
			headerLayout.setLayoutParams(statusBarParams);
			LinearLayout rootView = findViewById(R.id.rootView);
			FrameLayout.LayoutParams navParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
			navParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			rootView.setLayoutParams(navParams);
		}
	}


	protected void initialiseViewNew()  {
		
		setContentView(R.layout.member_filter_new);
		
		setHeader(getMessage(this,"APP_Search_Filter"));
		ChangeHeaderColor();
		txtReset = findViewById(R.id.imgSave);
		txtReset.setVisibility(View.VISIBLE);
		txtReset.setText(getMessage(this,"APP_Reset"));
		// clickListenerNew is a field initialised when the object is built, so it already exists
		// here during onCreate.
		txtReset.setOnClickListener(clickListenerNew);
		
		imgClose = findViewById(R.id.imgCLear);
		imgClose.setImageResource(R.drawable.ic_close_white_24dp);
		imgClose.setVisibility(View.VISIBLE);
		imgClose.setOnClickListener(clickListenerNew);
		
		btnApply = findViewById(R.id.btnApply);
		btnApply.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
		btnApply.setText(getMessage(this,"APP_Dir_Search_with_Filter"));
		btnApply.setOnClickListener(clickListenerNew);

		//Set Data from Shared Pref
		CurrentFirstName = AppSharedPref.getString("MemTitle", "");
		CurrentLastName = AppSharedPref.getString("MemLastName", "");
		CurrentLocalName = AppSharedPref.getString("MemLocalName", "");
		CurrentLocalNumber = AppSharedPref.getString("MemLocalNumber", "");
		CurrentCity = AppSharedPref.getString("MemCity", "");
		CurrentState = AppSharedPref.getString("MemState", "");
		CurrentCountry = AppSharedPref.getString("MemCountry", "");
		CurrentCategory = AppSharedPref.getString("MemCategory", "");
		CurrentCategoryDesc = AppSharedPref.getString("MemCategoryDesc", "");
		CurrentAddress = AppSharedPref.getString("MemAddress", "");
		isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);

		// While the view model is still retrieving, the chips are built in the observer once
		// retrieval reports false. Otherwise the lists are already loaded and are read directly.
		if (memberFilterViewModel.isRetrieving() == null || (memberFilterViewModel.isRetrieving().getValue() != null && memberFilterViewModel.isRetrieving().getValue()==true)) {
			memberFilterViewModel.isRetrieving().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean isRetrieving) {
					if (!isRetrieving) {
						categoryNames = memberFilterViewModel.getCategories().getValue();
						categoryCodeList = memberFilterViewModel.getCategoryCodes().getValue();
						markerCode = memberFilterViewModel.getMarkerCodes().getValue();
						setCategory();
					}
				}
			});
		} else {
			categoryNames = memberFilterViewModel.getCategories().getValue();
			categoryCodeList = memberFilterViewModel.getCategoryCodes().getValue();
			markerCode = memberFilterViewModel.getMarkerCodes().getValue();
			setCategory();
		}

		edtFirstName = findViewById(R.id.edtFirstName);
		edtLastName = findViewById(R.id.edtLastName);
		edtLocalName = findViewById(R.id.edtLocalName);
		edtLocalNumber = findViewById(R.id.edtLocalNumber);
		edtCity = findViewById(R.id.edtCity);
		edtState = findViewById(R.id.edtState);
		txtCategory = findViewById(R.id.txtCategory);
		txtCategory.setText(getMessage(this,"APP_Category"));
		txtSearchBy = findViewById(R.id.txtSearchBy);
		txtSearchBy.setText(getMessage(this,"App_MemberFilter_Searchby"));
		txtCountry = findViewById(R.id.txtCountry);
		txtChapter = findViewById(R.id.txtChapter);
		txtChapter.setText(getMessage(this,"APP_Dis_Dist_Rec"));
		txtChapter.setTag("donotchangefont");
		txtChapter.setOnClickListener(clickListenerNew);
		switchBlock = findViewById(R.id.switchBlock);
		switchBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The chosen track tint only shows the state. The flag itself is what gets saved
				// and what keeps the buttons enabled.
				isMyChapterOnly = isChecked;
				if (isChecked)
					switchBlock.setTrackTintList(ColorStateList.valueOf(Constants.brandcolor));
				else
					switchBlock.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
				changeButtonActions();
			}
		});
		// The chapter row appears only for a logged-in user with a chapter. setChecked fires the
		// listener only when the value actually changes.
		if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER)) {
			txtChapter.setVisibility(View.VISIBLE);
			switchBlock.setVisibility(View.VISIBLE);
			switchBlock.setChecked(isMyChapterOnly);
		} else {
			txtChapter.setVisibility(View.GONE);
			switchBlock.setVisibility(View.GONE);
		}

		// Actions must run before the set* calls, so that the text watchers catch the default text
		// and copy it into the Current* fields.
		Actions();
		setName();
		setLastName();
		setLocalName();
		setCity();
		setState();
		setCountry();

		setLocalNumber();
		// Called last so that the buttons match all the values filled in above, even when no
		// listener fired.
		changeButtonActions();
	}

	/**
	 * The first call builds one chip per category. selected, categoryNames and categoryCodeList
	 * are parallel by index, so categoryNames and categoryCodeList must have the same length and
	 * order.
	 */
	private void setCategory() {

		// The null check means chips are built only once. Later calls, from Reset, only clear the
		// selection.
		if (chipGroupCategory == null) {
			chipGroupCategory = findViewById(R.id.chipGroupCategory);
			if (categoryNames.size() > 0) {
				selected = new boolean[categoryNames.size()];
			} else {
				selected = new boolean[0];
			}
			// The category chips are hidden when the APP_Category_ML message is empty.
			if (isCategoryNeeded()) {
				if (CommonFunctions.HasValue(CurrentCategory)) {
					// Saved codes are separated by "|" and matched to categoryCodeList ignoring
					// case. For example, "a|C" against codes A, B, C marks indexes 0 and 2.
					String[] curCategory = CurrentCategory.split("\\|");
					for (int i = 0; i < curCategory.length; i++) {
						for (int j = 0; j < categoryCodeList.size(); j++) {
							if (curCategory[i].equalsIgnoreCase(categoryCodeList.get(j)))
								selected[j] = true;
						}
					}
				}
				for (int i = 0; i < categoryNames.size(); i++) {

					Chip chip = new Chip(this);
					ChipDrawable chipDrawable = ChipDrawable.createFromResource(MemberFilterNewProxy.this, R.xml.member_filter_chip);
					if (selected[i]) {
						chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Constants.brandcolor));
						chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
						chipDrawable.setChipStrokeColor(null);
						chip.setTextColor(Color.WHITE);
						chip.setChipDrawable(chipDrawable);
						chip.setChecked(true);
						chip.setChipIconVisible(false);
					} else {
						chip.setTextColor(Color.parseColor("#de000000"));
						chip.setChipDrawable(chipDrawable);
						chip.setChipIconVisible(true);
					}

					chip.setText(categoryNames.get(i));

					// Each listener keeps its own index, so toggling a chip flips only its own
					// flag in selected.
					int finalI = i;
					chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							selected[finalI] = isChecked;
							ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();

							if (isChecked) {
								chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Constants.brandcolor));
								chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
								chipDrawable.setChipStrokeColor(null);
								chip.setTextColor(Color.WHITE);
								isCategoryChanged = true;
								chip.setChipIconVisible(false);
							} else {

								chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
								chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
								chipDrawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#1e000000")));
								chip.setTextColor(Color.parseColor("#de000000"));
								chip.setChipIconVisible(true);
							}
							changeButtonActions();
						}
					});

					// This replaces the text colour set in either branch above with a state list
					// built by CommonFunctions.
					chip.setTextColor(CommonFunctions.getColorStateListChecked(Color.WHITE, Color.parseColor("#de000000")));
					chipGroupCategory.addView(chip);
				}

			} else {
				chipGroupCategory.setVisibility(View.GONE);
			}
		}
		else {
			// reset to default 
			selected = new boolean[categoryNames.size()];
			chipGroupCategory.clearCheck();
		}
	}

	private void setCountry() {
		// Defaults for country, state and city come from the view model, not from the Current*
		// fields loaded in initialiseViewNew.
		setCountry(memberFilterViewModel.getDefaultCountry());
	}

	private void setState() {
		edtState.setText(memberFilterViewModel.getDefaultState());
	}

	private void setCity() {
		edtCity.setHint(getMessage(this,"APP_City"));
		edtCity.setText(memberFilterViewModel.getDefaultCity());
	}

	private void setName() {
		// An empty saved value leaves the field blank. If the specific label message is empty, the
		// hint falls back to the shared name hint, and the three setters below work the same way.
		edtFirstName.setText(CommonFunctions.HasValue(CurrentFirstName) ? CurrentFirstName : "");
		String firstName = getMessage(this,"App_First_Name");
		edtFirstName.setHint(!CommonFunctions.HasValue(firstName) ? getMessage(this,"APP_Dir_Search_Name_hint") : firstName);
	}

	private void setLastName() {
		edtLastName.setText(CommonFunctions.HasValue(CurrentLastName) ? CurrentLastName : "");
		String lastName = getMessage(this,"App_Last_Name");
		edtLastName.setHint(!CommonFunctions.HasValue(lastName) ? getMessage(this,"APP_Dir_Search_Name_hint") : lastName);
	}

	private void setLocalName() {
		edtLocalName.setText(CommonFunctions.HasValue(CurrentLocalName) ? CurrentLocalName : "");
		String localName = getMessage(this,"APP_Org_Name");
		edtLocalName.setHint(!CommonFunctions.HasValue(localName) ? getMessage(this,"APP_Dir_Search_Name_hint") : localName);
		
	}

	private void setLocalNumber() {
		edtLocalNumber.setText(CommonFunctions.HasValue(CurrentLocalNumber) ? CurrentLocalNumber : "");
		String localNumber = getMessage(this,"APP_Local_Number");
		edtLocalNumber.setHint(!CommonFunctions.HasValue(localNumber) ? getMessage(this,"APP_Dir_Search_Name_hint") : localNumber);
	}

	void setCountry(String sCountry) {
		// The old text must be read before setText. Only a real switch from one non-empty country
		// to another clears state and city: "Canada" to "India" clears both, but "" to "India", or
		// picking "India" again, clears nothing.
		String prvCountry = txtCountry.getText().toString();
		txtCountry.setText(sCountry);
		// Reset State & City
		if (CommonFunctions.HasValue(prvCountry) && !prvCountry.equalsIgnoreCase(sCountry)) {
			edtState.setText("");
			edtCity.setText("");
		}
		// This must follow setText above, because the state count is looked up from the country
		// text now shown. InputType.TYPE_NULL stops typing so the state comes from the picker.
		// InputType.TYPE_CLASS_TEXT allows free text when the country has no state list.
		if (getStateCount() > 0)
			edtState.setInputType(InputType.TYPE_NULL);
		else
			edtState.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	public void Actions()  {
		
		txtCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowCountries();
			}
		});
		edtState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no state list, a tap does nothing, because setCountry has left the field
				// open for typing.
				if (getStateCount() > 0)
					ShowStates();
			}
		});
		edtState.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to State
				CurrentState = s.toString();
				changeButtonActions();
			}
		});
		edtCity.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to City
				CurrentCity = s.toString();
				changeButtonActions();
			}
		});

		edtFirstName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to Name
				CurrentFirstName = s.toString();
				changeButtonActions();
			}
		});

		edtLastName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to Last Name
				CurrentLastName = s.toString();
				changeButtonActions();
			}
		});

		edtLocalName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to Local Name
				CurrentLocalName = s.toString();
				changeButtonActions();
			}
		});

		edtLocalNumber.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// response to Local Number
				CurrentLocalNumber = s.toString();
				changeButtonActions();
			}
		});
	}
	private int getStateCount() {
		// The view model maps the shown country text to the key its state lists use, and the count
		// for that key decides between the picker and free text.
		return memberFilterViewModel.getStateCount(getCountry());
	}

	private String getCountry() {
		return memberFilterViewModel.getCountryForStates(txtCountry.getText().toString().trim());
	}

	@Override
	public void ShowStates() {
		// The state list is taken from the country shown when the dialog is built, so a cached
		// dialog is only valid until the country changes.
		if (alertState == null) {
			final String sCountry = getCountry();
			final String[] listState = memberFilterViewModel.getStates(sCountry);
			final AlertDialog.Builder builder = new AlertDialog.Builder(MemberFilterNewProxy.this);
			builder.setItems(listState, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Setting the text runs the state watcher, which updates CurrentState and the
					// buttons.
					edtState.setText(listState[which]);
				}
			});
			alertState = builder.create();
		}
		if (alertState != null)
			if (!alertState.isShowing())
				alertState.show();
	}

	@Override
	public void ShowCountries() {
		if (alertCountry == null) {
			// The country list is loaded once with the dialog and reused on every later open.
			final String[] list = memberFilterViewModel.getCountries();
			final AlertDialog.Builder builder = new AlertDialog.Builder(MemberFilterNewProxy.this);
			builder.setItems(list, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					setCountry(list[which]);
					alertState = null; 
					CurrentCountry = list[which];
					changeButtonActions();
				}
			});
			alertCountry = builder.create();
		}
		if (alertCountry != null)
			if (!alertCountry.isShowing())
				alertCountry.show();
	}




	private final View.OnClickListener clickListenerNew = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any action, including finish, so it does not stay open
			// over the previous screen.
			hideKeyboard();

			if (v == btnApply) {
				// Save in Shared Pref
				storeInSharedPrefNew();
				setResult(Activity.RESULT_OK);
				finish();
			} else if (v == txtReset) {
				resetToDefault();
			} else if (v == imgClose) {
				finish();
			} else if (v == txtChapter) {
				// performClick flips the switch, and its listener updates isMyChapterOnly, the
				// tint and the buttons, just as a direct tap would.
				switchBlock.performClick();
			}
		}
	};

	// Reset the Filter values to Default : Start
	private void resetToDefault() {
		// CurrentState and CurrentCity are not set here. The setText calls below reach them
		// through the watchers.
		CurrentAddress = "";
		CurrentCategory = "";
		CurrentCategoryDesc = "";
		CurrentFirstName = "";
		CurrentLastName = "";
		CurrentLocalName = "";
		CurrentLocalNumber = "";
		isMyChapterOnly = false;
		memberFilterViewModel.resetMemberFilterPref();
		memberFilterViewModel.clearMemberDirData();
		edtCity.setText("");
		edtState.setText("");
		// Blanking the country first makes its old text empty, so the later setCountry does not
		// clear the default state and city that setState and setCity have just filled in.
		txtCountry.setText("");
		if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER)) {
			// The switch is hidden for users without a chapter, so it is only reset when it is
			// visible.
			switchBlock.setChecked(isMyChapterOnly);
		}
		isResetClick = true;
		setName();
		setLastName();
		setLocalName();
		setLocalNumber();
		setCategory();
		setCity();
		setState();
		setCountry();
		// the default country gets its own states on the next open
		alertState = null;
		// Reset is saved at once, without Apply, so the cleared filter persists even if the screen
		// is then closed.
		storeInSharedPrefNew();
	}
	// Reset the Filter values to Default : End


	private void storeInSharedPrefNew() {
		// Values are trimmed before saving, so input made only of spaces is saved as empty.
		String firstName = edtFirstName.getText().toString().trim();
		String lastName = edtLastName.getText().toString().trim();
		String localName = edtLocalName.getText().toString().trim();
		String localNumber = edtLocalNumber.getText().toString().trim();
		String city = edtCity.getText().toString().trim();
		String state = edtState.getText().toString().trim();

		String country = txtCountry.getText().toString().trim();
		CurrentAddress = CommonFunctions.FormatAddress("", "", edtCity.getText().toString().trim(), edtState.getText().toString(),"", txtCountry.getText().toString());

		String categoryCodes="", categoryValues="";
		if(selected != null) {
			// Checked categories are joined in index order. For example, flags true, false, true
			// with codes A, B, C and names X, Y, Z give "A|C" and "X,Y,Z" minus Y, that is "X,Z".
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					categoryCodes = CommonFunctions.HasValue(categoryCodes) ? categoryCodes + "|" : categoryCodes;
					categoryValues = CommonFunctions.HasValue(categoryValues) ? categoryValues + "," : categoryValues;
					categoryCodes += categoryCodeList.get(i);
					categoryValues += categoryNames.get(i);
				}
			}
		}

		// CurrentCategory changes only when the new codes differ, ignoring case, from the saved
		// ones. Otherwise the earlier string is kept.
		if (!AppSharedPref.getString("MemCategory","").equalsIgnoreCase(categoryCodes))
			CurrentCategory = categoryCodes;

		CurrentCategoryDesc = categoryValues;

		// These four values are written directly under their keys, with the first name under
		// "MemTitle". Of these, only the first name is also passed to the view model below.
		AppSharedPref.putString("MemTitle", firstName);
		AppSharedPref.putString("MemLastName", lastName);
		AppSharedPref.putString("MemLocalName", localName);
		AppSharedPref.putString("MemLocalNumber", localNumber);

		memberFilterViewModel.storeFilterOptions(firstName, city, state, country, isMyChapterOnly, CurrentAddress, CurrentCategory, categoryValues);
	}

	@Override
	public void onStart() {
		// The transition plays only while the isCreated flag from the base class is set. Clearing
		// the flag means later starts skip it.
		if (isCreated) {
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		isCreated = false;
		super.onStart();
	}

	private boolean isCategoryNeeded() {
		// An empty APP_Category_ML message means the category chips are hidden.
		return CommonFunctions.HasValue(getMessage(this, "APP_Category_ML"));
	}

	private void changeButtonActions() {
		// The buttons are live if any text field, the category, the chapter switch or a chip
		// change holds a value. Text fields are read from the views, so entries that are only
		// spaces count as empty.
		if (CommonFunctions.HasValue(CurrentFirstName) || CommonFunctions.HasValue(CurrentLocalName) || CommonFunctions.HasValue(CurrentLastName) || CommonFunctions.HasValue(CurrentLocalNumber)
				|| CommonFunctions.HasValue(CurrentCategory) || isCategoryChanged || CommonFunctions.HasValue(txtCountry.getText().toString().trim())
				|| CommonFunctions.HasValue(edtState.getText().toString().trim()) || CommonFunctions.HasValue(edtCity.getText().toString().trim()) || isMyChapterOnly) {
			btnApply.setAlpha(1f);
			btnApply.setOnClickListener(clickListenerNew);
			txtReset.setAlpha(1f);
			txtReset.setOnClickListener(clickListenerNew);
		} else {
			btnApply.setAlpha(0.3f);
			// Removing the listeners, not only dimming the buttons, is what makes Apply and Reset
			// do nothing while no filter is set.
			btnApply.setOnClickListener(null);
			txtReset.setAlpha(0.3f);
			txtReset.setOnClickListener(null);
		}

	}
}
