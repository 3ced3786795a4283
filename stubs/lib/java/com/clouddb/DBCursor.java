package com.clouddb;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class DBCursor {
	public DBCursor limit(int n) {
		return this;
	}

	public boolean hasNext() {
		return false;
	}

	public DBObject next() {
		return null;
	}
}
