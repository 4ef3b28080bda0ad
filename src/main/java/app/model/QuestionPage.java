package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import app.api.ApiResponse;
import app.model.Question.QuestionType;

/**
 * One page of questions built from a JSON array plus page fields passed in by the caller.
 */
public class QuestionPage extends ApiResponse {
	
	public String pageId;
	public String pageTitle;
	public String pageSubtitle;
	public String pageNote;
	public boolean showNumber;
	public String pageTip;
	public boolean lastPage;
	public boolean shuffled;
	public boolean hidden;
	
	public List questions;
	
	/**
	 * Returns null for a null array or on any exception, which is logged.
	 */
	public static QuestionPage parse(JSONArray ja, String pageId, String pageTitle, 
			String pageSubtitle, String pageNote, boolean showNumber, String pageTip, 
			boolean lastPage, boolean shuffled, boolean hidden) {
    	
    	if (ja == null) {
    		return null;
    	}
    	
    	try {
    		
    		QuestionPage qp = new QuestionPage();
    		qp.pageId = pageId;
    		qp.pageTitle = Question.toSpanHtml(pageTitle);
    		qp.pageSubtitle = pageSubtitle;
    		qp.pageNote = pageNote;
    		qp.showNumber = showNumber;
    		qp.pageTip = pageTip;
    		qp.lastPage = lastPage;
    		qp.shuffled = shuffled;
    		qp.hidden = hidden;
    		
    		
    		// 取出所有问题
    		List questions = new ArrayList<>();
    		
    		
    		// Every page starts with an intro item carrying the page id and title. It is hidden
    		// unless this is the last page.
    		IntroQuestion introQ = new IntroQuestion();
    		introQ.hidden = !lastPage;
    		introQ.type = QuestionType.INTRO;
    		introQ.title = pageId;
    		introQ.description = Question.toSpanHtml(pageTitle);
    		questions.add(introQ);
    		
    		
    		// An empty array still yields a page holding just the intro item.
    		if (ja.length() > 0) {
    			for (int i = 0; i < ja.length(); i++) {
    				
    				JSONObject jo = ja.optJSONObject(i);
    				if (jo == null) {
    					continue;
    				}
    				
    				Question q = null;
    				
    				// Unknown types leave q null and are dropped. Both matrix types share
    				// CheckboxQuestion.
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
						
    					q = CheckboxQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.SORT)) {
						
    					q = SortQuestion.parse(jo);
						
    				} else if (type.equals(QuestionType.FILE_UPLOAD)) {
						
    					q = FileUploadQuestion.parse(jo);
						
    				}
    				
    				if (q != null) {
						questions.add(q);
					}
    				
    			}
    		}
    		
    		qp.questions = questions;
    		
        	return qp;
    		
    	} catch (Exception e) {
    		ExceptionLogger.logException(e);
    	}    	
    	
    	return null;
    }

}
