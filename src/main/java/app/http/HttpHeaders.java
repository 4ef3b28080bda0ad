/*
 * Stores header names mapped to lists of values, filled from another map through
 * HttpHeadersBuilder, and gives each header's values back as one string.
 */
package app.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {
	private HashMap<String,List<String>> map;
	HttpHeaders(HttpHeadersBuilder builder){
		this.map = builder.map;
	}
	public HashMap<String, List<String>> getMap(){
		return map;
	}
	/**
	 * Lookup is by exact key. Values are joined with semicolons, so ["a","b"] gives "a;b". A
	 * missing header or a null list gives an empty string.
	 */
	public String getJoinedValue(String header){
		StringBuilder sb = new StringBuilder();
		if(map!=null&&map.containsKey(header)&&map.get(header)!=null){
			for(int i = 0;i<map.get(header).size();i++){
	    		sb.append(map.get(header).get(i));
	    		if(i<map.get(header).size()-1){
	    			sb.append(";");
	    		}
	    	}
		}
		return sb.toString();
	}
	public static class HttpHeadersBuilder{
		HashMap<String,List<String>> map = new HashMap<String,List<String>>();
		public HttpHeaders build(){
			return new HttpHeaders(this);
		}
		public HttpHeadersBuilder addAll(Map<String,List<String>> headers){
			Set<String> key = headers.keySet();
		    for(String headerKey : key){  
		    	// The list objects are stored by reference, and a repeated key replaces the
		    	// earlier one.
		    	map.put(headerKey, headers.get(headerKey));
		    }
		    return this;
		}
	}
}
