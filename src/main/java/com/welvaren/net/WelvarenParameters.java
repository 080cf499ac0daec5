/*
 * Keeps key-value pairs in a list, so duplicate keys are all kept and all sent. encodeUrl joins
 * them in form encoding, with & between pairs and UTF-8 percent-encoding, and sends a null value
 * as empty. For example, pairs (a, "x y") and (b, null) give a=x+y&b=.
 */
package com.welvaren.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

// Request parameters, kept in the order they were added
public class WelvarenParameters {
    private final List<String[]> params = new ArrayList<String[]>();

    public void add(String key, String value) {
        this.params.add(new String[]{key, value});
    }

    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] param : this.params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
