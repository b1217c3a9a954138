package app.chart3;

/** The timing listener under another type name: told through onComplete and onError. */
public interface Listener2 extends TimingListener {
}
