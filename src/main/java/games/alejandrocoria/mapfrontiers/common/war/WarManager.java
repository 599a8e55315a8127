package games.alejandrocoria.mapfrontiers.common.war;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

@ParametersAreNonnullByDefault
public class WarManager {
    public static final WarManager INSTANCE = new WarManager();

    private final List<WarData> wars = new ArrayList<>();
    private final Map<String, WarData> warMap = new HashMap<>();

    private WarManager() {
    }

    public synchronized List<WarData> getWars() {
        return Collections.unmodifiableList(new ArrayList<>(wars));
    }

    @Nullable
    public synchronized WarData getWar(String sideA, String sideB) {
        return warMap.get(createPairKey(sideA, sideB));
    }

    public synchronized boolean containsWar(String sideA, String sideB) {
        return getWar(sideA, sideB) != null;
    }

    public synchronized boolean addWar(WarData war) {
        String key = war.getPairKey();

        if (warMap.containsKey(key)) {
            return false;
        }

        wars.add(war);
        warMap.put(key, war);

        return true;
    }

    public synchronized boolean removeWar(WarData war) {
        boolean removed = wars.remove(war);

        if (removed) {
            warMap.remove(war.getPairKey());
        }

        return removed;
    }

    public synchronized boolean removeWar(String sideA, String sideB) {
        WarData war = getWar(sideA, sideB);

        if (war == null) {
            return false;
        }

        return removeWar(war);
    }

    public synchronized List<WarData> getWarsForSide(String sideName) {
        List<WarData> result = new ArrayList<>();

        for (WarData war : wars) {
            if (war.containsSide(sideName)) {
                result.add(war);
            }
        }

        return result;
    }

    public synchronized boolean tick() {
        boolean changed = false;

        for (WarData war : wars) {
            long previousTicks = war.getRemainingTicks();

            war.tick();

            if (war.getRemainingTicks() != previousTicks) {
                changed = true;
            }
        }

        return changed;
    }

    public synchronized boolean removePeaceAgreedWars() {
        boolean removed = wars.removeIf(WarData::isPeaceAgreed);

        if (removed) {
            rebuildMap();
        }

        return removed;
    }

    public synchronized void clear() {
        wars.clear();
        warMap.clear();
    }

    public synchronized void writeToNBT(CompoundTag parentTag) {
        ListTag warsTag = new ListTag();

        for (WarData war : wars) {
            warsTag.add(war.writeToNBT());
        }

        parentTag.m_128365_("Wars", warsTag);
    }

    public synchronized void readFromNBT(CompoundTag parentTag) {
        clear();

        if (!parentTag.m_128425_("Wars", 9)) {
            return;
        }

        ListTag warsTag = parentTag.m_128437_("Wars", 10);

        for (int i = 0; i < warsTag.size(); i++) {
            CompoundTag warTag = warsTag.m_128728_(i);

            try {
                WarData war = WarData.readFromNBT(warTag);
                addWar(war);
            } catch (Exception e) {
                // Ignore corrupted war data.
            }
        }
    }

    private void rebuildMap() {
        warMap.clear();

        for (WarData war : wars) {
            warMap.put(war.getPairKey(), war);
        }
    }

    private static String createPairKey(String sideA, String sideB) {
        String normalizedA = normalizeName(sideA);
        String normalizedB = normalizeName(sideB);

        if (normalizedA.compareTo(normalizedB) <= 0) {
            return normalizedA + "\u0000" + normalizedB;
        }

        return normalizedB + "\u0000" + normalizedA;
    }

    private static String normalizeName(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
