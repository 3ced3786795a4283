package com.clouddb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bson.Document;

/** Stand-in for the cloud document-database client: sends the query JSON and the limit, then walks the documents sent back. */
public class DBCursor {
	private final String address;
	private final DBObject query;
	private int limit;
	private Iterator<Document> documents;

	DBCursor(String address, DBObject query) {
		this.address = address;
		this.query = query;
	}

	public DBCursor limit(int n) {
		limit = n;
		return this;
	}

	public boolean hasNext() {
		return documents().hasNext();
	}

	public DBObject next() {
		BasicDBObject next = new BasicDBObject();
		next.putAll(documents().next());
		return next;
	}

	private Iterator<Document> documents() {
		if (documents == null) {
			String url = address + "?limit=" + limit + "&q=" + URLEncoder.encode(query.toString(), StandardCharsets.UTF_8);
			try (InputStream in = new URL(url).openStream()) {
				documents = Document.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getList("docs", Document.class).iterator();
			} catch (IOException e) {
				throw new CloudException(e);
			}
		}
		return documents;
	}
}
