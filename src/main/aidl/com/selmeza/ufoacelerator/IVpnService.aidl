package com.selmeza.ufoacelerator;

// Binder of SocksVpnService: the screens ask whether the tunnel runs and stop it.
interface IVpnService {
    boolean isRunning();
    void stop();
}
