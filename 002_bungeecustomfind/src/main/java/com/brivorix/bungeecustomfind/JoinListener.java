/*
 * Stores each disconnecting player's last server and disconnect time in Main's history when
 * history is enabled, and writes the file at once.
 */
package com.brivorix.bungeecustomfind;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class JoinListener implements Listener {

    private final Main plugin;

    public JoinListener( Main plugin ) {

        this.plugin = plugin;

        // Registers itself on construction, so creating the object is all Main needs to do.
        plugin.getProxy().getPluginManager().registerListener( plugin, this );

    }

    // Records the server a player was last on when they disconnect.
    @EventHandler
    public synchronized void onDisconnect( PlayerDisconnectEvent e ) {

        // Players who never reached a server have nothing to record.
        if( plugin.useHistory() && e.getPlayer().getServer() != null ) {

            plugin.getHistory().set( e.getPlayer().getName().toLowerCase() + ".server", e.getPlayer().getServer().getInfo().getName() );

            plugin.getHistory().set( e.getPlayer().getName().toLowerCase() + ".timestamp", System.currentTimeMillis() );

            plugin.saveHistory();

        }

    }

}
