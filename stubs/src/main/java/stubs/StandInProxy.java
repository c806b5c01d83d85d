// A stand-in for the BungeeCord proxy, which no registry serves: it loads the plug-in jars of a folder
// with the API's own PluginManager, as the proxy does at its start, and plays the players and the
// console from lines read on standard input. It is no proxy: nothing here speaks to Minecraft.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger( "Proxy" );
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender( CommandSender.class, "CONSOLE", null, null );
    private final PluginManager pluginManager;

    public StandInProxy( File pluginsFolder ) {

        this.pluginsFolder = pluginsFolder;

        ProxyServer.setInstance( this );

        pluginManager = new PluginManager( this );

    }

    // Usage: java -jar stubs.jar <plug-ins folder>; the console lines are in the README.
    public static void main( String[] args ) throws Exception {

        // Chat colours are '§' codes, so the answers are written as UTF-8 whatever the locale.
        System.setOut( new PrintStream( new FileOutputStream( FileDescriptor.out ), true, "UTF-8" ) );

        StandInProxy proxy = new StandInProxy( new File( args[0] ) );

        proxy.pluginManager.detectPlugins( proxy.pluginsFolder );
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader( new InputStreamReader( System.in, StandardCharsets.UTF_8 ) );

        for( String line = in.readLine(); line != null && !line.trim().equals( "end" ); line = in.readLine() ) proxy.console( line.trim() );

        for( Plugin plugin : proxy.pluginManager.getPlugins() ) plugin.onDisable();

    }

    private void console( String line ) {

        String[] words = line.split( " " );
        String name = words.length > 1 ? words[1] : "";

        if( words[0].equals( "join" ) && words.length > 2 ) {

            Set<String> permissions = new HashSet<>( Arrays.asList( words ).subList( 3, words.length ) );

            players.put( name, sender( ProxiedPlayer.class, name, permissions, words[2] ) );

        } else if( words[0].equals( "quit" ) && players.containsKey( name ) ) {

            pluginManager.callEvent( new PlayerDisconnectEvent( players.get( name ) ) );

            players.remove( name );

        } else if( words[0].equals( "as" ) && words.length > 2 && players.containsKey( name ) ) {

            pluginManager.dispatchCommand( players.get( name ), line.split( " ", 3 )[2] );

        } else if( !line.isEmpty() ) {

            pluginManager.dispatchCommand( console, line );

        }

    }

    // A sender that holds the given permissions (all when null), is on the given server, and prints
    // each message it receives as "<name>: <text>".
    private static <T> T sender( Class<T> type, String name, Set<String> permissions, String server ) {

        InvocationHandler serverInfo = ( p, method, args ) -> method.getName().equals( "getName" ) ? server : null;
        InvocationHandler connection = ( p, method, args ) -> method.getName().equals( "getInfo" ) ? fake( ServerInfo.class, serverInfo ) : null;

        return fake( type, ( p, method, args ) -> {

            switch( method.getName() ) {
                case "getName": return name;
                case "hasPermission": return permissions == null || permissions.contains( args[0] );
                case "getServer": return fake( Server.class, connection );
                case "sendMessage":
                    Object message = args[0];
                    if( message instanceof BaseComponent ) message = new BaseComponent[] { (BaseComponent) message };
                    if( message instanceof BaseComponent[] ) message = BaseComponent.toLegacyText( (BaseComponent[]) message );
                    System.out.println( name + ": " + message );
                    return null;
                default: return null;
            }

        } );

    }

    private static <T> T fake( Class<T> type, InvocationHandler handler ) {

        return type.cast( java.lang.reflect.Proxy.newProxyInstance( StandInProxy.class.getClassLoader(), new Class<?>[] { type }, handler ) );

    }

    @Override public String getName() { return "StandInProxy"; }
    @Override public String getVersion() { return "stand-in"; }
    /**
     * Returns the key itself, such as no_permission, unlike BungeeCord, which looks the key up in
     * its message bundle and formats the arguments into it.
     */
    @Override public String getTranslation( String name, Object... args ) { return name; }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return Collections.unmodifiableCollection( players.values() ); }
    @Override public ProxiedPlayer getPlayer( String name ) { return players.get( name ); }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public CommandSender getConsole() { return console; }
    @Override public File getPluginsFolder() { return pluginsFolder; }
    @Override public Collection<String> getDisabledCommands() { return Collections.emptySet(); }
    @Override public ProxyConfig getConfig() { return fake( ProxyConfig.class, ( p, method, args ) -> false ); }

    // The members below are not used by the plug-ins and do nothing.
    @Override public ProxiedPlayer getPlayer( UUID uuid ) { return null; }
    @Override public Map<String, ServerInfo> getServers() { return null; }
    @Override public ServerInfo getServerInfo( String name ) { return null; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
    @Override public void setConfigurationAdapter( ConfigurationAdapter adapter ) { }
    @Override public ReconnectHandler getReconnectHandler() { return null; }
    @Override public void setReconnectHandler( ReconnectHandler handler ) { }
    @Override public void stop() { }
    @Override public void stop( String reason ) { }
    @Override public void registerChannel( String channel ) { }
    @Override public void unregisterChannel( String channel ) { }
    @Override public Collection<String> getChannels() { return null; }
    @Override public String getGameVersion() { return null; }
    @Override public int getProtocolVersion() { return 0; }
    @Override public ServerInfo constructServerInfo( String name, InetSocketAddress address, String motd, boolean restricted ) { return null; }
    @Override public ServerInfo constructServerInfo( String name, SocketAddress address, String motd, boolean restricted ) { return null; }
    @Override public TaskScheduler getScheduler() { return null; }
    /**
     * Always 0, unlike BungeeCord, which counts the connected players; the players joined from the
     * console are not counted here.
     */
    @Override public int getOnlineCount() { return 0; }
    @Override public void broadcast( String message ) { }
    @Override public void broadcast( BaseComponent... message ) { }
    @Override public void broadcast( BaseComponent message ) { }
    @Override public Collection<ProxiedPlayer> matchPlayer( String match ) { return null; }
    @Override public Title createTitle() { return null; }
    @Override public Unsafe unsafe() { return null; }

}
