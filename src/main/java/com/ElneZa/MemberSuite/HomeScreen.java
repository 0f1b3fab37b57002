/*
 * Runs the app's main activity: the header, the module menu, each module's stack of screens and
 * the bottom bar. onCreate wires the header, starts a background sign-in and licence request, then
 * reopens the menu item last chosen. Each module keeps its own stack in TabStacker, and openMenu
 * either shows that stack again or gives it a new first screen. Each time a screen is shown, the
 * header buttons are reset. Any search text left open is first noted per covered screen in a weak
 * map, and restoreSearch puts it back later. Event data arrives in three requests whose completion
 * calls goNxt on the screen waiting for it.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Databases.EventMoreDetailDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.LicenceDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Events.DashboardPageFragmentProxy;
import com.ElneZa.MemberSuite.FFFM.FireFightersListing_IAFF;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.News.GetLocalNewsDetailsProxy;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivityProxy;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.member.ShowCardFragmentProxy;
import com.ElneZa.MemberSuite.memberlocator.CompanyRosterActivityProxy;
import com.ElneZa.MemberSuite.memberlocator.MemberLocatorProxy;
import com.ElneZa.MemberSuite.memberlocator.MemberLocator_LR;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's main screen: the header, the menu of modules, the screens of the chosen module and
 * the bottom bar. It signs the member in when nobody is signed in yet.
 */
public class HomeScreen extends BaseActivity {
    public static int CurrentModule = 0;
    /**
     * Static, so these fields hold the views of the HomeScreen created most recently.
     */
    public static View LLTabDetail, LLTabList;

    public TabStacker mTabStacker;
    /**
     * The screen that waits for the event's data (see getEventInfoFromServer).
     */
    public MainFragment events;

    /**
     * These are parallel lists: the same index pairs a menu title with its module code. openMenu
     * and getModuleTitle depend on that pairing.
     */
    private List<String> menuTitles, menuModules;
    private View imgMenu, imgFilter, imgSearch, LLSearch;
    private TextView txtBack, txtCancelSearch, bottomNavigation;
    private EditText et_search;
    /**
     * The text of the header search that each covered screen left open.
     */
    private final Map<Fragment, String> openSearches = new WeakHashMap<Fragment, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menuTitles = Arrays.asList(getResources().getStringArray(R.array.home_menu));
        menuModules = Arrays.asList(getResources().getStringArray(R.array.home_menu_modules));
        // Every module screen is hosted in frmContent, and the stacker keeps a separate stack per
        // module key.
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.frmContent);
        LLTabDetail = findViewById(R.id.LLTabDetail);
        LLTabList = findViewById(R.id.LLTabList);
        imgMenu = findViewById(R.id.imgMenu);
        txtBack = findViewById(R.id.txtBack);
        imgFilter = findViewById(R.id.imgFilter);
        imgSearch = findViewById(R.id.imgSearch);
        txtCancelSearch = findViewById(R.id.txtCancelSearch);
        LLSearch = findViewById(R.id.LLSearch);
        et_search = findViewById(R.id.et_search);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setText(getMessage(this, "ORG_NAME_MASTER"));
        txtBack.setText(getMessage(this, "APP_Back"));
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both requests run in the background, so openMenu below shows a screen before any answer
        // arrives. After a successful sign-in, the screen on top learns of it through
        // PerformLogin.
        signIn();
        fetchLicence();
        String selected = AppSharedPref.getSelectedMenu();
        // A stored title that is no longer in the menu gives -1. That case, and a stored
        // MY_PROFILE, fall back to the first item. MY_PROFILE opens a separate activity and would
        // leave the stack with no screen.
        int index = menuTitles.indexOf(selected);
        openMenu(index < 0 || menuModules.get(index).equals("MY_PROFILE") ? menuTitles.get(0) : selected);
    }

    /**
     * The stand-in for signing in: with nobody stored, the configured member's profile is fetched
     * and stored, then the screen shown is told.
     */
    private void signIn() {
        UserInfoParser parser = new UserInfoParser(this);
        // A stored member row counts as signed in, so no request is sent.
        boolean signedIn = parser.GetCount() > 0;
        parser.close();
        if (signedIn) {
            return;
        }
        RunnableResponse afterLogin = new RunnableResponse() {
            @Override
            public void run() {
                Fragment top = mTabStacker.getCurrentTopFragment();
                // Only the screen on top at answer time is told, and only when the request
                // succeeded.
                if (isSuccess && top instanceof MainFragment) {
                    ((MainFragment) top).PerformLogin();
                }
            }
        };
        // If building the JSON throws, params stays "" and the request is still sent.
        String params = "";
        try {
            params = new JSONObject().put("ID", getString(R.string.login_member_id)).toString();
        } catch (Exception e) {
            CommonFunctions.DoCatchOperation(e);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", afterLogin, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMemberProfile), "", params));
        request.SetUploadJsonResponce(true);
        // The profile answer is handed to this UserInfoParser, the same table signIn counts on the
        // next start.
        request.SetdatabaseObj(new UserInfoParser(this));
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Asks the service which modules the association's licence grants (LicenceDB keeps the answer).
     */
    private void fetchLicence() {
        // No runnable is given, so nothing runs when the licence answer arrives.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetLicenceInfo), "", "{\"MODULE\":\"CONNECT\"}"));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new LicenceDB(this));
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    private void showMenu() {
        new AlertDialog.Builder(this)
                .setItems(menuTitles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMenu(menuTitles.get(which));
                    }
                })
                .show();
    }

    /**
     * Opens a module of the menu as the first screen of the stack.
     */
    public void openMenu(String title) {
        // The title must be a menu title: indexOf returns -1 otherwise, and get(-1) throws.
        String module = menuModules.get(menuTitles.indexOf(title));
        if (module.equals("MY_PROFILE")) {
            // Request code 2014 has no bits in the upper 16, so its result reaches the top screen
            // through onActivityResult below.
            startActivityForResult(new Intent(this, UserProfileActivity.class).putExtra("HeaderText", title), 2014);
            return;
        }
        // Saved only for modules shown in this activity, so MY_PROFILE is never the menu restored
        // at start.
        AppSharedPref.setSelectedMenu(title);
        // Cleared so a pending event answer goes to the screen on top rather than to a dashboard
        // from an earlier opening. The EVENT branch sets it again through ShowEventDetail.
        events = null;
        Fragment root = mTabStacker.getRootFragment();
        // Another module's screens come back as the user left them; the module shown opens anew.
        if (!(root instanceof MainFragment && module.equals(((MainFragment) root).Module)) && showKept(title, module)) {
            return;
        }
        if (module.equals("EVENT")) {
            // The meeting code stored under "FFFM" (default "FFM17") becomes "EventCode".
            // ShowEventDetail reads that key to find the stored event.
            String code = AppSharedPref.getString("FFFM", "FFM17");
            AppSharedPref.putString("EventCode", code);
            // The dashboard is shown first from stored data, and the fetch below refreshes it
            // through goNxt.
            ShowEventDetail();
            getEventInfoFromServer(code, false);
            return;
        }
        MainFragment fragment;
        switch (module) {
            case "MEMBER_LOCATOR":
                fragment = new MemberLocatorProxy();
                break;
            case "DIRECTORY":
                fragment = new MemberLocator_LR();
                break;
            case "COMPANY_ROSTER":
                fragment = new CompanyRosterActivityProxy();
                break;
            case "MEMBERSHIP_CARD":
                fragment = new ShowCardFragmentProxy();
                break;
            case "LOCAL_NEWS":
                fragment = new GetLocalNewsDetailsProxy();
                break;
            case "SOCIAL":
                fragment = new DashboardSocialActivityProxy();
                break;
            default:
                // Any module code not listed above, including an unknown one, opens the listing
                // screen.
                fragment = new FireFightersListing_IAFF();
                break;
        }
        showRoot(fragment, title, module);
    }

    /**
     * Shows a module's screens again as the user left them; false when it has none yet.
     */
    private boolean showKept(String header, String module) {
        // This runs even when no stack is kept. The search bar is then already hidden, so the
        // second keepSearch in showRoot stores nothing.
        showModuleHeader(header);
        return mTabStacker.showTab(module);
    }

    /**
     * Shows a module's first screen in place of that module's stack.
     */
    public void showRoot(MainFragment fragment, String header, String module) {
        // Set before setRoot so the screen finds its header and module when it is created.
        fragment.Header = header;
        fragment.Module = module;
        showModuleHeader(header);
        mTabStacker.setRoot(module, fragment);
    }

    /**
     * The header and bottom bar as a module's screen finds them, once the covered screen's
     * search is noted.
     */
    private void showModuleHeader(String header) {
        keepSearch();
        resetHeaderButtons();
        setHeader(header);
        showBottomNavigation();
    }

    /**
     * Notes the header search that the screen about to be covered leaves open.
     */
    private void keepSearch() {
        Fragment top = mTabStacker.getCurrentTopFragment();
        // Text is noted only while the search bar is open. The map's weak keys let an entry go
        // once its fragment is dropped.
        if (top != null && LLSearch.getVisibility() == View.VISIBLE) {
            openSearches.put(top, et_search.getText().toString());
        }
    }

    /**
     * Opens the header search again with its text, when this screen, shown again, had left it open.
     */
    public void restoreSearch(Fragment fragment) {
        // Removed as it is restored, so the text comes back once; a later cover must note it
        // again.
        String search = openSearches.remove(fragment);
        if (search != null) {
            openSearchBar();
            et_search.setText(search);
        }
    }

    public String getModuleTitle(String module) {
        int index = menuModules.indexOf(module);
        // Gives "" for a module that has no menu item.
        return index < 0 ? "" : menuTitles.get(index);
    }

    /**
     * Opens a screen above the current one.
     */
    public void ShowDetailView(Fragment fragment, String header) {
        // A Header already set on the screen is kept, but the header bar still shows the header
        // passed here.
        if (fragment instanceof MainFragment && !CommonFunctions.HasValue(((MainFragment) fragment).Header)) {
            ((MainFragment) fragment).Header = header;
        }
        keepSearch();
        resetHeaderButtons();
        setHeader(header);
        mTabStacker.push(fragment, header);
    }

    /**
     * Closes the top screen; false when only the module's first screen is left.
     */
    public boolean popDetail() {
        // A stack of one screen or none is never popped, so the module's first screen stays.
        if (mTabStacker.getCurrentTabSize() < 2) {
            return false;
        }
        resetHeaderButtons();
        return mTabStacker.pop();
    }

    @Override
    public void onBackPressed() {
        Fragment root = mTabStacker.getRootFragment();
        // When the root is a MainFragment, its performBack decides and popDetail is not tried
        // here. Otherwise popDetail runs, and the activity's own back runs only if nothing was
        // handled.
        if (root instanceof MainFragment ? ((MainFragment) root).performBack() : popDetail()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The header as a new screen finds it: menu button, no filter, the app's own search.
     */
    private void resetHeaderButtons() {
        // Every button starts hidden; each screen shows what it needs later, for example through
        // toggleEventButtons.
        imgFilter.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        LLSearch.setVisibility(View.GONE);
        txtCancelSearch.setVisibility(View.GONE);
        ShowMenuButton();
        et_search.setText("");
        txtCancelSearch.setText(getMessage(this, "APP_Cancel"));
        et_search.setHint(getMessage(this, "APP_Search"));
        // Reassigned on every reset, so any listener a screen had set on these views is replaced.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchBar();
            }
        });
        // a screen's own bar magnifier (the live streams') stays with that screen
        findViewById(R.id.imgSearchBar).setOnClickListener(null);
        txtCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is searched again with "" only when text had been entered, so
                // cancelling an empty bar does not reload it.
                boolean searched = CommonFunctions.HasValue(et_search.getText().toString());
                et_search.setText("");
                LLSearch.setVisibility(View.GONE);
                txtCancelSearch.setVisibility(View.GONE);
                imgSearch.setVisibility(View.VISIBLE);
                Fragment top = mTabStacker.getCurrentTopFragment();
                if (top instanceof MainFragment) {
                    if (searched) {
                        ((MainFragment) top).PerformListSearch("", true);
                    }
                    ((MainFragment) top).toggleEventButtons();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Fragment top = mTabStacker.getCurrentTopFragment();
                String text = et_search.getText().toString().trim();
                // Blank or whitespace-only text is ignored rather than clearing the current
                // search.
                if (top instanceof MainFragment && CommonFunctions.HasValue(text)) {
                    ((MainFragment) top).HideKeyBoard();
                    ((MainFragment) top).PerformListSearch(text, true);
                }
                // Returning true consumes the search, done and go actions; any other action is
                // left to default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO;
            }
        });
    }

    private void openSearchBar() {
        LLSearch.setVisibility(View.VISIBLE);
        findViewById(R.id.imgSearchBar).setVisibility(View.VISIBLE);
        txtCancelSearch.setVisibility(View.VISIBLE);
        imgSearch.setVisibility(View.GONE);
        // While the bar is open, neither the menu nor back is shown; ShowMenuButton brings the
        // menu back.
        imgMenu.setVisibility(View.GONE);
        txtBack.setVisibility(View.GONE);
    }

    public void ShowBackButton() {
        txtBack.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
    }

    public void HideBackButton() {
        // Hiding back means showing the menu button in its place.
        ShowMenuButton();
    }

    public void ShowMenuButton() {
        txtBack.setVisibility(View.GONE);
        imgMenu.setVisibility(View.VISIBLE);
    }

    public void hideBottomNavigation() {
        bottomNavigation.setVisibility(View.GONE);
    }

    public void showBottomNavigation() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Day stamps: the day a list was last fetched, stored as text under the list's key.
     */
    public void storeCurrentDay(String key) {
        // The date is taken in GMT as yyyy-MM-dd, so the stamp changes at GMT midnight rather than
        // local midnight.
        AppSharedPref.putString(key, CommonFunctions.getGMTDate("yyyy-MM-dd"));
    }

    public boolean isNextDay(String key) {
        // Also true when nothing is stored, because "" never equals a formatted date.
        return !CommonFunctions.getGMTDate("yyyy-MM-dd").equals(AppSharedPref.getString(key, ""));
    }

    /**
     * Fetches the event, its dashboard items and its sessions, then calls goNxt() on the screen
     * waiting for them (events), else on the screen shown.
     */
    public void getEventInfoFromServer(String eventCode, boolean refresh) {
        String params = "";
        try {
            params = new JSONObject().put("MEETING_CODE", eventCode).toString();
        } catch (Exception e) {
            CommonFunctions.DoCatchOperation(e);
        }
        EventMoreDetailDB items = new EventMoreDetailDB(this);
        // The item and session tables replace their rows on each fetch instead of adding to rows
        // from another event.
        items.DeleteAllBeforeInsert = true;
        EventSessionDB sessions = new EventSessionDB(this);
        sessions.DeleteAllBeforeInsert = true;
        // These arrays are parallel: procedure i's answer is stored in tables[i].
        int[] procedures = {R.string.GetEventInfo, R.string.GetEventDashboardItems, R.string.GetEventSessions};
        MainDB[] tables = {new NewEventInfoParser(this), items, sessions};
        WSResponce responce = new WSResponce(this);
        // All three requests share one WSResponce and the same params, so one runnable follows all
        // of them.
        for (int i = 0; i < procedures.length; i++) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(procedures[i]), "", params));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(tables[i]);
            responce.AddRequest(request);
        }
        responce.SetRunnableResponce(new RunnableResponse() {
            @Override
            public void run() {
                // The screen registered in events comes first, then the screen on top. Clearing
                // events keeps a later fetch from reaching this screen again.
                MainFragment waiting = events;
                Fragment top = mTabStacker.getCurrentTopFragment();
                if (waiting == null && top instanceof MainFragment) {
                    waiting = (MainFragment) top;
                }
                events = null;
                // The screen may have been closed while the data was on its way.
                if (waiting != null && waiting.isAdded()) {
                    waiting.goNxt();
                }
            }
        });
        // A refresh uses StartInBackGround, while the first load from openMenu uses Start.
        if (refresh) {
            responce.StartInBackGround();
        } else {
            responce.Start();
        }
    }

    /**
     * Shows the event's dashboard as the first screen of the Event module.
     */
    public void ShowEventDetail() {
        final DashboardPageFragmentProxy dashboard = new DashboardPageFragmentProxy();
        // Set at once rather than in the post, so an answer that arrives first still targets this
        // dashboard. If it is not yet added, goNxt is skipped, and the dashboard binds the stored
        // data when it is created.
        events = dashboard;
        NewEventInfoParser parser = new NewEventInfoParser(this);
        NewEventInfo event = parser.getEventFromMeetingCode(AppSharedPref.getString("EventCode", ""));
        parser.close();
        // Falls back to the EVENT menu title when the event is not stored yet. The dashboard's
        // Bind sets the title once it is known.
        final String header = event != null && CommonFunctions.HasValue(event.TITLE) ? event.TITLE : getModuleTitle("EVENT");
        // Posted: the caller may be a screen of the stack being replaced (the wall's goNxt goes on
        // using itself after this call), so it is removed only once that caller is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is finishing, so no screen is added to a closing
                // activity.
                if (!isFinishing()) {
                    showRoot(dashboard, header, "EVENT");
                }
            }
        });
    }

    public void ShowEventConnectCount() {
        showAlertCount();
    }

    /**
     * The badge with the member's pending connect requests; hidden at 0.
     */
    public void showAlertCount() {
        final TextView badge = findViewById(R.id.txtAlertCount);
        UserInfoParser parser = new UserInfoParser(this);
        String memberId = parser.getString("ID");
        parser.close();
        // With no stored member ID, no request is sent and the badge stays hidden.
        if (!CommonFunctions.HasValue(memberId)) {
            badge.setVisibility(View.GONE);
            return;
        }
        String params = "";
        try {
            params = new JSONObject().put("ID", memberId).toString();
        } catch (Exception e) {
            CommonFunctions.DoCatchOperation(e);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                String count = CommonFunctions.GetFieldFromXML(Response, "PENDING_COUNT").trim();
                // A failed request, a blank count or "0" hides the badge; a count of "3" shows 3.
                boolean pending = isSuccess && CommonFunctions.HasValue(count) && !count.equals("0");
                badge.setText(pending ? count : "");
                badge.setVisibility(pending ? View.VISIBLE : View.GONE);
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetPendingConnectCount), "", params));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Results of screens started by the activity itself go to the screen on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = mTabStacker.getCurrentTopFragment();
        // Only request codes that fit in the lower 16 bits are forwarded, such as 2014 from
        // openMenu. Codes with upper bits set are left to the base class's own handling.
        if ((requestCode & 0xffff0000) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}
