/*
 * Parses and rebuilds a nested code string made of tag-length-value fields: one tag character, one
 * length character, then that many characters of value. The constructor peels the fields off in
 * order with splitSegment, each call returning a value and the remaining text: first the version,
 * then four levels, then an optional key code and key value. toString writes the fields back with
 * tags 0 to 6, using encodeLength for each length. Any field the input does not supply keeps its
 * default.
 */
package app.ui;

import app.log.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NestedCode {

    public String version;
    public String level1;
    public String level2;
    public String level3;
    public String level4;
    public String keyCode;
    public String keyValue;
    public String mode;
    public String suffix;

    /**
     * Each split below takes index 1 of the previous one and runs before the version check, so
     * input with fewer than five fields throws. Levels and keys are read only for versions 001,
     * 002 or 003; any other version leaves the levels null.
     */
    public NestedCode(String nestedCode) {
        keyCode = "404";
        keyValue = "0";
        mode = "STATIC";
        suffix = "";
        new HashMap<>();

        ArrayList<String> segments = splitSegment(nestedCode);
        ArrayList<String> level1Parts = splitSegment(segments.get(1));
        ArrayList<String> level2Parts = splitSegment(level1Parts.get(1));
        ArrayList<String> level3Parts = splitSegment(level2Parts.get(1));
        ArrayList<String> level4Parts = splitSegment(level3Parts.get(1));
        this.version = segments.get(0).trim();
        if (version.equals("001") || version.equals("002") || version.equals("003")) {
            this.level1 = level1Parts.get(0).trim();
            this.level2 = level2Parts.get(0).trim();
            this.level3 = level3Parts.get(0).trim();
            this.level4 = level4Parts.get(0).trim();
            ArrayList<String> last = new ArrayList<String>();
            // An empty remainder after level 4 leaves keyCode, keyValue and mode at their
            // defaults, and last stays empty, so the next test is skipped.
            if (level4Parts.get(1).length() > 0) {
                last = splitSegment(level4Parts.get(1));
                this.keyCode = last.get(0).trim();
            }
            // The key value is read only after a key code, and reading it switches mode to
            // DYNAMIC.
            if (!last.isEmpty() && (last.get(1).length() > 0)) {
                ArrayList<String> keyValueParts = splitSegment(last.get(1));
                this.keyValue = keyValueParts.get(0).trim();
                this.mode = "DYNAMIC";
            }
        }
    }

    public String encodeLengthOf(String value) {
        return encodeLength(value.length());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Drops the tag character, reads the length character (a digit 0 to 9, or A to Z for 10 to
     * 35), then splits off that many characters; for example, "03abcrest" gives ["abc", "rest"].
     * Any other length character makes parseInt throw, and a length past the end of the text makes
     * substring throw.
     */
    public final ArrayList<String> splitSegment(String nestedCode) {
        String code = nestedCode.substring(1);
        char head = code.charAt(0);
        int length;
        switch (head) {
            case 'A':
                length = 10;
                break;
            case 'B':
                length = 11;
                break;
            case 'C':
                length = 12;
                break;
            case 'D':
                length = 13;
                break;
            case 'E':
                length = 14;
                break;
            case 'F':
                length = 15;
                break;
            case 'G':
                length = 16;
                break;
            case 'H':
                length = 17;
                break;
            case 'I':
                length = 18;
                break;
            case 'J':
                length = 19;
                break;
            case 'K':
                length = 20;
                break;
            case 'L':
                length = 21;
                break;
            case 'M':
                length = 22;
                break;
            case 'N':
                length = 23;
                break;
            case 'O':
                length = 24;
                break;
            case 'P':
                length = 25;
                break;
            case 'Q':
                length = 26;
                break;
            case 'R':
                length = 27;
                break;
            case 'S':
                length = 28;
                break;
            case 'T':
                length = 29;
                break;
            case 'U':
                length = 30;
                break;
            case 'V':
                length = 31;
                break;
            case 'W':
                length = 32;
                break;
            case 'X':
                length = 33;
                break;
            case 'Y':
                length = 34;
                break;
            case 'Z':
                length = 35;
                break;
            default:
                length = Integer.parseInt(String.valueOf(head));
                break;
        }
        code = code.substring(1);
        String h1 = code.substring(0, length);
        String h2 = code.substring(length);
        ArrayList<String> list = new ArrayList<String>();
        list.add(h1);
        list.add(h2);
        return list;
    }

    /**
     * Emits tag, length and value for the version and the four levels, writing a null level as
     * empty with length 0; for example, version 001 becomes "03001". Key code and key value are
     * added as tags 5 and 6 only when both are non-null and non-empty; the constructor defaults
     * meet this, so they are written even in STATIC mode.
     */
    @Override
    public String toString() {
        String encoded = encodeLength(0) + encodeLengthOf(this.version) + this.version + encodeLength(1)
                + encodeLengthOf(orEmpty(this.level1)) + orEmpty(this.level1) + encodeLength(2) + encodeLengthOf(orEmpty(this.level2))
                + orEmpty(this.level2) + encodeLength(3) + encodeLengthOf(orEmpty(this.level3)) + orEmpty(this.level3) + encodeLength(4)
                + encodeLengthOf(orEmpty(this.level4)) + orEmpty(this.level4);
        if (this.keyCode != null && this.keyValue != null && (!this.keyCode.equals("") && !this.keyValue.equals(""))) {
            encoded = UiHelper.concat3(encoded, encodeLength(5) + encodeLengthOf(this.keyCode) + this.keyCode, encodeLength(6) + encodeLengthOf(this.keyValue) + this.keyValue);
        }
        return encoded;
    }

    /**
     * Produces the length character that splitSegment reads: 0 to 9 give the digit and 10 to 35
     * give A to Z, so 12 gives C. Any other value gives its decimal digits, which may be more than
     * one character.
     */
    public String encodeLength(int i) {
        return i == 10 ? "A" : i == 11 ? "B" : i == 12 ? "C" : i == 13 ? "D" : i == 14 ? "E" : i == 15
                ? "F" : i == 16 ? "G" : i == 17 ? "H" : i == 18 ? "I" : i == 19 ? "J" : i == 20
                ? "K" : i == 21 ? "L" : i == 22 ? "M" : i == 23 ? "N" : i == 24 ? "O" : i == 25
                ? "P" : i == 26 ? "Q" : i == 27 ? "R" : i == 28 ? "S" : i == 29 ? "T" : i == 30
                ? "U" : i == 31 ? "V" : i == 32 ? "W" : i == 33 ? "X" : i == 34 ? "Y" : i == 35
                ? "Z" : String.valueOf(i);
    }
}
