/*
 * Identifies a player by UUID and keeps the username for display, converting both to NBT and to
 * bytes.
 */
package games.alejandrocoria.mapfrontiers.common.settings;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/**
 * A player as the frontiers know them. Two users are the same player when their UUIDs are equal.
 */
@ParametersAreNonnullByDefault
public class SettingsUser {
    public UUID uuid;
    public String username;

    public SettingsUser() {
    }

    public SettingsUser(Player player) {
        uuid = player.m_20148_();
        username = player.m_36316_().getName();
    }

    public void readFromNBT(CompoundTag nbt) {
        // A tag without a UUID leaves uuid null, and writeToNBT then omits it again, so the null
        // survives a save.
        uuid = nbt.m_128403_("UUID") ? nbt.m_128342_("UUID") : null;
        username = nbt.m_128461_("Username");
    }

    public void writeToNBT(CompoundTag nbt) {
        if (uuid != null)
            nbt.m_128362_("UUID", uuid);
        nbt.m_128359_("Username", username == null ? "" : username);
    }

    public void fromBytes(FriendlyByteBuf buf) {
        uuid = buf.m_130259_();
        // The username is read with a 16-character limit, the same limit toBytes writes with.
        username = buf.m_130136_(16);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(uuid);
        buf.m_130072_(username, 16);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof SettingsUser))
            return false;

        // Only the UUID counts: usernames are ignored, and two users with null UUIDs are equal.
        // hashCode uses the same field, so the two stay consistent in hash maps.
        return Objects.equals(uuid, ((SettingsUser) object).uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }
}
