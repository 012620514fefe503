/*
 * Checks that requests sent through the app's shared HTTP client carry PHPSESSID, identify,
 * role_id and channel: in the query of a GET, in a form body, and as parts of a multipart body.
 * The test logs in through ApiClient against the stub server and saves the session. It then sends
 * three requests through a copy of the app client with one extra network interceptor that records
 * each request. OkHttp runs network interceptors after application interceptors, so each recorded
 * request already holds anything those added. The stub's "0000" answers show the server recognised
 * the session each time.
 */
package taldator.student.network.auxiliary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.ApiClient;
import taldator.student.network.HttpClientManager;
import taldator.student.utils.UserSessionUtil;
import taldator.testing.ServerRule;

/** The common parameters go with every kind of request the student stack sends. */
@RunWith(RobolectricTestRunner.class)
public class ParamsInterceptorTest {
    /**
     * Before each test this starts a stub server and points the server system property at it;
     * afterwards it clears the property.
     */
    @Rule
    public final ServerRule stub = new ServerRule();
    /**
     * The interceptor fills this in the order requests are sent; the assertions rely on index 0
     * being the GET, 1 the form and 2 the multipart request.
     */
    private final List<Request> sent = new ArrayList<>();
    private OkHttpClient client;

    @Before
    public void start() {
        // the app's client; the requests are read as they leave it
        client = HttpClientManager.getInstance().getClient().newBuilder()
                .addNetworkInterceptor(chain -> {
                    // Records the request before passing it on; without the proceed call the call
                    // gets no response.
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
    }

    @Test
    public void addsSessionRoleAndChannelToGetFormAndMultipartRequests() throws Exception {
        // blockingFirst waits for the login observable's first emission, so the session exists
        // before anything below runs.
        LoginBean login = ApiClient.getInstance().login("19900000000", "YOUR_PASSWORD").blockingFirst();
        // The session saved here is the one the three requests below are expected to carry.
        UserSessionUtil.saveLoginInfo(login.getPHPSESSID(), login.getUserinfo());
        String sid = login.getPHPSESSID();
        String channel = App.getPrefs().getString("channel_config");
        // Empties the list so that indexes 0 to 2 are exactly the three calls below.
        sent.clear();

        String get = call(new Request.Builder().url(stub.server.url() + "?urlparam=app/user/myinformation"));
        String form = call(new Request.Builder().url(stub.server.url() + "?urlparam=taldator2000/index/addadvice")
                .post(new FormBody.Builder().add("advice", "多一些曲谱").build()));
        String multipart = call(new Request.Builder().url(stub.server.url() + "?urlparam=app/user/editinformation")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("sex", "2").build()));

        // the server knew the session each time
        assertTrue(get, get.contains("\"returnCode\":\"0000\""));
        // The body is passed as the failure message, so a failed check shows what the server
        // answered.
        assertTrue(form, form.contains("\"returnCode\":\"0000\""));
        assertTrue(multipart, multipart.contains("\"returnCode\":\"0000\""));
        Request getRequest = sent.get(0);
        // A GET has no body, so its parameters can only be checked in the URL query.
        assertEquals(sid, getRequest.url().queryParameter("PHPSESSID"));
        assertEquals("2", getRequest.url().queryParameter("identify"));
        assertEquals(channel, getRequest.url().queryParameter("channel"));
        // Only the presence of role_id is checked, not its value, here and in both bodies.
        assertTrue(getRequest.url().queryParameterNames().contains("role_id"));
        // A form body is written as key=value pairs joined by '&', so each "name=" substring
        // stands for one field.
        String formBody = body(sent.get(1).body());
        assertTrue(formBody, formBody.contains("advice=") && formBody.contains("PHPSESSID=" + sid)
                && formBody.contains("identify=2") && formBody.contains("role_id=") && formBody.contains("channel="));
        String multipartBody = body(sent.get(2).body());
        // Each multipart part has a Content-Disposition header naming its field as name="...",
        // which is what this matches.
        for (String part : new String[] {"sex", "PHPSESSID", "identify", "role_id", "channel"}) {
            assertTrue(multipartBody, multipartBody.contains("name=\"" + part + "\""));
        }
        assertTrue(multipartBody.contains(sid));
    }

    /**
     * try-with-resources closes the response; the body is read fully into a String before it
     * closes.
     */
    private String call(Request.Builder request) throws Exception {
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * writeTo serialises the recorded body into an in-memory okio Buffer, and readUtf8 decodes all
     * of it.
     */
    private static String body(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
