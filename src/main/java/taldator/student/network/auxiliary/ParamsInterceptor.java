/*
 * Adds the shared parameters from CommonParams to every outgoing request according to its shape.
 * GET requests get them as query parameters; form bodies and multipart bodies are rebuilt with the
 * original fields or parts first and the common ones appended. Any other body, or a non-GET
 * without a body, passes through unchanged. The parameter map is rebuilt for each request, so
 * prefs changes apply to the next call.
 */
package taldator.student.network.auxiliary;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain)
            throws IOException {
        Request request = chain.request();
        // Only the exact method "GET" goes to the URL; HEAD or DELETE without a form or multipart
        // body are left as they are.
        if(request.method().equals("GET")) {
            request = request.newBuilder().url(addParamsToUrl(request)).build();
        } else if(request.body() instanceof FormBody) {
            FormBody.Builder newBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            // Original fields are copied first and nothing is replaced, so a form already holding
            // "version" ends up sending that name twice.
            for (int i = 0; i < formBody.size(); i++) {
                newBuilder.add(formBody.name(i), formBody.value(i));
            }
            addFormParams(newBuilder);
            // method() keeps the original verb and only swaps the body.
            request = request.newBuilder().method(request.method(), newBuilder.build()).build();
        } else if(request.body() instanceof MultipartBody) {
            List<MultipartBody.Part> oldParts = ((MultipartBody) request.body()).parts();
            MultipartBody.Builder multipartBody = new MultipartBody.Builder();
            // A new builder makes a new boundary, and the type is forced to form-data whatever the
            // original multipart type was.
            multipartBody.setType(MultipartBody.FORM);
            for(MultipartBody.Part part : oldParts) {
                multipartBody.addPart(part);
            }
            addMultipartParams(multipartBody);

            request = request.newBuilder().method(request.method(), multipartBody.build()).build();
        }

        return chain.proceed(request);
    }

    private HttpUrl addParamsToUrl(Request request) {
        Map<String,String> params = CommonParams.getInstance().getParams();
        HttpUrl.Builder builder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addQueryParameter URL-encodes key and value and appends rather than replaces.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    private void addFormParams(FormBody.Builder builder) {
        for(Map.Entry<String, String> entry :CommonParams.getInstance().getParams().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
    }

    private void addMultipartParams(MultipartBody.Builder multipartBody) {
        for(Map.Entry<String, String> entry :CommonParams.getInstance().getParams().entrySet()) {
            multipartBody.addFormDataPart(entry.getKey(), entry.getValue());
        }
    }
}
