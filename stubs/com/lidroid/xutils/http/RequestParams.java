/* Replacement for xUtils 2's RequestParams: body fields and files, sent as multipart/form-data. */
package com.lidroid.xutils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private static final String BOUNDARY = "----xutilsBoundary7d4a6d158c9";
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public void writeTo(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // xUtils 2 sends string-only body parameters as application/x-www-form-urlencoded and
        // switches to multipart only when a file is added. This stub always sends
        // multipart/form-data with one fixed boundary.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, Object> param : bodyParams.entrySet()) {
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"");
            if (param.getValue() instanceof File) {
                File file = (File) param.getValue();
                out.writeBytes("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.writeBytes("\r\n\r\n");
                out.write(String.valueOf(param.getValue()).getBytes("UTF-8"));
            }
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + BOUNDARY + "--\r\n");
        out.close();
    }
}
