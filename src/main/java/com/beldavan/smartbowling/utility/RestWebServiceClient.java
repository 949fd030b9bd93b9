/*
 * Sends HTTP GET and POST requests to one service and returns the response body decoded as UTF-8.
 * Both verbs build URL-encoded name=value pairs through appendPair, open a connection with
 * 15-second connect and read timeouts through open, and read the reply through readBody, which
 * always disconnects. The request URL is the base URL followed directly by the method name, with
 * no separator added, so callers pass an empty method name when the base URL is already the whole
 * endpoint.
 */
package com.beldavan.smartbowling.utility;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Calls one of the game server's services; the method name is appended to the service URL.
 */
public class RestWebServiceClient {

    private String webServiceUrl;

    public RestWebServiceClient(String serviceName) {
        webServiceUrl = serviceName;
    }

    /** GET with the map as query string; returns the response body. */
    public String webGet(String methodName, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            appendPair(query, param.getKey(), param.getValue());
        }
        // The '?' is added only when at least one pair was written, so an empty map requests the
        // bare URL; for example, a map {a=1, b=x y} gives ...?a=1&b=x+y, in the map's own
        // iteration order.
        HttpURLConnection connection = open(webServiceUrl + methodName + (query.length() > 0 ? "?" + query : ""));
        return readBody(connection);
    }

    /** POST with the pairs as a form body; returns the response body. */
    public String webPost(String methodName, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair param : params) {
            appendPair(form, param.getName(), param.getValue());
        }
        HttpURLConnection connection = open(webServiceUrl + methodName);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The form must be written and the stream closed before readBody asks for the input
        // stream, which is what sends the request and waits for the reply.
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        return readBody(connection);
    }

    private static void appendPair(StringBuilder pairs, String name, String value) throws IOException {
        // A separator goes only between pairs, since the builder is still empty before the first
        // one.
        if (pairs.length() > 0) {
            pairs.append("&");
        }
        pairs.append(URLEncoder.encode(name, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private String readBody(HttpURLConnection connection) throws IOException {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs even when getInputStream throws, as it does for HTTP error statuses, so the
            // connection is released and the IOException still reaches the caller.
            connection.disconnect();
        }
    }
}
