// Replaces: the association's web service's local news and social feed (small working stand-in).
package stubs;

import java.util.List;
import java.util.Map;

/**
 * APP_GET_LOCAL_NEWS: the rows of local_news.tsv of the local given by JSON param LOCAL_NUMBER
 * (required). APP_GET_SOCIAL_FEED: the rows of social_posts.tsv.
 */
public class NewsProcedures {

    static void register(StubService s) {
        s.register("APP_GET_LOCAL_NEWS", NewsProcedures::localNews);
        s.registerTable("APP_GET_SOCIAL_FEED", "social_posts.tsv");
    }

    static List<Map<String, String>> localNews(Request r) throws StubError {
        if (r.param("LOCAL_NUMBER").isEmpty()) throw new StubError("Local number is required.");
        return StubService.filterAndPage(r.service.table("local_news.tsv"), r);
    }
}
