package com.clouddb;

import org.bson.BasicBSONObject;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class BasicDBObject extends BasicBSONObject implements DBObject {
	public BasicDBObject() {
	}

	public BasicDBObject(String key, Object value) {
		super(key, value);
	}
}
