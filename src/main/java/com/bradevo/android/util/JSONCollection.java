/*
 * Wraps an org.json JSONArray of objects and hands out elements as JSON wrappers, either by index
 * or through one forward cursor. currentIndex is that cursor and maxIndex the last valid index,
 * which put keeps in step. The public next and the iterator both advance the same cursor. An empty
 * source leaves the array null, which size treats as zero and put replaces.
 */
package com.bradevo.android.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONCollection implements Iterable<JSON> {
	private JSONArray jsonArray;
	private int currentIndex = 0;
	private int maxIndex = -1;
	
	protected JSONCollection() {
		this.jsonArray = new JSONArray();
		maxIndex = -1;
	}
	
	public JSONCollection(String jsonStr) throws JSONException {
		if(jsonStr != null && jsonStr.length() > 0){
			jsonArray = new JSONArray(jsonStr);
			maxIndex = jsonArray.length() - 1;
		}
	}
	
	protected JSONCollection(JSONArray jsonArray) {
		if(jsonArray != null && jsonArray.length() > 0){
			this.jsonArray = jsonArray;
			maxIndex = jsonArray.length() - 1;
		}
	}
	
	public int size(){
		return jsonArray == null ? 0 : jsonArray.length();
	}
	
	public JSON get(int i){
		JSON json = null;
		// An index at or past the size gives null, as does an element that is not an object.
		if(jsonArray != null && i < jsonArray.length())
			try {
				json = JSON.getInstance(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
			}
		return json;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public Iterator<JSON> iterator() {
		// Returns the same iterator every time, so once the cursor reaches the end, a second
		// for-each loop over this collection yields nothing.
		return jsonIterator;
	}

	// shares the collection's cursor, so iteration continues where it left off
	private Iterator<JSON> jsonIterator = new Iterator<JSON>() {
		@Override
		public boolean hasNext() {
			return currentIndex <= maxIndex;
		}

		@Override
		public JSON next() {
			JSON json = null;
			try {
				// The index is incremented before getJSONObject runs, so a non-object element
				// yields null yet still moves the cursor on.
				if(currentIndex <= maxIndex)
					json = JSON.getInstance(jsonArray.getJSONObject(currentIndex++));
			} catch (JSONException e) {
			}
			return json;
		}

		@Override
		public void remove() {
			
		}
	};
	
	public void put(JSON json){
		if(jsonArray == null)
			jsonArray = new JSONArray();
		jsonArray.put(json.jsonObject);
		// Keeps maxIndex equal to the last index, so the cursor also reaches appended items.
		maxIndex++;
	}
	
	public JSON next() {
		JSON json = null;
		try {
			if(currentIndex <= maxIndex)
				json = JSON.getInstance(jsonArray.getJSONObject(currentIndex++));
		} catch (JSONException e) {
		}
		return json;
	}
	
	@Override
	public String toString() {
		return jsonArray == null ? null : jsonArray.toString();
	}

}
