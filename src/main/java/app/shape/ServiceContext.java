package app.shape;

import loader.ResourceLoader;

/** The helpers a workbook uses to reach outside resources: the loader of linked files (made on first use). */
public final class ServiceContext {
    public ResourceLoader loader;
}
