// Stands in for the host piece Robolectric lacks: it has no shadow of VpnService.Builder, so
// establish() returns null and addAddress(String, int) throws there. This shadow lets the
// service's own code run: the settings calls hand back the builder, and establish() hands back a
// real descriptor (the read end of a pipe) in place of the tun interface.
package com.selmeza.ufoacelerator.shadows;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.net.InetAddress;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
  @RealObject
  private VpnService.Builder realBuilder;

  @Implementation
  protected VpnService.Builder setSession(String session) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder setMtu(int mtu) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addDnsServer(String address) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addDnsServer(InetAddress address) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addDisallowedApplication(String packageName) {
    return realBuilder;
  }

  /**
   * The write end is closed at once: nothing feeds packets on this host.
   */
  @Implementation
  protected ParcelFileDescriptor establish() {
    try {
      ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
      pipe[1].close();
      return pipe[0];
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
