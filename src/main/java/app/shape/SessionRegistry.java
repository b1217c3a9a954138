/*
 * Keeps two process-wide synchronized Hashtables keyed by Integer, one of StyleHost objects and
 * one of sessions. Each session builds its SessionReader over a new ReaderSource whose handler is
 * created from the same config.
 */
package app.shape;

import java.util.Hashtable;

public final class SessionRegistry {
	
	public static final class Session {

		public final LocaleDateFormat config;
		public final SessionReader reader;
		public boolean closed = false;

		public Session(LocaleDateFormat config) {
			this.config = config;

			ReaderSource source = new ReaderSource();
			source.handler = new SourceHandler(config);

			this.reader = new SessionReader(source, config);
		}
	}

	public static final Hashtable<Integer, StyleHost> handlerCache = new Hashtable<>(8);

	public static final Hashtable<Integer, Session> sessionCache = new Hashtable<>(8);
	}
