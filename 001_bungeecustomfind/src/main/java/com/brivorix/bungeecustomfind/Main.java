/*
 * On enable, creates the data folder and config.yml (copying the bundled default when absent),
 * loads it into the static config that Messenger reads, adds any missing message keys and then
 * registers FindCommand. The file is saved only if something was added. An IOException while
 * loading or saving leaves the command unregistered.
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
     * Shared with Messenger, which reads its message templates from here; it is assigned in
     * onEnable before the command is registered.
     */
    public static Configuration config = null;
    private final String fileName = "config.yml";

    @Override
    public void onEnable() {
        if (!getDataFolder().exists()){
            getDataFolder().mkdir();}
            File file = new File(getDataFolder(), "config.yml");

        if(!file.exists()){
            // Runs only when config.yml is absent, so an existing edited file is never
            // overwritten.
            try (InputStream in = getResourceAsStream("config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try{
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "config.yml"));
            // The file is saved only when setup added a key, so a complete file is left untouched.
            if (setup()) {
                ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(getDataFolder(), "config.yml"));
            }
            getProxy().getPluginManager().registerCommand(this, new FindCommand());
            System.out.println("Custom Find command enabled!");
        }
        catch (IOException ex) {
            getLogger().warning("Using default configuration! Plugin not enabled ...");
        }
        }


    /**
     * Fills each of the three message keys that is absent with Messenger's built-in default and
     * returns true if at least one was added; keys already present keep their values.
     */
    private boolean setup() {
        boolean missedAnything = false;
        if (!config.contains("noArguments")) {
            config.set("noArguments", Messenger.noTarget);
            missedAnything = true;
        }
        if (!config.contains("found")) {
            config.set("found", Messenger.found);
            missedAnything = true;
        }
        if (!config.contains("notFound")) {
            config.set("notFound", Messenger.notFound);
            missedAnything = true;
        }

        return missedAnything;
    }
}
