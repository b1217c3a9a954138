package app.chart3;

/* Stand-in for the ad SDK's provider role: makes a new instance on each call. */
public interface InstanceProvider {
    Object zza_3();
}
