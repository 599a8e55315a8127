package games.alejandrocoria.mapfrontiers.common.war;

import games.alejandrocoria.mapfrontiers.common.FrontierData;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;

@ParametersAreNonnullByDefault
public class WarData {
    public static final long PREPARATION_TICKS = 20L * 60L * 60L * 24L;

    private final UUID id;

    private String sideA;
    private String sideB;

    private FrontierData.BannerData bannerA;
    private FrontierData.BannerData bannerB;

    private long remainingTicks;

    private boolean peaceFromA;
    private boolean peaceFromB;

    public WarData(String sideA, String sideB, FrontierData.BannerData bannerA,
                   FrontierData.BannerData bannerB) {
        this(UUID.randomUUID(), sideA, sideB, bannerA, bannerB, PREPARATION_TICKS, false, false);
    }

    private WarData(UUID id, String sideA, String sideB, FrontierData.BannerData bannerA,
                    FrontierData.BannerData bannerB, long remainingTicks, boolean peaceFromA, boolean peaceFromB) {
        this.id = id;
        this.sideA = sideA.trim();
        this.sideB = sideB.trim();
        this.bannerA = new FrontierData.BannerData(bannerA);
        this.bannerB = new FrontierData.BannerData(bannerB);
        this.remainingTicks = Math.max(0, remainingTicks);
        this.peaceFromA = peaceFromA;
        this.peaceFromB = peaceFromB;
    }

    public UUID getId() {
        return id;
    }

    public String getSideA() {
        return sideA;
    }

    public String getSideB() {
        return sideB;
    }

    public FrontierData.BannerData getBannerA() {
        return new FrontierData.BannerData(bannerA);
    }

    public FrontierData.BannerData getBannerB() {
        return new FrontierData.BannerData(bannerB);
    }

    public long getRemainingTicks() {
        return remainingTicks;
    }

    public boolean isPreparation() {
        return remainingTicks > 0;
    }

    public boolean isWarStarted() {
        return remainingTicks <= 0;
    }

    public boolean isPeaceFromA() {
        return peaceFromA;
    }

    public boolean isPeaceFromB() {
        return peaceFromB;
    }

    public boolean isPeaceAgreed() {
        return peaceFromA && peaceFromB;
    }

    public void tick() {
        if (this.remainingTicks > 0) {
            this.remainingTicks--;
        }
    }

    public boolean containsSide(String sideName) {
        return sideA.equalsIgnoreCase(sideName) || sideB.equalsIgnoreCase(sideName);
    }

    public boolean isBetween(String firstSide, String secondSide) {
        return (sideA.equalsIgnoreCase(firstSide) && sideB.equalsIgnoreCase(secondSide)) ||
                (sideA.equalsIgnoreCase(secondSide) && sideB.equalsIgnoreCase(firstSide));
    }

    public String getEnemyOf(String sideName) {
        if (sideA.equalsIgnoreCase(sideName)) {
            return sideB;
        }
        if (sideB.equalsIgnoreCase(sideName)) {
            return sideA;
        }
        return "";
    }

    public FrontierData.BannerData getEnemyBannerOf(String sideName) {
        if (sideA.equalsIgnoreCase(sideName)) {
            return new FrontierData.BannerData(bannerB);
        }
        if (sideB.equalsIgnoreCase(sideName)) {
            return new FrontierData.BannerData(bannerA);
        }
        return null;
    }

    public boolean hasPeaceOfferFrom(String sideName) {
        if (sideA.equalsIgnoreCase(sideName)) {
            return peaceFromA;
        }
        if (sideB.equalsIgnoreCase(sideName)) {
            return peaceFromB;
        }
        return false;
    }

    public boolean hasEnemyPeaceOfferFor(String sideName) {
        if (sideA.equalsIgnoreCase(sideName)) {
            return peaceFromB;
        }
        if (sideB.equalsIgnoreCase(sideName)) {
            return peaceFromA;
        }
        return false;
    }

    public boolean offerPeace(String sideName) {
        if (sideA.equalsIgnoreCase(sideName)) {
            this.peaceFromA = true;
            return true;
        }

        if (sideB.equalsIgnoreCase(sideName)) {
            this.peaceFromB = true;
            return true;
        }

        return false;
    }

    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();

        tag.m_128362_("Id", id);

        tag.m_128359_("SideA", sideA);
        tag.m_128359_("SideB", sideB);

        tag.m_128356_("RemainingTicks", remainingTicks);

        tag.m_128379_("PeaceFromA", peaceFromA);
        tag.m_128379_("PeaceFromB", peaceFromB);

        CompoundTag bannerATag = new CompoundTag();
        this.bannerA.writeToNBT(bannerATag);
        tag.m_128365_("BannerA", bannerATag);

        CompoundTag bannerBTag = new CompoundTag();
        this.bannerB.writeToNBT(bannerBTag);
        tag.m_128365_("BannerB", bannerBTag);

        return tag;
    }

    public static WarData readFromNBT(CompoundTag tag) {
        if (!tag.m_128403_("Id")) {
            throw new IllegalArgumentException("War data does not contain Id");
        }

        if (!tag.m_128441_("BannerA") || !tag.m_128441_("BannerB")) {
            throw new IllegalArgumentException("War data does not contain banners");
        }

        FrontierData.BannerData bannerA = new FrontierData.BannerData();
        bannerA.readFromNBT(tag.m_128469_("BannerA"));

        FrontierData.BannerData bannerB = new FrontierData.BannerData();
        bannerB.readFromNBT(tag.m_128469_("BannerB"));

        return new WarData(
                tag.m_128342_("Id"),
                tag.m_128461_("SideA"),
                tag.m_128461_("SideB"),
                bannerA,
                bannerB,
                tag.m_128454_("RemainingTicks"),
                tag.m_128471_("PeaceFromA"),
                tag.m_128471_("PeaceFromB")
        );
    }

    public String getPairKey() {
        String normalizedA = sideA.trim().toLowerCase(Locale.ROOT);
        String normalizedB = sideB.trim().toLowerCase(Locale.ROOT);

        if (normalizedA.compareTo(normalizedB) <= 0) {
            return normalizedA + "\u0000" + normalizedB;
        }

        return normalizedB + "\u0000" + normalizedA;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof WarData)) {
            return false;
        }

        WarData other = (WarData) object;
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
