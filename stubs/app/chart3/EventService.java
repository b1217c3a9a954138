package app.chart3;

/* Stand-in for the ad SDK's event service reached through a binder proxy. */
public interface EventService extends BinderProxy {
}
