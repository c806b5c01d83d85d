/*
 * Sends chat messages built from config templates, replacing %target% and %server% and translating
 * &-prefixed colour codes; the constants are the defaults Main writes into config for missing
 * keys.
 */
package com.brivorix.bungeecustomfind;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;

public class Messenger {

    public static final String noTarget = "&cPlease specify the player you're looking for.";
    public static final String found = "&3%target% &bwas found on &3%server%&b!";
    public static final String notFound = "&3%target% &bdoesn't appear to be online.";

    /**
     * Colour codes are translated after placeholders are substituted, and the result is sent as a
     * single component.
     */
    public static void sendMessage(CommandSender receiver, String message) {
        receiver.sendMessage(new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', message)).create());
    }

    public static void sendNoArgs(CommandSender receiver) {
        sendMessage(receiver, Main.config.getString("noArguments"));
    }
    public static void sendFound(CommandSender receiver, String target, String server) {
        sendMessage(receiver, Main.config.getString("found").replace("%target%",target).replace("%server%",server) );
    }

    public static void sendNotFound(CommandSender receiver, String target) {
        sendMessage(receiver, Main.config.getString("notFound").replace("%target%",target));
    }
}
