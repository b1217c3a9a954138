/*
 * Stand-in for Matisse (com.zhihu.matisse, not served): the picker's shared settings, which the
 * caller fills in before it starts MatisseActivity.
 */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public int spanCount;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean hasInited;
    public int originalMaxSize;
    public boolean showPreview;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
