// Stand-in for Minecraft's CompoundTag (the game is not served here). Values are kept as Java objects:
// Byte (booleans), Integer, Long, String, int[] (UUIDs), CompoundTag and ListTag; toString gives SNBT text.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** Contains a value of the given NBT type: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array. */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        int found = value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof String ? 8 : value instanceof ListTag ? 9 : value instanceof CompoundTag ? 10
                : value instanceof int[] ? 11 : 0;
        // Type 99, which the game treats as any numeric tag, never matches here.
        return found == type;
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public UUID m_128342_(String key) {
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        // The element type is ignored; the game returns an empty list when the elements are of
        // another type.
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    @Override
    public String toString() {
        // Keys are always written unquoted, where the game quotes keys holding characters other
        // than letters, digits and _-.+, so such a key does not read back through NbtIo.
        return values.entrySet().stream().map(e -> e.getKey() + ":" + toSnbt(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String toSnbt(Object value) {
        if (value instanceof String string)
            return '"' + string.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (value instanceof int[] ints)
            return "[I;" + ints[0] + "," + ints[1] + "," + ints[2] + "," + ints[3] + "]";
        if (value instanceof Byte)
            return value + "b";
        if (value instanceof Long)
            return value + "L";
        return value.toString();
    }
}
