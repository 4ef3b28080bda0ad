/*
 * Reads fill-time bounds in seconds from JSON into a question that always passes validation.
 */
package app.model;

import android.content.Context;

import org.json.JSONObject;

import aics.ExceptionLogger;

public class FillTimeQuestion extends Question {
	public boolean lastPage;
	public boolean bound;
	public int minFillSeconds;
	public int maxFillSeconds;
	
	@Override
    public boolean validate(Context context) {
    	// No answer is collected, so this question never blocks submission.
    	return true;
    }
	
    public static FillTimeQuestion parse(JSONObject json) {
    	try {
    		
    		if (json == null) {
				return null;
			}
    		
    		FillTimeQuestion q = new FillTimeQuestion();
    		parseBase(json, q);
			
			// Always true for parsed instances. bound is not set here.
			q.lastPage = true;
			// The JSON keys are minFillTSecond and maxFillTSecond, and a missing key reads as 0.
			q.minFillSeconds = json.optInt("minFillTSecond");
			q.maxFillSeconds = json.optInt("maxFillTSecond");
			
			return q;
    		
    	} catch (Exception e) {
    		ExceptionLogger.logException(e);
    	}    	
    	
    	return null;
    }

}
