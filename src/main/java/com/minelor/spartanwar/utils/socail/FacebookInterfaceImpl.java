/*
 * Adapts the FacebookInterface contract to static FacebookBridge calls, so SoCailUtils reaches
 * Facebook through an interface. Constructing it, normally through register, stores the object in
 * SoCailUtils.facebookInterface; from then on the SoCailUtils static methods forward here instead
 * of doing nothing. Arguments pass through unchanged except where noted below.
 */
package com.minelor.spartanwar.utils.socail;

import social.facebook.FacebookBridge;
import social.facebook.FacebookInterface;

import android.content.Intent;

public class FacebookInterfaceImpl implements FacebookInterface {
	/**
	 * Self-registers on construction; a later instance replaces an earlier one.
	 */
	public FacebookInterfaceImpl() {
		SoCailUtils.facebookInterface = this;
	}

	public static void register() {
		new FacebookInterfaceImpl();
	}

	/**
	 * Left empty, so SoCailUtils.activate has no effect through this class.
	 */
	@Override
	public void activate() {
		
	}

	@Override
	public boolean isLoggedIn() {
		return FacebookBridge.isLoggedIn();
	}

	@Override
	public void sendRequest(String title, String message, String to,
			String data, String actionType, int flags) {
		FacebookBridge.sendAppRequestAsync(title, message, to, data,
				actionType, flags);
	}

	@Override
	public void closeSession() {
		FacebookBridge.closeSession();
	}

	@Override
	public void requestUserById(String id) {
		FacebookBridge.requestUserById(id);
	}

	/**
	 * Passes an empty string as the sixth argument that publishShareLink takes.
	 */
	@Override
	public void performPublish(String name, String caption, String description,
			String url, String picture) {
		FacebookBridge.publishShareLink(name, caption, description, url,
				picture, "");
	}

	@Override
	public String getAccessToken() {
		return FacebookBridge.getAccessTokenSync();
	}

	@Override
	public void shareLinkWithDialog(String title, String caption,
			String description, String linkUrl, String imageUrl, String ref) {
		FacebookBridge.shareLinkWithDialog(title, caption, description,
				linkUrl, imageUrl, ref);
	}

	/**
	 * Forwards to FacebookBridge.ignoreMessage, not to a share or publish method.
	 */
	@Override
	public void statusUpdateRequest(String message) {
		FacebookBridge.ignoreMessage(message);
	}

	@Override
	public String getFacebookId() {
		return FacebookBridge.getFacebookUserIdSync();
	}

	@Override
	public void sendDirectedInvite(String id, String message) {
		FacebookBridge.sendDirectedInvite(id, message);
	}

	/**
	 * Refreshing is done by calling FacebookBridge.initialize again.
	 */
	@Override
	public void refreshSession() {
		FacebookBridge.initialize();
	}

	@Override
	public void queryInvitableFriendsList(String message) {
		FacebookBridge.queryInvitableFriendsAsync(message);
	}

	@Override
	public void shareLink(String name, String caption, String description,
			String url, String picture, String ref) {
		FacebookBridge.shareLink(name, caption, description, url, picture, ref);
	}

	@Override
	public void queryFriendsList() {
		FacebookBridge.queryFriendsListAsync();
	}

	/**
	 * The bridge's result is returned as is, and SoCailUtils.forwardActivityResult hands it back
	 * to its own caller.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return FacebookBridge.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void login() {
		FacebookBridge.login();
	}

	@Override
	public boolean isAccessTokenExpired() {
		return FacebookBridge.checkAccessTokenExpiredSync();
	}
}
