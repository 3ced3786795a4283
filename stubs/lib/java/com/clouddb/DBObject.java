package com.clouddb;

import org.bson.BSONObject;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public interface DBObject extends BSONObject {
}
