/*
 * Game activity that supplies a store helper built from the app_channel string and registers two
 * integrations before the base activity starts.
 */
package com.minelor.spartanwar;

import app.billing.StoreUtilsManager;

import android.os.Bundle;

import com.minelor.spartanwar.utils.sdk.SdkManagerImpl;
import com.minelor.spartanwar.utils.socail.FacebookInterfaceImpl;

import sdk.UiDelegate;
import app.device.Logger;

public class CustomGameActivity extends GameActivity
{
	@Override
	protected UiDelegate createSdkHelper()
	{
		String channelName = this.getResources().getString(R.string.app_channel);
		return new StoreUtilsManager(channelName);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.logDebug("CustomGameActivity", "GameActivity onCreate");
		SdkManagerImpl.register();
		FacebookInterfaceImpl.register();
		// Both register calls run first, so they are done before the base onCreate executes.
		super.onCreate(savedInstanceState);
	}
}
