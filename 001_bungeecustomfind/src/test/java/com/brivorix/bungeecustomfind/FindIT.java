package com.brivorix.bungeecustomfind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.StandIn.bundled;
import static stubs.StandIn.pluginsFolder;
import static stubs.StandIn.run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

// Runs the built jar in the stand-in proxy; "§f" leads each legacy text, "§3" is what "&3" turns into.
class FindIT {

    @Test
    void enablingCopiesTheBundledConfigAndAddsOnlyMissingKeys() throws Exception {

        Path plugins = pluginsFolder();
        Path config = plugins.resolve( "BungeeCustomFind/config.yml" );

        // Typing only end enables the plug-in and stops, so config.yml exists before it is edited.
        run( plugins, "end" );

        assertEquals( bundled( "config.yml" ), Files.readString( config ) );

        // A file with a single key lets the next run show that an edited value is kept and that
        // the missing keys are added back.
        Files.writeString( config, "found: 'Edited: %target% on %server%'\n" );

        List<String> printed = run( plugins, "join Bob lobby", "find bob" );

        assertTrue( printed.contains( "CONSOLE: §fEdited: Bob on lobby" ), printed::toString );
        // Inside single quotes, YAML writes an apostrophe as two quotes; the printed answer shows
        // it as one.
        assertTrue( Files.readString( config ).contains( "noArguments: '&cPlease specify the player you''re looking for.'" ) );
        assertTrue( Files.readString( config ).contains( "found: 'Edited: %target% on %server%'" ) );

    }

    @Test
    void findWithoutNameAnswersNoArgumentsInColour() throws Exception {

        List<String> printed = run( pluginsFolder(), "find" );

        assertTrue( printed.contains( "CONSOLE: §f§cPlease specify the player you're looking for." ), printed::toString );

    }

    @Test
    void findOnlinePlayerIgnoresCaseAndAnswersRealNameAndServer() throws Exception {

        // bOB matches the online Bob despite the case, and the answer gives the name as the player
        // joined with it.
        List<String> printed = run( pluginsFolder(), "join Bob lobby", "find bOB" );

        assertTrue( printed.contains( "CONSOLE: §f§3Bob §bwas found on §3lobby§b!" ), printed::toString );

    }

    @Test
    void findOfflinePlayerAnswersNotFound() throws Exception {

        List<String> printed = run( pluginsFolder(), "join Bob lobby", "find alice" );

        assertTrue( printed.contains( "CONSOLE: §f§3alice §bdoesn't appear to be online." ), printed::toString );

    }

    @Test
    void onlyPlayersWithThePermissionMayFind() throws Exception {

        // Only Bob's join lists customfind.use, so Eve is refused and Bob is answered; the console
        // sender holds every permission.
        List<String> printed = run( pluginsFolder(), "join Bob lobby customfind.use", "join Eve hub", "as Eve find bob", "as Bob find eve" );

        assertTrue( printed.contains( "Eve: no_permission" ), printed::toString );
        assertTrue( printed.contains( "Bob: §f§3Eve §bwas found on §3hub§b!" ), printed::toString );

    }

}
