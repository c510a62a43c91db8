/*
 * Reply that carries a link string, held in a public field bound by its name.
 */
package com.velralia.core.network.response;

public class TelegramLinkResponse extends MirrorResponse {

    public String link;
}
