package com.minelor.spartanwar.bugly;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.data.DataUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuglyInterface
{
	static class LuaStackInfo
	{
		public String fileName;
		public String lineNumber;

		public LuaStackInfo(String fileName, String lineNumber)
		{
			this.fileName = fileName;
			this.lineNumber = lineNumber;
		}
	}

	static class LuaThrowable extends Throwable
	{
		private String tag;

		public LuaThrowable(String tag, String message)
		{
			super(message);
			this.tag = tag;
		}

		@Override
		public String toString()
		{
			return this.tag;
		}
	}

	public static final String TAG = "Bugly";

	/**
	 * Turns a newline-separated Lua traceback into a Throwable recorded by Crashlytics; the first
	 * line gives the message and tag, and later lines give stack frames. It returns at once when
	 * tag or traceback is null.
	 */
	public static void BuglyLuaError(String type, String tag, String traceback)
	{
		if(traceback == null || tag == null)
		{
			return;
		}
		try
		{
			LogD("CrashReport", "PostCatchedException exception = " + traceback);
			String[] lines = traceback.split("\n");
			int lineCount = lines.length;
			if (0 < lineCount)
			{
				LuaStackInfo luaStackInfo = extraTag(lines[0]);
				BuglyInterface.LuaThrowable throwable = new BuglyInterface.LuaThrowable(luaStackInfo.fileName, extraException(lines[0]));
				StackTraceElement[] frames = null;
				if (1 < lineCount)
				{
					frames = new StackTraceElement[lineCount - 1];
					int frameCount = 0;
					for (int i = 1; i < lineCount; ++i)
					{
						// Empty lines and lines starting with "(C)" are skipped, and so are lines
						// with no positive line number, so frameCount can be smaller than lineCount - 1.
						if (lines[i].length() <= 0 || lines[i].startsWith("(C)"))
						{
							continue;
						}
						luaStackInfo = extraTag(lines[i]);
						int lineNumber = 0;
						try
						{
							lineNumber = Integer.parseInt(luaStackInfo.lineNumber);
						}
						catch (NumberFormatException ignore)
						{
								
						}
						if (lineNumber <= 0)
						{
							continue;
						}
						frames[frameCount] = new StackTraceElement("Lua", "um", luaStackInfo.fileName, lineNumber);
						++frameCount;
					}
					// The array is trimmed to the frameCount frames that were filled. With none filled,
					// the default stack trace of the throwable is kept.
					if (0 < frameCount)
					{
						StackTraceElement[] untrimmed = frames;
						frames = new StackTraceElement[frameCount];
						for (int j = 0; j < frameCount; ++j)
						{
							frames[j] = untrimmed[j];
						}
					}
					else
					{
						frames = null;
					}
				}
				if (frames != null)
				{
					throwable.setStackTrace(frames);
				}
				FirebaseCrashlytics.getInstance().recordException(throwable);
			}
		}
		catch (Exception exception)
		{
			// Any exception in the parsing is caught and logged under tag, so a bad traceback
			// never escapes to the caller.
			LogD(tag, String.format("Exception in BuglyLuaError, error:%s, exception:%.", traceback, exception));
		}
	}

	public static void LogD(String tag, String text)
	{
		FirebaseCrashlytics.getInstance().d("DEBUG: " + text);
	}

	public static void LogE(String tag, String text)
	{
		FirebaseCrashlytics.getInstance().d("ERROR: " + text);
	}

	public static void SetCrashReportTagId(Context context, int tagId)
	{
		Log.i("Bugly", "SetCrashReportTagId tagId = " + tagId);
		FirebaseCrashlytics.getInstance().setCustomKey("TagId", tagId);
	}

	public static void SetCrashReportUserData(Context context, String key, String value)
	{
		Log.i("Bugly", "SetCrashReportUserData key = " + key + " value = " + value);
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void SetCrashReportUserId(String userId)
	{
		Log.i("Bugly", "SetCrashReportUserId userId = " + userId);
		FirebaseCrashlytics.getInstance().i(userId);
	}

	/**
	 * Keeps the text after the last slash or backslash; with no separator, the input is returned
	 * unchanged.
	 */
	public static String extraException(String line)
	{
		Pattern pattern = Pattern.compile(".*[\\\\/](.*)");
		Matcher matcher = pattern.matcher(line);
		if (matcher.find())
			line = matcher.group(1);
		return line;
	}

	/**
	 * Never returns null fields: the file name falls back to "Throwable" and the line number to
	 * "0".
	 */
	public static LuaStackInfo extraTag(String line)
	{
		Pattern pattern = null;
		Matcher matcher = null;
		LuaStackInfo luaStackInfo = new BuglyInterface.LuaStackInfo(null, null);
		// apply regex to filename, from 'C:\Users\~\xx.lua:lineNumber' to 'xx.lua'
		// Regex1 = Regular Expression to find "~/xx.lua"
		pattern = Pattern.compile(".*[\\\\/](.*).lua");
		matcher = pattern.matcher(line);

		// If filename has successfully extracted from regex
		if (true == matcher.find())
		{
			// luaStackInfo.fileName is 'xx.lua' now.
			luaStackInfo.fileName = matcher.group(1) + ".lua";
		}
		else
		{
			// Filename = "Throwable"
			luaStackInfo.fileName = "Throwable";
		}

		// Regex2 = Regular Expression to find ~'xx.lua:lineNumber'~
		pattern = Pattern.compile(":([0-9]+)");
		matcher = pattern.matcher(line);
		// Takes the first ":digits" in the line, for example "a/b/x.lua:42: msg" gives "42".
		luaStackInfo.lineNumber = matcher.find() ? matcher.group(1) : "0";
		return luaStackInfo;
	}

	public static boolean isLuaErrorOpen()
	{
		return DataUtils.getPreferences().getBoolean("buglylua", false);
	}

	public static boolean isOpen()
	{
		return DataUtils.getPreferences().getBoolean("bugly", false);
	}

	public static void setLuaErrorOpen(boolean prefsValue)
	{
		Log.v("Bugly", "set bugly luaerror open::" + prefsValue);
		DataUtils.saveBoolean("buglylua", prefsValue);
	}

	public static void setOpen(boolean prefsValue)
	{
		Log.v("Bugly", "set bugly by server:" + prefsValue);
		DataUtils.saveBoolean("bugly", prefsValue);
	}

	public static void start(Context context)
	{
		Log.v("Bugly", "Crashlytics and Bugly start, comment for 16KB PageSize");
	}
}
