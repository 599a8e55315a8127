/*
 * Keeps a single, lock-guarded list of at most five war HUD entries. Updates arrive by whole-list
 * replacement or one war at a time, and rendering code reads copies of the list. Each call to tick
 * counts down every stored entry once.
 */
package games.alejandrocoria.mapfrontiers.client.war;

import games.alejandrocoria.mapfrontiers.common.FrontierData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class WarOverlayManager {
    public static final WarOverlayManager INSTANCE = new WarOverlayManager();

    private static final int MAX_VISIBLE_WARS = 5;

    private final List<WarHudEntry> entries = new ArrayList<>();

    private WarOverlayManager() {
    }

    /**
     * Keeps only the first five entries of newEntries, in their given order, and drops the rest.
     */
    public synchronized void clearAndAddAll(List<WarHudEntry> newEntries) {
        entries.clear();
        for (WarHudEntry entry : newEntries) {
            if (entries.size() >= MAX_VISIBLE_WARS) {
                break;
            }
            entries.add(entry);
        }
    }

    public synchronized void updateWar(UUID warId, String enemyName, FrontierData.BannerData enemyBanner, long remainingTicks, boolean peaceRequested) {
        // Removing first keeps war ids unique, and an updated war moves to the end of the list.
        // When five other wars are already stored, a new war is dropped silently.
        removeWar(warId);

        if (entries.size() >= MAX_VISIBLE_WARS) {
            return;
        }

        entries.add(new WarHudEntry(warId, enemyName, enemyBanner, remainingTicks, peaceRequested));
    }

    public synchronized boolean removeWar(UUID warId) {
        return entries.removeIf(e -> e.getWarId().equals(warId));
    }

    public synchronized List<WarHudEntry> getEntries() {
        // Returns a copy, so the caller can iterate while other threads change the list. The
        // entries themselves are still the shared, mutable objects.
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized void tick() {
        for (WarHudEntry entry : entries) {
            entry.tick();
        }
    }

    public synchronized void clear() {
        entries.clear();
    }
}
