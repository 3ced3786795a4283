package com.clouddb;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class DB {
	public DBCollection getCollection(String name) {
		return new DBCollection();
	}

	public boolean authenticate(String user, char[] password) {
		return false;
	}
}
