/*
 * Opens an HttpURLConnection for a request, applies the config's timeouts, copies every header
 * value, writes any body as UTF-8 and connects. It returns the connection for the caller to read
 * and disconnect.
 */
package com.drateno.nohttp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Runs requests over HttpURLConnection with the timeouts of the initialization config.
 */
public class URLConnectionNetworkExecutor implements NetworkExecutor {

    @Override
    public HttpURLConnection execute(BasicRequest<?> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        InitializationConfig config = NoHttp.getInitializeConfig();
        // Before NoHttp.initialize runs, the connection keeps HttpURLConnection's default
        // timeouts.
        if (config != null) {
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
        }
        connection.setRequestMethod(request.getRequestMethod().name());
        for (Map.Entry<String, List<String>> header : request.getHeaders().toMap().entrySet()) {
            for (String value : header.getValue()) {
                // addRequestProperty keeps each value of a multi-valued header instead of
                // overwriting the earlier ones.
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        String body = request.getDefineRequestBody();
        if (body != null) {
            if (request.getContentType() != null) {
                // Set after the header copy, so it replaces any Content-Type header the request
                // already carried.
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            connection.setDoOutput(true);
            // Getting the output stream connects implicitly, so all request properties must be set
            // before this point.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        }
        // Does nothing when writing the body already connected; for requests without a body, this
        // is where the connection opens.
        connection.connect();
        return connection;
    }
}
