// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library;

public class InstabugSettings {
    private static int primaryColor = 0xFF1D82DC;

    public static int getPrimaryColor() {
        return primaryColor;
    }
}
