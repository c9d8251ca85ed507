/*
 * Receives drag positions and resize requests from the overlay's touch listener.
 */
package com.galberio.privacyoverlay.Overlay;

public interface Callback {
    void move(Integer x, Integer y);
    void resize(Integer index);
}
