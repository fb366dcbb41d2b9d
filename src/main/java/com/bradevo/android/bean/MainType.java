/*
 * Top-level category with an integer id and a name, parsed from server JSON one object at a time
 * by fromJSON or as a list by fromJSONCollection, which calls fromJSON per element.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;

import java.util.ArrayList;
import java.util.List;

public class MainType {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 从服务器的json解析成一级类型对象
	public static MainType fromJSON(JSON json) {
		MainType t = null;
		if (json != null) {
			t = new MainType();
			t.setId(json.getInteger(HttpField.MAINTYPE_ID));
			t.setName(json.getString(HttpField.MAINTYPE_NAME));
		}
		return t;
	}

	public static List<MainType> fromJSONCollection(JSONCollection coll) {
		List<MainType> list = null;
		// A null or empty collection returns null rather than an empty list; otherwise the list is
		// sized to the collection up front and keeps its order.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<MainType>(coll.size());
			for (JSON json : coll) {
				list.add(MainType.fromJSON(json));
			}
		}
		return list;
	}
}
