// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.network;

public enum RequestMethod {
    Get, Post, put
}
