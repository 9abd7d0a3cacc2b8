/*
 * A Volley JSON request that folds its parameter map into the URL's query string before the
 * request is built, so the params travel in the URL whatever the HTTP method, next to any JSON
 * body.
 */
package com.melraren.easyrisealarmclock.utils;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class RequestWithParam extends JsonObjectRequest {

    public RequestWithParam(Map<String, String> params, JSONObject requestBody, int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, withParams(url, params), requestBody, listener, errorListener);
    }

    /** The params go into the url's query, as WebRequest sends its values. */
    private static String withParams(String url, Map<String, String> params) {
        // appendQueryParameter encodes each value and keeps any query already in the url; for
        // example, a path /p with {q="a b"} becomes /p?q=a%20b.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

}
