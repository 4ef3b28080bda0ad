/*
 * Describes a file-upload question parsed from JSON and checks both the overall answer and each
 * file before it is added. parse sets the count and size limits with defaults, builds a map from
 * type name to extension list plus a flat list of every allowed extension, reads an optional image
 * size limit and starts with an empty files list. validate only checks that a required answer is
 * non-empty. validateFile tests a candidate file against the files already held, the size limit
 * and the allowed extensions.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

public class FileUploadQuestion extends Question
{
	public static class UploadedFile
	{
		public String path;
		public String name;
		public long size;
	}

	public static class ImageSizeLimit
	{
		public int maxWidth;
		public int maxHeight;

		public ImageSizeLimit(int w,int h)
		{
			this.maxWidth = w;
			this.maxHeight = h;
		}
	}

	public int maxFileCount;
	public long maxFileSize;
	public String[] allowedFileTypes;
	public HashMap allowedTypesMap;
	public ImageSizeLimit imageSizeLimit;
	public ArrayList<UploadedFile> files;

	public static FileUploadQuestion parse(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}

		try
		{
			FileUploadQuestion q = new FileUploadQuestion();
			parseBase(jsonObject, q);
			// One file and 20 when the keys are absent.
			q.maxFileCount = jsonObject.optInt("maxFileCount", 1);
			q.maxFileSize = jsonObject.optLong("maxFileSize", 20);

			if(q.allowedTypesMap==null){
				q.allowedTypesMap = new HashMap();
			}

			// Each group's "value" extensions are trimmed, stored under its "type" name and
			// appended to a flat list, so allowedFileTypes is their union in JSON order with
			// duplicates kept. A non-object entry makes getJSONObject throw, so the whole parse
			// returns null; groups without a "value" array add nothing. allowedFileTypes stays
			// null when the array is missing or empty.
			ArrayList tempFileTypes = new ArrayList();
			JSONArray fileTypeJA = jsonObject.optJSONArray("allowedFileTypes");
			if (fileTypeJA != null && fileTypeJA.length() > 0)
			{
				for (int i = 0; i < fileTypeJA.length(); i++)
				{
					JSONObject fileTypeJO = fileTypeJA.getJSONObject(i);
					if (fileTypeJO != null)
					{
						String typeName = fileTypeJO.optString("type");
						JSONArray extensionsJson = fileTypeJO.optJSONArray("value");
						if (extensionsJson != null)
						{
							String[] extensions = new String[extensionsJson.length()];
							for (int j = 0; j < extensionsJson.length(); j++)
							{
								extensions[j] = extensionsJson.getString(j).trim();
							}
							q.allowedTypesMap.put(typeName,extensions);
							tempFileTypes.addAll(Arrays.asList(extensions));
						}
					}
				}
				q.allowedFileTypes = new String[tempFileTypes.size()];
				q.allowedFileTypes = (String[])tempFileTypes.toArray(new String[0]);
			}

			JSONObject imageSizeLimitJO = jsonObject.optJSONObject("imageSizeLimit");
			if(imageSizeLimitJO != null)
			{
				// Each dimension falls back to -100 when its key is missing.
				q.imageSizeLimit = new ImageSizeLimit(imageSizeLimitJO.optInt("maxWidth", -100), imageSizeLimitJO.optInt("maxHeight", -100));
			}

			q.files = new ArrayList();
			return q;
		}
		catch (Exception e)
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

		if(required)
		{
			if (value != null && !TextUtils.isEmpty(value.toString()))
			{
				valid = true;
				errorMessage = "";
			}
			else
			{
				valid = false;
				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
			}
		}
		else
		{
			valid = true;
			errorMessage = "";
		}
		return valid;
	}

	public boolean validateFile(Context context,int uploadCount,UploadedFile file)
	{
		valid = true;
		errorMessage = "";

		// Counts the files already held plus those in the current batch: with two held and
		// maxFileCount 3, a batch of one totals 3 and passes, while a batch of two fails.
		if(this.files.size()+uploadCount > this.maxFileCount)
		{
			valid = false;
			errorMessage = (String.format(ResourceUtils.getStringRes(context,"tgs_aics_questionnaire_file_upload_count_cannot_over"),this.maxFileCount));
			return valid;
		}

		// maxFileSize is in megabytes
		if(file.size > this.maxFileSize*1048576)
		{
			// Reached when the size exceeds the limit scaled to bytes: the default 20 gives 20 ×
			// 1048576 = 20971520 bytes, and a file of exactly that size passes.
			valid = false;
			errorMessage = (String.format(ResourceUtils.getStringRes(context,"tgs_aics_questionnaire_file_upload_size_cannot_over"),this.maxFileSize));
			return valid;
		}

		String name = file.name;
		// Takes the text after the last dot and lower-cases it, so "Photo.JPG" gives "jpg"; a name
		// without a dot yields the whole name, because lastIndexOf returns -1 and the substring
		// starts at 0.
		String suffixName = name.substring(name.lastIndexOf(".")+1).toLowerCase();

		// With no allowed types configured, every extension passes; otherwise the suffix must
		// equal one of the trimmed configured strings exactly.
		if(allowedFileTypes!=null && allowedFileTypes.length > 0)
		{
			if(!Arrays.asList(allowedFileTypes).contains(suffixName))
			{
				valid = false;
				errorMessage = (String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_file_upload_incorrect_format"), String.join(", ", allowedFileTypes), suffixName));
				return valid;
			}
		}

		valid = true;
		errorMessage = "";
		return valid;
	}
}
