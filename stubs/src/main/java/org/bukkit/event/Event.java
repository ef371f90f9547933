// Stand-in for the Bukkit API: something that happened, passed to the listeners.
package org.bukkit.event;

public abstract class Event {
}
