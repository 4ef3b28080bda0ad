/*
 * Turns a JSON array of question objects, plus page-level settings, into one QuestionPage. parse
 * copies the settings and puts an intro item first. It then chooses a parser by each object's type
 * string and keeps every question that parser returns. The result is null when the array is null
 * or when anything throws, in which case the exception is logged.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import app.api.ApiResponse;
import app.model.Question.QuestionType;

public class QuestionPage extends ApiResponse {
	
	public String title;
	public String description;
	public String version;
	public String languageCode;
	public boolean canCommit;
	public String reason;
	public boolean showQuestionTitle;
	public boolean showQuestionNumber;
	public boolean showQuestionTag;
	
	public List questions;
	
	public static QuestionPage parse(JSONArray ja, String title, String description, 
			String version, String languageCode, boolean canCommit, String reason, 
			boolean showQuestionTitle, boolean showQuestionNumber, boolean showQuestionTag) {
    	
    	if (ja == null) {
    		return null;
    	}
    	
    	try {
    		
    		QuestionPage qp = new QuestionPage();
    		qp.title = title;
    		// The description goes through Question.toSpanHtml both here and for the intro item.
    		qp.description = Question.toSpanHtml(description);
    		qp.version = version;
    		qp.languageCode = languageCode;
    		qp.canCommit = canCommit;
    		qp.reason = reason;
    		qp.showQuestionTitle = showQuestionTitle;
    		qp.showQuestionNumber = showQuestionNumber;
    		qp.showQuestionTag = showQuestionTag;
    		
    		
    		// 取出所有问题
    		List questions = new ArrayList<>();
    		
    		
    		// Every page starts with an intro item carrying the questionnaire's title and
    		// description. It is hidden unless showQuestionTitle is set.
    		IntroQuestion introQ = new IntroQuestion();
    		introQ.hidden = !showQuestionTitle;
    		introQ.type = QuestionType.INTRO;
    		introQ.title = title;
    		introQ.description = Question.toSpanHtml(description);
    		questions.add(introQ);
    		
    		
    		if (ja.length() > 0) {
    			for (int i = 0; i < ja.length(); i++) {
    				
    				JSONObject jo = ja.optJSONObject(i);
    				// Entries that are not objects are skipped.
    				if (jo == null) {
    					continue;
    				}
    				
    				Question q = null;
    				
    				// optString gives an empty string when type is absent. That matches no branch,
    				// so such an entry is dropped like any unknown type.
    				String type = jo.optString("type");
    						
    				if (type.equals(QuestionType.CHOICE2_A) || type.equals(QuestionType.CHOICE2_B)) {
    					
    					q = ChoiceQuestion2.parse(jo);
    					
    				} else if (type.equals(QuestionType.CHOICE_A) || type.equals(QuestionType.CHOICE_B)) {
    					
    					q = ChoiceQuestion.parse(jo);
    					
    				} else if (type.equals(QuestionType.TEXT)) {
    					
    					q = TextQuestion.parse(jo);
    					
    				} else if (type.equals(QuestionType.SCORE_MATRIX)) {
    					
    					q = ScoreMatrixQuestion.parse(jo);
    					
    				} else if (type.equals(QuestionType.TEXT_BLOCK)) { 
    					
    					q = TextBlockQuestion.parse(jo);
    					
    				} else if (type.equals(QuestionType.FILL_TIME)) {
						
    					q = FillTimeQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.SCORE_A) || type.equals(QuestionType.SCORE_B)) {
    					
    					q = ScoreQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.WEIGHT)) {
						
    					q = WeightQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.MATRIX_RADIO) || type.equals(QuestionType.MATRIX_CHECKBOX)) {
						
    					// Both matrix types share CheckboxQuestion, whose validate tells them
    					// apart by the type that parseBase stored.
    					q = CheckboxQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.SORT)) {
						
    					q = SortQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.FILE_UPLOAD)) {
						
    					q = FileUploadQuestion.parse(jo);
						
    				}
    				
    				// A parser that returns null drops only that question, so the list can be
    				// shorter than the array length plus one.
    				if (q != null) {
						questions.add(q);
					}
    				
    			}
    		}
    		
    		// questions always holds at least the intro item.
    		qp.questions = questions;
    		
        	return qp;
    		
    	} catch (Exception e) {
    		ExceptionLogger.logException(e);
    	}    	
    	
    	return null;
    }

}
