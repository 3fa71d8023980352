// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/**
 * What the library asks of the Android side. The app implements it; the service here calls only
 * {@link #openTun} (for a config with a tun inbound).
 */
public interface PlatformInterface {
    void autoDetectInterfaceControl(int fd) throws Exception;

    void clearDNSCache();

    void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws Exception;

    ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort,
                                        String destinationAddress, int destinationPort) throws Exception;

    NetworkInterfaceIterator getInterfaces() throws Exception;

    boolean includeAllNetworks();

    LocalDNSTransport localDNSTransport();

    /** Opens the tun device described by the options and returns its file descriptor. */
    int openTun(TunOptions options) throws Exception;

    WIFIState readWIFIState();

    void sendNotification(Notification notification) throws Exception;

    void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws Exception;

    StringIterator systemCertificates();

    boolean underNetworkExtension();

    boolean usePlatformAutoDetectInterfaceControl();

    boolean useProcFS();
}
