package render;

/** What a brush paints with: a solid colour (app.graphics.RgbaColor) or a shader such as LinearGradientShader. */
public interface PaintSource {
}
