/*
 * Response holding a page's header menu, one tab and one tab section. It only stores what its
 * setters receive, and each part stays null until it is set.
 */
package app.api;

public class TabbedPage extends ApiResponse {
    private MenuConfig header;
    private Tab tab;
    private TabSection section;

    public TabSection getSection() {
        return section;
    }

    public Tab getTab() {
        return tab;
    }

    public MenuConfig getHeader() {
        return header;
    }

    public void setSection(TabSection section) {
        this.section = section;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    public void setHeader(MenuConfig header) {
        this.header = header;
    }
}
