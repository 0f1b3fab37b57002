package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The posts of the social feed, as last fetched (in the service's order).
 */
public class SocialFeedDB extends MainDB {

    public SocialFeedDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "SocialFeed";
        ObjEndTag = "ITEM";
        DeleteAllBeforeInsert = true;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"POSTED_BY", "POST_DATE", "MESSAGE", "LINK"};
    }
}
