package com.clouddb;

/** Stand-in for the cloud document-database client: a collection of the data server. */
public class DBCollection {
	private final String address;

	DBCollection(String address) {
		this.address = address;
	}

	/** The query is sent when the cursor is first read. */
	public DBCursor find(DBObject query) {
		return new DBCursor(address, query);
	}
}
