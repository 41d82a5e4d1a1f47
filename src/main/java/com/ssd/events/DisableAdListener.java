package com.ssd.events;

/**
 * Handed along with a remove-ads request by the game.
 */
public interface DisableAdListener {
}
