/*
 * Parses a question that has only the shared base fields and no answer rules, so its validation
 * always passes.
 */
package app.model;

import android.content.Context;

import org.json.JSONObject;

import aics.ExceptionLogger;

public class TextBlockQuestion extends Question
{
	public static TextBlockQuestion parse(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}

		try
		{
			TextBlockQuestion question = new TextBlockQuestion();
			parseBase(jsonObject, question);

			return question;
		}
		catch(Exception e)
		{
			ExceptionLogger.logException(e);
			return null;
		}
	}

	/**
	 * Returns true without touching valid or errorMessage.
	 */
	@Override
	public boolean validate(Context context)
	{
		return true;
	}
}
