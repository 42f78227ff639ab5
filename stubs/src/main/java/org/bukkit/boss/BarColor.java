// Stand-in for the Bukkit server API, which no registry here serves.
package org.bukkit.boss;

public enum BarColor {
    GREEN, YELLOW, RED
}
