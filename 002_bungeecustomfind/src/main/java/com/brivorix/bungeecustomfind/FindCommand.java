/*
 * Answers the find command by scanning online players for a case-insensitive name match that is on
 * a backend server. Failing that, and only when history is enabled, it reports the last server and
 * time stored by JoinListener; otherwise it reports the player as not found. All replies go
 * through Messenger.
 */
package com.brivorix.bungeecustomfind;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class FindCommand extends Command {

    private final Main plugin;

    public FindCommand( Main plugin ) {

        // Registers under the name find, gated by the customfind.use permission.
        super( "find", "customfind.use" );

        this.plugin = plugin;

    }

    @Override
    public void execute( CommandSender sender, String[] args ) {

        if( args.length < 1 ) { Messenger.sendNoArgs( sender ); return; }

        for( ProxiedPlayer p : ProxyServer.getInstance().getPlayers() ) {

            // Players without a server yet are skipped, so the search goes on.
            if( p.getName().equalsIgnoreCase( args[0] ) && p.getServer() != null ) {

                Messenger.sendFound( sender, p.getName(), p.getServer().getInfo().getName() );

                return;

            }

        }

        if( plugin.useHistory() ) {

            // Keys are lowercased names, as JoinListener writes them.
            String server = plugin.getHistory().getString( args[0].toLowerCase() + ".server" );

            long timestamp = plugin.getHistory().getLong( args[0].toLowerCase() + ".timestamp" );

            plugin.getLogger().info( "Server: " + server );

            plugin.getLogger().info( "Timestamp: " + timestamp );

            if( server.isEmpty() || timestamp <= 0 ) {

                Messenger.sendNeverSeen( sender, args[0] );

                return;

            }

            Messenger.sendLastSeen( sender, args[0], server, timestamp );

            return;

        }

        Messenger.sendNotFound( sender, args[0] );

    }

}
