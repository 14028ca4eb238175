package sa.elraro.makkahbuses.utility;

import java.util.Arrays;

/**
 * Byte array helpers for the NFC card emulation: hex conversion for its application id and its
 * logs, and the pieces of APDU commands and replies.
 */
public class ByteHelper {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "A000000E02D7BC" gives the bytes A0 00 00 0E 02 D7 BC. The string holds pairs of hex
     * digits, in either case.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits per byte, e.g. "00A40400".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * length bytes of the array from start on. An APDU length is one unsigned byte, which Java
     * reads as signed, so it is taken back to 0-255. Bytes past the end of the array come back
     * as zeros.
     */
    public static byte[] subArray(byte[] array, int start, int length) {
        return Arrays.copyOfRange(array, start, start + (length & 0xFF));
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
