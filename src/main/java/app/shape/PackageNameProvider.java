package app.shape;

import android.content.Context;

import java.util.ArrayList;

/**
 * get needs source to be a javax.inject.Provider yielding a Context, and getVisibleItem needs a
 * TextDocument. Any other type fails the cast.
 */
public final class PackageNameProvider implements javax.inject.Provider<Object> {

    public Object source;

    public PackageNameProvider(Object src) {
        source = src;
    }

    public PackageNameProvider() {
        source = new ArrayList();
    }

    public FormNode getVisibleItem(int index) {

        TextDocument document = (TextDocument) source;

        // index is zero-based among spans of kind 1 only. A negative index scans every span and
        // returns null.
        int spanIndex = -1;
        int count = 0;

        // Returns the index-th span of kind 1, or null when there are fewer.
        while (true) {
            spanIndex++;

            if (spanIndex >= document.size()) {
                return null;
            }

            if (document.getSpan(spanIndex).getKind() != 1) {
                continue;
            }

            if (count == index) {
                return (FormNode) document.getSpan(spanIndex);
            }

            count++;
        }

    }

    @Override
    public final Object get() {

        Context context = (Context) ((javax.inject.Provider) source).get();

        String str = context.getPackageName();

        // A null package name throws rather than being returned.
        if (str == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return str;
    }

    /** The index-th paragraph of the text, as getVisibleItem (BiffRecordReader's name). */
    public FormNode get(int index) {
        return getVisibleItem(index);
    }
}
