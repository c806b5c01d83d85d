/*
 * Acts as the plugin entry point. On enable it copies the bundled config.yml and history.yml into
 * the data folder if they are absent, loads both as YAML, fills in missing message keys and saves
 * config if any were added, then registers FindCommand and JoinListener. Config is a static field
 * read by Messenger, and history is a private one shared through getHistory and saveHistory, so
 * both must be loaded before the command or listener runs. History is saved on each disconnect and
 * on disable.
 */
package com.brivorix.bungeecustomfind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin implements Listener {

    /**
     * Static so Messenger can read message templates without a Main reference; null until onEnable
     * loads it.
     */
    public static Configuration config = null;

    private Configuration history = null;

    private final String configFileName = "config.yml";
    private final String historyFileName = "history.yml";

    @Override
    public void onEnable() {

        if( !getDataFolder().exists() )
            getDataFolder().mkdir();

        File configFile = new File( getDataFolder(), configFileName );
        File historyFile = new File( getDataFolder(), historyFileName );

        // Copying happens before loading, so a first start loads the bundled defaults.
        setupFile( configFile, configFileName );
        setupFile( historyFile, historyFileName );

        try {
            config = ConfigurationProvider.getProvider( YamlConfiguration.class ).load( new File( getDataFolder(), configFileName ) );
            history = ConfigurationProvider.getProvider( YamlConfiguration.class ).load( new File( getDataFolder(), historyFileName ) );

            // Writes config back only when setup added a key, leaving an untouched file as is.
            if( setup() ) ConfigurationProvider.getProvider( YamlConfiguration.class ).save( config, new File( getDataFolder(), configFileName ) );

            getProxy().getPluginManager().registerCommand( this, new FindCommand( this ) );

            getLogger().info( "Custom Find command enabled!" );
        } catch( IOException ex ) {
            // If loading fails, neither the find command nor the history listener is registered.
            getLogger().warning( "Using default configuration! Plugin not enabled ..." );
            return;
        }

        // Registered only after a successful load, since the listener reads both config and
        // history.
        new JoinListener( this );

    }

    @Override
    public void onDisable() {

        // Flushes history on proxy shutdown as well as on each disconnect; a history that never
        // loaded is not written, so the file on disk is kept.
        if( history != null ) saveHistory();

    }

    public void saveHistory() {

        try {
            ConfigurationProvider.getProvider( YamlConfiguration.class ).save( history, new File( getDataFolder(), historyFileName ) );
        } catch( IOException e ) {
            e.printStackTrace();
        }

    }

    private void setupFile( File file, String fileName ) {

        if( !file.exists() ) {

            // The bundled resource is looked up under the same name as the target file.
            try( InputStream in = getResourceAsStream( fileName ) ) {

                Files.copy( in, file.toPath() );

            } catch( IOException e ) { e.printStackTrace(); }

        }

    }

    public boolean useHistory() {

        // Defaults to false, so a config without useHistory turns off both the history fallback
        // and recording.
        return config.getBoolean( "useHistory", false );

    }

    public Configuration getHistory() {

        return history;

    }

    // Fills in missing message keys; the odd default string marks a key as absent.
    private boolean setup() {

        // Set when any key was filled, telling onEnable to save the config.
        boolean missedAnything = false;

        String noargs = config.getString( "noArguments",  "asjdf4A%jasf%ajlksdf%0" );

        if( noargs.equalsIgnoreCase( "asjdf4A%jasf%ajlksdf%0" ) ) {

            config.set( "noArguments", Messenger.noTarget );

            missedAnything = true;

        }

        String found = config.getString( "found", "asjdf4A%jasf%ajlksdf%0" );

        if( found.equalsIgnoreCase( "asjdf4A%jasf%ajlksdf%0" ) ) {

            config.set( "found", Messenger.found );

            missedAnything = true;

        }

        String notFound = config.getString( "notFound", "asjdf4A%jasf%ajlksdf%0" );

        if( notFound.equalsIgnoreCase( "asjdf4A%jasf%ajlksdf%0" ) ) {

            config.set( "notFound", Messenger.notFound );

            missedAnything = true;

        }

        return missedAnything;

    }

}
