/*
 * TLS socket hooks: ALPN support, socket matching, selected protocol, and protocol setup with an
 * SNI host.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsPlatform
{
  boolean isAlpnSupported();

  boolean matchesSocket(SSLSocket sslSocket);

  String getSelectedProtocol(SSLSocket socket);

  void configureProtocols(SSLSocket socket, String sniHost, List protocols);
}
