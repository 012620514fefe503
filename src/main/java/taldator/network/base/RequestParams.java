/*
 * Collects request fields in insertion order and turns them into an OkHttp body. toBody builds a
 * url-encoded form while no file has been put. As soon as one file is put, it builds a
 * multipart/form-data body with the text fields first and the files after them. The put methods
 * return this so calls chain, and the numeric variants turn their number into text with
 * String.valueOf before the shared put. A second put of the same key replaces the value but keeps
 * the key's first position.
 */
package taldator.network.base;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fields of a request: a form, or multipart once a file is put. Null values are left out.
 */
public class RequestParams {
    /**
     * Insertion-ordered, so fields reach the body in the order they were first put.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams put(String key, String value) {
        // A null value is dropped instead of stored, so callers can pass optional fields without
        // checking; an earlier non-null value for that key stays.
        if (value != null) {
            values.put(key, value);
        }
        return this;
    }

    public RequestParams putString(String key, String value) {
        return put(key, value);
    }

    public RequestParams putInt(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams putI(String key, int value) {
        return putInt(key, value);
    }

    public RequestParams putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams putFile(String key, File file) {
        if (file != null) {
            files.put(key, file);
        }
        return this;
    }

    /**
     * Package-private, so only code in this package turns params into a body.
     */
    RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : values.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // The type is guessed from the file name's extension; for an unknown extension it is
            // null and the part falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(mediaType, e.getValue()));
        }
        return multipart.build();
    }
}
