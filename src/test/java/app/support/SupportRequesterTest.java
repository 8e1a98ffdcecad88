/*
 * Tests the support request path. SupportRequester.fetchSupportInfo sends app data and a product
 * list to the support domain named in the string resources and reports either a URL or an error
 * type through a callback; the helper here turns that callback into a return value by polling. The
 * first test runs against a stub server on the domain's port, the second with none running. Two
 * smaller tests check ResponseParser on an empty JSON object and DefaultConnection's URL for a
 * plain http base.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import config.Settings;
import jp.co.draratro.hes.soundpersonalizer.R;
import model.AppData;
import model.ProductItem;
import model.ProductList;
import model.Request;
import request.DefaultConnection;
import request.ResponseParser;
import response.ResponseData;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SupportRequesterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = context.getString(R.string.support_domain);

    @Test
    public void supportRequestForTwoProductsComesBackWithTheSupportPageTheServerComputed() throws Exception {
        // The stub server listens on the port taken from the support domain resource.
        StubServer server = StubServer.start(URI.create("https://" + domain).getPort());
        try {
            String page = (String) fetchSupportInfo();
            // Worked example of the server's result: the country passed as jp comes back as JP,
            // and the two product names are joined by a comma, form-encoded as %2C with spaces as
            // +.
            assertEquals("https://" + domain + "/web/support/index.html?country=JP&language=ja"
                    + "&product=Test+Buds+A%2CTest+Phones+B", page);
            // The help browser keeps the support server's own pages, and no outside host's.
            assertTrue(SupportUrlFilter.isSupportUrl(page));
            // Replacing only the host keeps path and query the same, so the rejection rests on the
            // host alone.
            assertFalse(SupportUrlFilter.isSupportUrl(page.replace(domain, "outside.example")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so the other tests
            // see no server.
            server.stop();
        }
    }

    @Test
    public void supportRequestWithTheServerDownReportsConnectionError() throws Exception {
        // No stub server runs in this test, so the request cannot connect and the error callback
        // fires.
        assertEquals(SupportRequester.ErrorType.CONNECTION_ERROR, fetchSupportInfo());
    }

    @Test
    public void emptyJsonAnswerIsRead() throws Exception {
        Request<ResponseData> request = new Request<>("POST", "/support", ResponseData.class);
        // The object {} has no data field, so parsing yields a response whose getData is null
        // rather than throwing.
        assertNull(new ResponseParser<ResponseData>().parse(request, new ByteArrayInputStream("{}".getBytes())).getData());
    }

    @Test
    public void plainHttpBaseUrlIsConfigured() throws Exception {
        DefaultConnection connection = new DefaultConnection();
        connection.configure(new Settings("http://" + domain, false, Settings.Format.JSON),
                new Request<>("POST", "/support", ResponseData.class));
        // The base URL and the request path are joined with no extra slash.
        assertEquals("http://" + domain + "/support", connection.getUrl().toString());
    }

    /** Returns the URL or the error type the callback gets. */
    private Object fetchSupportInfo() throws InterruptedException {
        // A one-element array lets the anonymous callback store the result, since locals it
        // captures must be effectively final.
        Object[] result = new Object[1];
        SupportRequester.fetchSupportInfo(context, new AppData(Collections.singletonMap("test", "support")),
                new ProductList(Arrays.asList(
                        new ProductItem("Test Buds A", "TB-A", true, "1.0.2", "{\"color\": \"black\"}"),
                        new ProductItem("Test Phones B", "TP-B", false, null, null))),
                "test-partner", "jp", "ja", new SupportRequester.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onError(SupportRequester.ErrorType errorType) {
                        result[0] = errorType;
                    }
                });
        // Polls up to 500 times with 20 ms sleeps, about ten seconds; each round idles the main
        // looper so a callback posted there runs. The loop stops once either callback set a value,
        // and returns null on timeout.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }
}
