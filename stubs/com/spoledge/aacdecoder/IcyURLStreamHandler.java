/*
 * Stand-in for the AAC decoder library's handler of icy: (shoutcast / icecast) addresses, which no
 * registry here serves. It opens an icy: address as the same address over http.
 */
package com.spoledge.aacdecoder;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class IcyURLStreamHandler extends URLStreamHandler {
	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
	}
}
