package app.shape;

import app.cache.CacheSource;

/**
 * Cacheable part that exposes its sheet and its formatting stepper.
 */
public interface SheetPart extends CacheSource {
    ChartElement getSheet();

    ChartStepper getFormatting();
}
