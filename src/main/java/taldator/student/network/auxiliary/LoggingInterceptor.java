/*
 * Logs each request's URL, connection and headers, then the response time, headers and body as
 * JSON through Logger, returning a response whose body was rebuilt from the logged text.
 */
package taldator.student.network.auxiliary;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoggingInterceptor implements Interceptor {
 
    @Override 
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // chain.connection() is null for an application interceptor, so "null" is printed there.
        com.orhanobut.logger.Logger.d((Object) String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        // The nanosecond difference divided by 1e6 gives milliseconds, e.g. 12,345,678 ns prints
        // 12.3ms.
        long t2 = System.nanoTime();
        com.orhanobut.logger.Logger.d((Object) String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));
        // the body can only be read once, so it is rebuilt from the logged content
        MediaType mediaType = response.body().contentType();
        // string() reads the whole body into memory and closes the original, so large downloads
        // are held fully as text.
        String content = response.body().string();
        com.orhanobut.logger.Logger.json(content);
        return response.newBuilder()
                .body(ResponseBody.create(mediaType,content))
                .build();
    }
}
