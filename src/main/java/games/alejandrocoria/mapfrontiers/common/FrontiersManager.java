/*
 * Keeps the server's frontiers grouped by dimension, plus a record of who has recently stood
 * inside frontiers they do not belong to. Both are persisted, together with the wars, in one NBT
 * file. The constructor publishes itself as the static instance and loads that file. After that,
 * the mod's events call updateVisitors each tick, syncWarsToPlayer at login and saveData at
 * shutdown. Most methods are synchronized on the instance, but the maps returned by the getters
 * are the live ones.
 */
package games.alejandrocoria.mapfrontiers.common;

import games.alejandrocoria.mapfrontiers.common.network.PacketHandler;
import games.alejandrocoria.mapfrontiers.common.network.PacketWarSync;
import games.alejandrocoria.mapfrontiers.common.settings.SettingsUser;
import games.alejandrocoria.mapfrontiers.common.war.WarData;
import games.alejandrocoria.mapfrontiers.common.war.WarManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The server's global frontiers, by dimension, and their recent visitors. They are saved with the wars in
 * {@code <world>/mapfrontiers/frontiers.dat} and loaded when the server starts.
 */
@ParametersAreNonnullByDefault
public class FrontiersManager {
    public static FrontiersManager instance;

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long VISITORS_KEPT_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    /**
     * Maps a frontier id to a map of player UUID to the last time, in epoch milliseconds, that the
     * player was seen inside it. Each new sighting overwrites the earlier time.
     */
    public final Map<UUID, HashMap<UUID, Long>> frontierVisitors = new HashMap<>();
    private final Map<ResourceKey<Level>, ArrayList<FrontierData>> globalFrontiers = new HashMap<>();
    private final File dataFile;
    /**
     * Counts calls down to the next visitor check; starting at 20, the first check runs on the
     * 20th call.
     */
    private int ticksToVisitorsUpdate = 20;

    public FrontiersManager(MinecraftServer server) {
        dataFile = server.m_129843_(LevelResource.f_78182_).resolve("mapfrontiers").resolve("frontiers.dat").toFile();
        instance = this;
        loadData();
    }

    public synchronized Map<ResourceKey<Level>, ArrayList<FrontierData>> getAllGlobalFrontiers() {
        return globalFrontiers;
    }

    public synchronized ArrayList<FrontierData> getAllGlobalFrontiers(ResourceKey<Level> dimension) {
        // An unknown dimension yields a new empty list that is not stored, so adding to it
        // registers nothing. A known dimension returns the live list.
        return globalFrontiers.getOrDefault(dimension, new ArrayList<>());
    }

    /**
     * Sends the player one entry per war of every frontier the player owns or is shared in; an empty packet
     * clears the player's wars.
     */
    public synchronized void syncWarsToPlayer(ServerPlayer player) {
        SettingsUser user = new SettingsUser(player);
        PacketWarSync packet = new PacketWarSync();

        for (ArrayList<FrontierData> list : globalFrontiers.values()) {
            for (FrontierData frontier : list) {
                if (!frontier.getOwner().equals(user) && !frontier.hasUserShared(user))
                    continue;

                // Wars are keyed by side name, which is the frontier's first name with surrounding
                // whitespace trimmed. A player in several frontiers gets the wars of all of them
                // in one packet.
                String side = frontier.getName1().trim();
                for (WarData war : WarManager.INSTANCE.getWarsForSide(side)) {
                    packet.addEntry(war.getId(), war.getEnemyOf(side), war.getEnemyBannerOf(side),
                            war.getRemainingTicks(), war.hasEnemyPeaceOfferFor(side));
                }
            }
        }

        PacketHandler.sendToPlayer(packet, player);
    }

    public void syncWarsToAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncWarsToPlayer(player);
        }
    }

    /**
     * Called every server tick; about once a second it records, with the time, each player standing inside a global
     * frontier who is neither its owner nor shared in it, and drops the visits older than seven days.
     */
    public synchronized void updateVisitors(MinecraftServer server) {
        // The decrement comes first: from 20, calls 1 to 19 return early, and the 20th call
        // reaches 0, runs the check and resets the counter.
        if (--ticksToVisitorsUpdate > 0)
            return;

        ticksToVisitorsUpdate = 20;
        long now = System.currentTimeMillis();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            SettingsUser user = new SettingsUser(player);
            // Only frontiers in the player's current dimension are tested, at the block the player
            // stands in.
            for (FrontierData frontier : getAllGlobalFrontiers(player.m_9236_().m_46472_())) {
                if (frontier.containsBlock(player.m_20183_()) && !frontier.getOwner().equals(user)
                        && !frontier.hasUserShared(user))
                    frontierVisitors.computeIfAbsent(frontier.getId(), id -> new HashMap<>()).put(user.uuid, now);
            }
        }

        for (HashMap<UUID, Long> visitors : frontierVisitors.values()) {
            // Only visits strictly older than seven days are dropped, so a visit exactly seven
            // days old stays until the next check. Pruning covers frontiers in every dimension.
            visitors.values().removeIf(time -> now - time > VISITORS_KEPT_MILLIS);
        }
        // Frontiers left with no visitors are removed, so neither the map nor the saved file holds
        // empty groups.
        frontierVisitors.values().removeIf(Map::isEmpty);
    }

    private synchronized void loadData() {
        // Everything, including the wars, is cleared before the file check, so a missing file
        // starts from empty state rather than keeping earlier state.
        globalFrontiers.clear();
        frontierVisitors.clear();
        WarManager.INSTANCE.clear();

        if (!dataFile.exists())
            return;

        try {
            CompoundTag nbt = NbtIo.m_128937_(dataFile);

            ListTag frontiersTag = nbt.m_128437_("Frontiers", 10);
            for (int i = 0; i < frontiersTag.size(); i++) {
                FrontierData frontier = new FrontierData();
                frontier.readFromNBT(frontiersTag.m_128728_(i));
                // Each frontier is filed under the dimension stored in its own tag.
                globalFrontiers.computeIfAbsent(frontier.getDimension(), k -> new ArrayList<>()).add(frontier);
            }

            ListTag visitorsTag = nbt.m_128437_("Visitors", 10);
            for (int i = 0; i < visitorsTag.size(); i++) {
                CompoundTag visit = visitorsTag.m_128728_(i);
                // Visits are stored as flat frontier, player and time records and are regrouped
                // here by frontier.
                frontierVisitors.computeIfAbsent(visit.m_128342_("Frontier"), id -> new HashMap<>())
                        .put(visit.m_128342_("Player"), visit.m_128454_("Time"));
            }

            WarManager.INSTANCE.readFromNBT(nbt);
        } catch (IOException e) {
            // Read errors are rethrown unchecked and escape the constructor after instance has
            // already been set.
            throw new UncheckedIOException("Cannot read " + dataFile, e);
        }
    }

    public synchronized void saveData() {
        CompoundTag nbt = new CompoundTag();

        ListTag frontiersTag = new ListTag();
        // Frontiers from all dimensions go into one flat list; loadData regroups them by their
        // stored dimension.
        for (ArrayList<FrontierData> list : globalFrontiers.values()) {
            for (FrontierData frontier : list) {
                CompoundTag frontierTag = new CompoundTag();
                frontier.writeToNBT(frontierTag);
                frontiersTag.add(frontierTag);
            }
        }
        nbt.m_128365_("Frontiers", frontiersTag);

        ListTag visitorsTag = new ListTag();
        for (Map.Entry<UUID, HashMap<UUID, Long>> visitors : frontierVisitors.entrySet()) {
            for (Map.Entry<UUID, Long> visitor : visitors.getValue().entrySet()) {
                CompoundTag visit = new CompoundTag();
                visit.m_128362_("Frontier", visitors.getKey());
                visit.m_128362_("Player", visitor.getKey());
                visit.m_128356_("Time", visitor.getValue());
                visitorsTag.add(visit);
            }
        }
        nbt.m_128365_("Visitors", visitorsTag);

        // Wars are written into the same root tag, so one file holds the frontiers, the visitors
        // and the wars.
        WarManager.INSTANCE.writeToNBT(nbt);

        try {
            // Creates the mapfrontiers folder if it does not exist yet.
            dataFile.getParentFile().mkdirs();
            NbtIo.m_128944_(nbt, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + dataFile, e);
        }
    }
}
