package com.clouddb;

import org.bson.BSONObject;

/** Stand-in for the cloud document-database client: a document; toString() renders JSON. */
public interface DBObject extends BSONObject {
}
