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

		public LuaStackInfo(String s0, String s1)
		{
			this.fileName = s0;
			this.lineNumber = s1;
		}
	}

	static class LuaThrowable extends Throwable
	{
		private String tag;

		public LuaThrowable(String s0, String s1)
		{
			super(s1);
			this.tag = s0;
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
	 * s1 or s2 is null.
	 */
	public static void BuglyLuaError(String s0, String s1, String s2)
	{
		if(s2 == null || s1 == null)
		{
			return;
		}
		try
		{
			LogD("CrashReport", "PostCatchedException exception = " + s2);
			String[] stringArray = s2.split("\n");
			int n = stringArray.length;
			if (0 < n)
			{
				LuaStackInfo luaStackInfo = extraTag(stringArray[0]);
				BuglyInterface.LuaThrowable throwable = new BuglyInterface.LuaThrowable(luaStackInfo.fileName, extraException(stringArray[0]));
				StackTraceElement[] stackTraceElementArray = null;
				if (1 < n)
				{
					stackTraceElementArray = new StackTraceElement[n - 1];
					int n2 = 0;
					for (int i = 1; i < n; ++i)
					{
						// Empty lines and lines starting with "(C)" are skipped, and so are lines
						// with no positive line number, so n2 can be smaller than n - 1.
						if (stringArray[i].length() <= 0 || stringArray[i].startsWith("(C)"))
						{
							continue;
						}
						luaStackInfo = extraTag(stringArray[i]);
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
						String fileName = luaStackInfo.fileName;
						stackTraceElementArray[n2] = new StackTraceElement("Lua", "um", fileName, lineNumber);
						++n2;
					}
					// The array is trimmed to the n2 frames that were filled. With none filled,
					// the default stack trace of the throwable is kept.
					if (0 < n2)
					{
						StackTraceElement[] stackTraceElementArray2 = null;
						stackTraceElementArray2 = stackTraceElementArray;
						stackTraceElementArray = new StackTraceElement[n2];
						for (int j = 0; j < n2; ++j)
						{
							stackTraceElementArray[j] = stackTraceElementArray2[j];
						}
					}
					else
					{
						stackTraceElementArray = null;
					}
				}
				if (stackTraceElementArray != null)
				{
					throwable.setStackTrace(stackTraceElementArray);
				}
				FirebaseCrashlytics.getInstance().recordException(throwable);
			}
		}
		catch (Exception exception)
		{
			// Any exception in the parsing is caught and logged under tag s1, so a bad traceback
			// never escapes to the caller.
			String logMessage = String.format("Exception in BuglyLuaError, error:%s, exception:%.", s2, exception);
			LogD(s1, logMessage);
		}
	}

	public static void LogD(String s0, String s1)
	{
		String message = "DEBUG: " + s1;
		FirebaseCrashlytics.getInstance().d(message);
	}

	public static void LogE(String s0, String s1)
	{
		String message = "ERROR: " + s1;
		FirebaseCrashlytics.getInstance().d(message);
	}

	public static void SetCrashReportTagId(Context context, int n)
	{
		Log.i("Bugly", "SetCrashReportTagId tagId = " + n);
		FirebaseCrashlytics.getInstance().setCustomKey("TagId", n);
	}

	public static void SetCrashReportUserData(Context context, String s0, String s1)
	{
		Log.i("Bugly", "SetCrashReportUserData key = " + s0 + " value = " + s1);
		FirebaseCrashlytics.getInstance().setCustomKey(s0, s1);
	}

	public static void SetCrashReportUserId(String s0)
	{
		Log.i("Bugly", "SetCrashReportUserId userId = " + s0);
		FirebaseCrashlytics.getInstance().i(s0);
	}

	/**
	 * Keeps the text after the last slash or backslash; with no separator, the input is returned
	 * unchanged.
	 */
	public static String extraException(String s0)
	{
		Pattern pattern = Pattern.compile(".*[\\\\/](.*)");
		Matcher matcher = pattern.matcher(s0);
		if (matcher.find())
			s0 = matcher.group(1);
		return s0;
	}

	/**
	 * Never returns null fields: the file name falls back to "Throwable" and the line number to
	 * "0".
	 */
	public static LuaStackInfo extraTag(String s0)
	{
		Pattern pattern = null;
		Matcher matcher = null;
		LuaStackInfo luaStackInfo = new BuglyInterface.LuaStackInfo(null, null);
		// apply regex to filename, from 'C:\Users\~\xx.lua:lineNumber' to 'xx.lua'
		// Regex1 = Regular Expression to find "~/xx.lua"
		pattern = Pattern.compile(".*[\\\\/](.*).lua");
		matcher = pattern.matcher(s0);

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
		matcher = pattern.matcher(s0);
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
