/*
 * Carries a list of war summaries to the client and turns them into the war HUD's entries. The
 * sender fills the packet through addEntry and then calls encode, which writes a count followed by
 * each entry's fields in a fixed order. decode reads the same fields in the same order, so the two
 * methods must change together. On the client, handle converts every entry into a HUD entry and
 * replaces the overlay's whole list in one call.
 */
package games.alejandrocoria.mapfrontiers.common.network;

import commonnetwork.networking.data.PacketContext;
import commonnetwork.networking.data.Side;

import games.alejandrocoria.mapfrontiers.client.war.WarHudEntry;
import games.alejandrocoria.mapfrontiers.client.war.WarOverlayManager;
import games.alejandrocoria.mapfrontiers.common.FrontierData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

@ParametersAreNonnullByDefault
public class PacketWarSync {
    public static final ResourceLocation CHANNEL = new ResourceLocation("mapfrontiers", "packet_war_sync");

    private final List<Entry> entries = new ArrayList<>();

    public void addEntry(UUID warId, String enemyName, FrontierData.BannerData enemyBanner, long remainingTicks,
                         boolean peaceRequested) {
        entries.add(new Entry(warId, enemyName, enemyBanner, remainingTicks, peaceRequested));
    }

    public List<Entry> getEntries() {
        // Returns the live list, so anything added through it is also written by encode.
        return entries;
    }

    public static PacketWarSync decode(FriendlyByteBuf buf) {
        PacketWarSync packet = new PacketWarSync();
        // The count comes first and drives the loop, so a count of 0 yields an empty packet.
        int count = buf.readInt();

        for (int i = 0; i < count; i++) {
            UUID warId = buf.m_130259_();
            String enemyName = buf.m_130136_(160);

            // A fresh banner is filled from the buffer at the current read position, which only
            // works while the field order matches encode.
            FrontierData.BannerData enemyBanner = new FrontierData.BannerData();
            enemyBanner.fromBytes(buf);

            long remainingTicks = buf.readLong();
            boolean peaceRequested = buf.readBoolean();

            // Goes through the Entry constructor, so the banner is copied again and a negative
            // tick count is clamped to 0.
            packet.addEntry(warId, enemyName, enemyBanner, remainingTicks, peaceRequested);
        }

        return packet;
    }

    public void encode(FriendlyByteBuf buf) {
        // The size is written first so decode knows how many entries follow.
        buf.writeInt(entries.size());

        for (Entry entry : entries) {
            buf.m_130077_(entry.warId);
            buf.m_130072_(entry.enemyName, 160);
            entry.enemyBanner.toBytes(buf);
            buf.writeLong(entry.remainingTicks);
            buf.writeBoolean(entry.peaceRequested);
        }
    }

    public static void handle(PacketContext<PacketWarSync> ctx) {
        // On any side other than the client, the packet is ignored.
        if (!Side.CLIENT.equals(ctx.side())) {
            return;
        }

        PacketWarSync message = ctx.message();

        List<WarHudEntry> hudEntries = new ArrayList<>();

        for (Entry entry : message.entries) {
            hudEntries.add(new WarHudEntry(entry.warId, entry.enemyName, entry.enemyBanner, entry.remainingTicks,
                    entry.peaceRequested));
        }

        // Replaces rather than merges, so a war missing from this packet disappears from the HUD.
        WarOverlayManager.INSTANCE.clearAndAddAll(hudEntries);
    }

    public static class Entry {
        private final UUID warId;
        private final String enemyName;
        private final FrontierData.BannerData enemyBanner;
        private final long remainingTicks;
        private final boolean peaceRequested;

        public Entry(UUID warId, String enemyName, FrontierData.BannerData enemyBanner, long remainingTicks,
                     boolean peaceRequested) {
            this.warId = warId;
            this.enemyName = enemyName;
            // Copies the banner, so later changes to the caller's object do not alter this entry.
            this.enemyBanner = new FrontierData.BannerData(enemyBanner);
            // Negative values are clamped, so -5 is stored as 0.
            this.remainingTicks = Math.max(0, remainingTicks);
            this.peaceRequested = peaceRequested;
        }

        public UUID getWarId() {
            return warId;
        }

        public String getEnemyName() {
            return enemyName;
        }

        public FrontierData.BannerData getEnemyBanner() {
            // Hands out a copy, so callers cannot change the stored banner.
            return new FrontierData.BannerData(enemyBanner);
        }

        public long getRemainingTicks() {
            return remainingTicks;
        }

        public boolean isPeaceRequested() {
            return peaceRequested;
        }
    }
}
