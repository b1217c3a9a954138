package webview;

import app.chart3.Renderer;

/* Stand-in for the ad SDK's web view supplier role merged into FormulaCompiler: builds a web view and hands back its pending load. */
public interface WebViewProvider {
    Renderer createWebView() throws ChartException;
}
