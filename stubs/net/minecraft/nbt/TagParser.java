// Stand-in for the host (Minecraft 1.20.1): a small SNBT reader, e.g. {Fuel:50f,RailLocked:1b,N:"a b",L:[1,2],U:[I;1,2,3,4]}.
package net.minecraft.nbt;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    /** Throws IllegalArgumentException on bad input. */
    public static CompoundTag m_129359_(String snbt) {
        // The game's parser throws brigadier's CommandSyntaxException instead of
        // IllegalArgumentException.
        TagParser p = new TagParser(snbt);
        CompoundTag c = p.compound();
        if (p.skip() < snbt.length()) throw p.error("trailing data");
        return c;
    }

    private IllegalArgumentException error(String why) { return new IllegalArgumentException("SNBT: " + why + " at " + i + ": " + s); }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private boolean at(char c) { return skip() < s.length() && s.charAt(i) == c; }

    private boolean next(char sep) { return at(sep) && ++i > 0; }

    private void expect(char c) { if (!next(c)) throw error("expected '" + c + "'"); }

    private CompoundTag compound() {
        expect('{');
        CompoundTag c = new CompoundTag();
        if (!at('}')) do {
            String key = at('"') || at('\'') ? quoted() : token();
            expect(':');
            c.m_128365_(key, value());
        } while (next(','));
        expect('}');
        return c;
    }

    private Tag value() {
        if (at('{')) return compound();
        if (at('"') || at('\'')) return new StringTag(quoted());
        if (!next('[')) return scalar(token());
        // Only int arrays are read here, while the game also reads [B; byte arrays and [L; long
        // arrays, which fail with a parse error in this stub.
        boolean ints = s.startsWith("I;", skip()) && (i += 2) > 0;
        ListTag l = new ListTag();
        if (!at(']')) do {
            Tag t = value();
            if (ints && !(t instanceof IntTag) || !l.isEmpty() && l.get(0).m_7060_() != t.m_7060_()) throw error("mixed list");
            l.add(t);
        } while (next(','));
        expect(']');
        return ints ? new IntArrayTag(l.stream().mapToInt(t -> ((IntTag) t).n.intValue()).toArray()) : l;
    }

    private String quoted() {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        while (i < s.length() && s.charAt(i) != q) {
            // Any escaped character is kept as it is, while the game accepts only an escaped
            // backslash or quote.
            if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
            b.append(s.charAt(i++));
        }
        expect(q);
        return b.toString();
    }

    private String token() {
        int start = skip();
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        if (start == i) throw error("expected a value");
        return s.substring(start, i);
    }

    /** Numbers by suffix b, s, L, f, d (none: int, or double with a point), true/false, else a string. */
    private static Tag scalar(String t) {
        if (t.equals("true") || t.equals("false")) return new ByteTag((byte) (t.equals("true") ? 1 : 0));
        String n = t.substring(0, t.length() - 1);
        try {
            switch (Character.toLowerCase(t.charAt(t.length() - 1))) {
                case 'b': return new ByteTag(Byte.parseByte(n));
                case 's': return new ShortTag(Short.parseShort(n));
                case 'l': return new LongTag(Long.parseLong(n));
                case 'f': if (n.matches("[-+]?[\\d.]+(e[-+]?\\d+)?")) return new FloatTag(Float.parseFloat(n)); break;
                case 'd': if (n.matches("[-+]?[\\d.]+(e[-+]?\\d+)?")) return new DoubleTag(Double.parseDouble(n)); break;
                default:
                    if (t.matches("[-+]?\\d+")) return new IntTag(Integer.parseInt(t));
                    if (t.matches("[-+]?[\\d.]+(e[-+]?\\d+)?")) return new DoubleTag(Double.parseDouble(t));
            }
        } catch (NumberFormatException e) {
            // not a number: a string
        }
        return new StringTag(t);
    }
}
