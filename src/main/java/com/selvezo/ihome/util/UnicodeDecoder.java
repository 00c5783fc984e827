package com.selvezo.ihome.util;

public class UnicodeDecoder {

    /**
     * 解析字符串中的 \\uXXXX、\\t、\\r、\\n、\\f 转义序列
     */
    public static String decode(String ori) {
        // Any exception from the scanner is printed and the input is returned as is, so a null
        // argument comes back as null.
        try {
            return decode(ori.toCharArray());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return ori;
    }

    private static String decode( char[] in ) throws Exception {
        char[] out = new char[in.length];
        int i = 0; // in index
        int j = 0; // out index
        while (i < in.length) {
            char ch = in[i++];

            if (ch == '\\') {
                if (in.length <= i) {
                    out[j++] = '\\';
                    break;
                }
                char ch1 = in[i++];

                switch (ch1) {
                    case 't':
                        out[j++] = '\t';
                        break;
                    case 'r':
                        out[j++] = '\r';
                        break;
                    case 'n':
                        out[j++] = '\n';
                        break;
                    case 'f':
                        out[j++] = '\f';
                        break;
                    case 'u':
                        // If fewer than four chars follow the u, the two chars are kept and
                        // scanning resumes at whatever follows them.
                        if (in.length < i + 4) {
                            out[j++] = '\\';
                            out[j++] = 'u';
                            break;
                        }

                        int val = 0;
                        boolean _ok = true;
                        for (int s = 0; s < 4; s++) {
                            // All four chars are read even after a bad one, and valid digits build
                            // the value in base 16: 0041 gives 0, 0, 4, then 4*16+1 = 65, which is
                            // 'A'.
                            char ch2 = in[i++];

                            switch (ch2) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    val = (val << 4) + ch2 - 48;
                                    break;
                                case 'A':
                                case 'B':
                                case 'C':
                                case 'D':
                                case 'E':
                                case 'F':
                                    val = (val << 4) + 10 + ch2 - 65;
                                    break;
                                case 'a':
                                case 'b':
                                case 'c':
                                case 'd':
                                case 'e':
                                case 'f':
                                    val = (val << 4) + 10 + ch2 - 97;
                                    break;
                                default:
                                    _ok = false;
                                    break;
                            }
                        }

                        if (_ok) {
                            out[j++] = (char) val;
                        } else {
                            // 对于不合法的字符，直接复制
                            i -= 4;
                            out[j++] = '\\';
                            out[j++] = 'u';
                            out[j++] = in[i++];
                        }
                        break;
                    default:
                        // Unknown escapes such as \\ or \x keep both chars, so an escaped
                        // backslash is not collapsed to one.
                        out[j++] = '\\';
                        out[j++] = ch1;
                        break;
                }
            } else {
                out[j++] = ch;
            }
        }

        return new String(out, 0, j);
    }
}
