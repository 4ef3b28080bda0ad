/*
 * Holds form fields collected by FormParamsBuilder and renders them as a URL-encoded string, which
 * HttpRequest uses as a GET query string or a POST body.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FormParams {
	HashMap<String,Object> params;

	FormParams(FormParamsBuilder builder){
		// The builder's map is shared, not copied, so addParam calls made after build still change
		// this object.
		this.params = builder.params;
	}
	public HashMap<String,Object> getParams(){
		return params;
	}
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		List<String> keys = new ArrayList(params.keySet());
		String key,value;
		for(int i = 0;i<keys.size();i++){
			key = keys.get(i);
			// Each value must be a non-null String, because it is cast and then encoded. For
			// example {"a b": "x&y"} gives a+b=x%26y, and entries are joined with & in HashMap
			// order.
			value = (String)params.get(key);
			if(i!=0){
				buf.append("&");
			}
			try{
				buf.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
			catch(UnsupportedEncodingException e){}
		}
		return buf.toString();
	}
	public static class FormParamsBuilder{
		HashMap<String,Object> params = new HashMap<String,Object>();
		public FormParams build(){
			return new FormParams(this);
		}
		public FormParamsBuilder addParam(String key,Object value){
			params.put(key, value);
			return this;
		}
	}
}
