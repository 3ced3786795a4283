package com.clouddb;

import java.util.ArrayList;

/** Stand-in for the cloud document-database client: an array value of a query. */
public class BasicDBList extends ArrayList<Object> {
}
