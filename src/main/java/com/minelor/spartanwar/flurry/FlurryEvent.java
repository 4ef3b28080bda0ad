/*
 * Collects string pairs in a map; sending only writes the event id and the pairs to the debug log.
 */
package com.minelor.spartanwar.flurry;

import app.device.Logger;

import java.util.HashMap;

public class FlurryEvent
{
	private HashMap eventParams = null;
	
	public FlurryEvent() { eventParams = new HashMap(); }
	
	/**
	 * A repeated key replaces its value.
	 */
	public void addEvent(String key,String value) { eventParams.put(key, value); }
	
	public void sendEvent(String eventId) 
	{
		Logger.logDebug("FlurryEvent", String.format("addFlurryEvent, eventId: %s, args: %s", eventId, eventParams));
	}
}
