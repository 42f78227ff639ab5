// Stand-in for the Bukkit server API, which no registry here serves; the plugin passes no flags.
package org.bukkit.boss;

public enum BarFlag {
}
