package taldator.network;

import okhttp3.HttpUrl;

/**
 * Network settings of the app.
 */
public final class NetworkConfig {
    /** System property with the address of the server that every request goes to, in place of the hosts in the code. */
    public static final String SERVER_PROPERTY = "taldator.server";
    /** Where RequestHeartbeatConfig reads the heartbeat period. */
    public static final String HEARTBEAT_URL = "https://edu.example/?urlparam=taldator/config/heartbeat";

    private NetworkConfig() {
    }

    /** The url itself, or, when the server setting is given, the same path and query on that server. */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty or unparsable setting is ignored, and an unparsable url is returned as given.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl original = HttpUrl.parse(url);
        if (target == null || original == null) {
            return url;
        }
        return original.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
