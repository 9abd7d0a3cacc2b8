package com.melraren.easyrisealarmclock.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class RequestWithParam extends JsonObjectRequest {

    /**
     * The argument order differs from JsonObjectRequest, because the body comes before the method
     * and url.
     */
    public RequestWithParam(Map<String, String> params, JSONObject requestBody, int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

}
