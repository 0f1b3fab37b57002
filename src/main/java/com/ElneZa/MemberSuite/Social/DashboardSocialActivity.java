/*
 * Fetches the social feed from the web service and shows each stored post as a view in llPosts.
 * onCreateView inflates the layout and sets the empty-feed text. onViewCreated sends the request,
 * and its callback calls showPosts. showPosts reads the posts back from a SocialFeedDB rather than
 * from the response, rebuilds the list each time, and shows the empty message only when no post
 * was added.
 */
package com.ElneZa.MemberSuite.Social;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.SocialFeedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The social feed: each post's text and, when isValidURL() accepts its link, the link in a web
 * view (a URL is loaded, other accepted content such as an embed is loaded as HTML).
 */
public class DashboardSocialActivity extends MainFragment {

    LinearLayout llPosts;
    TextView txtNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        View root = inflater.inflate(R.layout.fragment_social_feed, container, false);
        llPosts = root.findViewById(R.id.llPosts);
        txtNoRecord = root.findViewById(R.id.txtNoRecord);
        // The text comes from the "noRecord" message key, so it is set before any post can load.
        txtNoRecord.setText(getMessage(getContext(), "noRecord"));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The response can arrive after the view is gone; showPosts needs llPosts and the
                // layout inflater, so it runs only while a view exists.
                if (getView() != null)
                    showPosts();
            }
        }, WSResponce.METHOD_POST);
        // The request names GetSocialFeed and passes an empty JSON object "{}" as its parameters.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSocialFeed), "", "{}"));
        request.SetUploadJsonResponce(true);
        // The request is given a SocialFeedDB; showPosts later opens its own SocialFeedDB to read
        // the posts.
        request.SetdatabaseObj(new SocialFeedDB(getContext()));
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * A link the feed can show: an http or https URL.
     */
    public boolean isValidURL(String url) {
        return CommonFunctions.HasValue(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
                && Patterns.WEB_URL.matcher(url).matches();
    }

    void showPosts() {
        // Each response rebuilds the list from scratch, so calling this again does not duplicate
        // posts.
        llPosts.removeAllViews();
        SocialFeedDB db = new SocialFeedDB(getContext());
        Cursor c = db.Fetch();
        // A null or empty cursor adds no post, which leaves the list empty and shows txtNoRecord
        // at the end.
        while (c != null && c.moveToNext()) {
            // Passing llPosts with attach set to false gives the item its layout params from the
            // parent; it is added at the end of the loop.
            View item = getLayoutInflater().inflate(R.layout.item_social_post, llPosts, false);
            ((TextView) item.findViewById(R.id.txtPostedBy)).setText(MainDB.getString(c, "POSTED_BY"));
            ((TextView) item.findViewById(R.id.txtPostDate)).setText(
                    CommonFunctions.convertDateToString(getCurrentDateFormat(), MainDB.getDate(c, "POST_DATE")));
            ((TextView) item.findViewById(R.id.txtPostText)).setText(MainDB.getString(c, "MESSAGE"));
            String link = MainDB.getString(c, "LINK");
            // A post whose link is rejected keeps the web view as the item layout defines it; it
            // is never made visible here.
            if (isValidURL(link)) {
                WebView web = item.findViewById(R.id.webPost);
                web.setVisibility(View.VISIBLE);
                web.getSettings().setJavaScriptEnabled(true);
                // With a WebViewClient set, pages opened inside the post load in this view rather
                // than being handed to a browser.
                web.setWebViewClient(new WebViewClient());
                if (URLUtil.isNetworkUrl(link))
                    web.loadUrl(link);
                else
                    web.loadDataWithBaseURL(null, "<html><body style=\"margin:0\">" + link + "</body></html>", "text/html", "UTF-8", null);
            }
            llPosts.addView(item);
        }
        // Both are released only after every row has been turned into a view.
        db.cursorDeactivate(c);
        db.close();
        // The empty message depends on how many views were added, not on the cursor.
        txtNoRecord.setVisibility(llPosts.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
