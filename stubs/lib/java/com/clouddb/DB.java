package com.clouddb;

/** Stand-in for the cloud document-database client: a database of the data server. */
public class DB {
	private final String address;

	DB(String address) {
		this.address = address;
	}

	public DBCollection getCollection(String name) {
		return new DBCollection(address + name);
	}

	/** The data server asks for no credentials. */
	public boolean authenticate(String user, char[] password) {
		return true;
	}
}
