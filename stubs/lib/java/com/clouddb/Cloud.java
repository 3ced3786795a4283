package com.clouddb;

import java.net.UnknownHostException;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class Cloud {
	public Cloud(String host, int port) throws UnknownHostException {
	}

	public DB getDB(String name) {
		return new DB();
	}

	public void close() {
	}
}
