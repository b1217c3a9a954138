/*
 * Contract for a shape tied to a host drawing context, with lock, hide, dispose and activity
 * queries.
 */
package app.shape;

public interface HostedShape {
    BaseDrawingContext getHost();
    void setHost(BaseDrawingContext context);
    void setLocked(boolean locked);
    void setHidden(boolean hidden);
    void dispose();
    boolean isActive();
}
