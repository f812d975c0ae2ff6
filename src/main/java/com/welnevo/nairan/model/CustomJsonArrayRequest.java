/*
 * Volley request that sends a JSONObject as the JSON request body and parses the reply as a
 * JSONArray, which is how GroupList posts its search fields and gets a list of groups back.
 */
package com.welnevo.nairan.model;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Posts a JSON object and reads the answer as a JSON array.
 */
public class CustomJsonArrayRequest extends JsonRequest<JSONArray> {

    public CustomJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The body is turned into text once, here, so changes made to the JSONObject after
        // construction are not sent.
        super(method, url, jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to
            // PROTOCOL_CHARSET when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset or a reply that is not a JSON array, such as a JSON object, is
            // reported to the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
