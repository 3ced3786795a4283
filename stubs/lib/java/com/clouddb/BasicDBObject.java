package com.clouddb;

import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.bson.RawBsonDocument;

/** Stand-in for the cloud document-database client: a document, shown as JSON. */
public class BasicDBObject extends BasicBSONObject implements DBObject {
	public BasicDBObject() {
	}

	public BasicDBObject(String key, Object value) {
		super(key, value);
	}

	@Override
	public String toString() {
		return new RawBsonDocument(new BasicBSONEncoder().encode(this)).toJson();
	}
}
