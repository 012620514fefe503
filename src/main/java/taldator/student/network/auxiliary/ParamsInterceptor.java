package taldator.student.network.auxiliary;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.aa;
import okhttp3.ac;
import okhttp3.s;
import okhttp3.v;
import okhttp3.x;

public class ParamsInterceptor implements v {

    @Override
    public ac a(v.a_2 chain)
            throws IOException {
        aa request = chain.a();
        if(request.b().equals("GET")) {
            request = request.f().a(addParamsToUrl(request)).d();
        } else if(request.d() instanceof s) {
            s.a_2 newBuilder = new s.a_2();
            s formBody = (s) request.d();
            for (int i = 0; i < formBody.a(); i++) {
                newBuilder.a(formBody.a(i), formBody.d(i));
            }
            addFormParams(newBuilder);
            request = request.f().a(request.b(), newBuilder.a()).d();
        } else if(request.d() instanceof x) {
            List<x.b> oldParts = ((x) request.d()).f();
            x.a_2 multipartBody = new x.a_2();
            multipartBody.a(x.e);
            for(x.b part : oldParts) {
                multipartBody.a(part);
            }
            addMultipartParams(multipartBody);

            request = request.f().a(request.b(), multipartBody.a()).d();
        }

        ac response = chain.a(request);
        return response;
    }

    private HttpUrl addParamsToUrl(aa request) {
        Map<String,String> params = CommonParams.getInstance().getParams();
        HttpUrl.Builder builder = request.a().v();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }

        return builder.c();
    }

    private void addFormParams(s.a_2 builder) {
        for(Map.Entry<String, String> entry :CommonParams.getInstance().getParams().entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
    }

    private void addMultipartParams(x.a_2 multipartBody) {
        for(Map.Entry<String, String> entry :CommonParams.getInstance().getParams().entrySet()) {
            multipartBody.a(entry.getKey(), entry.getValue());
        }
    }
}
