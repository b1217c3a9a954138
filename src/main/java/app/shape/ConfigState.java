/*
 * Holds editing settings with defaults: action "edit", a new Guid per instance for fontStyle, an
 * empty fillStyle, and visible and enabled true.
 */
package app.shape;

import app.core.Guid;

public final class ConfigState {
  public String      action="edit", sheetName, mode, title, filter;
  public Guid  fontStyle=Guid.newGuid(), fillStyle=Guid.EMPTY;
  public String        label=null;
  public String        caption=null;
  public boolean     visible=true, enabled=true, dirty;
  
  public ConfigState() {
  }
} // ConfigState
