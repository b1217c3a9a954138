package app.shape;

import app.ident.Guid;

public final class ConfigState {
  public String      action="edit", sheetName, mode, title, filter;
  public Guid  fontStyle=Guid.create(), fillStyle=Guid.NONE;
  public String        label=null;
  public String        caption=null;
  public boolean     visible=true, enabled=true, dirty;
  
  public ConfigState() {
  }
} // ConfigState
