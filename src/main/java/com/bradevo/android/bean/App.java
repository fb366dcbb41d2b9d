/*
 * Holds one recommended app parsed from the server's JSON and builds the URL of its icon image.
 * fromJSON maps the HttpField keys onto the fields, and fromJSONCollection applies it to each
 * element of a collection.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用
 */
public class App {

	private Integer id; // ID
	private String uuid; // UUID
	private String name; // 应用名称
	private String description; // 描述
	private String url; // 下载地址

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取应用图标
	 */
	public String getImgPath() {
		// Needs a non-null uuid; the trimmed uuid picks the hash directory while the file name
		// uses the uuid as stored, giving hashDirectory/uuid.jpg.
		String hashDirectory = StringUtil.buildHashDirectory(this.getUuid().trim());
		return new HttpHelper.Api(hashDirectory + "/" + this.getUuid() + ".jpg").getAppImage();
	}

	// 从服务器的json解析成推荐应用对象
	public static App fromJSON(JSON json) {
		App app = null;
		// A null JSON gives a null App rather than an empty one.
		if (json != null) {
			app = new App();
			app.setId(json.getInteger(HttpField.RECOMMENDAPP_ID));
			app.setUuid(json.getString(HttpField.RECOMMENDAPP_UUID));
			app.setName(json.getString(HttpField.RECOMMENDAPP_NAME));
			app.setDescription(json.getString(HttpField.RECOMMENDAPP_DESCRIPTION));
			app.setUrl(json.getString(HttpField.RECOMMENDAPP_URL));
		}
		return app;
	}

	public static List<App> fromJSONCollection(JSONCollection coll) {
		List<App> list = null;
		// Null or empty input returns null, not an empty list, so callers have to check for null.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<App>(coll.size());
			for (JSON json : coll) {
				list.add(App.fromJSON(json));
			}
		}
		return list;
	}
}
