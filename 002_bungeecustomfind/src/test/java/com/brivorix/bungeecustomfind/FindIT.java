/*
 * These tests cover the last-seen history behind useHistory. With useHistory off, a player who
 * quit is reported as offline and history.yml records nothing. With it on, a disconnect is written
 * to history.yml at once, and find answers where and how many days ago the name was last seen.
 * historyOn prepares a folder with the switched-on config and a chosen history before the proxy
 * starts, because the plug-in reads both when it is enabled. Most tests use run, which waits for
 * the proxy to exit; the disconnect test uses start instead and keeps the process alive, so the
 * file is read before the final save.
 */
package com.brivorix.bungeecustomfind;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.StandIn.bundled;
import static stubs.StandIn.pluginsFolder;
import static stubs.StandIn.run;
import static stubs.StandIn.start;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

// Runs the built jar in the stand-in proxy; "§f" leads each legacy text, "§3" is what "&3" turns into.
class FindIT {

    // A plug-ins folder whose data folder has the bundled config with the history turned on.
    private static Path historyOn( String history ) throws Exception {

        Path plugins = pluginsFolder();

        // The data folder has to be created here, because the plug-in has not yet run to make it.
        Files.createDirectories( plugins.resolve( "BungeeCustomFind" ) );
        // Only the useHistory line changes, so every message stays as bundled.
        Files.writeString( plugins.resolve( "BungeeCustomFind/config.yml" ), bundled( "config.yml" ).replace( "useHistory: false", "useHistory: true" ) );
        Files.writeString( plugins.resolve( "BungeeCustomFind/history.yml" ), history );

        return plugins;

    }

    @Test
    void enablingCopiesBothFilesAndRegistersFind() throws Exception {

        Path plugins = pluginsFolder();

        List<String> printed = run( plugins, "find" );

        assertEquals( bundled( "config.yml" ), Files.readString( plugins.resolve( "BungeeCustomFind/config.yml" ) ) );
        assertTrue( Files.exists( plugins.resolve( "BungeeCustomFind/history.yml" ) ) );
        assertTrue( printed.contains( "CONSOLE: §f§cPlease specify the player you're looking for." ), printed::toString );

    }

    @Test
    void findOnlinePlayerAnswersFound() throws Exception {

        List<String> printed = run( pluginsFolder(), "join Bob lobby", "find bob" );

        assertTrue( printed.contains( "CONSOLE: §f§3Bob §bwas found on §3lobby§b!" ), printed::toString );

    }

    @Test
    void historyOffAnswersNotFoundAndRecordsNothing() throws Exception {

        Path plugins = pluginsFolder();

        List<String> printed = run( plugins, "join Bob lobby", "quit Bob", "find bob" );

        assertTrue( printed.contains( "CONSOLE: §f§3bob §bdoesn't appear to be online." ), printed::toString );
        // The history keys names in lower case, so bob is the text a recorded quit would add.
        assertFalse( Files.readString( plugins.resolve( "BungeeCustomFind/history.yml" ) ).contains( "bob" ) );

    }

    @Test
    void historyOnRecordsDisconnectAtOnceAndAnswersLastSeen() throws Exception {

        Path plugins = historyOn( "" );
        Process proxy = start( plugins );

        try( Writer console = proxy.outputWriter( UTF_8 ) ) {

            console.write( "join Bob lobby\nquit Bob\nfind bob\n" );
            console.flush();

            BufferedReader printed = new BufferedReader( new InputStreamReader( proxy.getInputStream(), UTF_8 ) );

            // readLine blocks until the find answer is printed, so by then the quit before it has
            // been handled.
            assertEquals( "CONSOLE: §f§3bob §bwas last seen on §3lobby §30 §bdays ago.", printed.readLine() );

            // Read while the proxy still runs: onDisable has not saved anything yet.
            String history = Files.readString( plugins.resolve( "BungeeCustomFind/history.yml" ) );

            // The expected form is the lower-case name as key, the server and a 13-digit
            // millisecond timestamp, nested with two spaces.
            assertTrue( history.matches( "bob:\n  server: lobby\n  timestamp: \\d{13}\n" ), history );

        } finally { proxy.destroyForcibly(); }

    }

    @Test
    void lastSeenCountsFractionsOfADay() throws Exception {

        // 36 × 60 × 60 × 1000 = 129,600,000 ms, and divided by the 86,400,000 ms in a day this
        // gives 1.5. The answer shows the fraction, while a whole day count prints bare, as 0 does
        // above.
        long thirtySixHoursAgo = System.currentTimeMillis() - 36 * 60 * 60 * 1000L;

        // Bob is found under the recorded bob, but the answer repeats the name as it was typed.
        List<String> printed = run( historyOn( "bob:\n  server: lobby\n  timestamp: " + thirtySixHoursAgo + "\n" ), "find Bob" );

        assertTrue( printed.contains( "CONSOLE: §f§3Bob §bwas last seen on §3lobby §31.5 §bdays ago." ), printed::toString );

    }

    @Test
    void historyOnAnswersNeverSeenForUnrecordedName() throws Exception {

        List<String> printed = run( historyOn( "" ), "find nobody" );

        assertTrue( printed.contains( "CONSOLE: §f§3nobody §bhas never been seen on this network." ), printed::toString );

    }

    @Test
    void endSavesTheHistory() throws Exception {

        // The history goes in as flow-style YAML and is expected back in block style, which shows
        // that end rewrites the file rather than leaving it untouched.
        Path plugins = historyOn( "{bob: {server: lobby, timestamp: 1}}\n" );

        run( plugins, "end" );

        assertEquals( "bob:\n  server: lobby\n  timestamp: 1\n", Files.readString( plugins.resolve( "BungeeCustomFind/history.yml" ) ) );

    }

    @Test
    void endKeepsAHistoryThatNeverLoaded() throws Exception {

        // A quote left open in config.yml stops the enable before the history loads.
        Path plugins = historyOn( "bob:\n  server: lobby\n  timestamp: 1\n" );

        // The broken config replaces the switched-on one, so this test depends on the enable
        // failing before history.yml is read.
        Files.writeString( plugins.resolve( "BungeeCustomFind/config.yml" ), "found: '&3%target% was found\n" );

        run( plugins, "end" );

        // An unchanged file shows that ending the proxy did not overwrite the history with the
        // empty one the plug-in never filled.
        assertEquals( "bob:\n  server: lobby\n  timestamp: 1\n", Files.readString( plugins.resolve( "BungeeCustomFind/history.yml" ) ) );

    }

}
