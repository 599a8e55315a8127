/*
 * Records one player's share in a frontier: a pending flag, a set of allowed actions and the UUID
 * of whoever added the player. It converts all of this to NBT and to bytes.
 */
package games.alejandrocoria.mapfrontiers.common.settings;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * A player a frontier is shared with: the actions allowed, whether the share is still pending, and who added them.
 */
@ParametersAreNonnullByDefault
public class SettingsUserShared {
    /**
     * Adding or renaming a constant changes both formats. NBT uses one boolean key per constant
     * name, and the byte form uses one boolean per constant in declaration order.
     */
    public enum Action {
        UpdateFrontier
    }

    private SettingsUser user;
    private boolean pending;
    private final Set<Action> actions = EnumSet.noneOf(Action.class);
    private UUID addedBy;

    /**
     * Creates a blank user with no UUID, not pending and with no actions, ready to be filled by a
     * read method.
     */
    public SettingsUserShared() {
        this(new SettingsUser(), false);
    }

    public SettingsUserShared(SettingsUser user, boolean pending) {
        this.user = user;
        this.pending = pending;
    }

    public SettingsUser getUser() {
        return user;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean hasAction(Action action) {
        return actions.contains(action);
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void setAddedBy(@Nullable UUID addedBy) {
        this.addedBy = addedBy;
    }

    @Nullable
    public UUID getAddedBy() {
        return addedBy;
    }

    public void readFromNBT(CompoundTag nbt) {
        user = new SettingsUser();
        user.readFromNBT(nbt.m_128469_("User"));
        pending = nbt.m_128471_("Pending");
        actions.clear();
        // A missing key reads as false, so an action absent from the tag is not granted.
        for (Action action : Action.values()) {
            if (nbt.m_128471_(action.name()))
                actions.add(action);
        }
        // AddedBy is optional: its absence in the tag means null, and writeToNBT writes it only
        // when it is set.
        addedBy = nbt.m_128403_("AddedBy") ? nbt.m_128342_("AddedBy") : null;
    }

    public void writeToNBT(CompoundTag nbt) {
        CompoundTag userTag = new CompoundTag();
        user.writeToNBT(userTag);
        nbt.m_128365_("User", userTag);
        nbt.m_128379_("Pending", pending);
        for (Action action : Action.values()) {
            nbt.m_128379_(action.name(), actions.contains(action));
        }
        if (addedBy != null)
            nbt.m_128362_("AddedBy", addedBy);
    }

    public void fromBytes(FriendlyByteBuf buf) {
        user = new SettingsUser();
        user.fromBytes(buf);
        pending = buf.readBoolean();
        actions.clear();
        // Reads one boolean per action in enum order, so sender and receiver must share the same
        // enum for the stream to line up.
        for (Action action : Action.values()) {
            if (buf.readBoolean())
                actions.add(action);
        }
        // A presence flag precedes the optional UUID, mirroring toBytes.
        addedBy = buf.readBoolean() ? buf.m_130259_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        user.toBytes(buf);
        buf.writeBoolean(pending);
        for (Action action : Action.values()) {
            buf.writeBoolean(actions.contains(action));
        }
        buf.writeBoolean(addedBy != null);
        if (addedBy != null)
            buf.m_130077_(addedBy);
    }
}
