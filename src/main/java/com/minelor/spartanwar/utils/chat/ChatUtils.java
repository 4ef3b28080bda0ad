/*
 * Converts chat emoticon codes such as [e]name[/e] into HTML img tags sized by SetImageSize, and
 * extracts image file names from codes. Width and height start at -1 until SetImageSize is called.
 */
package com.minelor.spartanwar.utils.chat;

import com.minelor.spartanwar.utils.common.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChatUtils
{
	private static String imageTemplate;
	private static int imageWidth;
	private static int imageHeight;
	
	static 
	{
		imageWidth = -1;
		imageHeight = -1;
		// $2 is a replaceAll group reference filled with the emoticon name; the %d slots receive
		// width and height.
		imageTemplate = "<img src='$2.png' width='%d' height='%d'/>";
	}
	
	public static String GetImageNameWithCode(String code)
	{
		// Takes the text between the first ] and the last [: "[e]smile[/e]" gives indices 2 and 8,
		// so the result is "smile.png".
		int beginTagIndex = code.indexOf("]");
		int endTagIndex = code.lastIndexOf("[");
		return String.format("%s.png", code.substring(beginTagIndex + 1, endTagIndex));
	}
	
	public static void SetImageSize(int width, int height)
	{
		imageWidth = width;
		imageHeight = height;
	}
	
	public static String Symbol2Html(String symbol)
	{
		String replaced = toImageTags(symbol);
		if (replaced.indexOf("<img") == 0)
		{
			replaced = " " + replaced;
		}
		return replaced;
	}
	
	public static String toImageTags(String emotion)
	{
		String replacement = String.format(imageTemplate, imageWidth, imageHeight);
		return replaceTagContent(emotion, "e", replacement);
	}
	
	static void release()
	{
		releaseJNI();
	}
	
	public static void init()
	{
		initJNI();
	}
	
	public static String replaceTagContent(String text, String tag, String repRule)
	{
		// CASE_INSENSITIVE lets [E] match too; group 2 needs at least one character, so "[e][/e]"
		// is left unchanged.
		Pattern pattern = Pattern.compile("(\\[" + tag + "\\])(.[^\\[]*)(\\[/" + tag + "\\])", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
		Matcher matcher = pattern.matcher(text);
		return matcher.replaceAll(repRule);
	}
	
	public static void purge()
	{
		CommonUtils.runOnGameThread(new Runnable()
		{
			@Override
			public void run()
			{
				release();
			}
		});
	}
	
	private static native void initJNI();

	private native static void releaseJNI();
}
