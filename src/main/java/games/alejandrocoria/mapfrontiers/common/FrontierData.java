/*
 * Holds one frontier and converts it both to NBT for the save file and to a byte stream for
 * packets, with the same fields in each format. Each read method first resets the lists and the
 * banner, so reading into a reused object replaces its contents rather than merging into them.
 * Sharing is a list of SettingsUserShared entries matched by player UUID. containsBlock tests a
 * block against the vertex polygon with an even-odd ray cast.
 */
package games.alejandrocoria.mapfrontiers.common;

import games.alejandrocoria.mapfrontiers.common.settings.SettingsUser;
import games.alejandrocoria.mapfrontiers.common.settings.SettingsUserShared;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/**
 * A frontier: a polygon in X/Z of one dimension, its names, owner, banner and the players it is shared with.
 */
@ParametersAreNonnullByDefault
public class FrontierData {
    /**
     * Each new instance gets a random id, which readFromNBT and fromBytes overwrite with the
     * stored one.
     */
    private UUID id = UUID.randomUUID();
    private String name1 = "";
    private String name2 = "";
    private SettingsUser owner = new SettingsUser();
    private ResourceKey<Level> dimension = Level.f_46428_;
    /**
     * Only X and Z matter: both read methods rebuild each vertex with Y 0, and both write methods
     * drop Y.
     */
    private final List<BlockPos> vertices = new ArrayList<>();
    private final ArrayList<SettingsUserShared> usersShared = new ArrayList<>();
    /**
     * Null means no banner; in that case the write methods emit no banner data and the read
     * methods restore null.
     */
    private BannerData banner;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public SettingsUser getOwner() {
        return owner;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    @Nullable
    public BannerData getBannerData() {
        return banner;
    }

    public void setBannerData(@Nullable BannerData banner) {
        this.banner = banner;
    }

    public ArrayList<SettingsUserShared> getUsersShared() {
        return usersShared;
    }

    @Nullable
    public SettingsUserShared getUserShared(SettingsUser user) {
        // A linear search that returns the first entry whose user equals the argument, and
        // SettingsUser decides equality by UUID alone.
        for (SettingsUserShared shared : usersShared) {
            if (shared.getUser().equals(user))
                return shared;
        }

        return null;
    }

    public boolean hasUserShared(SettingsUser user) {
        return getUserShared(user) != null;
    }

    public void addUserShared(SettingsUserShared shared) {
        // There is no duplicate check: getUserShared stops at the first of two entries for the
        // same player, while removeUserShared drops both.
        usersShared.add(shared);
    }

    public void removeUserShared(SettingsUser user) {
        usersShared.removeIf(shared -> shared.getUser().equals(user));
    }

    /**
     * Looks only at the shared list; the owner field is not consulted.
     */
    public boolean checkActionUserShared(SettingsUser user, SettingsUserShared.Action action) {
        SettingsUserShared shared = getUserShared(user);
        return shared != null && shared.hasAction(action);
    }

    /**
     * Tests the block's centre against the polygon of the vertices (block corners in X/Z), whatever its height.
     */
    public boolean containsBlock(BlockPos pos) {
        // Testing the block centre (x + 0.5, z + 0.5) makes the vertices act as block corners. For
        // a square with corners (0,0) and (10,10), block 9 has centre 9.5, which is below 10, so
        // it counts; block 10 has centre 10.5 and does not. Because the centre is never a whole
        // number, the ray can never pass exactly through a vertex.
        double x = pos.m_123341_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        boolean inside = false;

        // Each pass pairs vertex i with the previous vertex j, starting with the last and the
        // first, so the polygon closes on itself. An empty list skips the loop and gives false.
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            BlockPos a = vertices.get(i);
            BlockPos b = vertices.get(j);
            // An edge toggles the result when it straddles the centre's Z and crosses the ray east
            // of x. The straddle test runs first and implies that the two Z values differ, so the
            // division never divides by zero. For the square above and centre (5.5, 5.5), only the
            // edge at X 10 lies east of 5.5, so one toggle gives inside.
            if ((a.m_123343_() > z) != (b.m_123343_() > z) && x < a.m_123341_()
                    + (b.m_123341_() - a.m_123341_()) * (z - a.m_123343_()) / (b.m_123343_() - a.m_123343_()))
                inside = !inside;
        }

        return inside;
    }

    public void readFromNBT(CompoundTag nbt) {
        id = nbt.m_128342_("Id");
        name1 = nbt.m_128461_("Name1");
        name2 = nbt.m_128461_("Name2");
        owner = new SettingsUser();
        owner.readFromNBT(nbt.m_128469_("Owner"));
        dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(nbt.m_128461_("Dimension")));

        // Clearing first keeps a reused object from appending to the vertices it already had; the
        // shared list below is cleared for the same reason.
        vertices.clear();
        ListTag verticesTag = nbt.m_128437_("Vertices", 10);
        for (int i = 0; i < verticesTag.size(); i++) {
            CompoundTag vertex = verticesTag.m_128728_(i);
            vertices.add(new BlockPos(vertex.m_128451_("X"), 0, vertex.m_128451_("Z")));
        }

        // Reset here so that a tag without a Banner compound leaves no banner, rather than the
        // previous one.
        banner = null;
        if (nbt.m_128425_("Banner", 10)) {
            banner = new BannerData();
            banner.readFromNBT(nbt.m_128469_("Banner"));
        }

        usersShared.clear();
        ListTag usersTag = nbt.m_128437_("UsersShared", 10);
        for (int i = 0; i < usersTag.size(); i++) {
            SettingsUserShared shared = new SettingsUserShared();
            shared.readFromNBT(usersTag.m_128728_(i));
            usersShared.add(shared);
        }
    }

    public void writeToNBT(CompoundTag nbt) {
        nbt.m_128362_("Id", id);
        nbt.m_128359_("Name1", name1);
        nbt.m_128359_("Name2", name2);
        CompoundTag ownerTag = new CompoundTag();
        owner.writeToNBT(ownerTag);
        nbt.m_128365_("Owner", ownerTag);
        nbt.m_128359_("Dimension", dimension.m_135782_().toString());

        ListTag verticesTag = new ListTag();
        for (BlockPos pos : vertices) {
            CompoundTag vertex = new CompoundTag();
            vertex.m_128405_("X", pos.m_123341_());
            vertex.m_128405_("Z", pos.m_123343_());
            verticesTag.add(vertex);
        }
        nbt.m_128365_("Vertices", verticesTag);

        // The Banner key is written only when a banner exists, and readFromNBT reads its absence
        // as null.
        if (banner != null) {
            CompoundTag bannerTag = new CompoundTag();
            banner.writeToNBT(bannerTag);
            nbt.m_128365_("Banner", bannerTag);
        }

        ListTag usersTag = new ListTag();
        for (SettingsUserShared shared : usersShared) {
            CompoundTag sharedTag = new CompoundTag();
            shared.writeToNBT(sharedTag);
            usersTag.add(sharedTag);
        }
        nbt.m_128365_("UsersShared", usersTag);
    }

    /**
     * Must read exactly the sequence toBytes writes: id, the two names, owner, dimension, vertex
     * count with X/Z pairs, banner flag and banner, then the shared count and its entries. A
     * change to one method needs the same change in the other, or every later field is misread.
     */
    public void fromBytes(FriendlyByteBuf buf) {
        id = buf.m_130259_();
        name1 = buf.m_130136_(32767);
        name2 = buf.m_130136_(32767);
        owner = new SettingsUser();
        owner.fromBytes(buf);
        dimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(buf.m_130136_(32767)));

        vertices.clear();
        // A count of zero or less reads no vertices.
        for (int count = buf.readInt(); count > 0; count--) {
            vertices.add(new BlockPos(buf.readInt(), 0, buf.readInt()));
        }

        banner = null;
        if (buf.readBoolean()) {
            banner = new BannerData();
            banner.fromBytes(buf);
        }

        usersShared.clear();
        for (int count = buf.readInt(); count > 0; count--) {
            SettingsUserShared shared = new SettingsUserShared();
            shared.fromBytes(buf);
            usersShared.add(shared);
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(id);
        buf.m_130072_(name1, 32767);
        buf.m_130072_(name2, 32767);
        owner.toBytes(buf);
        buf.m_130072_(dimension.m_135782_().toString(), 32767);

        // Each count is written as an int before its items, so fromBytes knows how many to read.
        buf.writeInt(vertices.size());
        for (BlockPos pos : vertices) {
            buf.writeInt(pos.m_123341_());
            buf.writeInt(pos.m_123343_());
        }

        buf.writeBoolean(banner != null);
        if (banner != null)
            banner.toBytes(buf);

        buf.writeInt(usersShared.size());
        for (SettingsUserShared shared : usersShared) {
            shared.toBytes(buf);
        }
    }

    /**
     * A banner as a frontier shows it: its base colour.
     */
    public static class BannerData {
        /**
         * Stored as the colour's numeric id in both formats.
         */
        public DyeColor baseColor;

        /**
         * A new banner is white until a stored colour is read.
         */
        public BannerData() {
            baseColor = DyeColor.WHITE;
        }

        public BannerData(BannerData other) {
            baseColor = other.baseColor;
        }

        public void readFromNBT(CompoundTag nbt) {
            baseColor = DyeColor.m_41053_(nbt.m_128451_("Base"));
        }

        public void writeToNBT(CompoundTag nbt) {
            nbt.m_128405_("Base", baseColor.m_41060_());
        }

        public void fromBytes(FriendlyByteBuf buf) {
            baseColor = DyeColor.m_41053_(buf.readInt());
        }

        public void toBytes(FriendlyByteBuf buf) {
            buf.writeInt(baseColor.m_41060_());
        }
    }
}
