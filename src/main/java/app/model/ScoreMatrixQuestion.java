/*
 * Parses scored matrix questions from JSON and checks that required ones have an answer in every
 * row. parse reads columns, rows with their default answers, display flags, quote and random
 * settings, and option groups, each through a nested parser that logs failures and returns null.
 * validate reads only rows and their answer strings. Unlike CheckboxQuestion, parse builds no
 * display order, shuffles nothing and does not link groups to rows.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

/**
 * Matrix of rows scored against columns. A row counts as answered when its answer is
 * non-empty.
 */
public class ScoreMatrixQuestion extends Question {
	
	/**
	 * Rows are kept in JSON order, and parse does not reorder them.
	 */
	public List<MatrixRow> rows;
    public List<MatrixColumn> columns;
    public ScoreRandomConfig rowsRandom;
    public ScoreQuoteConfig rowsQuote;
    public boolean halfScore;
    public String scoreDisplayType;
    public List<ScoreOptionGroup> optionGroups;
    
    
    @Override
    public boolean validate(Context context) {
    	
    	valid = true;
    	errorMessage = "";
    	
    	// With no rows there is nothing to answer, so the question passes.
    	if (rows == null || rows.size() <= 0){
    		valid = true;
    		return valid;
    	}  
    	
    	// Each row must have a non-empty answer, and TextUtils.isEmpty treats null and "" alike.
    	// For example, answers "3", "", "5" fail at the second row, and the loop stops there.
    	if (required) {
    		
    		for (MatrixRow mrow : rows) {
				
    			if (TextUtils.isEmpty(mrow.answer)) {
    				valid = false;
    				errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
    				break;
    			} else {
    				valid = true;
    			}
    			
			}
    		    		
		} else {
			valid = true;
		}
    	
    	
    	return valid;
    }
    
    
    /**
     * Returns null for null input, or after logging when any step throws. parseBase fills the
     * shared fields.
     */
    public static ScoreMatrixQuestion parse(JSONObject json) {
    	try {
    		
    		if (json == null) {
				return null;
			}
    		
    		ScoreMatrixQuestion smq = new ScoreMatrixQuestion();
    		parseBase(json, smq);
    		
    		
    		// 矩阵列
			List columns = new ArrayList<>(); 
			
			// Columns are read before rows. Entries that are not objects, or whose parse returns
			// null, are skipped.
			JSONArray ja = json.optJSONArray("columns");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					
					JSONObject jo = ja.optJSONObject(i);
					if (jo == null) {
						continue;
					}
					
					MatrixColumn mc = MatrixColumn.parse(jo);
					if (mc != null) {
						columns.add(mc);
					}
					
				}
			}
			
			smq.columns = columns;
    		
    		// 矩阵行
			List rows = new ArrayList<>(); 
			
			ja = json.optJSONArray("rows");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					
					JSONObject jo = ja.optJSONObject(i);
					if (jo == null) {
						continue;
					}
					
					MatrixRow mr = MatrixRow.parse(jo);
					if (mr != null) {
						rows.add(mr);
					}
					
				}
			}
			
			smq.rows = rows;
			
			// halfScore and scoreDisplayType are stored as read; optString gives "" when the key
			// is absent.
			smq.halfScore = json.optBoolean("halfScore");
    		
    		// 分数显示
			smq.scoreDisplayType = json.optString("scoreDisplayType");
			
			// 矩阵行列表引用配置
			smq.rowsQuote = ScoreQuoteConfig.parse(json.optJSONObject("rowsQuote"));
    		
    		// 矩阵行列表随机配置
			smq.rowsRandom = ScoreRandomConfig.parse(json.optJSONObject("rowsRandom"));
    		
			// 矩阵选项组
			List ogs = new ArrayList<>(); 
			
			ja = json.optJSONArray("optionGroups");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i); 
					if (jo == null) {
						continue;
					}
					ScoreOptionGroup sog = ScoreOptionGroup.parse(jo);
					if (sog != null) {
						ogs.add(sog);
					}
				}
			}
			
			// optionGroups is an empty list, not null, when the JSON has none, unlike in
			// CheckboxQuestion.
			smq.optionGroups = ogs;
			
			return smq;
    		
    	} catch (Exception e) {
    		ExceptionLogger.logException(e);
    	}    	
    	
    	return null;
    }
    
    
    /**
     * parse does not fill options, and optionIds stays null for a missing or empty array.
     */
    public static class ScoreOptionGroup {
    	public String name; // 选项组名称
    	public String[] optionIds; // 选项id列表
    	public List options; // 选项列表
    	
    	public static ScoreOptionGroup parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		ScoreOptionGroup so = new ScoreOptionGroup();
        		
    			so.name = json.optString("name");
    			JSONArray ja = json.optJSONArray("optionIds");
    			if (ja != null && ja.length() > 0) {
    				so.optionIds = new String[ja.length()];
    				for (int i = 0; i < ja.length(); i++) {
    					// A non-string id makes getString throw, so this group is logged and
    					// returned as null, and the caller's null check drops it.
    					so.optionIds[i] = ja.getString(i).trim();
    				}
    			}
    			
    			return so;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    public static class ScoreQuoteConfig {
    	public boolean enabled; // 引用开关
    	public String[] quoteTopicIds; // 引用题目
    	
    	public static ScoreQuoteConfig parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		ScoreQuoteConfig sq = new ScoreQuoteConfig();
        		sq.enabled = json.optBoolean("isEnabled", false);
        		
        		// quoteTopicIds stays null when the array is missing or empty.
        		JSONArray ja = json.optJSONArray("quoteTopicIds");
    			if (ja != null && ja.length() > 0) {
    				sq.quoteTopicIds = new String[ja.length()];
    				for (int i = 0; i < ja.length(); i++) {
    					sq.quoteTopicIds[i] = ja.getString(i).trim();
    				}
    			}
    			
    			return sq;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    /**
     * Stored as read; nothing in this file shuffles the rows by it.
     */
    public static class ScoreRandomConfig {
    	public String type; // 随机类型
    	public String[] randomIds;
    	
    	public static ScoreRandomConfig parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		ScoreRandomConfig sr = new ScoreRandomConfig();
    			sr.type = json.optString("type");
    			JSONArray ja = json.optJSONArray("randomIds");
    			if (ja != null && ja.length() > 0) {
    				sr.randomIds = new String[ja.length()];
    				for (int i = 0; i < ja.length(); i++) {
    					sr.randomIds[i] = ja.getString(i).trim();
    				}
    			}
    			
    			return sr;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    public static class MatrixColumn {
    	public String id;
    	public String title;
    	public int score;
    	
    	public static MatrixColumn parse(JSONObject json) {
    		
    		if (json == null) {
    			return null;
    		}
    		
    		try {
    			
    			MatrixColumn column = new MatrixColumn();
    			column.id = json.optString("id");
    			// Titles are rewritten so that "<p" becomes "<span" and "</div>" becomes
    			// "</span>"; for example, "<p>Good</div>" becomes "<span>Good</span>".
    			column.title = json.optString("title").replaceAll("<p", "<span").replaceAll("</div>", "</span>");
    			// optInt falls back to -999999 when the score is missing or not numeric.
    			column.score = json.optInt("score", -999999);
    			
    			return column;

    		} catch (Exception err) {
    			ExceptionLogger.logException(err);
    		}
    		
    		return null;
    	}
    	
    }
    
    
    public static class MatrixRow {
    	public String id;
    	public String title;
    	public String answer;
    	
    	public static MatrixRow parse(JSONObject json) {
    		
    		if (json == null) {
    			return null;
    		}
    		
    		try {
    			
    			MatrixRow row = new MatrixRow();
    			row.id = json.optString("id");
    			// Uses the same tag rewrite as the column titles.
    			row.title = json.optString("title").replaceAll("<p", "<span").replaceAll("</div>", "</span>");
    			// The default value becomes the starting answer, so a row with a non-empty
    			// defaultValue already passes the required check; a missing key gives "".
    			row.answer = json.optString("defaultValue");

    			return row;

    		} catch (Exception err) {
    			ExceptionLogger.logException(err);
    		}
    		
    		return null;
    	}
    	
    }

}
