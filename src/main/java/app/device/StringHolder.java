/*
 * Exposes a static string, initialised empty, through getValue.
 */
package app.device;

/**
 * 辅助获取字符串的类
 * 
 */
public abstract class StringHolder
{
	private static String value = "";
	
	public static String getValue()
	{
		return value;
	}
}
