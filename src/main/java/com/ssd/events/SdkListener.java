package com.ssd.events;

/**
 * Callbacks from an ad network adapter to the wrapper; each names the network that sends it.
 */
public interface SdkListener {
    /**
     * name tells which network sent the callback, so one listener can serve several adapters.
     */
    void request(String name);

    void closed(String name);

    void loaded(String name);

    void failed(String name);

    void shown(String name);

    void clicked(String name);
}
