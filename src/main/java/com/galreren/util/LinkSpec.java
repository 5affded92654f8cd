/*
 * Holds one link found in text: its URL and its start and end offsets.
 */
package com.galreren.util;

class LinkSpec {
    int end;
    int start;
    String url;

    LinkSpec() {
    }
}
