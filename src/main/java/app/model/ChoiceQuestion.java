/*
 * Builds a choice question from its JSON description and checks a respondent's selection against
 * it. parse fills the shared Question fields, then the option list, the optional randomisation,
 * layout, quote and group settings, and an optional selection-count limit. Options or groups that
 * fail to parse are dropped, while any other failure is logged and yields null. validate expects
 * value to hold the list of selected option ids. It exempts questions whose options are all hidden
 * or disabled, applies the required rule, then runs the blank-text and count checks in
 * validateMutexOptions and validateSelectionCount, leaving the outcome in valid and errorMessage.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

public class ChoiceQuestion extends Question
{
	/**
	 * Option that adds a mutex flag to the inherited fields filled by fillFrom; the flag reads
	 * "optionMutex" and is false when that key is absent.
	 */
	public static class ChoiceOption extends ChoiceQuestion2.ChoiceOption
	{
		public boolean mutex;

		public static ChoiceOption parse(JSONObject jsonObject)
		{
			if (jsonObject == null)
			{
				return null;
			}
			try
			{
				ChoiceOption opt = new ChoiceOption();
				fillFrom(jsonObject, opt);
				opt.mutex = jsonObject.optBoolean("optionMutex");
				return opt;
			}
			catch(Exception e)
			{
				ExceptionLogger.logException(e);
				return null;
			}
		}
	}

	public static class OptionGroup
	{
		public String name;
		public String[] optionIds;
		public boolean isRandom;
		/**
		 * Not filled by parse.
		 */
		public List optionList;

		public static OptionGroup parse(JSONObject jsonObject)
		{
			if (jsonObject == null)
			{
				return null;
			}

			try
			{
				OptionGroup g = new OptionGroup();
				g.name = jsonObject.optString("name");

				// optionIds stays null when the array is missing or empty, and isOptionGrouped
				// passes over such groups; each id is trimmed, so later lookups match ids without
				// surrounding spaces.
				JSONArray optionIdsJA = jsonObject.optJSONArray("optionIds");
				if (optionIdsJA != null && optionIdsJA.length() > 0)
				{
					g.optionIds = new String[optionIdsJA.length()];
					for (int i = 0; i < optionIdsJA.length(); i++)
					{
						g.optionIds[i] = optionIdsJA.getString(i).trim();
					}
				}

				g.isRandom = jsonObject.optBoolean("isRandom");
				return g;
			}
			catch(Exception e)
			{
				ExceptionLogger.logException(e);
				return null;
			}
		}
	}

	public static class CheckedLimit
	{
		public int min;
		public int max;

		public static CheckedLimit parse(JSONObject jsonObject)
		{
			if (jsonObject == null)
			{
				return null;
			}

			try
			{
				CheckedLimit limit = new CheckedLimit();
				// A missing min or max reads as 0, which validateSelectionCount treats as no bound
				// on that side.
				limit.min = jsonObject.optInt("min");
				limit.max = jsonObject.optInt("max");
				return limit;
			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				return null;
			}
		}
	}

	public List<ChoiceOption> options;
	public ChoiceQuestion2.RandomOption optionsRandom;
	public ChoiceQuestion2.OptionLayout optionsLayout;
	public CheckedLimit optionsCheckedLimit;
	public ChoiceQuestion2.OptionQuote optionsQuote;
	public List<OptionGroup> optionGroups;
	public ChoiceQuestion2.OptionGroupSetting optionGroupsSetting;

	public static ChoiceQuestion parse(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}

		try
		{
			ChoiceQuestion q = new ChoiceQuestion();

			Question.parseBase(jsonObject, q);
			// When "defaultValues" is present, the preselected ids become the answer list, with
			// non-string entries converted by optString; otherwise value is not touched here.
			JSONArray defaultValuesJA = jsonObject.optJSONArray("defaultValues");
			if (defaultValuesJA != null)
			{
				List defaultValues = new ArrayList();
				for (int j = 0; j < defaultValuesJA.length(); j++)
				{
					defaultValues.add(defaultValuesJA.optString(j));
				}
				q.value = defaultValues;
			}

			// Entries that are not objects, or whose parse returns null, are skipped, so options
			// can be shorter than the JSON array but is a list, possibly empty, after parse.
			List options = new ArrayList();
			JSONArray optionsJA = jsonObject.optJSONArray("options");
			if (optionsJA != null && optionsJA.length() > 0)
			{
				for (int i = 0; i < optionsJA.length(); i++)
				{
					JSONObject optionJO = optionsJA.optJSONObject(i);
					if (optionJO != null)
					{
						ChoiceOption opt = ChoiceOption.parse(optionJO);
						if(opt!=null)
						{
							options.add(opt);
						}
					}
				}
			}
			q.options = options;

			q.optionsRandom = ChoiceQuestion2.RandomOption.parse(jsonObject.optJSONObject("optionsRandom"));

			q.optionsLayout = ChoiceQuestion2.OptionLayout.parse(jsonObject.optJSONObject("optionsLayout"));

			// Null when "optionsCheckedLimit" is absent; validateSelectionCount treats that as no
			// limit.
			q.optionsCheckedLimit = CheckedLimit.parse(jsonObject.optJSONObject("optionsCheckedLimit"));

			q.optionsQuote = ChoiceQuestion2.OptionQuote.parse(jsonObject.optJSONObject("optionsQuote"));

			// Same skipping rule as options; after parse optionGroups is a list, possibly empty,
			// which isOptionGrouped iterates without a null check.
			List optionGroups = new ArrayList();
			JSONArray optionGroupsJA = jsonObject.optJSONArray("optionGroups");
			if (optionGroupsJA != null && optionGroupsJA.length() > 0)
			{
				for (int i = 0; i < optionGroupsJA.length(); i++)
				{
					JSONObject groupJO = optionGroupsJA.optJSONObject(i);
					if (groupJO != null)
					{
						OptionGroup group = OptionGroup.parse(groupJO);
						if(group!=null)
						{
							optionGroups.add(group);
						}
					}
				}
			}
			q.optionGroups = optionGroups;

			q.optionGroupsSetting = ChoiceQuestion2.OptionGroupSetting.parse(jsonObject.optJSONObject("optionGroupsSetting"));

			return q;
		}
		catch(Exception e)
		{
			ExceptionLogger.logException(e);
			return null;
		}
	}

	@Override
	public boolean validate(Context context)
	{
		valid = true;
		errorMessage = "";
		boolean allNoneQuestion = true; //实现client-side逻辑规范：当所有选项被隐藏或禁用，代表该题目没有选项，应该忽略题目的必答规则。
		// allNoneQuestion stays true when options is null or empty, or when every non-null option
		// is hidden or disabled; one visible, enabled option clears it for good.
		if(options!=null && options.size() > 0)
		{
			for(Object object : options)
			{
				ChoiceQuestion2.ChoiceOption opt = (ChoiceQuestion2.ChoiceOption) object;
				if(opt == null)
				{
					continue;
				}
				if(allNoneQuestion && (opt.hidden || opt.disabled))
				{
				}
				else
				{
					allNoneQuestion = false;
				}
			}
		}

		if(allNoneQuestion)
		{
			valid = true;
		}
		else
		{
			if (required)
			{
				// value must be the selected-id list here; an empty list fails the required rule
				// before any other check runs.
				if (((List) value).size() <= 0)
				{
					valid = false;
					errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
				}
				else
				{
					validateMutexOptions(context);
				}
			}
			else
			{
				validateMutexOptions(context);
			}
		}
		return valid;
	}

	/**
	 * Collects the options whose id is in the selected-id list, then fails if any of them has a
	 * required fill-in blank with empty text; the mutex flag is not read here. The count check
	 * runs once per checked option, with the same result each time, or once when nothing is
	 * checked, so a blank error found on a later option replaces a count error set earlier.
	 */
	private void validateMutexOptions(Context context)
	{
		List checkedOptions = new ArrayList();
		Iterator iterator = this.options.iterator();
		while(iterator.hasNext())
		{
			ChoiceOption opt = (ChoiceOption)iterator.next();
			if(((List)value).contains(opt.id))
			{
				checkedOptions.add(opt);
			}
		}

		if(checkedOptions.size()>0)
		{
			for(Object object : checkedOptions)
			{
				ChoiceOption opt = (ChoiceOption) object;
				// a checked option whose fill-in blank is required must have text
				if(opt.form!=null && opt.form.required)
				{
					if(TextUtils.isEmpty(opt.form.defaultValue))
					{
						valid = false;
						errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_fill_option_blank");
						return;
					}
				}

				validateSelectionCount(context);
			}
			return;
		}

		validateSelectionCount(context);
	}

	/**
	 * Zero or negative min and max each disable their side. Example: with min 2 and max 3, one
	 * selection fails with the min message, four fail with the max message, and two or three pass.
	 * Min is tested first, so with min 5 and max 3 a count of 4 reports the min message.
	 */
	private void validateSelectionCount(Context context)
	{
		int optionChosen = ((List)this.value).size();
		if(this.optionsCheckedLimit == null)
		{
			this.valid = true;
			return;
		}
		if(this.optionsCheckedLimit.min>0 && this.optionsCheckedLimit.min>optionChosen)
		{
			this.valid = false;
			this.errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_min_select_options"), new Object[]{Integer.valueOf(this.optionsCheckedLimit.min)});
		}
		else if(this.optionsCheckedLimit.max>0 && optionChosen>this.optionsCheckedLimit.max)
		{
			this.valid = false;
			this.errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_max_select_options"), new Object[]{Integer.valueOf(this.optionsCheckedLimit.max)});
		}
		else
		{
			this.valid = true;
		}
	}

	/**
	 * Linear scan for an exact match of the id; an id listed in several groups returns true at the
	 * first one found.
	 */
	public boolean isOptionGrouped(String optionId)
	{
		OptionGroup g = null;
		for (Object object : optionGroups)
		{
			OptionGroup optionGroup = (OptionGroup) object;
			if (optionGroup.optionIds != null && Arrays.asList(optionGroup.optionIds).contains(optionId))
			{
				g = optionGroup;
				break;
			}
		}
		return g != null;
	}

}
