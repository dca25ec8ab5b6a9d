package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the app engine's resource finder: ids of the module's own resources, by name.
 */
public class UZResourcesIDFinder {

    static Context sContext;

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
