package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorProxyDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The member locator: the members the service finds for getSearchParams(), kept in
 * MemberLocatorProxyDB. The filter icon opens the client's member filter and the list is fetched
 * again when it was applied; a tap on a member sets user and calls showDetail().
 */
public class MemberLocator extends BaseConnectDetailFragment implements View.OnClickListener {
    private static final int FILTER_REQUEST = 500, PROFILE_REQUEST = 2014;
    protected UserInfo user;
    private ArrayList<UserInfo> members = new ArrayList<UserInfo>();
    private String Search = "";
    private TextView txtMessage;
    /**
     * The list whose rows MemberLocatorProxyDB holds: Member Locator and Company Roster share it.
     */
    private static Class<?> storedBy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.member_locator_lr, container, false);
        txtMessage = view.findViewById(R.id.txtMessage);
        return view;
    }

    @Override
    public LinearLayout GetListParantView() {
        return getView().findViewById(R.id.LLListEvents);
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    @Override
    public void performOncreate() {
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        recyclerView.setAdapter(new MemberAdapter());
        if (CommonFunctions.HasValue(GetUserID())) {
            getList();
        }
        updateCount();
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
        getList();
    }

    /**
     * The search criteria of the list, "KEY=value" clauses joined by ","; the client's subclass
     * builds them from its filter.
     */
    protected String getSearchParams() {
        return "";
    }

    /**
     * Fetches the list for getSearchParams() in place of the stored one.
     */
    protected void getList() {
        storedBy = getClass();
        MemberLocatorProxyDB db = new MemberLocatorProxyDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (isAdded()) {
                    Bind();
                }
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetActiveMembers, this), getSearchParams(), "{}"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Shows the stored members whose name contains the search text.
     */
    public void Bind() {
        MemberLocatorProxyDB db = new MemberLocatorProxyDB(getContext());
        members = db.GetList(Search);
        db.close();
        recyclerView.getAdapter().notifyDataSetChanged();
        String empty = CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noRecord");
        recyclerView.SetNoItemMessage(members.isEmpty() ? empty : "", txtMessage);
        updateCount();
    }

    /**
     * A kept list shown again fetches its rows again when the other list has replaced them.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (storedBy != getClass()) {
            getList();
        }
    }

    @Override
    public void PerformListSearch(String search, boolean isOnKeyboardSearch) {
        Search = search;
        Bind();
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        ImageView imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgFilter.setImageResource(isFiltered() ? R.drawable.ic_filter_filled_new : R.drawable.ic_filter);
        imgFilter.setVisibility(View.VISIBLE);
        imgFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgFilter) {
            hidePopupTip();
            startActivityForResult(new Intent(getContext(), ClientMappingProxyClass.getMemberFilterActivity()), FILTER_REQUEST);
        }
    }

    /**
     * An applied filter or an edited profile fetches the list again, as does a closed filter that
     * dropped the stored list (its Reset).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILTER_REQUEST && requestCode != PROFILE_REQUEST) {
            return;
        }
        MemberLocatorProxyDB db = new MemberLocatorProxyDB(getContext());
        boolean stored = db.GetCount() > 0;
        db.close();
        if (resultCode == Activity.RESULT_OK || (requestCode == FILTER_REQUEST && !stored)) {
            Search = "";
            getList();
        }
        toggleEventButtons();
    }

    /**
     * True when a place, a category (while categories are offered) or "my chapter only" narrows
     * the list.
     */
    @Override
    public boolean isFiltered() {
        return CommonFunctions.HasValue(AppSharedPref.getString("MemCity", "")) || CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", "")) || CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))
                || (isCategoryNeeded() && CommonFunctions.HasValue(AppSharedPref.getString("MemCategory", "")))
                || AppSharedPref.getBoolean("MemChapterOnly", false);
    }

    /**
     * The signed-in member's own record opens My Profile; any other member opens the client's
     * member profile for this module.
     */
    public void showDetail() {
        hidePopupTip();
        if (GetUserID().equalsIgnoreCase(user.ID)) {
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class)
                    .putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), PROFILE_REQUEST);
        } else {
            NewMemberProfile profile = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, Module, user.MAP_PINS);
            profile.Header = getMessage(getContext(), "APP_Details");
            ShowDetailView(profile, profile.Header);
        }
    }

    /**
     * This list shows no tooltip; a subclass that shows one hides it here.
     */
    protected void hidePopupTip() {
    }

    /**
     * This list has no message tab.
     */
    public boolean inMessage() {
        return false;
    }

    /**
     * Refreshes the home screen's badge of pending connect requests.
     */
    protected void updateCount() {
        if (getHomeInstance() != null) {
            getHomeInstance().showAlertCount();
        }
    }

    /**
     * Categories are offered (and searched by) only when the APP_Category_ML text has a value.
     */
    protected boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(getContext(), "APP_Category_ML"));
    }

    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserInfo member = members.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.txtTitle)).setText(member.FULL_NAME);
            setTextOrHide(row.findViewById(R.id.txtAddress), member.LIST_LINE_2, false);
            ImageView imgUser = row.findViewById(R.id.imgUser);
            TextView txtUser = row.findViewById(R.id.txtUser);
            boolean initials = !member.IS_COMPANY_RECORD && member.IS_SHOW_INITIAL_CHARACTER_NAME;
            imgUser.setVisibility(initials ? View.GONE : View.VISIBLE);
            txtUser.setVisibility(initials ? View.VISIBLE : View.GONE);
            if (initials) {
                txtUser.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(member.INITIAL_CHARACTER_NAME)));
                txtUser.setText(member.INITIAL_CHARACTER_NAME);
            } else if (member.IS_COMPANY_RECORD && !CommonFunctions.HasValue(member.cPICTURE)) {
                Glide.with(MemberLocator.this).load(R.drawable.ic_company_default).into(imgUser);
            } else {
                Glide.with(MemberLocator.this).load(member.cPICTURE).placeholder(R.drawable.ic_default_member).circleCrop().into(imgUser);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = member;
                    showDetail();
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}
