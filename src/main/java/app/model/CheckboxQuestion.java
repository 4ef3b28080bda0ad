/*
 * Builds matrix questions from JSON and checks the answers stored on their rows. parse reads rows,
 * columns, limits and option groups, then fills displayRows, the row order that validate walks.
 * When groups are given, parse links each row to its groups; otherwise it may shuffle the rows.
 * validate reads each row's answer, which is a String for MATRIX_RADIO and a list of column ids
 * otherwise. It checks per-row selection counts, per-column counts and required fill-in texts, and
 * leaves the outcome in valid, errorMessage and the two error indexes. Each nested type has its
 * own parse, which logs any exception and yields null or leaves fields unset.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.ResourceUtils;

/**
 * Matrix question whose rows are answered against a shared set of columns. The same class serves
 * the single-choice and multi-choice matrix types, told apart by their type string.
 */
public class CheckboxQuestion extends Question {
	/**
	 * Rows are kept in JSON order. When there are no groups, parse may shuffle this list in place,
	 * and displayRows is then the same list object.
	 */
	public List<CheckboxRow> rows;
    /**
     * Column order defines errorColumnIndex, and a row answer refers to columns by columnId.
     */
    public List<CheckboxColumn> columns;
    /**
     * Only the value "vertical" is tested; it chooses between the column wording and the row
     * wording of the selection-count message.
     */
    public String optionsLayout;
    public RandomOrderConfig rowsRandom;
    public QuoteConfig rowsQuote;
    /**
     * Per-row bound on how many columns can be checked, or null when the JSON has no
     * optionsCheckedLimit; validate treats a 0 in min or max as unset.
     */
    public SelectionLimit optionsCheckedLimit;
    public int rowsWidth;
    /**
     * Null unless the JSON has a non-empty optionGroups array. In that case the list ends with a
     * nameless group holding the rows that no group lists.
     */
    public List<OptionGroup> optionGroups;
    
    /**
     * Rows in the order validate walks them, holding CheckboxRow items; only parse sets this list.
     */
    public List displayRows;
    
    // row and column of the first checked option whose required fill-in text is blank
    public int errorRowIndex = -1;
    /**
     * This is an index into columns, not a column id.
     */
    public int errorColumnIndex = -1;
    
    @Override
    public boolean validate(Context context) {
    	
    	// valid and errorMessage are reset first. Each later check may overwrite errorMessage, so
    	// the last failing check decides the message unless a return comes first.
    	valid = true;
    	errorMessage = "";
    	
    	// A question with no rows at all fails with an empty message, unlike ScoreMatrixQuestion,
    	// which accepts it.
    	if (rows == null || rows.size() <= 0){
    		valid = false;
    		return valid;
    	}    	
    	
    	errorRowIndex = -1;
    	errorColumnIndex = -1;
    	
    	boolean allAnswered = true;
    	
    	boolean optionLayOutIsVertical = optionsLayout.equals("vertical");
    	
    	// Walks displayRows rather than rows, so grouped order is used. The loop stops at the
    	// first row with a blank required fill-in or a count out of range.
    	for (int i = 0; i < displayRows.size(); i++) {
    		
    		CheckboxRow crow = (CheckboxRow) displayRows.get(i);
    		
    		if(this.type.equals(QuestionType.MATRIX_RADIO)){
    			
    			// A radio row holds the chosen column id as a String; null or empty means the row
    			// is unanswered.
    			String aStr = (String) crow.answer;
    			
    			HashMap<String, String> aTexts = crow.answerTexts;   			

    			if (aStr != null && !aStr.isEmpty()) {
        			int j = 0;
        			for (CheckboxColumn ccolumn : columns) {
        				
        				// The break below only leaves the column loop; the check after the
        				// branches is what ends the row loop.
        				if (aStr.equals(ccolumn.columnId)) {        					
        					if (ccolumn.optionForm != null) {
        						if (ccolumn.optionForm.required) {
        							// Fill-in text is looked up by column id, and a missing map, a
        							// missing entry or an empty text all count as blank.
        							if (aTexts == null || 
        									aTexts.get(ccolumn.columnId) == null || 
        									aTexts.get(ccolumn.columnId).isEmpty()) {
        								errorRowIndex = i;
        								errorColumnIndex = j;        								
        								break;
        							}
        						}
        					}
        					
        				}
        				
        				j++;
        			}
    			} else {
    				// An unanswered row is not an error on its own; it matters only later, if the
    				// question is required and not hidden.
    				allAnswered = false;
    			}
    		}
    		else{
    		
    			// Checkbox rows hold a list of checked column ids.
    			ArrayList<String> aStrs = (ArrayList<String>) crow.answer;
    			
    			HashMap<String, String> aTexts = crow.answerTexts;
    			
    			if (aStrs != null && !aStrs.isEmpty()) {
        			
        			// select limit check
        			if (optionsCheckedLimit != null) {
        				
        				if (optionsCheckedLimit.min > 0 || optionsCheckedLimit.max > 0) {
        					        					
            				// A max below min, including max 0 with min above 0, means no upper
            				// bound, so the column count is used instead. For example, min 2 and
            				// max 0 with 5 columns allows 2 to 5 checks.
            				int maxSelect = optionsCheckedLimit.max < optionsCheckedLimit.min ? 
            						this.columns.size() : optionsCheckedLimit.max;
            				int minSelect = optionsCheckedLimit.min;        					
        					int selectCountLimit = maxSelect;
        					
        					// A required question needs at least one check per answered row even
        					// when min is 0. For example, with min 0, max 3 and required set, a
        					// row with 4 checks fails and the message is formatted with (1, 3).
        					if (this.required && minSelect == 0){
        						minSelect = 1;
        					}
        					
        					// Only rows with at least one check reach this test, so empty rows
        					// never trip it. The break ends the row loop at once and skips the
        					// fill-in check for this row.
        					if (aStrs.size() < minSelect || aStrs.size() > selectCountLimit) {
        						valid = false;
        						String tipFormat = ResourceUtils.getStringRes(context, 
        											(optionLayOutIsVertical ? "tgs_aics_questionnaire_matrix_checkbox_column_tip" 
        													: "tgs_aics_questionnaire_matrix_checkbox_row_tip"));
        						errorMessage = String.format(tipFormat, minSelect, selectCountLimit);
        						break;
        					}
        					
        				}        					
        				
        				
        			}        			
        			
        			
        			int j = 0;

        			for (CheckboxColumn ccolumn : columns) {
        				if (aStrs.contains(ccolumn.columnId)) {        					
        					if (ccolumn.optionForm != null) {
        						if (ccolumn.optionForm.required) {
        							if (aTexts == null || 
        									aTexts.get(ccolumn.columnId) == null || 
        									aTexts.get(ccolumn.columnId).isEmpty()) {
        								errorRowIndex = i;
        								errorColumnIndex = j;        								
        								break;
        							}
        						}
        					}
        				}
        				
        				j++;
        			}
        			
    			} else {
    				allAnswered = false;
    			}
    		}
    		
    		// Stops at the first blank fill-in, leaving errorRowIndex and errorColumnIndex
    		// pointing at it.
    		if (errorRowIndex != -1 && errorColumnIndex != -1) {
				break;
			}
    		
		}   	    	
    	
    	
    	// Column limits apply only to the multi-choice type. They count over all displayed rows,
    	// not just the rows the loop above reached.
    	if (this.type.equals(QuestionType.MATRIX_CHECKBOX)) {
			
    		for (CheckboxColumn ccolumn : columns) {
				
    			
    			// A column max of 0 means no column limit; the column limit's min is not read.
    			if (ccolumn.optionsCheckedLimit != null && ccolumn.optionsCheckedLimit.max > 0) {
    				
    				int selectCount = 0;
    				
    				// For example, a column with max 2 that is checked in 3 rows gives selectCount
    				// 3 and fails with the column title and 2.
    				for (CheckboxRow crow : (List<CheckboxRow>) this.displayRows) {
    					
    					ArrayList<String> aIds = (ArrayList<String>) crow.answer;
    					
    					if (aIds != null && aIds.contains(ccolumn.columnId)) {
							selectCount++;
						}
    					
					}
    				
    				if (selectCount > ccolumn.optionsCheckedLimit.max) {
    					valid = false;
    					errorMessage = String.format(ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_matrix_checkbox_tip1"), ccolumn.title, ccolumn.optionsCheckedLimit.max);
    					// Only the first column over its limit is reported.
    					break;
    				}
    				    				
    				
				}
    			
    		}
    		
		}
    	
    	
    	// An unanswered row in a required, visible question replaces every earlier message and
    	// returns at once, before the fill-in error below.
    	if (this.required && !this.hidden && !allAnswered) {
    		
    		valid = false;
    		if (this.type.equals(QuestionType.MATRIX_RADIO)) {
    			errorMessage = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_answer_required");
				
			} else {
				
				if (optionsCheckedLimit != null) {

					// Uses the same bounds as the per-row check, except that min 0 always becomes
					// 1 here. For example, min 2 and max 0 with 4 columns gives (2, 4), and min 0
					// with max 3 gives (1, 3).
					if (optionsCheckedLimit.min > 0 || optionsCheckedLimit.max > 0) {

						int maxSelect = optionsCheckedLimit.max;

						if (optionsCheckedLimit.max < optionsCheckedLimit.min) {
							maxSelect = this.columns.size();
						}

						int minSelect = optionsCheckedLimit.min;
						if (optionsCheckedLimit.min == 0) {
							minSelect = 1;
						}

						String tipFormat = ResourceUtils.getStringRes(context,
								(optionLayOutIsVertical ? "tgs_aics_questionnaire_matrix_checkbox_column_tip"
										: "tgs_aics_questionnaire_matrix_checkbox_row_tip"));
						errorMessage = String.format(tipFormat, minSelect, maxSelect);

					} else {

						errorMessage = ResourceUtils.getStringRes(context,
								"tgs_aics_questionnaire_error_answer_required");
					}

				} else {

					errorMessage = ResourceUtils.getStringRes(context,
							"tgs_aics_questionnaire_error_answer_required");
				}				
				
			}
			
			return valid;
    	}
    	
    	// The fill-in error only appears when the required check above did not return, and it
    	// replaces any count message set earlier.
    	if (errorRowIndex != -1 && errorColumnIndex != -1) {
    		valid = false;
    		String tipFormat = ResourceUtils.getStringRes(context, "tgs_aics_questionnaire_error_fill_option_blank");
    		errorMessage = tipFormat;
			return valid;
		}
    	
    	
    	// valid may still be false here from a count check, with that check's message kept.
    	return valid;
    }
    
    
    
    /**
     * Returns null for null input, or after logging when any step throws. parseBase fills the
     * fields shared with the other question types.
     */
    public static CheckboxQuestion parse(JSONObject json) {
    	try {
    		
    		if (json == null) {
				return null;
			}
    		
    		CheckboxQuestion q = new CheckboxQuestion();
    		parseBase(json, q);
			
    		// displayRows starts empty so the grouped branch can append to it; the ungrouped
    		// branch replaces it.
    		q.displayRows = new ArrayList<>();
    		
    		// 矩阵行
			List rows = new ArrayList<>(); 
			
			JSONArray ja = json.optJSONArray("rows");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i); 
					// Entries that are not objects are skipped, so there can be fewer rows than
					// array entries.
					if (jo == null) {
						continue;
					}
					CheckboxRow crow = new CheckboxRow();
					CheckboxRow.populateRow(jo, crow);
					rows.add(crow);
				}
			}
			
			q.rows = rows;
						
			
			// 矩阵列
			List columns = new ArrayList<>(); 
			
			ja = json.optJSONArray("columns");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i); 
					if (jo == null) {
						continue;
					}
					CheckboxColumn ccolumn = new CheckboxColumn();
					CheckboxColumn.populateColumn(jo, ccolumn);
					columns.add(ccolumn);
				}
			}
			
			q.columns = columns;			
			
			// 矩阵选项列表宽度
			q.rowsWidth = json.optInt("rowsWidth");
			
			// 矩阵行列表引用配置
			q.rowsQuote = QuoteConfig.parse(json.optJSONObject("rowsQuote"));
    		
    		// 矩阵行列表随机配置
			q.rowsRandom = RandomOrderConfig.parse(json.optJSONObject("rowsRandom"));
    		
    		// 矩阵选项选择限制
			q.optionsCheckedLimit = SelectionLimit.parse(json.optJSONObject("optionsCheckedLimit"));			
						
			// 矩阵选项组
			List ogs = new ArrayList<>(); 
			
			ja = json.optJSONArray("optionGroups");
			// A missing or empty optionGroups array takes the else branch, which leaves
			// optionGroups null.
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i); 
					if (jo == null) {
						continue;
					}
					ogs.add(OptionGroup.parse(jo));
				}
				
				q.optionGroups = ogs;
				
		        List unGroups = new ArrayList<>();
				
				// Rows keep JSON order inside each group. A row listed by more than one group is
				// added to each of those groups, and to displayRows once per group.
				for (int i = 0; i < rows.size(); i++) {
					
					boolean addToUngroup = true;					
					for (int j = 0; j < q.optionGroups.size(); j++) {
						if (q.optionGroups.get(j).optionIds != null
								&& q.optionGroups.get(j).optionIds.contains(((CheckboxRow) rows.get(i)).rowId)) {
							q.optionGroups.get(j).rows.add((CheckboxRow) rows.get(i));
							q.displayRows.add((CheckboxRow) rows.get(i));
							addToUngroup = false;
						}
					}
					
					if (addToUngroup) {
						unGroups.add((CheckboxRow) rows.get(i));
					}
					
				}
				
				// Ungrouped rows go after the grouped ones in displayRows. For example, rows A, B
				// and C with one group listing C give displayRows C, A, B, and the groups become
				// that group followed by a nameless group holding A and B.
				if (!unGroups.isEmpty()) {
					OptionGroup defaultUnGroup = new OptionGroup();
					defaultUnGroup.name = "";
					defaultUnGroup.optionIds = new ArrayList<>();
					defaultUnGroup.rows = unGroups;
					q.displayRows.addAll(unGroups);
					q.optionGroups.add(defaultUnGroup);
				}
				
			}else {
				
				// Shuffling happens once, at parse time, and only when there are no groups;
				// randomIds is not read here.
				if (q.rowsRandom != null && q.rowsRandom.type.equals("all")) {
					Collections.shuffle(q.rows);
				}
				
				// displayRows and rows are now the same list, so a later change to one shows in
				// the other.
				q.displayRows = q.rows;
			}
						
			
    		// 矩阵选项排列格式
			q.optionsLayout = json.optString("optionsLayout");
						
			
			return q;
    		
    	} catch (Exception e) {
    		ExceptionLogger.logException(e);
    	}    	
    	
    	return null;
    }
    
    
    /**
     * Quote settings; quoteTopicIds and quoteTopicOptions stay null when their arrays are missing
     * or empty.
     */
    public static class QuoteConfig {
    	public boolean enabled;
    	public List quoteTopicIds;
        public List quoteTopicOptions;
        
        public static QuoteConfig parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		QuoteConfig q = new QuoteConfig();
        		q.enabled = json.optBoolean("isEnabled");
				
        		JSONArray ja = json.optJSONArray("quoteTopicIds");
    			if (ja != null && ja.length() > 0) {
    				q.quoteTopicIds = new ArrayList<>();
    				for (int i = 0; i < ja.length(); i++) {
    					// getString throws on a non-string entry, which makes the whole parse log
    					// the error and return null.
    					String id = ja.getString(i).trim();
    					q.quoteTopicIds.add(id);
    				}
    			}
        		
    			ja = json.optJSONArray("quoteTopicOptions");
    			if (ja != null && ja.length() > 0) {
    				q.quoteTopicOptions = new ArrayList<>();
    				for (int i = 0; i < ja.length(); i++) {
    					// An entry that is not an object still adds a CheckboxRow with unset
    					// fields, because populateRow returns early on null.
    					CheckboxRow cr = new CheckboxRow();
    					CheckboxRow.populateRow(ja.optJSONObject(i), cr);
    					q.quoteTopicOptions.add(cr);
    				}
    			}
    			
    			return q;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    /**
     * Only the type "all" is acted on, by CheckboxQuestion.parse; randomIds stays null for a
     * missing or empty array.
     */
    public static class RandomOrderConfig {
    	
    	public String type; // all表示全部随机
    	public List randomIds;
    	
    	public static RandomOrderConfig parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		RandomOrderConfig ro = new RandomOrderConfig();
    			ro.type = json.optString("type");
    			
    			JSONArray ja = json.optJSONArray("randomIds");
    			if (ja != null && ja.length() > 0) {
    				ro.randomIds = new ArrayList<>();
    				for (int i = 0; i < ja.length(); i++) {
    					String id = ja.getString(i).trim();
    					ro.randomIds.add(id);
    				}
    			}
    			
    			return ro;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    /**
     * A missing min or max reads as 0, and the checks in validate treat 0 as no bound.
     */
    public static class SelectionLimit {
    	public int min;
    	public int max;
    	
    	public static SelectionLimit parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		SelectionLimit sl = new SelectionLimit();
        		sl.min = json.optInt("min");
				sl.max = json.optInt("max");
				return sl;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    	
    }
    
    
    /**
     * Named group of row ids. rows is filled by CheckboxQuestion.parse with the matching
     * rows.
     */
    public static class OptionGroup {
    	public String name;
    	public List optionIds;
        public List rows;
        
        public static OptionGroup parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		OptionGroup og = new OptionGroup();
        		
        		// rows starts empty so CheckboxQuestion.parse can append to it. optionIds stays
        		// null when there are no ids, and such a group then gets no rows.
        		og.rows = new ArrayList<>();
    			og.name = json.optString("name");
    			JSONArray ja = json.optJSONArray("optionIds");
    			if (ja != null && ja.length() > 0) {
    				og.optionIds = new ArrayList<>();
    				for (int i = 0; i < ja.length(); i++) {
    					String id = ja.getString(i).trim();
    					og.optionIds.add(id);
    				}
    			}
    			
    			return og;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    	
    }
    
    
    /**
     * Of these fields, validate reads only required: a checked column whose required form has
     * blank text becomes an error.
     */
    public static class FillInForm {
    	public String type;
    	public String placeholder;
    	public boolean required;
    	
    	public static FillInForm parse(JSONObject json) {
        	try {
        		
        		if (json == null) {
					return null;
				}
        		
        		FillInForm ff = new FillInForm();
				ff.type = json.optString("type");
				ff.placeholder = json.optString("placeholder");
				ff.required = json.optBoolean("required");

    			return ff;
        		
        	} catch (Exception e) {
        		ExceptionLogger.logException(e);
        	}    	
        	
        	return null;
        }
    }
    
    
    public static class CheckboxColumn {
    	public String columnId;
    	public String title;
    	public int sort;
    	public boolean checked;
    	public boolean mutex;
    	public FillInForm optionForm;
    	public SelectionLimit optionsCheckedLimit;
    	
    	/**
    	 * Fills an existing column in place. A null json leaves it unchanged, and an exception
    	 * keeps the fields that were set before it.
    	 */
    	public static void populateColumn(JSONObject json, CheckboxColumn ccolumn) {
    		
    		if (json == null) {
    			return;
    		}
    		
    		try {
    			ccolumn.columnId = json.optString("id");
				ccolumn.title = json.optString("title");
				ccolumn.sort = json.optInt("sort");
				ccolumn.checked = json.optBoolean("checked");
				// The mutex flag comes from the key optionMutex; validate does not read it.
				ccolumn.mutex = json.optBoolean("optionMutex");
				ccolumn.optionForm = FillInForm.parse(json.optJSONObject("optionForm"));
				ccolumn.optionsCheckedLimit = SelectionLimit.parse(json.optJSONObject("optionsCheckedLimit"));
    			
    		} catch (Exception err) {
    			ExceptionLogger.logException(err);
    		}    	
    	}

    }
    
    
    /**
     * populateRow sets neither answer nor answerTexts. validate casts answer according to the
     * question type, so a value of the other kind throws ClassCastException.
     */
    public static class CheckboxRow {
    	public String rowId;
    	public String title;
    	public int sort;
    	
    	public Object answer;  // ArrayList<String> / String
    	public HashMap answerTexts;  // id / text
    	
    	public static void populateRow(JSONObject json, CheckboxRow crow) {
    		
    		if (json == null) {
    			return;
    		}
    		
    		try {
    			crow.rowId = json.optString("id");
    			crow.title = json.optString("title");
    			crow.sort = json.optInt("sort");

    		} catch (Exception err) {
    			ExceptionLogger.logException(err);
    		}    	
    	}

    }

}
