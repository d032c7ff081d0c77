/*
 * Returns the resource ID that an attribute resolves to in the context's theme, following
 * references. The result is 0 when no resource is found.
 */
package com.instabug.library.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeAttributeResolver {

    public static int resolveThemeAttribute(Context ctx, int attributeId) {
        TypedValue typedvalueattr = new TypedValue();
        ctx.getTheme().resolveAttribute(attributeId, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }
}
