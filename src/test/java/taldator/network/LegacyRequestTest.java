/*
 * Exercises the older request classes for login, the session app key, score pictures and score
 * search against a stub server, under Robolectric. Each test calls start, which points the
 * NetworkConfig server system property at the stub's URL, and stop clears that property and shuts
 * the stub down after the test. initStores prepares the context holder, the search-history store
 * and the user-session singleton that the requests read and write. The requests report through a
 * result listener, and await sends one and pumps the main looper until that listener fires,
 * handing back the result and message for the assertions.
 */
package taldator.network;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestStatusBase.StructResult;
import taldator.network.impl.RequestAddMuPic;
import taldator.network.impl.RequestGetMuPic;
import taldator.network.impl.RequestQP;
import taldator.network.impl.RequestSession;
import taldator.network.impl.RequestUserLogin;
import taldator.storage.SearchHistoryStore;
import taldator.stubserver.StubServer;
import taldator.user.UserSession;
import taldator.utils.ContextHolder;
import taldator.utils.SpHelper;

/** The legacy requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRequestTest {
    /**
     * Set only by start; stop dereferences it, so every test must call start before it ends.
     */
    private StubServer server;

    private void start(StubServer stubServer) {
        server = stubServer;
        // The requests take the stub's address from this property, so it is set before any request
        // in the test is sent.
        System.setProperty(NetworkConfig.SERVER_PROPERTY, server.url());
    }

    @Before
    public void initStores() {
        // Runs before each test, so every test starts with these singletons initialised against
        // the Robolectric application.
        ContextHolder.init(RuntimeEnvironment.getApplication());
        SearchHistoryStore.init();
        UserSession.INSTANCE.init();
    }

    @After
    public void stop() {
        // Clearing the property keeps one test's stub address from reaching the next test.
        System.clearProperty(NetworkConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs send (or another start of the request) and idles the main looper until its listener hears back. */
    private static Object[] await(RequestBase<?> request, Runnable send) throws InterruptedException {
        // Slot 0 receives the StructResult and slot 1 the message; an array lets the lambda write
        // to them.
        Object[] out = new Object[2];
        // The listener is added before send runs, so a reply that comes back at once is still
        // caught.
        request.addOnResultListener((base, result, msg) -> {
            out[0] = result;
            out[1] = msg;
        });
        send.run();
        // Stops at the first result or after 1000 rounds. Idling runs callbacks posted to the main
        // looper, and the 10 ms sleep gives work on other threads time to post them. On a timeout
        // out[0] stays null and the caller's assertion fails.
        for (int i = 0; i < 1000 && out[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return out;
    }

    private static Object[] login(String phone, String pwd) throws InterruptedException {
        RequestUserLogin login = new RequestUserLogin();
        login.setCredentials(phone, pwd);
        return await(login, login::send);
    }

    @Test
    public void loginStoresTheSessionAndTheUserAndAFailedOneTellsItsListener() throws Exception {
        start(StubServer.start(0));
        Object[] failed = login("19900000000", "wrong");
        assertEquals(StructResult.Failed, failed[0]);
        assertEquals("账号或密码错误", failed[1]);
        // A failed login must leave the stored session id empty.
        assertEquals("", SearchHistoryStore.getSessionId());

        assertEquals(StructResult.Success, login("19900000000", "YOUR_PASSWORD")[0]);
        // A successful login stores a session id of 26 lowercase hex characters.
        assertTrue(SearchHistoryStore.getSessionId().matches("[0-9a-f]{26}"));
        // Calling init again here means the getters below report what the login stored, not the
        // state read in initStores.
        UserSession.INSTANCE.init();
        assertEquals("1", UserSession.INSTANCE.getUserId());
        assertEquals("stu1", UserSession.INSTANCE.getAccount());
        assertEquals("token-stu1", UserSession.INSTANCE.getToken());
        assertFalse(UserSession.INSTANCE.isTeacher());
    }

    @Test
    public void sessionRequestStoresTheAppKey() throws Exception {
        start(StubServer.start(0));
        RequestSession request = RequestSession.getInstance();
        // The session request is a singleton and is started through requestLogin rather than send.
        assertEquals(StructResult.Success, await(request, request::requestLogin)[0]);
        // The app key lands in the "search_history_store" preferences as 32 lowercase hex
        // characters.
        assertTrue(new SpHelper("search_history_store").getString("app_key").matches("[0-9a-f]{32}"));
    }

    @Test
    public void anUploadedScorePictureIsListedNext() throws Exception {
        start(StubServer.start(0));
        login("19900000000", "YOUR_PASSWORD");
        RequestGetMuPic list = new RequestGetMuPic();
        list.setId("101");
        assertEquals(StructResult.Success, await(list, list::send)[0]);
        // Counting first keeps the check independent of how many pictures the seed already lists.
        int before = list.dataList.size();

        File picture = File.createTempFile("score", ".png");
        // Arbitrary bytes; the test only needs the same bytes back from the download.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        RequestAddMuPic add = new RequestAddMuPic();
        add.setId("101");
        add.setFile(picture);
        assertEquals(StructResult.Success, await(add, add::send)[0]);

        // Sending the same list request again reloads its dataList from the server.
        assertEquals(StructResult.Success, await(list, list::send)[0]);
        assertEquals(before + 1, list.dataList.size());
        // The new entry sits at index before, which means it was appended after the existing ones.
        // It is a URL string, and its download must match the uploaded bytes exactly.
        try (InputStream in = new URL((String) list.dataList.get(before)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void scoreSearchFillsDataListAndTheNextPageAppends() throws Exception {
        // Reads the stock seed relative to the working directory, then adds 12 books with ids 100
        // to 111 whose names all contain the search keyword.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
        for (int i = 0; i < 12; i++) {
            seed.getAsJsonArray("books").add(new JsonParser().parse("{\"id\": " + (100 + i) + ", \"name\": \"练习曲" + i + "\", \"tunes\": []}"));
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(UTF_8));
        // This stub is started with the edited seed file instead of the default one.
        start(StubServer.start(0, file));

        RequestQP request = new RequestQP();
        // reset comes before the search settings so that start begins from the first page.
        request.reset();
        request.setSearch(true);
        request.setKeyword("练习");
        assertEquals(StructResult.Success, await(request, request::start)[0]);
        // The first page holds 10 of the 12 matches, and loadMore appends the last 2, giving 12.
        // Index 11 is the last book added, so the appended rows keep their order.
        assertEquals(10, request.dataList.size());
        assertEquals(StructResult.Success, await(request, request::loadMore)[0]);
        assertEquals(12, request.dataList.size());
        assertEquals("练习曲11", ((RequestQP.DataBean) request.dataList.get(11)).name);
    }
}
