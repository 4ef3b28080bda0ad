/*
 * Sends the request described by an HttpRequest2 through HttpRequest with this object's timeouts,
 * and follows at most one 301 or 302 redirect. The redirect resends the same method, body and
 * headers to the new location. setRequest must be called before execute.
 */
package app.http;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * 重定向请求
 *
 */
public class RedirectingRequest {
	private int connectTimeout, readTimeout;
	private HttpRequest2 request;
	RedirectingRequest(RedirectingRequestBuilder builder){
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
	}
	public RedirectingRequest setRequest(HttpRequest2 request){
		this.request = request;
		return this;
	}
	public HttpResponse execute() throws IOException, KeyManagementException, NoSuchAlgorithmException{
		// Timeouts left at 0 are replaced with 10 s by HttpRequestBuilder.build.
		HttpResponse response = new HttpRequest.HttpRequestBuilder().setConnectTimeout(connectTimeout).setReadTimeout(readTimeout)
		.setMethod(request.getMethod()).setUrl(request.getUrl())
		.setParams(request.getBody()).setHeaders(request.getHeaders()).build().execute();
		if(response.getStatusCode()==301||response.getStatusCode()==302){
			//再次请求
			String location = response.getHeaders().getJoinedValue("Location");
			location = new URL(new URL(String.valueOf(request.getUrl())), location).toString();
			// The stored request is updated to the new location, so the caller's HttpRequest2
			// points at the redirected url afterwards.
			request.setUrl(location);
			// The second response is returned as it is, even if it is another redirect.
			response = new HttpRequest.HttpRequestBuilder().setConnectTimeout(connectTimeout).setReadTimeout(readTimeout)
			.setMethod(request.getMethod()).setUrl(location)
			.setParams(request.getBody()).setHeaders(request.getHeaders()).build().execute();
		}
		return response;
	}
	public static class RedirectingRequestBuilder{
		int connectTimeout = 0, readTimeout = 0;
		public RedirectingRequest build(){
			return new RedirectingRequest(this);
		}
		public RedirectingRequestBuilder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}
		public RedirectingRequestBuilder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}
	}
}
