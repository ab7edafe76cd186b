/*
 * Reads the string one character at a time. A digit becomes the pending digit and is also appended
 * to a plain digit string. 十, 百 and 千 multiply the pending digit into the current section, while 万
 * and 亿 fold the section into the total. Any other character makes the result "".
 */
package numeral;

/**
 * Turns a number in Chinese numerals (十二, 一百零五, 两千, 一二三) into digits.
 */
public class ChineseNumberConverter {

    private static final String DIGITS = "零一二三四五六七八九";

    private String number = "";

    public void setNumber(String number) {
        this.number = number == null ? "" : number;
    }

    public String convert() {
        StringBuilder plain = new StringBuilder();
        long total = 0, section = 0, digit = 0;
        boolean hasUnit = false;
        for (char c : number.toCharArray()) {
            int d = c == '两' ? 2 : DIGITS.indexOf(c);
            if (d >= 0) {
                digit = d;
                plain.append(d);
                continue;
            }
            hasUnit = true;
            switch (c) {
                case '十':
                    // 十 alone or at the start means 一十
                    section += (digit == 0 && plain.length() == 0 ? 1 : digit) * 10;
                    break;
                case '百':
                    section += digit * 100;
                    break;
                case '千':
                    section += digit * 1000;
                    break;
                case '万':
                    total += (section + digit) * 10000;
                    section = 0;
                    break;
                case '亿':
                    // 亿 scales everything gathered so far, including a total already built with 万.
                    total = (total + section + digit) * 100000000L;
                    section = 0;
                    break;
                default:
                    return "";
            }
            digit = 0;
        }
        // When no unit appears the digits are read as written, so 一二三 gives "123" rather than a
        // sum; an empty input gives "".
        if (!hasUnit) return plain.toString();
        // Example: 一百零五 sets section 100 at 百, then 零 and 五 leave the digit 5, giving 0 + 100 + 5
        // = 105.
        return String.valueOf(total + section + digit);
    }
}
