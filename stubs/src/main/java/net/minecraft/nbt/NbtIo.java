// Stand-in for Minecraft's NbtIo (the game is not served here). It writes and reads SNBT text instead of gzip
// binary, so that a world's data can be read and written by hand.
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        Files.writeString(file.toPath(), tag + "\n", StandardCharsets.UTF_8);
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        Reader reader = new Reader(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        if (reader.read() instanceof CompoundTag tag)
            return tag;
        throw new IOException("Not a compound: " + file);
    }

    private static class Reader {
        private final String text;
        private int pos;

        Reader(String text) {
            this.text = text;
        }

        private char peek() throws IOException {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos++;
            if (pos >= text.length())
                throw new IOException("Unexpected end of SNBT");
            return text.charAt(pos);
        }

        private boolean next(char c) throws IOException {
            if (peek() != c)
                return false;
            pos++;
            return true;
        }

        private void expect(char c) throws IOException {
            if (!next(c))
                throw new IOException("Expected '" + c + "' at " + pos);
        }

        Object read() throws IOException {
            if (next('{')) {
                CompoundTag tag = new CompoundTag();
                while (!next('}')) {
                    // Only double-quoted keys are read; SNBT also allows single quotes.
                    String key = peek() == '"' ? quoted() : plain();
                    expect(':');
                    tag.values.put(key, read());
                    next(',');
                }
                return tag;
            }
            if (next('[')) {
                if (text.startsWith("I;", pos)) {
                    pos += 2;
                    // Int arrays always hold four entries here, while SNBT allows any length.
                    int[] ints = new int[4];
                    for (int i = 0; i < 4; i++) {
                        ints[i] = Integer.parseInt(plain());
                        next(',');
                    }
                    expect(']');
                    return ints;
                }
                // Elements of mixed types are accepted, though the game's lists hold one type.
                ListTag list = new ListTag();
                while (!next(']')) {
                    list.add((Tag) read());
                    next(',');
                }
                return list;
            }
            if (peek() == '"')
                return quoted();
            String word = plain();
            String number = word.substring(0, word.length() - 1);
            // Only the b and l suffixes are known: s, f and d suffixes, decimals and true/false,
            // which SNBT allows, end in a NumberFormatException rather than an IOException.
            return switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                case 'b' -> Byte.parseByte(number);
                case 'l' -> Long.parseLong(number);
                default -> Integer.parseInt(word);
            };
        }

        private String plain() throws IOException {
            peek();
            int start = pos;
            while (pos < text.length() && "{}[],:\" \t\r\n".indexOf(text.charAt(pos)) < 0)
                pos++;
            if (pos == start)
                throw new IOException("Expected a value at " + pos);
            return text.substring(start, pos);
        }

        private String quoted() throws IOException {
            expect('"');
            StringBuilder result = new StringBuilder();
            while (text.charAt(pos) != '"') {
                if (text.charAt(pos) == '\\')
                    pos++;
                result.append(text.charAt(pos++));
            }
            pos++;
            return result.toString();
        }
    }
}
