/*
 * Constructing one creates a StartupTask and keeps no reference to it.
 */
package app.shape;

import startup.StartupTask;

public final class StartupHelper {
	   public StartupHelper() {
	      new StartupTask();
	   }
	}
