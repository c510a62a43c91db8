/*
 * Read-only contract exposing two strings, a URL and a name, per emoji part.
 */
package com.velralia.app;

public interface EmojiPart {
    String getUrl();
    String getName();
}
