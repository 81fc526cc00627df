/*
 * Turns text into PDF string operands and, at close, writes the matching font objects. For a
 * standard font encode escapes Latin-1 text and writeObjects emits one Type1 dictionary. For a
 * TrueType font the constructor indexes the table directory and caches header values and the
 * chosen cmap subtable; encode maps each code point to a glyph id and records it in used, and
 * writeObjects reads used to build the widths, the ToUnicode map and the embedded subset, so every
 * encode call must come before writeObjects. All reads of the font go through the big-endian
 * helpers over the byte array data.
 */
package pdf.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A font of the document at a size: one of the standard fonts, or a TrueType font written as a
 * Type0 font with Identity-H encoding (text is written as glyph ids), the widths of the glyphs
 * used taken from its hmtx table, a ToUnicode map, and the font file embedded as FontFile2: a
 * subset holding the tables that draw glyphs and, in glyf, only the glyphs used.
 */
public class PdfFont {
    private final PdfDocument document;
    /**
     * Set only by the standard-font constructor; non-null selects the Type1 path everywhere.
     */
    private final Distance standard;
    private final byte[] data;
    private final boolean embed;
    /**
     * Table tag to byte offset in data, and to length, both read from the table directory.
     */
    private final Map<String, Integer> tables = new HashMap<>();
    private final Map<String, Integer> lengths = new HashMap<>();
    /** Glyphs used, with the character each stands for. */
    private final TreeMap<Integer, Integer> used = new TreeMap<>();
    private int unitsPerEm;
    private int numberOfHMetrics;
    /**
     * Offset in data of the chosen cmap subtable, not of the cmap table itself.
     */
    private int cmap;
    private String postScriptName;
    private double size;
    private String name;

    public PdfFont(PdfDocument document, Distance font) {
        this.document = document;
        this.standard = font;
        this.data = null;
        this.embed = false;
    }

    /**
     * Reads a TrueType font file.
     *
     * @param embed whether the font file goes into the PDF
     */
    public PdfFont(PdfDocument document, InputStream font, boolean embed) throws IOException {
        this.document = document;
        this.standard = null;
        this.embed = embed;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads to the end of the stream; the whole file stays in memory for all later reads.
        for (int n; (n = font.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        font.close();
        this.data = bytes.toByteArray();
        // numTables sits at byte 4 of the sfnt header; the 16-byte table records start at byte 12,
        // with the offset at +8 and the length at +12 of each.
        int count = u16(4);
        for (int i = 0; i < count; i++) {
            int record = 12 + 16 * i;
            String tag = new String(data, record, 4, StandardCharsets.ISO_8859_1);
            tables.put(tag, (int) u32(record + 8));
            lengths.put(tag, (int) u32(record + 12));
        }
        // Checks the tables read unconditionally later; OS/2, post and name are optional.
        for (String required : new String[] {"head", "hhea", "hmtx", "cmap", "maxp", "loca", "glyf"}) {
            if (!tables.containsKey(required)) {
                throw new IOException("not a TrueType font: no " + required + " table");
            }
        }
        // unitsPerEm is at byte 18 of head and numberOfHMetrics at byte 34 of hhea.
        unitsPerEm = u16(table("head") + 18);
        numberOfHMetrics = u16(table("hhea") + 34);
        cmap = findCmap();
        postScriptName = readPostScriptName();
    }

    public void setSize(double size) {
        this.size = size;
    }

    double getSize() {
        return size;
    }

    /** The font's name in the page resources; the font is added to the document on first use. */
    String resourceName() {
        if (name == null) {
            name = document.addFont(this);
        }
        return name;
    }

    /** The text as a PDF string operand for this font. */
    String encode(String text) {
        StringBuilder result = new StringBuilder();
        if (standard != null) {
            result.append('(');
            for (char c : text.toCharArray()) {
                // Parentheses and backslashes are escaped, so "a(b" becomes "(a\(b)"; control
                // characters and characters past 255 become '?'.
                if (c == '(' || c == ')' || c == '\\') {
                    result.append('\\').append(c);
                } else if (c < 32 || c > 255) {
                    result.append('?');
                } else {
                    result.append(c);
                }
            }
            return result.append(')').toString();
        }
        result.append('<');
        // Steps by code point so a surrogate pair is looked up as one character.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int codePoint = text.codePointAt(i);
            int glyph = glyph(codePoint);
            // Only the first code point seen for a glyph is kept, so characters sharing a glyph,
            // such as all unmapped ones on glyph 0, map back to that first one.
            if (!used.containsKey(glyph)) {
                used.put(glyph, codePoint);
            }
            // Four hex digits per glyph, the two-byte codes Identity-H reads as glyph ids: glyph
            // 36 gives 0024.
            result.append(String.format(Locale.ROOT, "%04X", glyph));
        }
        return result.append('>').toString();
    }

    /** Writes the font's objects and returns the number of the font dictionary. */
    int writeObjects() throws IOException {
        if (standard != null) {
            int font = document.newObject();
            document.writeObject(font, "<< /Type /Font /Subtype /Type1 /BaseFont /" + standard.baseFont
                    + " /Encoding /WinAnsiEncoding >>");
            return font;
        }
        int head = table("head");
        // PDF font metrics use 1000 units per em; with unitsPerEm 2048 a 1229-unit advance becomes
        // 600.
        double scale = 1000.0 / unitsPerEm;
        // xMin, yMin, xMax and yMax sit at bytes 36 to 42 of head.
        String bbox = Math.round(s16(head + 36) * scale) + " " + Math.round(s16(head + 38) * scale) + " "
                + Math.round(s16(head + 40) * scale) + " " + Math.round(s16(head + 42) * scale);
        int hhea = table("hhea");
        // Ascender and descender come from hhea; cap height falls back to the ascender unless OS/2
        // version 2 or later gives sCapHeight at byte 88.
        long ascent = Math.round(s16(hhea + 4) * scale);
        long descent = Math.round(s16(hhea + 6) * scale);
        long capHeight = ascent;
        int weight = 400;
        Integer os2 = tables.get("OS/2");
        if (os2 != null) {
            weight = u16(os2 + 4);
            if (u16(os2) >= 2) {
                capHeight = Math.round(s16(os2 + 88) * scale);
            }
        }
        double italicAngle = 0;
        // 32 is the nonsymbolic flag; 1 (fixed pitch) is added when post's isFixedPitch is
        // nonzero, and 64 (italic) for any nonzero angle.
        int flags = 32;
        Integer post = tables.get("post");
        if (post != null) {
            // A 16.16 fixed number: stored as 0xFFF3 0x8000 it reads -13 + 0.5 = -12.5.
            italicAngle = s16(post + 4) + u16(post + 6) / 65536.0;
            if (u32(post + 12) != 0) {
                flags |= 1;
            }
        }
        if (italicAngle != 0) {
            flags |= 64;
        }
        String file = "";
        String baseFont = postScriptName;
        if (embed) {
            // The subset is written first so its object number can go into the descriptor.
            byte[] subset = subset();
            file = " /FontFile2 " + document.writeStream("/Length1 " + subset.length, subset, true) + " 0 R";
            // The subset tag is the resource number in base 26, least significant digit first, as
            // six letters: F3 gives DAAAAA, so distinct resource numbers give distinct tags.
            int number = Integer.parseInt(resourceName().substring(1));
            StringBuilder tag = new StringBuilder();
            for (int i = 0; i < 6; i++, number /= 26) {
                tag.append((char) ('A' + number % 26));
            }
            baseFont = tag + "+" + postScriptName;
        }
        int descriptor = document.newObject();
        // StemV is estimated from the weight with integer division: weight 400 gives 10 + 77000 /
        // 900 = 95.
        document.writeObject(descriptor, "<< /Type /FontDescriptor /FontName /" + baseFont + " /Flags " + flags
                + " /FontBBox [" + bbox + "] /ItalicAngle " + PdfContentStream.number(italicAngle) + " /Ascent "
                + ascent + " /Descent " + descent + " /CapHeight " + capHeight + " /StemV "
                + (10 + 220 * Math.max(0, weight - 50) / 900) + file + " >>");

        StringBuilder widths = new StringBuilder();
        for (int glyph : used.keySet()) {
            // One "c [w]" entry per used glyph, such as "36 [600] "; unlisted glyphs take DW, the
            // advance of glyph 0.
            widths.append(glyph).append(" [").append(Math.round(advance(glyph) * scale)).append("] ");
        }
        int cidFont = document.newObject();
        // CIDToGIDMap Identity fits because the codes encode writes are glyph ids.
        document.writeObject(cidFont, "<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + baseFont
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> /FontDescriptor "
                + descriptor + " 0 R /DW " + Math.round(advance(0) * scale) + " /W [" + widths
                + "] /CIDToGIDMap /Identity >>");

        // The ToUnicode map lets readers recover text from the glyph ids.
        int toUnicode = document.writeStream("", toUnicode().getBytes(StandardCharsets.ISO_8859_1), true);
        int font = document.newObject();
        document.writeObject(font, "<< /Type /Font /Subtype /Type0 /BaseFont /" + baseFont
                + " /Encoding /Identity-H /DescendantFonts [" + cidFont + " 0 R] /ToUnicode " + toUnicode + " 0 R >>");
        return font;
    }

    /**
     * A font file with the tables a PDF reader draws glyphs with; glyf keeps the glyphs used, the
     * missing glyph and the parts of composite glyphs, the others are left empty so glyph ids stay.
     */
    private byte[] subset() throws IOException {
        // indexToLocFormat at byte 50 of head: 1 means loca holds 32-bit offsets, otherwise 16-bit
        // halves.
        boolean longLoca = s16(table("head") + 50) == 1;
        int glyphCount = u16(table("maxp") + 4);
        int glyf = table("glyf");
        TreeSet<Integer> keep = new TreeSet<>(used.keySet());
        // Glyph 0, the missing glyph, is always kept.
        keep.add(0);
        ArrayDeque<Integer> open = new ArrayDeque<>(keep);
        // Work list over kept glyphs: keep.add is true only for a glyph not yet seen, so each
        // component is queued once even if composites share or nest parts.
        while (!open.isEmpty()) {
            int glyph = open.pop();
            int start = glyf + glyphOffset(glyph, longLoca);
            // A non-empty glyph whose numberOfContours is negative is composite; an empty glyph
            // has equal consecutive loca offsets.
            if (glyphOffset(glyph + 1, longLoca) > glyphOffset(glyph, longLoca) && s16(start) < 0) {
                // composite: flags, component glyph, offsets (words or bytes), optional scale
                for (int at = start + 10, flags = 0x20; (flags & 0x20) != 0; ) {
                    // The loop starts past the 10-byte glyph header with flags seeded to 0x20 so
                    // it runs at least once; each component holds flags and a glyph id, and 0x20
                    // in its flags means another follows.
                    flags = u16(at);
                    if (keep.add(u16(at + 2))) {
                        open.push(u16(at + 2));
                    }
                    // Skips flags and glyph id (4), the arguments (4 bytes with flag 1, else 2)
                    // and the transform (2, 4 or 8 bytes for flags 8, 0x40, 0x80): flags 0x0021
                    // advance 8 bytes.
                    at += 4 + ((flags & 1) != 0 ? 4 : 2)
                            + ((flags & 8) != 0 ? 2 : (flags & 0x40) != 0 ? 4 : (flags & 0x80) != 0 ? 8 : 0);
                }
            }
        }
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        ByteArrayOutputStream loca = new ByteArrayOutputStream();
        // Writes glyphCount + 1 long loca entries, the last marking the end of glyf; a dropped
        // glyph adds no bytes, so its entry equals the next and its id stays valid.
        for (int glyph = 0; glyph <= glyphCount; glyph++) {
            writeInt(loca, glyphs.size());
            if (glyph < glyphCount && keep.contains(glyph)) {
                int from = glyphOffset(glyph, longLoca);
                glyphs.write(data, glyf + from, glyphOffset(glyph + 1, longLoca) - from);
                // Pads each glyph to four bytes so every loca offset stays aligned.
                while (glyphs.size() % 4 != 0) {
                    glyphs.write(0);
                }
            }
        }
        TreeMap<String, byte[]> parts = new TreeMap<>();
        // TreeMap orders the tables by tag, the order the table directory needs, with "cvt "
        // first.
        for (String tag : new String[] {"cvt ", "fpgm", "head", "hhea", "hmtx", "maxp", "prep"}) {
            if (tables.containsKey(tag)) {
                parts.put(tag, Arrays.copyOfRange(data, table(tag), table(tag) + lengths.get(tag)));
            }
        }
        parts.put("glyf", glyphs.toByteArray());
        parts.put("loca", loca.toByteArray());
        byte[] head = parts.get("head");
        // head is a copy, so data stays unchanged; checkSumAdjustment (bytes 8 to 11) is zeroed
        // before checksumming, and bytes 50 and 51 set indexToLocFormat to 1 to match the long
        // loca built above.
        Arrays.fill(head, 8, 12, (byte) 0);
        head[50] = 0;
        head[51] = 1;

        int count = parts.size();
        // Directory search values: with 9 tables power is 8, searchRange 128, entrySelector 3 and
        // rangeShift 144 - 128 = 16; each writeInt packs two 16-bit fields.
        int power = Integer.highestOneBit(count);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        writeInt(file, 0x00010000);
        writeInt(file, (count << 16) | (power * 16));
        writeInt(file, (Integer.numberOfTrailingZeros(power) << 16) | (count * 16 - power * 16));
        // Data starts after the 12-byte header and one 16-byte record per table; each offset is
        // rounded up to four bytes, like the padding written below.
        int offset = 12 + 16 * count;
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            file.write(part.getKey().getBytes(StandardCharsets.ISO_8859_1));
            // Checksums are taken on the unpadded table; checksum treats missing trailing bytes as
            // zero, so the value equals that of the padded table.
            writeInt(file, checksum(part.getValue()));
            writeInt(file, offset);
            writeInt(file, part.getValue().length);
            offset += (part.getValue().length + 3) & ~3;
        }
        int headAt = 0;
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            if (part.getKey().equals("head")) {
                headAt = file.size();
            }
            file.write(part.getValue());
            while (file.size() % 4 != 0) {
                file.write(0);
            }
        }
        byte[] result = file.toByteArray();
        // checkSumAdjustment is 0xB1B0AFBA minus the whole-file sum taken with the field zero,
        // stored big-endian in head bytes 8 to 11; int overflow gives the result modulo 2^32.
        int adjustment = 0xB1B0AFBA - checksum(result);
        for (int i = 0; i < 4; i++) {
            result[headAt + 8 + i] = (byte) (adjustment >>> (24 - 8 * i));
        }
        return result;
    }

    private int glyphOffset(int glyph, boolean longLoca) {
        int loca = table("loca");
        // Short loca stores offsets divided by two, so they are doubled here.
        return longLoca ? (int) u32(loca + 4 * glyph) : 2 * u16(loca + 2 * glyph);
    }

    private static int checksum(byte[] table) {
        // Sums big-endian 32-bit words with wrap-around; byte i goes into word position i % 4.
        int sum = 0;
        for (int i = 0; i < table.length; i++) {
            sum += (table[i] & 0xff) << (24 - 8 * (i % 4));
        }
        return sum;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // Big-endian; ByteArrayOutputStream.write keeps only the low eight bits of each shifted
        // value.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private String toUnicode() {
        // Builds a CMap from two-byte glyph codes to UTF-16 text, one entry per glyph in used.
        StringBuilder map = new StringBuilder("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        int inBlock = 0;
        for (Map.Entry<Integer, Integer> entry : used.entrySet()) {
            if (inBlock == 0) {
                // Each bfchar block holds at most 100 entries, its count printed first: 250 used
                // glyphs give blocks of 100, 100 and 50.
                map.append(Math.min(100, used.tailMap(entry.getKey()).size())).append(" beginbfchar\n");
            }
            map.append(String.format(Locale.ROOT, "<%04X> <", entry.getKey()));
            // Characters past U+FFFF are written as a surrogate pair: U+1F600 gives D83DDE00.
            for (char c : Character.toChars(entry.getValue())) {
                map.append(String.format(Locale.ROOT, "%04X", (int) c));
            }
            map.append(">\n");
            // A block ends at its 100th entry or at the last glyph; an empty used map writes no
            // block.
            if (++inBlock == 100 || entry.getKey().equals(used.lastKey())) {
                map.append("endbfchar\n");
                inBlock = 0;
            }
        }
        return map.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n").toString();
    }

    private int advance(int glyph) {
        int hmtx = table("hmtx");
        // Each longHorMetric is 4 bytes with the advance first; glyphs past numberOfHMetrics - 1
        // take the last advance, so with 3 metrics glyph 10 reads entry 2.
        return u16(hmtx + 4 * Math.min(glyph, numberOfHMetrics - 1));
    }

    /** The glyph for a character from the cmap subtable found, 0 (the missing glyph) if none. */
    private int glyph(int codePoint) {
        // Format 12: group count at byte 12, then 12-byte groups of start code, end code and start
        // glyph; with a group 0x41..0x5A at glyph 36, 'C' gives 38.
        if (u16(cmap) == 12) {
            long groups = u32(cmap + 12);
            for (int i = 0; i < groups; i++) {
                int group = cmap + 16 + 12 * i;
                if (codePoint >= u32(group) && codePoint <= u32(group + 4)) {
                    return (int) (u32(group + 8) + codePoint - u32(group));
                }
            }
            return 0;
        }
        if (codePoint > 0xffff) {
            return 0;
        }
        // segCountX2 is twice the segment count, so i walks byte offsets two at a time; endCode
        // starts at byte 14, and startCode, idDelta and idRangeOffset follow at steps of
        // segCountX2 after a 2-byte pad.
        int segments = u16(cmap + 6);
        int ends = cmap + 14;
        for (int i = 0; i < segments; i += 2) {
            // End codes ascend, so the first segment ending at or above the character is the only
            // one that can hold it.
            if (codePoint <= u16(ends + i)) {
                int start = u16(ends + segments + 2 + i);
                if (codePoint < start) {
                    return 0;
                }
                int delta = u16(ends + 2 * segments + 2 + i);
                int rangeAt = ends + 3 * segments + 2 + i;
                int rangeOffset = u16(rangeAt);
                if (rangeOffset == 0) {
                    // The delta is added modulo 65536: delta 65507 maps 'A' (65) to 36.
                    return (codePoint + delta) & 0xffff;
                }
                // idRangeOffset counts from its own position, so the glyph id sits that many bytes
                // on, plus two per character past the segment start; a 0 there stays the missing
                // glyph.
                int glyph = u16(rangeAt + rangeOffset + 2 * (codePoint - start));
                return glyph == 0 ? 0 : (glyph + delta) & 0xffff;
            }
        }
        return 0;
    }

    /** Offset of the Unicode cmap subtable: format 12 (full Unicode) before format 4 (BMP). */
    private int findCmap() throws IOException {
        int start = table("cmap");
        int best = -1;
        // Encoding records start at byte 4, 8 bytes each: platform, encoding and the subtable
        // offset from the start of cmap.
        for (int i = 0; i < u16(start + 2); i++) {
            int record = start + 4 + 8 * i;
            int platform = u16(record);
            int encoding = u16(record + 2);
            int subtable = start + (int) u32(record + 4);
            int format = u16(subtable);
            // Unicode platform 0 with any encoding, or Windows platform 3 with encoding 1 or 10.
            boolean unicode = platform == 0 || (platform == 3 && (encoding == 1 || encoding == 10));
            // Format 12 replaces any earlier pick; format 4 is taken only if nothing was picked
            // yet, so a later format 4 never displaces a format 12.
            if (unicode && (format == 12 || (format == 4 && best < 0))) {
                best = subtable;
            }
        }
        if (best < 0) {
            throw new IOException("font has no Unicode cmap");
        }
        return best;
    }

    /** The PostScript name (name id 6) without characters PDF names cannot hold plainly. */
    private String readPostScriptName() {
        Integer table = tables.get("name");
        String result = null;
        if (table != null) {
            // Name records start at byte 6, 12 bytes each, with the name id at +6, the length at
            // +8 and the offset at +10 from the string storage.
            int strings = table + u16(table + 4);
            for (int i = 0; i < u16(table + 2) && result == null; i++) {
                int record = table + 6 + 12 * i;
                if (u16(record + 6) != 6) {
                    continue;
                }
                int platform = u16(record);
                int offset = strings + u16(record + 10);
                int length = u16(record + 8);
                // Macintosh records (platform 1) are read one byte per character, all others as
                // UTF-16BE.
                result = platform == 1 ? new String(data, offset, length, StandardCharsets.ISO_8859_1)
                        : new String(data, offset, length, StandardCharsets.UTF_16BE);
            }
        }
        // Spaces and other characters are dropped, so "My Font-Bold" becomes "MyFont-Bold"; an
        // empty result falls back to "Font".
        result = result == null ? "" : result.replaceAll("[^A-Za-z0-9+_.-]", "");
        return result.isEmpty() ? "Font" : result;
    }

    private int table(String tag) {
        // Unboxing throws NullPointerException for an absent tag; callers pass required tags or
        // check containsKey first.
        return tables.get(tag);
    }

    private int u16(int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private int s16(int offset) {
        // The cast to short reads values above 0x7FFF as negative: 0xFFF3 gives -13.
        return (short) u16(offset);
    }

    private long u32(int offset) {
        // Built as a long so values of 2^31 and above stay positive; callers cast to int for
        // offsets.
        return ((long) u16(offset) << 16) | u16(offset + 2);
    }
}
