/*
 * Wraps an org.json JSONObject so callers can read typed values by key without handling
 * exceptions. Every getter returns null when the key is null or empty, missing, or of an
 * incompatible type. Instances come only from the getInstance factories, which also return null
 * instead of throwing. Each typed getter has a BaseBeanMap overload that uses the map's toString
 * as the key.
 */
package com.bradevo.android.util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON{
	/**
	 * Package-visible so JSONCollection can add the wrapped object to its array.
	 */
	JSONObject jsonObject;

	private JSON(String string) throws JSONException{
		jsonObject = new JSONObject(string);
	}
	
	private JSON(JSONObject jsonObj){
		jsonObject = jsonObj;
	}
	
	/**
	 * Returns null for null, empty or invalid text, and also when the text is a JSON array rather
	 * than an object.
	 */
	public static JSON getInstance(String string){
		JSON json = null;
		if(string != null && !"".equals(string))
			try{
				json = new JSON(string);
			}catch(JSONException e){
			}
		return json;
	}
	
	public static JSON getInstance(JSONObject jsonObject){
		return jsonObject == null ? null : new JSON(jsonObject); 
	}
	
	public Integer getInteger(String key){
		Integer integer = null;
		if(key != null && !"".equals(key))
			try{
				integer = jsonObject.getInt(key);
			}catch(JSONException e){
			}
		return integer;
	}
	
	public String getString(String key) {
		String s = null;
		if(key != null && !"".equals(key))
			try{
				s = jsonObject.getString(key);
			}catch(JSONException e){
			}
		return s;
	}
	
	public Float getFloat(String key) {
		Float f = null;
		if(key != null && !"".equals(key))
			try{
				// Reads the value as a string and then parses it. A numeric string yields a Float,
				// and a non-numeric one gives null through the NumberFormatException catch.
				f = Float.valueOf(jsonObject.getString(key));
			}catch(JSONException e){
			}catch(NumberFormatException e){
			}
		return f;
	}
	
	public Integer getInteger(BaseBeanMap map){
		return getInteger(map.toString());
	}
	
	public String getString(BaseBeanMap map) {
		return getString(map.toString());
	}
	
	public Date getDate(String key){
        String date = getString(key);
        // Values longer than 11 characters, such as a 19-character value with a time part, use the
        // date-time pattern. Shorter ones, such as a 10-character date, use the date-only pattern.
        return date == null ? null : (date.length()>11 ? StringUtil.toDate(date, "yyyy-MM-dd HH:mm:ss") : StringUtil.toDate(date, "yyyy-MM-dd"));
    }

    public Date getDate(BaseBeanMap map){
        return getDate(map.toString());    
    }
	public Float getFloat(BaseBeanMap map) {
		return getFloat(map.toString());
	}
	public Double getDouble(String key) {
		Double d = null;
		if(key != null && !"".equals(key))
			try{
				d = jsonObject.getDouble(key);
			}catch(JSONException e){
			}
		return d;
	}
	
	public Double getDouble(BaseBeanMap map) {
		return getDouble(map.toString());
	}
	
	public JSONCollection getJSONCollection(String key){
		JSONCollection jsonCollection = null;
		if(key != null && !"".equals(key)){
			try{
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				jsonCollection = new JSONCollection(jsonArray);
			}catch(JSONException e){
			}
		}
		return jsonCollection;
	}
	
	public JSONCollection getJSONCollection(BaseBeanMap map){
		return getJSONCollection(map.toString());
	}
	
	public JSON getJSON(String key) {
		JSON json = null;
		if(key != null && !"".equals(key))
			try{
				json = JSON.getInstance(jsonObject.getJSONObject(key));
			}catch(JSONException e){
			}
		return json;
	}
	
	public JSON getJSON(BaseBeanMap map) {
		return getJSON(map.toString());
	}
	
	public Boolean getBoolean(String key){
		Boolean b = null;
		if(key != null && !"".equals(key))
			try{
				b = jsonObject.getBoolean(key);
			}catch(JSONException e){
			}
		return b;
	}
	public Boolean getBoolean(BaseBeanMap map){
		return getBoolean(map.toString());
	}
	
	@Override
	public String toString(){
		return jsonObject.toString();
	}
	
	public void put(String name, Object value){
		try {
			// A failed put, such as one with a null name, is ignored and leaves the object
			// unchanged.
			jsonObject.put(name, value);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * isNull is true both for a missing key and for an explicit JSON null, so either case gives
	 * false.
	 */
	public boolean containKey(String key){
		return !jsonObject.isNull(key);
	}
}
