/*
 * Renders one FireFighters_IAFF record as a detail screen built entirely in code: picture, name, a
 * section header, labelled fields (local number and name, wall location, date and cause of death),
 * collapsible site comments and a button. onCreateView reads the record from the fragment
 * arguments, so newInstance must run before the view is created. onViewCreated then calls
 * initializeViewsAndSetListeners, which appends every view to ExhibitorLayout, and the call order
 * there is the on-screen order. Taps go through onClick: the location value leads to
 * ShowFloorMapID and performFloorMapClick, which read wall maps from FFFMFloorMapParser_IAFF and
 * open FFFMFloorMap_IAFF, while the button opens VirtualNameOnWallActivity with the full name.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.FFFMFloorMapDB_IAFF;
import com.ElneZa.MemberSuite.Databases.FFFMFloorMapParser_IAFF;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FireFighters_IAFF;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.glide.ColorTransformation;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the location row and the name button, and onClick
 * tells them apart by view id.
 */
public class FireFightersDetail_IAFF extends MainFragment implements View.OnClickListener {

    /**
     * The record on display; it stays null when no arguments were set, and in that case the whole
     * container is hidden.
     */
    private FireFighters_IAFF fireFighters;

    /**
     * Container for every generated row; it is emptied at the start of each build so that
     * re-creating the view does not duplicate rows.
     */
    private LinearLayout ExhibitorLayout;


    /**
     * Loaded lazily by setTypeface so the font asset is read once per fragment instance.
     */
    private Typeface font;
    /**
     * Cache of wall maps, filled by performFloorMapClick only while it is empty; later taps reuse
     * the same list, so dialog indexes stay stable.
     */
    private List<FloorMapListItem> listMap = new ArrayList<>();

    /**
     * True while the site comments are collapsed to 3 lines; the read-more link flips it on each
     * tap.
     */
    private boolean isReadMore = true;

    /**
     * Writes the record into this instance's arguments and returns this instance, not a new
     * fragment, so call it on a fresh instance before it is shown. The record travels as a
     * Serializable under the key "FireFighters", which onCreateView reads back.
     */
    public FireFightersDetail_IAFF newInstance(FireFighters_IAFF fireFighters_iaff) {
        Bundle args = new Bundle();
        args.putSerializable("FireFighters", fireFighters_iaff);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracked screen name is the selected menu title with " Details" appended.
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        // The layout is inflated with a null parent, so its root layout params are lost; the next
        // line supplies MATCH_PARENT in both directions instead.
        View rootView = inflater.inflate(R.layout.fragment_fire_fighter_profile, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (getArguments() != null) {
            fireFighters = (FireFighters_IAFF) getArguments().getSerializable("FireFighters");
        }
        ChangeFontSize = false;
        // An analytics row is written every time the view is created, not only on the first visit.
        updateAnalytics();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
        // This runs before super.onViewCreated; getView() already returns the root created in
        // onCreateView, so findViewById inside the build works.
        initializeViewsAndSetListeners();
        ShowBackButtonInMobile();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {
    }

    public void initializeViewsAndSetListeners() {
        ExhibitorLayout = getView().findViewById(R.id.ExhibitorLayout);
        ExhibitorLayout.removeAllViews();

        if (fireFighters != null) {

            // The picture row is skipped entirely when PICTURE has no value.
            addImageViewIfValue(fireFighters.PICTURE);

            // The name header is tagged and given the txtNameOnWall id, but only the button below
            // registers a click listener, so tapping this text does nothing.
            if (CommonFunctions.HasValue(fireFighters.FULL_NAME)) {
                TextView txtName = getTextView(fireFighters.FULL_NAME, false, true);
                int picPadding = CommonFunctions.convertDpToPixel(20, getContext());
                txtName.setPadding(picPadding, 0, picPadding, 0);
                txtName.setTag(fireFighters.FULL_NAME);
                txtName.setId(R.id.txtNameOnWall);
                txtName.setGravity(Gravity.CENTER);
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // Opaque ARGB colour: alpha ff, then the RGB channels.
                txtName.setTextColor(0xff26262e);
                setTypeface(txtName);
                ExhibitorLayout.addView(txtName);
            }

            // Divider with a 15dp top margin and a 5dp bottom margin, separating the name from the
            // details.
            addDevider(CommonFunctions.convertDpToPixel(5, getContext()));

            // The section header text comes from the message table; when that message is blank the
            // header is left out, but the rows below are still added.
            String strOtherDetails = getMessage(getContext(), "APP_Other_details_FFFM");
            if (CommonFunctions.HasValue(strOtherDetails)) {
                TextView tvOtherDetails = new TextView(getContext());
                LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lprams.setMargins(CommonFunctions.convertDpToPixel(20, getContext()), CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(20, getContext()), 0);
                tvOtherDetails.setLayoutParams(lprams);
                tvOtherDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvOtherDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                tvOtherDetails.setText(strOtherDetails);
                setBoldTypeface(tvOtherDetails);
                ExhibitorLayout.addView(tvOtherDetails);

            }

            // Each row appears only when its value has content, so a record with no local name
            // simply has no such row; labels also come from messages.
            addTextViewIfValue(getMessage(getContext(), "APP_Name_On_Wall"), fireFighters.FULL_NAME, false);
            addTextViewIfValue(getMessage(getContext(), "APP_Local_Number"), fireFighters.LOCAL_NUMBER, false);
            addTextViewIfValue(getMessage(getContext(), "APP_Local_Name"), fireFighters.LOCAL_NAME, false);
            // The location row is the only clickable field; its tag holds PANEL, which onClick
            // passes on as the map code.
            addTextViewIfValue(getMessage(getContext(), "APP_Location_On_Wall"), fireFighters.PANEL, true);
            // Formats the date as the full month name, the day without a leading zero, a comma and
            // a four-digit year; the row is dropped if the result is blank.
            addTextViewIfValue(getMessage(getContext(), "APP_Date_Of_Death"), CommonFunctions.convertDateToString(
                    "MMMM d, yyyy", fireFighters.DATEOFDEATH), false
            );
            addTextViewIfValue(getMessage(getContext(), "APP_Cause_Of_Death"), fireFighters.CAUSE_OF_DEATH, false);

            // The whole comments block (divider, header, text and link) exists only when
            // SITECOMMENTS has content.
            if (CommonFunctions.HasValue(fireFighters.SITECOMMENTS)) {
                addDevider(0);

                String strSiteComment = getMessage(getContext(), "APP_Site_Comments");
                if (CommonFunctions.HasValue(strSiteComment)) {
                    TextView tvSiteComment = new TextView(getContext());
                    LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lprams.setMargins(CommonFunctions.convertDpToPixel(20, getContext()), CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(20, getContext()), 0);
                    tvSiteComment.setLayoutParams(lprams);
                    tvSiteComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    tvSiteComment.setTextColor(getContext().getResources().getColor(R.color.black));
                    tvSiteComment.setText(strSiteComment);
                    setBoldTypeface(tvSiteComment);
                    ExhibitorLayout.addView(tvSiteComment);
                }

                // getTextView is called with isLabel false, so the text spans the full width at
                // 18sp before its padding and colour are overridden.
                TextView textSiteComment = getTextView(fireFighters.SITECOMMENTS, false);
                int picPadding = CommonFunctions.convertDpToPixel(20, getContext());
                // 20dp side padding and 10dp top padding; the top value uses the system display
                // density rather than the context's.
                textSiteComment.setPadding(picPadding, (int) CommonFunctions.dp2px(Resources.getSystem(), 10), picPadding, 0);
                textSiteComment.setTextColor(getContext().getResources().getColor(R.color.black));
                // It starts collapsed at 3 lines, which matches isReadMore starting as true.
                textSiteComment.setMaxLines(3);
                ExhibitorLayout.addView(textSiteComment);

                // getTextView first sets the plain message, then the same text is replaced by an
                // underlined span so it reads as a link.
                TextView textViewReadMore = getTextView(getMessage(getContext(), "APP_Readmore"), false);
                textViewReadMore.setPadding(picPadding, (int) CommonFunctions.dp2px(Resources.getSystem(), 10), picPadding, 0);
                textViewReadMore.setTextColor(brandcolor);
                SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                textViewReadMore.setText(content);
                textViewReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding shows the "APP_Readless" text and raises the line limit to the
                        // text's line count; collapsing restores "APP_Readmore" and the 3-line
                        // limit.
                        if (isReadMore) {
                            isReadMore = false;
                            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readless"));
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            textViewReadMore.setText(content);
                            textSiteComment.setMaxLines(textSiteComment.getLineCount());
                        } else {
                            isReadMore = true;
                            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            textViewReadMore.setText(content);
                            textSiteComment.setMaxLines(3);
                        }
                    }
                });
                // The link is added whatever the comment length, so it shows even when the text
                // already fits in 3 lines.
                ExhibitorLayout.addView(textViewReadMore);
            }

            // The button needs both a name and a non-blank "App_VirtualName_Wall" label.
            if (CommonFunctions.HasValue(fireFighters.FULL_NAME)) {
                if (CommonFunctions.HasValue(getMessage(getContext(), "App_VirtualName_Wall"))) {
                    MaterialButton btnNameOnWall = getMaterialButton(getMessage(getContext(), "App_VirtualName_Wall"), false, true);
                    int picPadding = CommonFunctions.convertDpToPixel(20, getContext());
                    btnNameOnWall.setPadding(picPadding, picPadding, picPadding, picPadding);
                    // The tag carries the full name, and onClick sends it to
                    // VirtualNameOnWallActivity as the "name" extra.
                    btnNameOnWall.setTag(fireFighters.FULL_NAME);
                    btnNameOnWall.setId(R.id.txtNameOnWall);
                    btnNameOnWall.setGravity(Gravity.CENTER);
                    btnNameOnWall.setOnClickListener(this);
                    btnNameOnWall.setTextColor(brandcolor);
                    // A null transformation method turns off the button's default all-caps
                    // display, so the label keeps the case it has in the message.
                    btnNameOnWall.setTransformationMethod(null);
                    ExhibitorLayout.addView(btnNameOnWall);
                }

            }

        } else {
            // With no record, the container is hidden rather than left empty.
            ExhibitorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a 1dp horizontal line with a 15dp top margin; margin is the bottom margin in pixels,
     * which callers convert from dp themselves.
     */
    private void addDevider(int margin) {
        View devider = new View(getContext());
        devider.setBackgroundColor(0xffEAEAEC);
        LinearLayout.LayoutParams mLinearParamsheight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonFunctions.dp2px(Resources.getSystem(), 1));
        mLinearParamsheight.setMargins(CommonFunctions.convertDpToPixel(0, getContext()), CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(0, getContext()), margin);
        devider.setLayoutParams(mLinearParamsheight);
        ExhibitorLayout.addView(devider, mLinearParamsheight);
    }

    /**
     * Convenience overload that leaves the view left-aligned (alignCenter false).
     */
    TextView getTextView(String text, boolean isLabel) {
        return getTextView(text, isLabel, false);
    }

    /**
     * isLabel selects a label-style view: wrap_content width, a placeholder hint and 16sp text
     * instead of 18sp.
     */
    TextView getTextView(String text, boolean isLabel, boolean alignCenter) {

        // Sets 10dp side padding as a default; several callers replace it with their own
        // setPadding.
        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        TextView txtView = new TextView(getContext());
        LinearLayout.LayoutParams btnLayoutParams;
        if (isLabel) {
            btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (alignCenter) {
            btnLayoutParams.gravity = Gravity.CENTER;
        }
        txtView.setLayoutParams(btnLayoutParams);
        txtView.setPadding(padding, 0, padding, 0);

        if (isLabel) {
            // A hint is shown only while the text is empty, so it appears only for a label whose
            // text is blank.
            txtView.setHint("Name on the Wall   ");
        }
        txtView.setText(text);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLabel ? 16 : 18);

        // textLabel is the default colour; addTextViewIfValue and the comments block override it.
        txtView.setTextColor(getContext().getResources().getColor(R.color.textLabel));
        setTypeface(txtView);
        return txtView;
    }
    /**
     * Builds a borderless MaterialButton using the same width and gravity rules as getTextView;
     * its text is one sp larger than the tablet or phone base font size from Constants.
     */
    MaterialButton getMaterialButton(String text, boolean isLabel, boolean alignCenter) {

        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        MaterialButton button = new MaterialButton(getContext(), null, R.attr.borderlessButtonStyle);
        LinearLayout.LayoutParams btnLayoutParams;
        if (isLabel) {
            btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (alignCenter) {
            btnLayoutParams.gravity = Gravity.CENTER;
        }
        button.setLayoutParams(btnLayoutParams);
        button.setPadding(padding, 0, padding, 0);

        if (isLabel) {
            button.setHint("Name on the Wall   ");
        }
        button.setText(text);
        int size = isTablet ? Constants.TabletFontSize : Constants.FontSize;
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 1);

        button.setTextColor(getContext().getResources().getColor(R.color.textLabel));
        setTypeface(button);
        return button;
    }

    /**
     * Builds a full-width, 200dp-tall centred image. Glide loads the URL asynchronously, tints it
     * through ColorTransformation with the brand colour and crops it to a circle. The default
     * member drawable shows while loading and if the load fails.
     */
    ImageView getImageView(String url) {
        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        ImageView imageView = new ImageView(getContext());

        LinearLayout.LayoutParams btnLayoutParams;

        btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(200, getContext()));
        btnLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(btnLayoutParams);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setAdjustViewBounds(true);
        Glide.with(getContext()).load(url).transform(new ColorTransformation(url, brandcolor)).placeholder(R.drawable.ic_default_member).error(R.drawable.ic_default_member).circleCrop().into(imageView);
        return imageView;
    }

    /**
     * Reads the font asset on the first call only, then reuses the cached Typeface for every later
     * view.
     */
    void setTypeface(TextView textView) {
        if (font == null) {
            font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_medium.otf");
        }
        textView.setTypeface(font);
    }

    /**
     * Reads the asset again on each call instead of using the cached font, then derives a bold
     * style from it through Typeface.create.
     */
    void setBoldTypeface(TextView textView) {
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_medium.otf");
        textView.setTypeface(Typeface.create(boldFont, Typeface.BOLD));
    }

    /**
     * Adds a vertical group with an optional label (section_header colour, 16sp) above the value
     * (brand colour, 18sp). Nothing is added when the value is blank; only the label is dropped
     * when the label is blank.
     */
    void addTextViewIfValue(String label, String value, boolean location) {
        if (CommonFunctions.HasValue(value)) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams mLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(mLinearParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The margins are set after setLayoutParams, but on the same params object, so they
            // still apply when the group is laid out.
            mLinearParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(20, getContext()), 0);
            if (CommonFunctions.HasValue(label)) {
                TextView txtLabel = getTextView(label, true);
                txtLabel.setTextColor(getContext().getResources().getColor(R.color.section_header));
                txtLabel.setPadding(txtLabel.getPaddingLeft(), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), txtLabel.getPaddingRight(), txtLabel.getPaddingBottom());
                linearLayout.addView(txtLabel);
            }


            TextView txtData = getTextView(value, false);
            txtData.setTag(value);
            txtData.setPadding(txtData.getPaddingLeft(), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), txtData.getPaddingRight(), txtData.getPaddingBottom());
            // The location value is underlined, brand-coloured and given the txtLocation id so
            // onClick can route it; the other values are only coloured.
            if (location) {
                txtData.setTextColor(getContext().getResources().getColor(R.color.textLabel));
                txtData.setTextColor(brandcolor);
                txtData.setId(R.id.txtLocation);
                txtData.setOnClickListener(this);
                txtData.setPaintFlags(txtData.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                txtData.setTextColor(brandcolor);
            }

            linearLayout.addView(txtData);
            ExhibitorLayout.addView(linearLayout);
        }
    }

    /**
     * Adds the circular picture only when the URL has a value.
     */
    void addImageViewIfValue(String url) {
        if (CommonFunctions.HasValue(url)) {
            ExhibitorLayout.addView(getImageView(url));
        }
    }

    /**
     * Loads all wall maps. If there is at least one, it opens the first map with codeKey (the
     * PANEL tag) as "Map_Code" so the map screen receives the panel; otherwise it falls back to
     * performFloorMapClick, which shows the no-map alert. Each parser is closed right after use.
     */
    public void ShowFloorMapID(String codeKey) {
        FFFMFloorMapParser_IAFF fffmFloorMapParser = new FFFMFloorMapParser_IAFF(getContext());
        List<FloorMapListItem> listItems = fffmFloorMapParser.GetList();
        fffmFloorMapParser.close();

        FFFMFloorMapDB_IAFF fffmFloorMapDB = new FFFMFloorMapDB_IAFF(getContext());
        fffmFloorMapDB.close();

        boolean isFound = false;
        if (listItems.size() > 0) {
            isFound = true;
            Intent i = new Intent(getContext(), FFFMFloorMap_IAFF.class);
            i.putExtra("Map", listItems.get(0));
            i.putExtra("Map_Code", codeKey);
            // Every map launch in this fragment uses request code 2022.
            startActivityForResult(i, 2022);
        }

        if (!isFound) {
            performFloorMapClick();
        }
    }

    /**
     * Picks a map with no panel code. With 3 maps it shows a dialog of their 3 titles, and
     * choosing the second (which = 1) opens listMap.get(1). With exactly 1 map it opens that map
     * directly, and with 0 it shows the "APP_NoWallMap" alert.
     */
    protected void performFloorMapClick() {
        if (listMap.size() < 1) {
            FFFMFloorMapParser_IAFF fffmFloorMapParser = new FFFMFloorMapParser_IAFF(getContext());
            listMap = fffmFloorMapParser.GetList();
            fffmFloorMapParser.close();
        }
        if (listMap.size() > 1) {
            // Built in the same order as listMap, so the dialog's which index maps straight back
            // to the list item.
            String[] arrFloorMaps = new String[listMap.size()];
            int i = 0;
            for (FloorMapListItem item : listMap) {
                arrFloorMaps[i++] = item.MAP_TITLE;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(arrFloorMaps, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(getContext(), FFFMFloorMap_IAFF.class);
                    i.putExtra("Map", listMap.get(which));
                    startActivityForResult(i, 2022);
                }
            });
            builder.show();
        } else if (listMap.size() > 0) {
            Intent i = new Intent(getContext(), FFFMFloorMap_IAFF.class);
            i.putExtra("Map", listMap.get(0));
            startActivityForResult(i, 2022);
        }

        // Checked after the possible reload, so the alert appears only when the parser returned no
        // maps.
        if (listMap.size() < 1) {
            ShowAlert(getMessage(getActivity(),"APP_NoWallMap"));
        }
    }

    /**
     * Both cases read view.getTag(), so the views that reach here must carry a tag; the build step
     * sets one on each view it gives a listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtLocation:
                ShowFloorMapID(view.getTag().toString());
                break;

            // The name header shares this id, but only the button is wired to this listener.
            case R.id.txtNameOnWall:
                Intent intent = new Intent(getContext(), VirtualNameOnWallActivity.class);
                intent.putExtra("name",view.getTag().toString());
                startActivity(intent);
                break;
        }

    }



    /**
     * Writes one "CLICK" row with the inherited Module and Header fields and a GMT timestamp in
     * yyyy-MM-dd'T'HH:mm:ss form; source falls back to "" when none is selected. The database is
     * closed right after the insert.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analytics = new AnalyticsDB(getContext());
        String source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";
        analytics.InsertAnalytics(Module, "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", source, "", "", Header);
        analytics.close();
    }
}
