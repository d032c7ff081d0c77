/*
 * Single-method callback handed one String through onSelect.
 */
package com.instabug.library.messages;

public interface StringListener {
    void onSelect(String attachmentPath);
}
