// Stand-in for Forge's Event: the base of everything posted on the bus.
package net.minecraftforge.fml.common.eventhandler;

/**
 * Carries no canceled flag or result, unlike Forge's Event.
 */
public class Event {
}
