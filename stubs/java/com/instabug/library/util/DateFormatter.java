// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Formats a time in milliseconds for the message and conversation rows.
package com.instabug.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long time) {
        return new SimpleDateFormat("d MMM, HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
