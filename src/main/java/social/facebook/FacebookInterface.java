/*
 * Declares the Facebook calls the engine makes: login, session, friend lists, requests, invites
 * and sharing. Most methods return nothing, so any result must reach the caller some other way;
 * only isLoggedIn, getAccessToken, getFacebookId, isAccessTokenExpired and onActivityResult return
 * a value.
 */
package social.facebook;

import android.content.Intent;

/** What the engine's social calls (SoCailUtils) reach Facebook through; FacebookInterfaceImpl registers itself. */
public interface FacebookInterface {
    void activate();

    boolean isLoggedIn();

    void sendRequest(String title, String message, String to, String data, String actionType, int flags);

    void closeSession();

    void requestUserById(String id);

    void performPublish(String name, String caption, String description, String url, String picture);

    String getAccessToken();

    void shareLinkWithDialog(String title, String caption, String description, String linkUrl, String imageUrl, String ref);

    void statusUpdateRequest(String message);

    String getFacebookId();

    void sendDirectedInvite(String id, String message);

    void refreshSession();

    void queryInvitableFriendsList(String message);

    void shareLink(String name, String caption, String description, String url, String picture, String ref);

    void queryFriendsList();

    /**
     * Takes the arguments of an activity result; its boolean answer goes back to the caller.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    boolean isAccessTokenExpired();
}
