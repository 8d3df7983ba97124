/*
 * Formats outgoing text messages as a numeric code followed by fields joined with a separator,
 * which defaults to a pipe. Each builder is one expression or a short loop that reads the
 * instance's separator field at call time. So a call to setSeparator changes every later result
 * from this instance, while the getCode methods return fixed strings with no separator in them.
 * Numbers are written in decimal, chars as the character itself, booleans as Y or N, and a null
 * string as the text null. The buildListMessage methods and buildListRecord put a separator after
 * every array element, and buildGroupedMessage451 writes a count before each list so a reader can
 * walk the nested values.
 */
package app.bytes;

import app.model.data.Selection2;

public class MessageBuilder {

    /**
     * Placed between every pair of fields. Replacing it through setSeparator affects all later
     * builds on this instance, including the prefix from getPrefix37.
     */
    private String separator = "|";

    /**
     * Writes code 6124, then id, tag and data in that order. For example, id 5, tag "A" and data
     * "x" give 6124|5|A|x.
     */
    public String buildTaggedRecord(int id, String tag, String data) {
        return new StringBuffer().append(6124).append(this.separator).append(id).append(this.separator).append(tag)
                .append(this.separator).append(data).toString();
    }

    /**
     * Concatenation gives the same form as the StringBuffer builders: the code, the separator,
     * then value.
     */
    public String buildFlagMessage(String value) {
        return "3003" + this.separator + value;
    }

    /**
     * value1 is written in Java float form, so 2f appears as 2.0 and 1.5f as 1.5. For example, id
     * 1, 2f, 3, "p" and "q" give 6122|1|2.0|3|p|q.
     */
    public String buildMeasuredRecord(int id, float value1, int value2, String text1, String text2) {
        return new StringBuffer().append(6122).append(this.separator).append(id).append(this.separator).append(value1)
                .append(this.separator).append(value2).append(this.separator).append(text1).append(this.separator)
                .append(text2).toString();
    }

    /**
     * Writes the int in decimal after 3007, so 12 gives 3007|12.
     */
    public String buildCountMessage(int value) {
        return "3007" + this.separator + value;
    }

    /**
     * flag is reduced to a single Y or N before the four text fields. For example, true with "a",
     * "b", "c" and "d" gives 5108|Y|a|b|c|d.
     */
    public String buildBooleanRecord(boolean flag, String a, String b, String c, String d) {
        return new StringBuffer().append(5108).append(this.separator).append(flag ? "Y" : "N").append(this.separator)
                .append(a).append(this.separator).append(b).append(this.separator).append(c).append(this.separator)
                .append(d).toString();
    }

    public String buildIndexMessage(int value) {
        return "3006" + this.separator + value;
    }

    /**
     * Same field layout as buildBooleanRecord; only the leading code 5308 differs.
     */
    public String buildBooleanRecordAlt(boolean flag, String a, String b, String c, String d) {
        return new StringBuffer().append(5308).append(this.separator).append(flag ? "Y" : "N").append(this.separator)
                .append(a).append(this.separator).append(b).append(this.separator).append(c).append(this.separator)
                .append(d).toString();
    }

    /**
     * The number comes before the text, so 7 and "t" give 3005|7|t.
     */
    public String buildIndexedTextMessage(int value, String text) {
        return "3005" + this.separator + value + this.separator + text;
    }

    /**
     * Returns a bare code without any separator, so setSeparator has no effect on it; every
     * getCode method in this class behaves this way.
     */
    public String getCode207() {
        return "207";
    }

    /**
     * Carries a fixed second field of 1, giving 3002|1 with the default separator.
     */
    public String getAck3002() {
        return "3002" + this.separator + "1";
    }

    /**
     * Appending the int 204 to an empty buffer yields the text 204, the same as returning the
     * literal.
     */
    public String getCode204() {
        return new StringBuffer().append(204).toString();
    }

    public String buildPositionMessage(int value) {
        return "3004" + this.separator + value;
    }

    /**
     * type goes through the char overload, so 'B' appears as the letter B rather than its numeric
     * value: "n", "d", 'B' gives 6310|n|d|B.
     */
    public String buildCharRecord(String name, String address, char type) {
        return new StringBuffer().append(6310).append(this.separator).append(name).append(this.separator).append(address)
                .append(this.separator).append(type).toString();
    }

    /**
     * The code is appended as a number and then the text follows, so "hi" gives 32|hi; the 33,
     * 330, 40, 41, 6356, 6512 and 6513 text builders share this form.
     */
    public String buildTextMessage32(String text) {
        return new StringBuffer().append(32).append(this.separator).append(text).toString();
    }

    /**
     * Writes two ints after 6308 with no trailing separator.
     */
    public String buildPairRecord6308(int value1, int value2) {
        return new StringBuffer().append(6308).append(this.separator).append(value1).append(this.separator)
                .append(value2).toString();
    }    
    
    /**
     * The body is 2, value2 and value3, then a fixed run written with literal pipes, then value1,
     * then a second fixed literal run; value1 is appended once more after the body. With value1 7,
     * value2 1 and value3 2 the result is 451|2|1|2|2|1|0|1|7|2|9|1|2|3|4|5|6|7|8|9|1|7. Changing
     * the separator alters only the joints built from this.separator, not the pipes inside the
     * literals.
     */
    public String buildSequenceMessage451(int value1, int value2, int value3) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer().append("2" + this.separator + value2 + this.separator

                + value3 + "|2|1|0|1" + this.separator + value1 + this.separator + "2|9|1|2|3|4|5|6|7|8|9|1"
                + this.separator);

        // value1 is written a second time here, although the body already holds it once.
        return buffer.append(451).append(this.separator).append(body).append(value1)
                .toString();
    }

    public String getCode6260() {
        return "6260";
    }
    
    /**
     * Character for character the same layout as buildSequenceMessage451; only the leading code
     * 453 differs.
     */
    public String buildSequenceMessage453(int value1, int value2, int value3) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer().append("2" + this.separator + value2 + this.separator

                + value3 + "|2|1|0|1" + this.separator + value1 + this.separator + "2|9|1|2|3|4|5|6|7|8|9|1"
                + this.separator);

        return buffer.append(453).append(this.separator).append(body).append(value1)
                .toString();
    }

    public String buildTextMessage33(String text) {
        return new StringBuffer().append(33).append(this.separator).append(text).toString();
    }

    /**
     * Same structure as buildSequenceMessage453, but the fixed runs use ^ inside them. With value1
     * 7, value2 1, value3 2 and the default separator the result is
     * 453|2|1|2^2^1^0^1|7|2^9^1^2^3^4^5^6^7^8^9^1|7.
     */
    public String buildCaretSequence453(int value1, int value2, int value3) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer().append("2" + this.separator + value2 + this.separator

                + value3 + "^2^1^0^1" + this.separator + value1 + this.separator + "2^9^1^2^3^4^5^6^7^8^9^1"
                + this.separator);

        return buffer.append(453).append(this.separator).append(body).append(value1)
                .toString();
    }

    public String buildTextMessage330(String text) {
        return new StringBuffer().append(330).append(this.separator).append(text).toString();
    }

    /**
     * Caret form paired with buildSequenceMessage451; it differs from buildCaretSequence453 only
     * in the leading code 451.
     */
    public String buildCaretSequence451(int value1, int value2, int value3) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer().append("2" + this.separator + value2 + this.separator

                + value3 + "^2^1^0^1" + this.separator + value1 + this.separator + "2^9^1^2^3^4^5^6^7^8^9^1"
                + this.separator);

        return buffer.append(451).append(this.separator).append(body).append(value1)
                .toString();
    }
    
    /**
     * Writes the three ints first and then the two strings: 1, 2, 3, "a", "b" gives
     * 6354|1|2|3|a|b.
     */
    public String buildQuintRecord(int value1, int value2, int value3, String a, String b) {
        return new StringBuffer().append(6354).append(this.separator).append(value1).append(this.separator)
                .append(value2).append(this.separator).append(value3).append(this.separator).append(a)
                .append(this.separator).append(b).toString();
    }

    /**
     * Unlike most fixed-length builders, this one ends with a separator after v6, so 1 through 6
     * give 1201|1|2|3|4|5|6|.
     */
    public String buildNumericRecord(int v1, int v2, int v3, int v4, int v5, int v6) {
        return new StringBuffer().append(1201).append(this.separator).append(v1).append(this.separator).append(v2)
                .append(this.separator).append(v3).append(this.separator).append(v4).append(this.separator).append(v5)
                .append(this.separator).append(v6).append(this.separator).toString();
    }

    /**
     * Field order is v1, a, b, v2, so 1, "a", "b", 2 gives 6355|1|a|b|2.
     */
    public String buildMixedRecord6355(int v1, String a, String b, int v2) {
        return new StringBuffer().append(6355).append(this.separator).append(v1).append(this.separator).append(a)
                .append(this.separator).append(b).append(this.separator).append(v2).toString();
    }

    public String buildTextMessage40(String text) {
        return new StringBuffer().append(40).append(this.separator).append(text).toString();
    }

    /**
     * Writes v1 and then a after 6353, with no trailing separator.
     */
    public String buildPairRecord6353(int v1, String a) {
        return new StringBuffer().append(6353).append(this.separator).append(v1).append(this.separator).append(a)
                .toString();
    }

    public String getCode1300() {
        return "1300";
    }

    /**
     * The string comes before the int here, the reverse of most builders: "a" and 4 give 305|a|4.
     */
    public String buildTextMessage305(String a, int v) {
        return new StringBuffer().append(305).append(this.separator).append(a).append(this.separator).append(v)
                .toString();
    }

    /**
     * Adds no code and writes the int before the string, the reverse of the parameter order:
     * joinPair("a", 5) gives 5|a.
     */
    public String joinPair(String a, int v) {
        return v + this.separator + a;
    }

    public String getCode6471() {
        return "6471";
    }

    /**
     * Starts with v, a and x in that order, then adds each array element behind its own separator,
     * so the result has no trailing separator. For example, 1, "n", 2 and {"p","q"} give
     * 1|n|2|p|q.
     */
    public String joinWithList(String a, int v, int x, String[] arr) {
        String result = v + this.separator + a + this.separator + x;
        // A null array leaves only the three leading fields, the same result as an empty array.
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                result = result + this.separator + arr[i];
            }
        }
        return result;
    }

    public String getCode6451() {
        return "6451";
    }

    public String getCode220() {
        return new StringBuffer().append(220).toString();
    }

    /**
     * Writes three ints after 6302 with no trailing separator.
     */
    public String buildRecord6302(int v1, int v2, int v3) {
        return new StringBuffer().append(6302).append(this.separator).append(v1).append(this.separator).append(v2)
                .append(this.separator).append(v3).toString();
    }

    /**
     * Every element, including the last, is followed by the separator, so {"x","y"} gives 141|x|y|
     * and an empty array gives 141|. A null array throws NullPointerException when arr.length is
     * read.
     */
    public String buildListMessage141(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(141);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    public String buildMixedRecord6305(String a, String b, char c, int v1, int v2) {
        return new StringBuffer().append(6305).append(this.separator).append(a).append(this.separator).append(b)
                .append(this.separator).append(c).append(this.separator).append(v1).append(this.separator).append(v2)
                .toString();
    }

    public String buildTextMessage6513(String text) {
        return new StringBuffer().append(6513).append(this.separator).append(text).toString();
    }

    /**
     * Uses the same element loop and trailing separator as buildListMessage141, under code 350.
     */
    public String buildListMessage350(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(350);
        buffer.append(this.separator);
        System.out.println("key's length : " + arr.length);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    /**
     * Same layout as buildListMessage141 under code 160; the array must not be null.
     */
    public String buildListMessage160(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(160);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    public String getCode6301() {
        return "6301";
    }

    /**
     * Same layout as buildListMessage141 under code 161; the array must not be null.
     */
    public String buildListMessage161(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(161);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    /**
     * After 5302 come a, c, v1, v2 and then the three chars c2, c3 and c4, each written as a
     * single character.
     */
    public String buildRecord5302(String a, char c, int v1, int v2, char c2, char c3, char c4) {
        return "5302" + this.separator + a + this.separator + c + this.separator + v1 + this.separator + v2
                + this.separator + c2 + this.separator + c3 + this.separator + c4;
    }

    /**
     * Gives 134|v1|v2, for example 134|3|4 for 3 and 4.
     */
    public String buildPairMessage134(int v1, int v2) {
        return "134" + this.separator + v1 + this.separator + v2;
    }

    /**
     * Writes an int, a string and an int after 753, so 1, "a", 2 gives 753|1|a|2.
     */
    public String buildRecord753(int v1, String a, int v2) {
        return "753" + this.separator + v1 + this.separator + a + this.separator + v2;
    }

    /**
     * Writes two strings, a char and two more strings after 5305, in parameter order.
     */
    public String buildRecord5305(String a, String b, char c, String d, String e) {
        return new StringBuffer().append(5305).append(this.separator).append(a).append(this.separator).append(b)
                .append(this.separator).append(c).append(this.separator).append(d).append(this.separator).append(e)
                .toString();
    }

    /**
     * The byte is widened to int during concatenation, so (byte) -1 appears as -1 rather than as a
     * character.
     */
    public String buildRecord752(byte b, String a, int v) {
        return "752" + this.separator + b + this.separator + a + this.separator + v;
    }

    /**
     * Writes eight fields after 5324 in parameter order, with c written as a single character.
     */
    public String buildRecord5324(String a, String b, char c, String d, String e, String f, String g, String h) {
        return new StringBuffer().append(5324).append(this.separator).append(a).append(this.separator).append(b)
                .append(this.separator).append(c).append(this.separator).append(d).append(this.separator).append(e)
                .append(this.separator).append(f).append(this.separator).append(g).append(this.separator).append(h)
                .toString();
    }

    /**
     * Shares code 752 with buildRecord752 and differs only in field count: 752|b|a|v there versus
     * 752|b|a|v1|v2|v3 here.
     */
    public String buildCountedRecord752(byte b, String a, int v1, int v2, int v3) {
        return "752" + this.separator + b + this.separator + a + this.separator + v1 + this.separator + v2
                + this.separator + v3;
    }

    /**
     * Writes nine fields after 5323 in parameter order, with the four char fields written as
     * single characters.
     */
    public String buildRecord5323(String a, char c, String d, String e, char c2, char c3, char c4, String f, String g) {
        return new StringBuffer().append(5323).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(e).append(this.separator).append(c2)
                .append(this.separator).append(c3).append(this.separator).append(c4).append(this.separator).append(f)
                .append(this.separator).append(g).toString();
    }

    /**
     * Writes the string before the byte, and the byte in decimal, so "a" and 3 give 751|a|3.
     */
    public String buildRecord751(String a, byte b) {
        return "751" + this.separator + a + this.separator + b;
    }

    /**
     * Writes the same nine leading fields as buildRecord5323, then a fixed 6453 field, and finally
     * h.
     */
    public String buildRecord5325(String a, char c, String d, String e, char c2, char c3, char c4, String f, String g,
            String h) {
        return new StringBuffer().append(5325).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(e).append(this.separator).append(c2)
                .append(this.separator).append(c3).append(this.separator).append(c4).append(this.separator).append(f)
                .append(this.separator).append(g).append(this.separator).append(String.valueOf(6453))
                .append(this.separator).append(h).toString();
    }

    /**
     * Two fixed 0 fields sit between c and d: "n", 'X', "p", "q" gives 5004|n|X|0|0|p|q.
     */
    public String buildRecord5004(String a, char c, String d, String e) {
        return new StringBuffer().append(5004).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append("0").append(this.separator).append("0").append(this.separator).append(d)
                .append(this.separator).append(e).toString();
    }

    /**
     * Writes two ints after 452; buildPairMessage454 has the same form under 454.
     */
    public String buildPairMessage452(int v1, int v2) {
        return new StringBuffer().append(452).append(this.separator).append(v1).append(this.separator).append(v2)
                .toString();
    }

    public String getCode1092() {
        return new StringBuffer().append(1092).toString();
    }

    /**
     * The long l is written in decimal right after v, followed by a, c, d and e.
     */
    public String buildRecord5003(int v, long l, String a, char c, String d, String e) {
        return new StringBuffer().append(5003).append(this.separator).append(v).append(this.separator).append(l)
                .append(this.separator).append(a).append(this.separator).append(c).append(this.separator).append(d)
                .append(this.separator).append(e).toString();
    }

    public String buildPairMessage454(int v1, int v2) {
        return new StringBuffer().append(454).append(this.separator).append(v1).append(this.separator).append(v2)
                .toString();
    }

    public String getCode6351() {
        return "6351";
    }

    /**
     * Takes effect at once for every later builder call on this instance, since none of them
     * caches the separator.
     */
    public void setSeparator(String sep) {
        this.separator = sep;
    }

    /**
     * Writes 451, v1, v2 and v3, then the number of entries in arr. Each entry adds its code, the
     * length of its primary array followed by those values, then the length of its secondary array
     * followed by those values, with no trailing separator. For example, 1, 2, 3 and one entry
     * whose getCode() returns K, with primary {4,5} and secondary null, give
     * 451|1|2|3|1|K|2|4|5|0.
     */
    public String buildGroupedMessage451(Selection2[] arr, int v1, int v2, int v3) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(451);
        buffer.append(this.separator);
        buffer.append(v1);
        buffer.append(this.separator);
        buffer.append(v2);
        buffer.append(this.separator);
        buffer.append(v3);
        // A null arr is written as a count of zero, so the loop below never reads it; a null
        // element inside arr throws NullPointerException at getCode.
        int count = (arr == null) ? 0 : arr.length;
        buffer.append(this.separator);
        buffer.append(count);
        for (int i = 0; i < count; i++) {
            buffer.append(this.separator);
            buffer.append(arr[i].getCode());
            // The array is fetched once, so the length prefix and the values loop read the same
            // array.
            int[] primary = arr[i].getPrimary();
            // A null inner array is written as a length of 0 with no values after it, which keeps
            // the counts consistent for a reader.
            int left = (primary == null) ? 0 : primary.length;
            buffer.append(this.separator);
            buffer.append(left);
            for (int j = 0; j < left; j++) {
                buffer.append(this.separator);
                buffer.append(primary[j]);
            }
            int[] secondary = arr[i].getSecondary();
            int right = (secondary == null) ? 0 : secondary.length;
            buffer.append(this.separator);
            buffer.append(right);
            for (int k = 0; k < right; k++) {
                buffer.append(this.separator);
                buffer.append(secondary[k]);
            }
        }
        return buffer.toString();
    }

    public String buildTextMessage6356(String text) {
        return new StringBuffer().append(6356).append(this.separator).append(text).toString();
    }

    /**
     * Writes 1085 and then the value, the same form as buildFlagMessage under another code.
     */
    public String buildMessage1085(String value) {
        return "1085" + this.separator + value;
    }

    /**
     * Starts with v instead of a fixed code, then n1, b1, n2 and b2, then each element of arr
     * followed by the separator. For example, 12, 1, 2, 3, 4 and {"x"} give 12|1|2|3|4|x|. The
     * array must not be null.
     */
    public String buildListRecord(short v, String[] arr, int n1, byte b1, int n2, byte b2) {
        StringBuffer buffer = new StringBuffer();
        // StringBuffer has no short or byte overload, so v, b1 and b2 go through the int overload
        // and are written in decimal.
        buffer.append(v);
        buffer.append(this.separator);
        buffer.append(n1);
        buffer.append(this.separator);
        buffer.append(b1);
        buffer.append(this.separator);
        buffer.append(n2);
        buffer.append(this.separator);
        buffer.append(b2);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    public String getCode6352() {
        return "6352";
    }

    /**
     * Gives 1051|a|b; buildMessage1052 has the same form under 1052.
     */
    public String buildMessage1051(String a, String b) {
        return "1051" + this.separator + a + this.separator + b;
    }

    /**
     * Same trailing-separator list layout as buildListMessage141, under code 202;
     * buildListMessage205 repeats it under 205.
     */
    public String buildListMessage202(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(202);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    /**
     * Unlike the getCode methods, this prefix already ends with the current separator, so further
     * fields can be appended directly after it.
     */
    public String getPrefix37() {
        return "37" + this.separator;
    }

    public String buildMessage1052(String a, String b) {
        return "1052" + this.separator + a + this.separator + b;
    }

    /**
     * A fixed -1 field comes before the elements, so {"a"} gives 208|-1|a|; buildListMessage209 is
     * identical except for code 209.
     */
    public String buildListMessage208(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(208);
        buffer.append(this.separator);
        buffer.append("-1");
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    public String buildMessage1093(String value) {
        return new StringBuffer().append(1093).append(this.separator).append(value).toString();
    }

    /**
     * Has a fixed second field of 6 and a trailing F: "k" gives 36|6|k|F. buildMessage36T differs
     * only in the trailing T.
     */
    public String buildMessage36F(String a) {
        return "36" + this.separator + "6" + this.separator + a + this.separator + "F";
    }

    public String buildListMessage209(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(209);
        buffer.append(this.separator);
        buffer.append("-1");
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    /**
     * Writes the int after 3009, for example 3009|8.
     */
    public String buildMessage3009(int v) {
        return "3009" + this.separator + v;
    }

    /**
     * Writes the int and then the string after 6475; buildMessage6455 has the same form under
     * 6455.
     */
    public String buildMessage6475(int v, String a) {
        return new StringBuffer().append(6475).append(this.separator).append(v).append(this.separator).append(a)
                .toString();
    }

    public String getCode1222() {
        return "1222";
    }

    public String getCode16() {
        return "16";
    }

    public String buildMessage6455(int v, String a) {
        return new StringBuffer().append(6455).append(this.separator).append(v).append(this.separator).append(a)
                .toString();
    }

    /**
     * Ends with a separator after v4, like buildNumericRecord: 1, 2, 3 and 4 give 1220|1|2|3|4|.
     */
    public String buildMessage1220(int v1, int v2, int v3, int v4) {
        return new StringBuffer().append(1220).append(this.separator).append(v1).append(this.separator).append(v2)
                .append(this.separator).append(v3).append(this.separator).append(v4).append(this.separator).toString();
    }

    /**
     * The short is written in decimal after 1007.
     */
    public String buildMessage1007(short v) {
        return "1007" + this.separator + v;
    }

    /**
     * Writes eight fields after 6476 in parameter order; l is in decimal, and c and c2 are single
     * characters.
     */
    public String buildRecord6476(int v1, String a, String b, char c, String d, long l, char c2, String e) {
        return new StringBuffer().append(6476).append(this.separator).append(v1).append(this.separator).append(a)
                .append(this.separator).append(b).append(this.separator).append(c).append(this.separator).append(d)
                .append(this.separator).append(l).append(this.separator).append(c2).append(this.separator).append(e)
                .toString();
    }

    /**
     * Delegates to buildListRecord with the leading value 790 and both byte fields set to zero, so
     * {"a","b"}, 3 and 4 give 790|3|0|4|0|a|b|.
     */
    public String buildDefaultListRecord(String[] arr, int v1, int v2) {
        return buildListRecord((short) 790, arr, v1, (byte) 0, v2, (byte) 0);
    }

    /**
     * String.valueOf(v) writes the same digits as appending v directly.
     */
    public String buildMessage6515(int v, String a) {
        return new StringBuffer().append(6515).append(this.separator).append(String.valueOf(v)).append(this.separator)
                .append(a).toString();
    }

    /**
     * Writes the int and then three strings after 6473, in parameter order.
     */
    public String buildMessage6473(int v, String a, String b, String c) {
        return new StringBuffer().append(6473).append(this.separator).append(v).append(this.separator).append(a)
                .append(this.separator).append(b).append(this.separator).append(c).toString();
    }

    public String buildTextMessage41(String text) {
        return new StringBuffer().append(41).append(this.separator).append(text).toString();
    }

    public String buildMessage1004(String a) {
        return "1004" + this.separator + a;
    }

    /**
     * Writes v, a, b, c, d and e after 6453; c is written as a single character.
     */
    public String buildRecord6453(int v, String a, String b, char c, String d, String e) {
        return new StringBuffer().append(6453).append(this.separator).append(v).append(this.separator).append(a)
                .append(this.separator).append(b).append(this.separator).append(c).append(this.separator).append(d)
                .append(this.separator).append(e).toString();
    }

    public String buildTextMessage6512(String text) {
        return new StringBuffer().append(6512).append(this.separator).append(text).toString();
    }

    public String getCode1003() {
        return "1003";
    }

    /**
     * Same fields as buildRecord6476 without the leading int.
     */
    public String buildRecord6477(String a, String b, char c, String d, long l, char c2, String e) {
        return new StringBuffer().append(6477).append(this.separator).append(a).append(this.separator).append(b)
                .append(this.separator).append(c).append(this.separator).append(d).append(this.separator).append(l)
                .append(this.separator).append(c2).append(this.separator).append(e).toString();
    }

    /**
     * Writes a, c, d and e after 5018, with c as a single character.
     */
    public String buildRecord5018(String a, char c, String d, String e) {
        return new StringBuffer().append(5018).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(e).toString();
    }

    public String getCode1006() {
        return "1006";
    }

    /**
     * Writes ten fields after 6478 in parameter order; l is in decimal, and c, c2 and c3 are
     * single characters.
     */
    public String buildRecord6478(String a, int v, char c, String d, String e, char c2, String f, long l, char c3,
            String g) {
        return new StringBuffer().append(6478).append(this.separator).append(a).append(this.separator).append(v)
                .append(this.separator).append(c).append(this.separator).append(d).append(this.separator).append(e)
                .append(this.separator).append(c2).append(this.separator).append(f).append(this.separator).append(l)
                .append(this.separator).append(c3).append(this.separator).append(g).toString();
    }

    /**
     * Same trailing-separator layout as buildMessage1220, under code 1210.
     */
    public String buildMessage1210(int v1, int v2, int v3, int v4) {
        return new StringBuffer().append(1210).append(this.separator).append(v1).append(this.separator).append(v2)
                .append(this.separator).append(v3).append(this.separator).append(v4).append(this.separator).toString();
    }

    public String buildMessage36T(String a) {
        return "36" + this.separator + "6" + this.separator + a + this.separator + "T";
    }

    public String buildListMessage205(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(205);
        buffer.append(this.separator);
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i]);
            buffer.append(this.separator);
        }
        return buffer.toString();
    }

    /**
     * Writes a, c, d, e, c2 and v after 5011, with both chars written as characters and v in
     * decimal.
     */
    public String buildRecord5011(String a, char c, String d, String e, char c2, int v) {
        return "5011" + this.separator + a + this.separator + c + this.separator + d + this.separator + e
                + this.separator + c2 + this.separator + v;
    }

    /**
     * A fixed trailing 1 field follows a, so 5 and "t" give 3401|5|t|1.
     */
    public String buildMessage3401(int v, String a) {
        return "3401" + this.separator + v + this.separator + a + this.separator + "1";
    }

    /**
     * Same leading fields as buildRecord5011 without the final int.
     */
    public String buildRecord5014(String a, char c, String d, String e, char c2) {
        return "5014" + this.separator + a + this.separator + c + this.separator + d + this.separator + e
                + this.separator + c2;
    }

    /**
     * Writes two ints after 3402, for example 3402|1|2.
     */
    public String buildMessage3402(int v1, int v2) {
        return "3402" + this.separator + v1 + this.separator + v2;
    }

    /**
     * String.valueOf yields the text 6514, with no separator.
     */
    public String getCode6514() {
        return String.valueOf(6514);
    }

    /**
     * The short v1 is written in decimal before the int v2.
     */
    public String buildMessage401(short v1, int v2) {
        return new StringBuffer().append(401).append(this.separator).append(v1).append(this.separator).append(v2)
                .toString();
    }

    public String getCode15() {
        return "15";
    }

    /**
     * Writes 400, then the short v1, the byte b and the short v2, all in decimal.
     */
    public String buildMessage400(short v1, byte b, short v2) {
        return new StringBuffer().append(400).append(this.separator).append(v1).append(this.separator).append(b)
                .append(this.separator).append(v2).toString();
    }

    /**
     * The output order is a, b, f, c, v, d, e rather than the parameter order, so f goes into the
     * third field. For example, "a", "b", "c", 1, "d", "e", "f" give 17|a|b|f|c|1|d|e.
     */
    public String buildRecord17(String a, String b, String c, int v, String d, String e, String f) {
        return "17" + this.separator + a + this.separator + b + this.separator + f + this.separator + c + this.separator
                + v + this.separator + d + this.separator + e;
    }

    public String getCode6252() {
        return "6252";
    }

    /**
     * Returns the text -2 with no separator.
     */
    public String getCodeMinusTwo() {
        return "-2";
    }

    /**
     * Writes the long in decimal after 6280.
     */
    public String buildMessage6280(long l) {
        return "6280" + this.separator + l;
    }

    /**
     * Writes nine fields after 5102: v1, l, a, c, d, e, f, g and v2.
     */
    public String buildRecord5102(int v1, long l, String a, char c, String d, String e, String f, String g, int v2) {
        return new StringBuffer().append(5102).append(this.separator).append(v1).append(this.separator).append(l)
                .append(this.separator).append(a).append(this.separator).append(c).append(this.separator).append(d)
                .append(this.separator).append(e).append(this.separator).append(f).append(this.separator).append(g)
                .append(this.separator).append(v2).toString();
    }

    public String getCode6502() {
        return "6502";
    }

    /**
     * Writes a, c, d, l, e and f after 5101; buildRecord5104 and buildRecord5105 share this exact
     * layout under their own codes.
     */
    public String buildRecord5101(String a, char c, String d, long l, String e, String f) {
        return new StringBuffer().append(5101).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(l).append(this.separator).append(e)
                .append(this.separator).append(f).toString();
    }

    /**
     * Writes six strings after 851, in parameter order.
     */
    public String buildMessage851(String a, String b, String c, String d, String e, String f) {
        return new StringBuffer().append(851).append(this.separator).append(a).append(this.separator).append(b)
                .append(this.separator).append(c).append(this.separator).append(d).append(this.separator).append(e)
                .append(this.separator).append(f).toString();
    }

    public String buildRecord5105(String a, char c, String d, long l, String e, String f) {
        return new StringBuffer().append(5105).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(l).append(this.separator).append(e)
                .append(this.separator).append(f).toString();
    }

    public String getCode850() {
        return "850";
    }

    public String buildRecord5104(String a, char c, String d, long l, String e, String f) {
        return new StringBuffer().append(5104).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(l).append(this.separator).append(e)
                .append(this.separator).append(f).toString();
    }

    public String getCode830() {
        return "830";
    }

    /**
     * Writes the same first six fields as the buildRecord5101 layout under 5106, then a fixed 6473
     * field before g.
     */
    public String buildRecord5106(String a, char c, String d, long l, String e, String f, String g) {
        return new StringBuffer().append(5106).append(this.separator).append(a).append(this.separator).append(c)
                .append(this.separator).append(d).append(this.separator).append(l).append(this.separator).append(e)
                .append(this.separator).append(f).append(this.separator).append(String.valueOf(6473))
                .append(this.separator).append(g).toString();
    }

	public String getCode6120() {
        return "6120";
    }

}
