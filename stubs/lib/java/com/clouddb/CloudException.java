package com.clouddb;

/** Stand-in for the cloud document-database client: a failed query (unchecked). */
public class CloudException extends RuntimeException {
	public CloudException(Throwable cause) {
		super(cause);
	}
}
