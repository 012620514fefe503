package taldator.network;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestStatusBase.StructResult;
import taldator.network.impl.RequestQP;
import taldator.stubserver.StubServer;

/** The legacy requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRequestTest {
    private StubServer server;

    private void start(StubServer stubServer) {
        server = stubServer;
        System.setProperty(NetworkConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(NetworkConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs send (or another start of the request) and idles the main looper until its listener hears back. */
    private static Object[] await(RequestBase<?> request, Runnable send) throws InterruptedException {
        Object[] out = new Object[2];
        request.addOnResultListener((base, result, msg) -> {
            out[0] = result;
            out[1] = msg;
        });
        send.run();
        for (int i = 0; i < 1000 && out[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return out;
    }

    @Test
    public void scoreSearchFillsDataListAndTheNextPageAppends() throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
        for (int i = 0; i < 12; i++) {
            seed.getAsJsonArray("books").add(new JsonParser().parse("{\"id\": " + (100 + i) + ", \"name\": \"练习曲" + i + "\", \"tunes\": []}"));
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(UTF_8));
        start(StubServer.start(0, file));

        RequestQP request = new RequestQP();
        request.reset();
        request.setSearch(true);
        request.setKeyword("练习");
        assertEquals(StructResult.Success, await(request, request::start)[0]);
        assertEquals(10, request.dataList.size());
        assertEquals(StructResult.Success, await(request, request::loadMore)[0]);
        assertEquals(12, request.dataList.size());
        assertEquals("练习曲11", ((RequestQP.DataBean) request.dataList.get(11)).name);
    }
}
