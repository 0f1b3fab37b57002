/*
 * Base for the member directory screens, built on the event list base. onViewCreated wires the
 * more icon to a sort popup, then lets the parent add the lists and run the screen's setup. Picks
 * from the popup go to the onMenuClick hook. SetListView adds a hidden CustomListView next to the
 * parent's recycler view in the same list area. Screens opened inside the directory use the child
 * fragment manager, so the map and conversations have their own back stack. Connect rights come
 * from the signed-in member's opt-out flag and the stored licence. sendConnectRequest posts to the
 * GetData service and, on success, shows the list again through refreshPage.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.Databases.LicenceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import org.json.JSONObject;

/**
 * Base of the member directories: the list views, the sort menu, the screens shown inside the
 * directory and the member's connect rights.
 */
public class BaseConnectDetailFragment extends BaseEventDetailFragment {
    /**
     * Tab and restriction state shared with the subclasses; nothing in this class reads or changes
     * these fields.
     */
    public boolean isMemberRestrictedModule = false;
    protected CustomListView listview;
    protected int NoOfTabs = 0;
    protected boolean Tabclicked = false;
    protected int CurrentTab = 0;
    /**
     * Holds the sort popup shown most recently; each tap on the more icon builds and shows a new
     * one.
     */
    protected PopupWindow pwMore;
    /**
     * Runs when a directory fetched one member again (its connect state): shows the list anew.
     */
    protected RunnableResponse connectWS = new RunnableResponse() {
        @Override
        public void run() {
            refreshPage();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View more = view.findViewById(R.id.imgMore);
        // Screens whose layout has no imgMore view get no sort menu.
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortMenu(v);
                }
            });
        }
        // The parent runs after the click is wired; it adds the list views when isAddRecyclerView
        // is true, then the screen's own setup follows.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void SetListView() {
        // The parent adds the recycler view first; the list view goes into the same area below it,
        // hidden until a subclass shows it. GetListParantView must return a layout whenever this
        // runs.
        super.SetListView();
        listview = new CustomListView(getContext());
        listview.setVisibility(View.GONE);
        GetListParantView().addView(listview);
    }

    /**
     * The sort menu under the more icon; a pick goes to onMenuClick with its id.
     */
    private void showSortMenu(View anchor) {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // ids and keys are matched by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.sortbytitle, R.id.sortbydist, R.id.btnCategory};
        String[] keys = {"APP_Sort_Title", "APP_Sort_Distance", "APP_Sort_Category"};
        // 12dp of padding on each side of every item, in pixels.
        int padding = CommonFunctions.convertDpToPixel(12, getContext());
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(getContext());
            item.setId(ids[i]);
            item.setText(getMessage(getContext(), keys[i]));
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's view id tells onMenuClick which sort was picked.
                    onMenuClick(v.getId());
                }
            });
            menu.addView(item);
        }
        // A focusable popup takes key events, so back closes it; the background set next lets a
        // touch outside dismiss it.
        pwMore = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pwMore.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pwMore.showAsDropDown(anchor);
    }

    public void onMenuClick(int id) {
    }

    /**
     * The title of a module's menu entry.
     */
    public String getHeader(String module) {
        // Returns "" when there is no home screen to ask.
        return getHomeInstance() != null ? getHomeInstance().getModuleTitle(module) : "";
    }

    public void setTextOrHide(TextView textView, String value, boolean hide) {
        // Text is shown only when hide is false and the value has content; otherwise the view is
        // removed from the layout.
        if (!hide && CommonFunctions.HasValue(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void showAlertWithTwoButton(String title, String message, String positive, String negative, CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(getContext(), title, message, positive, negative, listener);
    }

    /**
     * Screens shown inside the directory (the map, a conversation) live in its own fragment stack.
     */
    public void LoadFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        // commitNow cannot be combined with addToBackStack, so the back-stack case commits
        // asynchronously and the other case commits at once.
        if (addToBackStack) {
            getChildFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
        }
    }

    public void LoadDetailFragment(Fragment fragment) {
        // A MainFragment brings its own header; any other fragment is shown under this screen's
        // Header.
        ShowDetailView(fragment, fragment instanceof MainFragment ? ((MainFragment) fragment).Header : Header);
    }

    public void RemoveMap() {
        // The map is kept in the LLMap container of the child fragment manager.
        Fragment map = getChildFragmentManager().findFragmentById(R.id.LLMap);
        if (map != null) {
            getChildFragmentManager().beginTransaction().remove(map).commitNow();
        }
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public boolean popBackStackImmediate() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    public void ClearStack() {
        // Pops every entry of the child back stack at once, returning to its root.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Whether the signed-in member has opted out of connecting with other members.
     */
    public boolean isOptOut() {
        UserInfo member = getLoggedInUser();
        // With no signed-in member, the member counts as not opted out.
        return member != null && member.cOPT_OUT;
    }

    /**
     * Whether the association's licence grants the connect feature.
     */
    public boolean isConnectLicenced() {
        // The service's licence answer, fetched when the app starts, decides.
        LicenceDB licence = new LicenceDB(getContext());
        boolean granted = licence.isLicenced("CONNECT");
        licence.close();
        return granted;
    }

    public void sendConnectRequest(String id) {
        // Without the CONNECT licence the request is dropped silently, with no message.
        if (!isConnectLicenced()) {
            return;
        }
        String params = "";
        try {
            // The body is a JSON object whose ID is the signed-in user's ID and whose CONNECT_ID
            // is the member asked to connect.
            params = new JSONObject().put("ID", GetUserID()).put("CONNECT_ID", id).toString();
        } catch (Exception e) {
            CommonFunctions.DoCatchOperation(e);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // isSuccess and Response are set on the RunnableResponse before run is called;
                // failures show the response's ERROR_MESSAGE field.
                if (isSuccess) {
                    refreshPage();
                } else {
                    ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                }
            }
        }, WSResponce.METHOD_POST);
        // The request name comes from the SendConnectRequest string resource, and the response is
        // read as JSON.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.SendConnectRequest, this), "", params));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.Start();
    }
}
