/*
 * Holds one outgoing request, made up of its URL, method, form body and headers, built through the
 * nested Builder. The Builder defaults to GET and refuses to build without a URL. Headers and URL
 * can still be replaced after building, which ApiService uses when it calls setHeaders once the
 * request exists.
 */
package app.http;

public class HttpRequest2 {

    private FormParams body;
    private HttpHeaders headers;
    private String url;
    private String method;

    HttpRequest2(Builder builder) {
        this.url=builder.url;
        this.method =builder.method;
        this.body=builder.body;
        this.headers=builder.headers;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public FormParams getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class Builder {
        /**
         * These defaults apply when get(), post() or setHeaders are never called.
         */
        String method = "GET";
        HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().build();
        FormParams body;
        String url;

        public HttpRequest2 build() {
            if (this.url == null) {
                // Only the URL is required; the body may stay null.
                throw new IllegalStateException("url == null");
            } else {
                return new HttpRequest2(this);
            }
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }
        public Builder body(FormParams body) {
            this.body = body;
            return this;
        }
        public Builder post() {
            this.method = "POST";
            return this;
        }
        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
