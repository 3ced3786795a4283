package com.clouddb;

import java.util.ArrayList;

/** Stand-in for the cloud database client: declaration only until the cloud issue. */
public class BasicDBList extends ArrayList<Object> {
}
