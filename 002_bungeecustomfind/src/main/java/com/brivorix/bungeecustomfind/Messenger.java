/*
 * Formats and sends the command's replies. Each template is read by key from the static config,
 * placeholders such as %target%, %server% and %days% are substituted, and &-colour codes are
 * translated before the text is sent as chat components.
 */
package com.brivorix.bungeecustomfind;

import java.text.DecimalFormat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;

public class Messenger {

    /**
     * Prints days with at most one decimal: 2.0 prints as 2 and 1.46 as 1.5.
     */
    private static final DecimalFormat df = new DecimalFormat("0.#");

    /**
     * These defaults are written into config by Main.setup when a key is missing.
     */
    public static final String noTarget = "&cPlease specify the player you're looking for.";
    public static final String found = "&3%target% &bwas found on &3%server%&b!";
    public static final String notFound = "&3%target% &bdoesn't appear to be online.";

    public static void sendMessage( CommandSender receiver, String message ) {

        receiver.sendMessage( new ComponentBuilder( ChatColor.translateAlternateColorCodes( '&', message ) ).create() );

    }

    public static void sendNoArgs( CommandSender receiver ) {

        sendMessage( receiver, Main.config.getString( "noArguments" ) );

    }

    public static void sendFound( CommandSender receiver, String target, String server ) {

        sendMessage( receiver, Main.config.getString( "found" ).replace( "%target%", target ).replace( "%server%", server ) );

    }

    public static void sendNotFound( CommandSender receiver, String target ) {

        sendMessage( receiver, Main.config.getString( "notFound" ).replace( "%target%", target ) );

    }

    public static void sendNeverSeen( CommandSender receiver, String target ) {

        sendMessage( receiver, Main.config.getString( "neverSeen" ).replace( "%target%", target ) );

    }

    public static void sendLastSeen( CommandSender receiver, String target, String server, long timestamp ) {

        // Milliseconds since disconnect divided by 86,400,000. The f suffix makes it float
        // division, so 36 hours gives 1.5.
        float days = (System.currentTimeMillis()-timestamp)/(1000*60*60*24f);

        sendMessage( receiver, Main.config.getString( "lastSeen" ).replace( "%target%", target ).replace( "%server%", server ).replace( "%days%", df.format( days ) ) );

    }

}
