/*
 * Checks TextFitter.i on empty text when the primary fitter is used: initPrimary sets scale to 4
 * and 100 of width is available, so the expected 25 equals 100 / 4.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextFitterTest {

    @Test
    public void emptyTextOnAProportionalPrimaryFitterCountsDigits() {
        // The anonymous subclass fixes all four hooks, so the result depends only on the scale and
        // the available width.
        TextFitter fitter = new TextFitter(true) {
            @Override public void initSecondary() { }
            @Override public void initPrimary() { scale = 4.0; }
            @Override public double getAvailableWidth() { return 100.0; }
            @Override public boolean usesPrimary() { return true; }
        };
        assertEquals(25, fitter.i(""));
    }
}
