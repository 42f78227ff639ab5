// Stand-in for the Bukkit server API, which no registry here serves: an online player with a set of permissions.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    public Player(String name, Set<String> permissions, PrintStream out) {
        super(name, permissions, out, "[" + name + "] ");
    }
}
