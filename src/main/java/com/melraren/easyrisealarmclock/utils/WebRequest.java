/*
 * Sends two survey answers to a remote endpoint as a Volley GET request with a JSON response. The
 * query string carries the current date and time, the locale from LocaleResolver and both answers,
 * each URL-encoded as UTF-8. Each instance owns its own request queue, and results go to the
 * listeners the caller passes in.
 */
package com.melraren.easyrisealarmclock.utils;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class WebRequest {

    private RequestQueue mQueue;

    public WebRequest(Activity activity) {
        mQueue = Volley.newRequestQueue(activity);
    }

    public void send(String answer1, String answer2, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // The encoded date, locale and answers are appended to this base address as extra query
        // parameters.
        String defaultUrl = "http://survey.example/Collection1?source=android";
        try {
            // The whole right-hand side is built before +=, so if encoding throws, defaultUrl
            // keeps only the base address and the request is still sent without the added
            // parameters.
            defaultUrl += "&date=" + URLEncoder.encode(new SimpleDateFormat("dd-MMMM-yyyy-HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance()
                    .getTime()), "utf-8") + "&lang=" + URLEncoder.encode(LocaleResolver.getLocale(), "utf-8") +
                    "&answer%201=" + URLEncoder.encode(answer1, "utf-8") + "&answer%202=" + URLEncoder.encode(answer2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Volley calls the response or error listener once the request finishes; no body is sent
        // because the method is GET.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, defaultUrl, response, error);
        mQueue.add(request);
    }
}
