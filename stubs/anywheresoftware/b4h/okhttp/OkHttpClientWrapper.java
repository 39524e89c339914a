/*
 * Stand-in for B4A's OkHttp library: a GET request with its timeout, run on HttpURLConnection.
 */
package anywheresoftware.b4h.okhttp;

import anywheresoftware.b4a.objects.streams.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpClientWrapper {
    public static class OkHttpRequest {
        private String url;
        private int timeout = 30000;

        public void InitializeGet(String url) {
            this.url = url;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        /** Runs the request on the caller's thread and writes the answer's body to the file. */
        public void Execute(java.io.File target) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                if (c.getResponseCode() / 100 != 2)
                    throw new IOException(c.getResponseCode() + " " + c.getResponseMessage());
                OutputStream out = new FileOutputStream(target);
                try {
                    File.Copy2(c.getInputStream(), out);
                } finally {
                    out.close();
                }
            } finally {
                c.disconnect();
            }
        }
    }
}
