/*
 * Declares one native method taking two strings, implemented in native code.
 */
package com.minelor.GamePlatformExt;

public abstract class StaticGameHelper
{
	public static native void nativeSetConfigure(String s0, String s1);
}
