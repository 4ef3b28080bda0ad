package app.api;

/**
 * Name and url stay null until their setters are called.
 */
public class FaqDetailResult extends ApiResponse {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
