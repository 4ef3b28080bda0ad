package app.api;

/**
 * Content and title stay null until their setters are called.
 */
public class FaqDetailResult extends ApiResponse {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
