// Stand-in for Minecraft's MinecraftServer (the game is not served here): a world folder, its levels, the players
// online and the profile cache.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Any dimension key gets a Level that is made the first time it is asked for; Minecraft's server
 * returns null for a dimension it has not loaded.
 */
public class MinecraftServer {
    private final Path world;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final Map<ResourceKey<Level>, Level> levels = new HashMap<>();

    public MinecraftServer(Path world) {
        this.world = world;
        this.profileCache = new GameProfileCache(world.resolve("usercache.txt"));
    }

    public Path m_129843_(LevelResource resource) {
        return world.resolve(resource.id()).normalize();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Level getLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, Level::new);
    }
}
