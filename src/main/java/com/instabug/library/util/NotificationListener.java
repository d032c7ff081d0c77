/*
 * Callback for banner events: a dismissal, with whether the user closed it, and a tap.
 */
package com.instabug.library.util;

public interface NotificationListener {
    void onDismissed(boolean closedByUser);

    void onClick();
}
