/*
 * Parses a free-entry question and validates the typed answer according to inputType. parse
 * requires "inputType", takes the default answer as a string and reads optional length, number,
 * date and precision settings. validate applies the required rule, then passes any non-empty
 * answer to validateFormat. That method picks a check by inputType: length bounds for text,
 * numeric bounds and decimal places for numbers, or an AicsUtils test for the email and phone
 * kinds. Results go into the inherited valid and errorMessage fields.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import aics.AicsUtils;
import aics.ExceptionLogger;
import aics.ResourceUtils;

public class TextQuestion extends Question
{

	public String inputType;
	public int minTextLength;
	public int maxTextLength;
	/**
	 * Kept as raw JSON values; only Double or Integer instances take part in the range checks, and
	 * any other type is ignored.
	 */
	public Object minNum;
	public Object maxNum;
	public long minDate;
	public long maxDate;
	public int precision;

	public static TextQuestion parse(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}
		try
		{
			TextQuestion q = new TextQuestion();

			parseBase(jsonObject, q);

			// getString throws when "inputType" is missing, so parse then returns null; the
			// default answer becomes an empty string when "defaultValue" is absent.
			q.inputType = jsonObject.getString("inputType");
			q.value = jsonObject.optString("defaultValue");

			// Missing limits read as 0, which disables the corresponding check.
			q.minTextLength = jsonObject.optInt("minTextLength");
			q.maxTextLength = jsonObject.optInt("maxTextLength");

			q.minNum = jsonObject.opt("minNum");
			q.maxNum = jsonObject.opt("maxNum");

			q.minDate = jsonObject.optLong("minDate");
			q.maxDate = jsonObject.optLong("maxDate");

			q.precision = jsonObject.optInt("precision");

			return q;
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			return null;
		}
	}

	// require + format checks
	@Override
	public boolean validate(Context context)
	{
		valid = true;
		errorMessage = "";

		if (required)
		{
			if (value != null && !TextUtils.isEmpty(value.toString()))
			{
				validateFormat(context);
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
			}
		}
		else
		{
			// An empty optional answer passes without any format check.
			if (value != null && !TextUtils.isEmpty(value.toString()))
			{
				validateFormat(context);
			}
			else
			{
				valid = true;
			}
		}
		return valid;
	}

	private void validateFormat(Context context)
	{
		if (inputType.equals("textarea") || inputType.equals("text"))
		{
			// Length is the string's char count; min is tested before max, so only one message is
			// set.
			if (minTextLength > 0 && ((String) value).length() < minTextLength)
			{
				valid = false;
				errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_text_min_length"), minTextLength);
			}
			else if (maxTextLength > 0 && ((String) value).length() > maxTextLength)
			{
				valid = false;
				errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_text_max_length"), maxTextLength);
			}
			else
			{
				valid = true;
			}
		}
		else if (inputType.equals("integer") || inputType.equals("decimal"))
		{
			try
			{
			// Bounds are checked in the order min-double, min-int, max-double, max-int, and the
			// first failure returns. A bound equal to the answer passes because only strict
			// comparisons fail. Example: maxNum 10 with answer "10.5" fails with the max message.
			if (minNum != null && minNum instanceof Double)
			{
				double ml = (Double) minNum;
				// A non-numeric answer throws NumberFormatException here, which the catch below
				// reports as an invalid answer.
				if (Double.parseDouble((String) value) < ml)
				{
					valid = false;
					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_min_number_double"), minNum);
					return;
				}
			}
			if (minNum != null && minNum instanceof Integer)
			{
				int ml = (Integer) minNum;
				if (Double.parseDouble((String) value) < ml)
				{
					valid = false;
					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_min_number_int"), minNum);
					return;
				}
			}
			if (maxNum != null && maxNum instanceof Double)
			{
				double ml = (Double) maxNum;
				if (Double.parseDouble((String) value) > ml)
				{
					valid = false;
					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_max_number_double"), maxNum);
					return;
				}
			}
			if (maxNum != null && maxNum instanceof Integer)
			{
				int ml = (Integer) maxNum;
				if (Double.parseDouble((String) value) > ml)
				{
					valid = false;
					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_max_number_int"), maxNum);
					return;
				}
			}
			}
			catch (NumberFormatException e)
			{
				valid = false;
				// The answer is only parsed when at least one bound is a Double or Integer, so the
				// key follows the first such bound, min before max, and the message shows that
				// bound's value.
				String key = minNum instanceof Double ? "tgs_aics_questionnaire_error_min_number_double"
						: minNum instanceof Integer ? "tgs_aics_questionnaire_error_min_number_int"
						: maxNum instanceof Double ? "tgs_aics_questionnaire_error_max_number_double"
						: "tgs_aics_questionnaire_error_max_number_int";
				errorMessage = String.format(ResourceUtils.getStringRes(context, key), (minNum instanceof Double || minNum instanceof Integer) ? minNum : maxNum);
				return;
			}
			// Precision 0 skips this check. Example: "3.145" with precision 2 has its dot at index
			// 1, leaving 5 - 1 - 1 = 3 decimals, which fails; an answer without a dot passes.
			if (precision > 0)
			{
				String value =  (String)this.value;
				// only digits after the decimal point count towards the precision
				int dotIndex = value.indexOf(".");
				if (dotIndex >= 0 && (value.length() - dotIndex - 1) > precision)
				{
					valid = false;
					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_illegal_decimal"), precision);
					return;
				}
			}
		}
		else if (inputType.equals("email"))
		{
			// The pattern rules live in AicsUtils; phoneOrLandline below accepts an answer that
			// passes either of the two phone checks.
			if (AicsUtils.isValidEmail((String) value))
			{
				valid = true;
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_input_correct_email_format");
			}
		}
		else if (inputType.equals("phone"))
		{
			if (AicsUtils.isValidPhone((String) value))
			{
				valid = true;
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_input_correct_phone_format");
			}
		}
		else if (inputType.equals("landline"))
		{
			if (AicsUtils.isValidPhoneStrict((String) value))
			{
				valid = true;
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_input_correct_landline_format");
			}
		}
		else if (inputType.equals("phoneOrLandline"))
		{
			if (AicsUtils.isValidPhone((String) value) || AicsUtils.isValidPhoneStrict((String) value))
			{
				valid = true;
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_input_correct_phone_or_landline_format");
			}
		}
		else
		{
			//other inputType needs no format check
			valid = true;
		}
	}

}
