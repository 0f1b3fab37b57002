/*
 * Checks the Social screen opened from the home menu: three posts from the stub, each row's text,
 * and how its web view shows the post's link. The first test covers rendering: a plain URL is
 * loaded as a page, an iframe embed is loaded as HTML data, and a post with neither hides its web
 * view. The second calls isValidURL directly on the base activity and on its proxy subclass to pin
 * which strings each one accepts.
 */
package com.ElneZa.MemberSuite.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;

/**
 * The social feed shows each post's link or embed in a web view when it is valid.
 */
public class SocialTest extends AppTestBase {

    @Test
    public void socialListsThePostsWithTheirLinkOrEmbedInAWebView() {
        startHome();
        openMenu("Social");

        assertTrue(top() instanceof DashboardSocialActivityProxy);
        ViewGroup posts = view(R.id.llPosts);
        assertEquals(3, posts.getChildCount());

        WebView url = post(posts, 0, "Read the recap of this year's memorial weekend.");
        assertEquals(View.VISIBLE, url.getVisibility());
        // A plain http link is loaded as the page itself, which points at the stub's file path.
        assertEquals(stub.url() + "/files/social_post.html", shadowOf(url).getLastLoadedUrl());

        WebView embed = post(posts, 1, "Watch the Fallen Fire Fighter Memorial ceremony.");
        assertEquals(View.VISIBLE, embed.getVisibility());
        // An embed is not loaded as a URL; its iframe markup goes through loadDataWithBaseURL
        // instead.
        assertNull(shadowOf(embed).getLastLoadedUrl());
        assertTrue(shadowOf(embed).getLastLoadDataWithBaseURL().data
                .contains("<iframe src=\"" + stub.url() + "/files/social_video.html\""));

        WebView none = post(posts, 2, "Thank you to everyone who gave blood at the hall on Saturday!");
        // With neither a link nor an embed, the web view is hidden and nothing is loaded into it.
        assertEquals(View.GONE, none.getVisibility());
        assertNull(shadowOf(none).getLastLoadedUrl());
        assertNull(shadowOf(none).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aLinkIsValidWhenItIsAnHttpUrlOrTheClientsIframeEmbed() {
        DashboardSocialActivity base = new DashboardSocialActivity();
        // Declared as the base type, so the call reaches the proxy's override.
        DashboardSocialActivity client = new DashboardSocialActivityProxy();
        String iframe = "<iframe src=\"https://video.example.org/v/1\"></iframe>";
        for (String url : new String[]{"https://www.example.org/news/1", "http://127.0.0.1:8093/Service/files/a.html"}) {
            assertTrue(url, base.isValidURL(url));
            assertTrue(url, client.isValidURL(url));
        }
        // The base rejects iframe markup that the proxy accepts.
        assertFalse(base.isValidURL(iframe));
        assertTrue(client.isValidURL(iframe));
        // Null, empty, no scheme, a non-http scheme and plain text are all rejected. The last two
        // cases show that the iframe check is case-sensitive and needs the markup at the very
        // start, with no leading space.
        for (String neither : new String[]{null, "", "www.example.org", "ftp://example.org/f", "see the notice board",
                " <iframe src=\"x\"></iframe>", "<IFRAME src=\"x\"></IFRAME>"}) {
            // String.valueOf keeps the failure message printable when the case is null.
            assertFalse(String.valueOf(neither), client.isValidURL(neither));
        }
    }

    /**
     * Asserts the post's text first, so a wrong order fails here rather than in the web view
     * checks.
     */
    private static WebView post(ViewGroup posts, int i, String text) {
        View post = posts.getChildAt(i);
        assertEquals(text, ((TextView) post.findViewById(R.id.txtPostText)).getText().toString());
        return post.findViewById(R.id.webPost);
    }
}
