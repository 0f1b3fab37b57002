/*
 * Fetches and lists a local's news. onCreateView binds the list and the no-record text.
 * onViewCreated gets the local number; with none it shows the no-record text at once. Otherwise it
 * posts a GetLocalNews request whose JSON body names the local. The response is stored in
 * LocalNewsDB, and the callback lists the stored rows for that same number.
 */
package com.ElneZa.MemberSuite.News;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.Databases.LocalNewsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.json.JSONObject;

/**
 * The news of the signed-in member's local (getLocalNumber()), asked of the service each time the
 * screen opens. No local number, or no news, shows the no-record message.
 */
public class GetLocalNewsDetails extends MainFragment {

    LinearLayout llNews;
    TextView txtNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        View root = inflater.inflate(R.layout.fragment_local_news, container, false);
        llNews = root.findViewById(R.id.llNews);
        txtNoRecord = root.findViewById(R.id.txtNoRecord);
        txtNoRecord.setText(getMessage(getContext(), "noRecord"));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Declared final so the response callback can capture it and query the same local.
        final String localNumber = getLocalNumber();
        if (!CommonFunctions.HasValue(localNumber)) {
            // null makes showNews skip the query, so the list is empty and the no-record text
            // shows.
            showNews(null);
            return;
        }
        String params = "";
        try {
            // JSONObject.put declares a checked JSONException. If it fails, params stays "" and
            // the request is still sent.
            params = new JSONObject().put("LOCAL_NUMBER", localNumber).toString();
        } catch (Exception e) {
            CommonFunctions.DoCatchOperation(e);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The reply can arrive after the view is gone. showNews touches llNews and the
                // inflater, so it runs only while the view exists.
                if (getView() != null)
                    showNews(localNumber);
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetLocalNews), "", params));
        request.SetUploadJsonResponce(true);
        // The response rows are written into LocalNewsDB, which showNews then queries.
        request.SetdatabaseObj(new LocalNewsDB(getContext()));
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * The local whose news is shown: the signed-in member's.
     */
    protected String getLocalNumber() {
        UserInfo user = getLoggedInUser();
        return user == null ? "" : user.LOCAL_NUMBER;
    }

    /**
     * Shows the stored news of the local (none for a null local).
     */
    void showNews(String localNumber) {
        // Cleared so that a repeated call replaces the rows instead of adding to them.
        llNews.removeAllViews();
        if (localNumber != null) {
            LocalNewsDB db = new LocalNewsDB(getContext());
            Cursor c = db.getNews(localNumber);
            // A null cursor adds no rows. moveToNext starts before the first row, so every row is
            // visited once.
            while (c != null && c.moveToNext()) {
                View item = getLayoutInflater().inflate(R.layout.item_local_news, llNews, false);
                ((TextView) item.findViewById(R.id.txtNewsTitle)).setText(MainDB.getString(c, "TITLE"));
                ((TextView) item.findViewById(R.id.txtNewsDate)).setText(
                        CommonFunctions.convertDateToString(getCurrentDateFormat(), MainDB.getDate(c, "NEWS_DATE")));
                ((TextView) item.findViewById(R.id.txtNewsText)).setText(MainDB.getString(c, "DESCRIPTION"));
                llNews.addView(item);
            }
            // The cursor and the database are released once all rows have been added.
            db.cursorDeactivate(c);
            db.close();
        }
        // Zero rows shows the no-record text. For example, a local with no stored news leaves the
        // list empty, so the text appears.
        txtNoRecord.setVisibility(llNews.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
