/*
 * Carries an unread message count on top of the shared response fields, filled through its setter.
 */
package app.api;

/** 未读消息数的结果 */
public class StatusResponse extends ApiResponse {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
