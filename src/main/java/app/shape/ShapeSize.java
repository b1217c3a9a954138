package app.shape;

public final class ShapeSize extends ObjectState {
  public int           left;
  public int           top;
  public int           right;
  public int           bottom;
  
  public final void setWidth(int pushW) {
    width = pushW;
    measured = laidOut = false;
    refresh(false);
  }
  
  public final void setHeight(int pushH) {
    height = pushH;
    measured = laidOut = false;
    refresh(false);
  }
  
  @Override
  public final int getWidth() {
    return width;
  }
  
  @Override
  public final int getHeight() {
    return height;
  }
  
  public byte[]             data;
  
  public ShapeSize(Chart newLayout) {
    super(newLayout);
    kind = 1;
    height = 3270;
    width = 3574;
  }
  

  /** Set when the legend moves (LayerSettings.setState 7): the chart frame is laid out again. */
  public boolean layoutDirty;
  /** The frame record's trailing bytes, kept beside data and copied with it (WidgetCopier). */
  public byte[] extra;

} // ShapeSize
