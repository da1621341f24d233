// Part of the mall-server stand-in: one route; the answer is sent as JSON, or as is if a String or byte[] (type set on the Req); null answers 404.
package com.jalvarix.mallstub;

public interface Handler {
    Object handle(Req q) throws Exception;
}
