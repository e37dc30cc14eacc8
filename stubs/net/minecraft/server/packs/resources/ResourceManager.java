// Stand-in for Minecraft's ResourceManager (Minecraft cannot be had here): reads the classpath.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    /** Opens assets/namespace/path, as the game's resource packs hold it. */
    public InputStream open(Identifier id) throws IOException {
        InputStream stream = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
        if (stream == null) {
            throw new FileNotFoundException(id.toString());
        }
        return stream;
    }
}
