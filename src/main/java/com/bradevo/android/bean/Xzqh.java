/*
 * Region entry with a string id and a string name, parsed from server JSON singly by fromJSON or
 * as a list by fromJSONCollection.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区划
 */
public class Xzqh {

	private String regionId; // 区县编号
	private String region; // 区县名称

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	// 从服务器的json解析成行政区划对象
	public static Xzqh fromJSON(JSON json) {
		Xzqh x = null;
		// A null input gives null, not an empty region.
		if (json != null) {
			x = new Xzqh();
			x.setRegionId(json.getString(HttpField.XZQH_REGIONID));
			x.setRegion(json.getString(HttpField.XZQH_REGION));
		}
		return x;
	}

	public static List<Xzqh> fromJSONCollection(JSONCollection coll) {
		List<Xzqh> list = null;
		// An absent or empty collection yields null, not an empty list, so callers must test for
		// null; elements map one to one and keep their order.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<Xzqh>(coll.size());
			for (JSON json : coll) {
				list.add(Xzqh.fromJSON(json));
			}
		}
		return list;
	}
}
