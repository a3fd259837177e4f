/*
 * Looks up resource ids by name in the app's own package, for the "id" and "layout" types;
 * getIdentifier returns 0 when no resource has that name.
 */
package com.android.sdk.util;

import android.content.Context;

public class ResourcesUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
