/*
 * Turns a response's raw bytes into text; NoHttp.createStringRequest builds requests of this kind.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Decodes the body with the charset the response's Content-Type names, UTF-8 when it names none.
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers headers, byte[] responseBody) throws Exception {
        // An empty or missing body yields "" without looking at the headers.
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String charset = "UTF-8";
        String contentType = headers == null ? null : headers.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                    // The parameter name matches in any case and quotes are stripped, so
                    // text/html; Charset="ISO-8859-1" gives ISO-8859-1; if several charset
                    // parameters appear, the last one wins.
                    charset = part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        // An unknown or malformed charset name makes Charset.forName throw, which RequestQueue
        // turns into a failed response.
        return new String(responseBody, Charset.forName(charset));
    }
}
