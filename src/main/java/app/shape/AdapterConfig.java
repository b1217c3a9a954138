/*
 * Holds an adapter reference, a mediation reference and an adapter class name, putting a fixed
 * default name in place of null. getAdapterInfo reads the info through the adapter reference.
 */
package app.shape;

import app.chart3.AdapterInfo;
import app.chart3.AdapterRef;
import app.chart3.MediationRef;

public final class AdapterConfig {

	public Object adapterRef;
	public Object mediationRef;
	public Object adapterClassName;

	public AdapterConfig(
			AdapterRef adapterRef,
			MediationRef mediationRef,
			String adapterClassName) {
		this.adapterRef = adapterRef;
		this.mediationRef = mediationRef;
		this.adapterClassName = (adapterClassName == null) ? "com.google.ads.mediation.admob.AdMobAdapter" : adapterClassName;
	}

	public final AdapterInfo getAdapterInfo() {
		// The cast assumes adapterRef still holds an AdapterRef. Any other object put in the
		// public field makes this throw ClassCastException.
		return (AdapterInfo) ((AdapterRef) this.adapterRef).details.info;
	}
}
