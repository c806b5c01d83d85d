package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

// Test helper: runs the stand-in proxy in a JVM of its own on a plug-ins folder holding the built
// plug-in jar that failsafe names in the "jar" property, as the README's start command does.
public final class StandIn {

    public static Path pluginsFolder() throws Exception {

        Path folder = Files.createTempDirectory( "plugins" );
        Path jar = Paths.get( System.getProperty( "jar" ) );

        Files.copy( jar, folder.resolve( jar.getFileName() ) );

        return folder;

    }

    // A file as the plug-in jar bundles it.
    public static String bundled( String name ) throws Exception {

        try( JarFile jar = new JarFile( System.getProperty( "jar" ) ) ) {
            return new String( jar.getInputStream( jar.getEntry( name ) ).readAllBytes(), UTF_8 );
        }

    }

    public static Process start( Path plugins ) throws Exception {

        String java = Paths.get( System.getProperty( "java.home" ), "bin", "java" ).toString();

        return new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ), StandInProxy.class.getName(), plugins.toString() )
                .redirectError( plugins.resolve( "stderr.log" ).toFile() ).start();

    }

    // Types the lines at the console, ends the input and returns the lines printed.
    public static List<String> run( Path plugins, String... lines ) throws Exception {

        Process proxy = start( plugins );

        try( Writer console = proxy.outputWriter( UTF_8 ) ) { console.write( String.join( "\n", lines ) + "\n" ); }

        List<String> printed = new BufferedReader( new InputStreamReader( proxy.getInputStream(), UTF_8 ) ).lines().collect( Collectors.toList() );

        proxy.waitFor();

        return printed;

    }

}
