/*
 * Provides a proxy-wide find command, gated by the customfind.use permission, that matches the
 * first argument case-insensitively against online player names and replies through Messenger with
 * that player's server or a not-found message.
 */
package com.brivorix.bungeecustomfind;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class FindCommand extends Command {

    public FindCommand(){
        super("find", "customfind.use");}
        public void execute(CommandSender sender, String[] args){
            if (args.length < 1) {
                Messenger.sendNoArgs(sender);
                return;
            }
            for(ProxiedPlayer p : ProxyServer.getInstance().getPlayers()){
                // A name match with no current server connection is skipped, so that player gets
                // the not-found reply; arguments after the first are ignored.
                if(p.getName().equalsIgnoreCase(args[0]) && p.getServer() != null){
                    Messenger.sendFound(sender, p.getName(), p.getServer().getInfo().getName());
                    return;
                }
            }
            Messenger.sendNotFound(sender, args[0]);
        }
    }
