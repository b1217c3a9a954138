package app.shape;

import chart.render2.ChartUtils;

public final class RenderState {
   public boolean visible = false;
   public Color2 settings = new Color2();
   public ShapeFactory override = null;
   public boolean dirty = false;
   public boolean ready = false;

   public final void setSettings(Color2 settings) {
      this.settings = settings;
   }

   public final void setForced(boolean visible) {
      this.visible = visible;
   }

   public final boolean isActive() {
      // True when visible is set, or when there are no visible settings and no override factory.
      return ChartUtils.isNullOrTransparent(this.settings) && this.override == null ? true : this.visible;
   }

   public final Color2 getSettings() {
      return this.settings;
   }

   public final ShapeFactory getOverrideOrDefault() {
      // Never returns null. Without an override, a new factory is made on every call.
      return this.override == null ? new ShapeFactory() : this.override;
   }

   /** As isActive: true when nothing is painted. */
   public final boolean isEnabled() {
      return isActive();
   }
   /** The fill's paint factory: the override, else this state's own default one (kept, so its plain colour's alpha stays set). */
   public final ShapeFactory getStyle() {
      return this.override != null ? this.override : this.plain;
   }

   /** The default factory of a fill without override: holds the plain colour's SolidColor. */
   public final ShapeFactory plain = new ShapeFactory();
}
