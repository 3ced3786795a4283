package com.clouddb;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class CloudException extends RuntimeException {
}
