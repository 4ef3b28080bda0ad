/*
 * Sends one HTTP or HTTPS request built by HttpRequestBuilder and returns its status code, headers
 * and body as an HttpResponse. build checks the URL scheme to choose connectHttp or connectHttps,
 * puts GET parameters on the query string and fills in default timeouts. The connect methods write
 * a POST body and read the response into the responseCode, responseHeaders and responseBody
 * fields, and execute then packs those fields into the result. The two connect methods differ only
 * in the TLS setup and in whether clean-up errors are logged.
 */
package app.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

import aics.ExceptionLogger;
import aics.StreamUtils;

public class HttpRequest {
	private int connectTimeout, readTimeout;
	private String url, method;
	private FormParams params;
	private HttpHeaders requestHeaders, responseHeaders;
	/**
	 * Shared between the read step and the finally block, which closes whichever stream it holds
	 * last, plain or gzip-wrapped.
	 */
	private InputStream responseStream;
	/**
	 * The response fields are written by a connect method and read by execute, so each call to
	 * execute overwrites the previous result.
	 */
	private int responseCode;
	private byte[] responseBody;
	private boolean useHttps;
	HttpRequest(HttpRequestBuilder builder){
		this.url = builder.url;
		this.method = builder.method;
		this.params = builder.params;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.useHttps = builder.useHttps;
		this.requestHeaders = builder.headers;
	}
	private void connectHttp() throws IOException {
		HttpURLConnection conn = null;
		OutputStream out = null;
		try{
			// The cast assumes an http URL, which holds because build sends https URLs to
			// connectHttps instead.
			conn = (HttpURLConnection)(new URL(url).openConnection());
            conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("User-Agent", "AICS/2.3.2 (Android)");
			if(requestHeaders!=null&&requestHeaders.getMap()!=null){
				Set<String> keys = requestHeaders.getMap().keySet();
				for(String key : keys){
					// Several values for one header go out as a single semicolon-joined value. A
					// later setRequestProperty with the same name, such as Content-Type for POST,
					// replaces it.
					conn.setRequestProperty(key, requestHeaders.getJoinedValue(key));
				}
			}
			//setup send
			if(method.equalsIgnoreCase("POST")){
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// A POST with no parameters sends no body and no Content-Length. URL-encoded text
				// is plain ASCII, so the UTF-8 byte count equals the string length.
				if(params!=null&&params.getParams()!=null&&params.getParams().size()>0){
					byte[] b = params.toString().getBytes("UTF-8");
					conn.setRequestProperty("Content-Length", Integer.toString(b.length));
					out = conn.getOutputStream();
					out.write(b);
					out.flush();
				}
			}
			else if(method.equalsIgnoreCase("GET")){
				conn.setRequestMethod("GET");
			}
			else{
				// Methods are matched ignoring case, and anything other than GET or POST fails
				// before any request is sent.
				throw new IllegalArgumentException("unsupported http method:"+method);
			}
            responseCode = conn.getResponseCode();
            // A status of 400 or above is read from the error stream so the error body is still
            // kept. getErrorStream can return null, for example when the response has no body.
            if(responseCode>=400){
            	responseStream = conn.getErrorStream();
            }
            else{
            	responseStream = conn.getInputStream();
            }
            responseHeaders = new HttpHeaders.HttpHeadersBuilder().addAll(conn.getHeaderFields()).build();
            if (responseStream != null) {
                // Only an exact lower-case "gzip" Content-Encoding is unpacked, and other
                // encodings are passed through as read.
                if ("gzip".equals(conn.getContentEncoding())) {
                    responseStream = new GZIPInputStream(responseStream);
                }
            }
            responseBody = StreamUtils.readBytes(responseStream);
		}
		catch(Exception e){
			ExceptionLogger.logException(e);
			// The exception is logged and rethrown, so execute never builds a response from a
			// failed call.
			throw e;
		}
	    finally{
	    	// Clean-up failures are swallowed here, so they cannot replace an exception thrown in
	    	// the try block.
	    	if(conn!=null){
	    		try{
	    			conn.disconnect();
	    		}
	    		catch(Exception e){}
	    	}
	    	if(out!=null){
	    		try{
	    			out.close();
	    		}
	    		catch(Exception e){}
	    	}
	    	if(responseStream!=null){
	    		try{
	    			responseStream.close();
	    		}
	    		catch(Exception e){}
	    	}
	    }
	}
	private void connectHttps() throws IOException, KeyManagementException, NoSuchAlgorithmException{
		HttpsURLConnection conn = null;
		OutputStream out = null;
		try{
			// Passing null for all three init arguments uses the default key managers, trust
			// managers and random source. Host names are then checked with the strict Apache
			// verifier.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, null);
			conn = (HttpsURLConnection)(new URL(url).openConnection());
			conn.setSSLSocketFactory(sc.getSocketFactory());
			conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("User-Agent", "AICS/2.3.2 (Android)");
			if(requestHeaders!=null&&requestHeaders.getMap()!=null){
				Set<String> keys = requestHeaders.getMap().keySet();
				for(String key : keys){
					conn.setRequestProperty(key, requestHeaders.getJoinedValue(key));
				}
			}
			//setup send
			if(method.equalsIgnoreCase("POST")){
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				if(params!=null&&params.getParams()!=null&&params.getParams().size()>0){
					byte[] b = params.toString().getBytes("UTF-8");
					conn.setRequestProperty("Content-Length", Integer.toString(b.length));
					out = conn.getOutputStream();
					out.write(b);
					out.flush();
				}
			}
			else if(method.equalsIgnoreCase("GET")){
				conn.setRequestMethod("GET");
			}
			else{
				throw new IllegalArgumentException("unsupported http method:"+method);
			}
            responseCode = conn.getResponseCode();
            if(responseCode>=400){
            	responseStream = conn.getErrorStream();
            }
            else{
            	responseStream = conn.getInputStream();
            }
            responseHeaders = new HttpHeaders.HttpHeadersBuilder().addAll(conn.getHeaderFields()).build();
            if (responseStream != null) {
                if ("gzip".equals(conn.getContentEncoding())) {
                    responseStream = new GZIPInputStream(responseStream);
                }
            }
            responseBody = StreamUtils.readBytes(responseStream);
		}
		catch(Exception e){
			ExceptionLogger.logException(e);
			throw e;
		}
	    finally{
	    	if(conn!=null){
	    		try{
	    			conn.disconnect();
	    		}
	    		catch(Exception e){
	    			ExceptionLogger.logException(e);
	    		}
	    	}
	    	if(out!=null){
	    		try{
	    			out.close();
	    		}
	    		catch(Exception e){
	    			ExceptionLogger.logException(e);
	    		}
	    	}
	    	if(responseStream!=null){
	    		try{
	    			responseStream.close();
	    		}
	    		catch(Exception e){
	    			ExceptionLogger.logException(e);
	    		}
	    	}
	    }
	}
	/**
	 * Each call opens a new connection and replaces the stored response fields.
	 */
	public HttpResponse execute() throws IOException, KeyManagementException, NoSuchAlgorithmException{
		if(useHttps){
			connectHttps();
		}
		else{
			connectHttp();
		}
		return new HttpResponse.Builder().setStatusCode(responseCode).setBody(responseBody).setHeaders(responseHeaders).build();
	}
	public static class HttpRequestBuilder{
		String url;
		String method;
		HttpHeaders headers;
		FormParams params;
		int connectTimeout, readTimeout;
		boolean useHttps;
		public HttpRequest build(){
			// An empty URL, and then a scheme other than http: or https:, raises
			// IllegalArgumentException. method must be set before build because it is compared
			// here.
			if(TextUtils.isEmpty(url)){
				throw new IllegalArgumentException("url不能为空");
			}
			if(!checkScheme()){
				throw new IllegalArgumentException("url不合法:"+url);
			}
			// GET parameters go onto the URL here, so the connect methods write no body for GET.
			if(method.equalsIgnoreCase("GET")){//get 请求参数加载url上
				appendQuery();
			}
			// A timeout of zero or less becomes 10 000 ms.
			if(connectTimeout<=0){
				connectTimeout = 1000*10;
			}
			if(readTimeout<=0){
				readTimeout = 1000*10;
			}
			return new HttpRequest(this);
		}
		private boolean checkScheme(){
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
            	useHttps = false;
            }
            else if (url.regionMatches(true, 0, "https:", 0, 6)) {
            	useHttps = true;
            }
            else{
            	return false;
            }
            return true;
		}
		private void appendQuery(){
			if(params!=null&&params.getParams().size()>0){
				if(url.contains("=")){
					url+="&";
				}
				else{
					url+="?";
				}
				url+=params.toString();
			}
		}
		public HttpRequestBuilder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}
		public HttpRequestBuilder setHeaders(HttpHeaders headers) {
			this.headers = headers;
			return this;
		}
		public HttpRequestBuilder setMethod(String method) {
			this.method = method;
			return this;
		}
		public HttpRequestBuilder setParams(FormParams params) {
			this.params = params;
			return this;
		}
		public HttpRequestBuilder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}
		public HttpRequestBuilder setUrl(String url) {
			this.url = url;
			return this;
		}
	}
}
