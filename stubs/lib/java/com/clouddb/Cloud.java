package com.clouddb;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Stand-in for the cloud document-database client (Mongo 2.x shape): a connection that talks HTTP and JSON to the data server. */
public class Cloud {
	private final String address;

	public Cloud(String host, int port) throws UnknownHostException {
		address = "http://" + InetAddress.getByName(host).getHostAddress() + ":" + port + "/cloud/";
	}

	public DB getDB(String name) {
		return new DB(address + name + "/");
	}

	/** Each query is a request of its own, so there is nothing to close. */
	public void close() {
	}
}
