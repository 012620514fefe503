package taldator.student.network.auxiliary;

import java.io.IOException;
import java.util.Locale;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.w;

public final class LoggingInterceptor implements v {
 
    @Override 
    public ac a(a_2 chain) throws IOException {
        aa request = chain.a();
        com.orhanobut.logger.e.a((Object) String.format("Sending request %s on %s%n%s",
                request.a(), chain.b(), request.c()));
        long t1 = System.nanoTime();
        ac response = chain.a(request);
        long t2 = System.nanoTime();
        com.orhanobut.logger.e.a((Object) String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.a().a(), (t2 - t1) / 1e6d, response.g()));
        // the body can only be read once, so it is rebuilt from the logged content
        w mediaType = response.h().a();
        String content = response.h().g();
        com.orhanobut.logger.e.c(content);
        return response.i()
                .a(ad.a(mediaType,content))
                .a();
    }
}
