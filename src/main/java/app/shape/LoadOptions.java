/*
 * Plain holder of load settings; the constructor fills in mode "simple", event "onLoad", flags 0
 * and a null callback, and leaves path, bytes, size and result unset.
 */
package app.shape;

public final class LoadOptions
{
    public String loadMode;
    public String loadEvent;
    public String callbackName;
    public Color2 resultRef;
    public String sourcePath;
    public byte[] dataBytes;
    public int widthValue;
    public int heightValue;
    public int flagsValue;
    
    public LoadOptions() {
        this.flagsValue = 0;
        this.loadMode = "simple";
        this.loadEvent = "onLoad";
        this.callbackName = null;
    }
}
