/*
 * Holds a banner's title, subtitle, ad type and token; the three-argument constructor builds the
 * token from a fresh Guid wrapped in braces and turns a null ad type into "AD".
 */
package app.shape;

import app.core.Guid;
import app.pdf.DrawingUtils;
import app.util.StringUtil2;

public final class BannerInfo {
	public String token;
	public String adType;
	public String title;
	public String subtitle;
	
	public BannerInfo() {
	}
	
	public BannerInfo(String title, String subtitle, String adType) {
		Guid guid = Guid.newGuid();
		this.token = DrawingUtils.newBuilder("{").append(StringUtil2.format(guid)).append("}").toString();
		if (adType == null) {
			adType = "AD";
		}		
		this.adType = adType;
		this.title = title;
		this.subtitle = subtitle;
	}
}
