/*
 * Holds one war's HUD state on the client: the enemy's name, a countdown in ticks and a
 * peace-request flag. The countdown only moves down and stops at zero, and that zero point
 * separates preparation from a started war. A throwaway frontier built from the enemy's name and
 * banner lets existing overlay code draw and measure the banner.
 */
package games.alejandrocoria.mapfrontiers.client.war;

import games.alejandrocoria.mapfrontiers.client.FrontierOverlay;
import games.alejandrocoria.mapfrontiers.common.FrontierData;

import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class WarHudEntry {
    private final UUID warId;
    private final String enemyName;
    private final FrontierOverlay enemyFrontier;
    private long remainingTicks;
    private boolean peaceRequested;

    public WarHudEntry(UUID warId, String enemyName, FrontierData.BannerData enemyBanner, long remainingTicks, boolean peaceRequested) {
        this.warId = warId;
        this.enemyName = enemyName;
        // Clamped so a negative count from the caller reads as a war that has already started.
        this.remainingTicks = Math.max(0L, remainingTicks);
        this.peaceRequested = peaceRequested;

        FrontierData temporaryFrontier = new FrontierData();
        // Random id, since this frontier exists only to carry the name and banner for drawing.
        temporaryFrontier.setId(UUID.randomUUID());
        temporaryFrontier.setName1(enemyName);
        temporaryFrontier.setName2("");
        temporaryFrontier.setBannerData(enemyBanner);
        enemyFrontier = new FrontierOverlay(temporaryFrontier, null);
    }

    public UUID getWarId() {
        return warId;
    }

    public String getEnemyName() {
        return enemyName;
    }

    public FrontierOverlay getEnemyFrontier() {
        return enemyFrontier;
    }

    public long getRemainingTicks() {
        return remainingTicks;
    }

    public void setRemainingTicks(long remainingTicks) {
        this.remainingTicks = Math.max(0L, remainingTicks);
    }

    /**
     * Exactly the opposite of isWarStarted, because remainingTicks is never negative.
     */
    public boolean isPreparation() {
        return remainingTicks > 0L;
    }

    public boolean isWarStarted() {
        return remainingTicks <= 0L;
    }

    public boolean isPeaceRequested() {
        return peaceRequested;
    }

    public void setPeaceRequested(boolean peaceRequested) {
        this.peaceRequested = peaceRequested;
    }

    /**
     * Stops at zero, so calling it after the war has started changes nothing.
     */
    public void tick() {
        if (remainingTicks > 0L) {
            --remainingTicks;
        }
    }

    public String getFormattedTime() {
        // Uses 20 ticks per second and drops leftover ticks; for example, 73220 ticks gives 3661
        // s, shown as 01:01:01.
        long totalSeconds = remainingTicks / 20L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public int[] getBannerBounds(int x, int y, int scale) {
        return enemyFrontier.getBannerBounds(x, y, scale);
    }
}
