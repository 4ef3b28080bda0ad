/*
 * Offers a standalone JSON POST over HttpURLConnection, separate from ApiService's request path,
 * that returns the response body as a String or null. The class is abstract and has only static
 * members, so callers use it without an instance.
 */
package app.http;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtils {
    /**
     * Reads the stream in 1024-byte chunks into memory and decodes it with the platform default
     * charset; it returns null if reading fails.
     */
    private static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = 0;
        byte[] buff = new byte[1024];
        String resp = null;
        try {
            while ((i = is.read(buff)) != -1) {
                bo.write(buff, 0, i);
            }
            is.close();
            resp = bo.toString();
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    public static String post(String addr, String json) {
        URL url;
        String res = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(addr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // 5000 ms timeouts, shorter than ApiService's 30000 ms.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            os.close();

            int code = conn.getResponseCode();
            // A non-200 status is thrown and caught just below, so callers see null, the same as
            // for a connection error; the status is only printed.
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                res = readStream(inputStream);
            } else {
                throw new NetworkErrorException("response status is" + code);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect runs whether the call succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }
}
