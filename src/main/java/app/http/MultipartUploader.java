/*
 * Streams a multipart/form-data upload of files to the server's /file/upload endpoint and parses
 * the reply into a FileInfo. The constructor opens the connection and its output stream at once,
 * addFile, addFileAutoType or writeFilePart then write parts, and finish writes the closing
 * boundary and reads the response. Calls must follow that order on one instance, and finish closes
 * the writer.
 */
package app.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import aics.AicsState;
import aics.AicsUtils;
import app.api.FileInfo;

public class MultipartUploader {
	private final String charset = "utf-8";
	/**
	 * A new random boundary for each instance, used both in the Content-Type header and between
	 * parts.
	 */
	private final String boundary = UUID.randomUUID().toString();
	private final HttpURLConnection connection;
	private final OutputStream outputStream;
	private final PrintWriter writer;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public MultipartUploader(Map headers) throws IOException{
		// Without an account token the upload is tagged as a device and carries the udid. With a
		// token, customer_id is sent empty.
		String customer_type = TextUtils.isEmpty(AicsState.UserInfo.accountToken) ? "device":"character";
		String customer_id = TextUtils.isEmpty(AicsState.UserInfo.accountToken)?AicsState.UserInfo.udid:"";
		URL url = new URL(AicsState.UserInfo.serverUrl+"/file/upload?game_id="+AicsState.UserInfo.gameId+"&customer_id="+customer_id+"&customer_type="+customer_type+"&client_id="+AicsState.clientId);
		connection = (HttpURLConnection)url.openConnection();
		connection.setUseCaches(false);
		// With output enabled, HttpURLConnection sends the request as a POST.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("Authorization", AicsUtils.getAuthorizationHeader());//身份校验
		connection.setRequestProperty("User-Agent", "AICS/2.3.2 (Android)");
		if(headers!=null&&headers.size()>0){
			Set keys =headers.keySet();
			for(Object k : keys){
				// Caller headers are set last, so one named Content-Type or Authorization replaces
				// the value set above. Keys and values must be Strings because of the casts.
				connection.setRequestProperty((String)k, (String)headers.get(k));//其它请求头
			}
		}
		// Getting the output stream opens the connection, so request headers cannot be changed
		// after this point.
		outputStream = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),true);
	}
	private String guessContentType(String filename){
		String type = URLConnection.guessContentTypeFromName(filename);
		return TextUtils.isEmpty(type)?"text/plain":type;
	}
	public void addFile(String fieldName,File file)throws IOException {
		// Unlike addFileAutoType, this path passes the guessed type on as it is, with no
		// text/plain fallback.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		writeFilePart(fieldName, file, contentType);
	}
	public void writeFilePart(String fieldName, File uploadFile, String contentType) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"")
                .append("\r\n");
        writer.append("Content-Type: " + contentType).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The text writer is flushed before raw file bytes go straight to outputStream, so the
        // part headers land in the stream ahead of the data.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // This CRLF ends the file data before the next boundary line.
        writer.append("\r\n");
        writer.flush();
    }
	public void addFileAutoType(String fieldName,File file)throws IOException {
		writeFilePart(fieldName, file,guessContentType(file.getName()));
	}
	public FileInfo finish() throws IOException {
		writer.flush();
        // The closing boundary has two trailing dashes, as in --boundary--, marking the last part.
        writer.append("--" + boundary + "--").append("\r\n");
        // Closing the writer also closes the request body stream.
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only 200 counts as success. Any other status, including other 2xx codes, throws an
        // IOException that carries the status number.
        if (status == HttpURLConnection.HTTP_OK) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
            byte[] buffer = new byte[1024]; 
            int len; 
            while ((len = connection.getInputStream().read(buffer)) != -1) { 
            	baos.write(buffer, 0, len); 
            }
            String bodyString = baos.toString(charset); 
            connection.disconnect();
            return FileInfo.parse(bodyString);
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
	}
}
