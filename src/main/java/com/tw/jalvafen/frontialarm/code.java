/*
 * Turns text messages from an alarm panel into static state, then refreshes widgets owned by other
 * activities by posting Runnables to one shared Handler. getClientData stores the Context and
 * picks a parser by searching the message for a marker ($DSP, $STB, DATA, READY, OPEN, FIRST,
 * $GSM). For DATA messages, getDATA switches on a two-digit parameter number and decodes the
 * payload into the matching setupNN field. Parsers write the fields first and post a Runnable
 * afterwards. Each Runnable reads the fields when it runs, not when it was posted, so a later
 * message can change what an earlier post shows. Hex helpers (to10, to2, chartoNum,
 * getTemperature) and text helpers (convert and its inverse revert, xor, getASCII) support the
 * parsing.
 */
package com.tw.jalvafen.frontialarm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * All state is static, so every parser, every Runnable and any outside code that reads these
 * fields shares one copy; nothing here guards concurrent access between the thread calling
 * getClientData and the Handler's thread.
 */
public class code {
    static String swich = "";
    /**
     * Texts for the two displayed alarm lines: alarm1/sensor1 form line one and alarm2/sensor2
     * line two. They are written by the FIRST branch and getDSP and rendered as "alarm-sensor" by
     * mRunnableStatus and mRunnableFirst.
     */
    static String alarm1 = "";
    static String sensor1 = "";
    static String alarm2 = "";
    static String sensor2 = "";
    /**
     * Digits of the active switches in ascending order, with "5" appended last when switch five is
     * on; for example "1245". getSTB rebuilds it from scratch on each status message.
     */
    static String switchesOn = "";
    /**
     * Signed values from getTemperature, in the range -112 to 143; mRunnableStatus shows only
     * values between -99 and 99 and blanks the rest.
     */
    static int intTemperature = 0;
    static int extTemperature = 0;
    /**
     * Starts as null because it has no initializer; getGSM fills it from a $GSM message and
     * resetvalue sets it to "".
     */
    static String gsm;
    /**
     * Space-separated open zone numbers, each followed by a space, for example "20 27 ". getOPEN
     * clears it and openArray appends to it.
     */
    static String openZones = "";
    static int user = 1;
    /**
     * Set from the revert-decoded payload of DATA parameter 00; no Runnable is posted for it.
     */
    static String setup00 = "";
    /**
     * Ten slots filled by the comma split in getDATA case 20; only slots 0 and 1 are shown, by
     * mRunnable20.
     */
    static String[] setup20 = {"0000", "1111", "", "", "", "", "", "", "", ""};
    /**
     * One flag per number 10 to 93, stored at number minus 10, so 84 entries; set in getDATA case
     * 21.
     */
    static boolean[] setup21 = new boolean[84];
    static int setup22 = 30;
    static int setup23 = 5;
    static String setup26 = "";
    static int setup35 = 60;
    static String setup37 = "";
    static String setup38 = "";
    static String[] setup40 = {"", "", "", "", "", "", "", "", "", ""};
    static int setup41 = 3;
    static int setup43 = 3;
    static String setup44 = "0000";
    static String setup45 = "Contract ID";
    static int[] setup46 = {4, 4};
    static String setup47 = "";
    static int setup48 = 0;
    static String setup49 = "ALARM";
    static String setup50 = "";
    static String setup51 = "";
    static String setup52 = "";
    static String setup53 = "";
    static String setup54 = "";
    static String setup55 = "";
    /**
     * Forty label texts filled by DATA parameter 56 (entry N goes to index N-1). getAlarmType, the
     * FIRST branch and getDSP read them to build alarm names, so alarm texts stay empty until
     * these labels have arrived.
     */
    static String[] setup56 = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Six 4-character groups cut from fixed positions of DATA parameter 60.
     */
    static String[] setup60 = {"2400", "2400", "2400", "2400", "2400", "2400"};
    /**
     * Seven flags. Index 0 comes from message character 16 and indexes 1 to 6 from characters 10
     * to 15; mRunnable61 lists them in the order 1..6, then index 0 as "7".
     */
    static boolean[] setup61 = {false, true, true, true, true, true, false};
    static String setup62 = "";
    static String setup68 = "";
    /**
     * 76 decoded labels from DATA parameter 69; numbers 20 to 93 map to indexes 0 to 73, and
     * larger numbers are shifted down by 24 (98 to 74, 99 to 75).
     */
    static String[] setup69 = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * 23 decoded labels from DATA parameter 70; writes that land outside the array are dropped by
     * the catch in getDATA.
     */
    static String[] setup70 = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    static String[] setup71 = {"", "", "", "", "", "", "", "", ""};
    /**
     * Four 4-character groups from DATA parameter 73, read at offsets 10, 14, 19 and 23.
     */
    static String[] setup73 = {"2400", "2400", "2400", "2400"};
    static int setup74 = 0;
    static int setup75 = 30;
    /**
     * setup76 to setup79 are signed: a sign digit of 0 in the message negates the two-digit
     * magnitude, and their Runnables print an explicit "+" or "-".
     */
    static int setup76 = 16;
    static int setup77 = 4;
    static int setup78 = 16;
    static int setup79 = 4;
    static int setup80 = 0;
    static int setup81 = 12;
    static int setup82 = 4;
    static String[] setup86 = {"", "", "", ""};
    /**
     * 23 single-digit values from DATA parameter 87, taken from every second message character
     * starting at offset 10.
     */
    static int[] setup87 = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3
            , 3};
    /**
     * Each setup88_NN array holds the five digits of DATA parameter 88 for sub-number NN, filled
     * in place by swich88; sub-numbers 20 to 93, 98 and 99 each have an array.
     */
    static int[] setup88_20 = new int[5];
    static int[] setup88_21 = new int[5];
    static int[] setup88_22 = new int[5];
    static int[] setup88_23 = new int[5];
    static int[] setup88_24 = new int[5];
    static int[] setup88_25 = new int[5];
    static int[] setup88_26 = new int[5];
    static int[] setup88_27 = new int[5];
    static int[] setup88_28 = new int[5];
    static int[] setup88_29 = new int[5];
    static int[] setup88_30 = new int[5];
    static int[] setup88_31 = new int[5];
    static int[] setup88_32 = new int[5];
    static int[] setup88_33 = new int[5];
    static int[] setup88_34 = new int[5];
    static int[] setup88_35 = new int[5];
    static int[] setup88_36 = new int[5];
    static int[] setup88_37 = new int[5];
    static int[] setup88_38 = new int[5];
    static int[] setup88_39 = new int[5];
    static int[] setup88_40 = new int[5];
    static int[] setup88_41 = new int[5];
    static int[] setup88_42 = new int[5];
    static int[] setup88_43 = new int[5];
    static int[] setup88_44 = new int[5];
    static int[] setup88_45 = new int[5];
    static int[] setup88_46 = new int[5];
    static int[] setup88_47 = new int[5];
    static int[] setup88_48 = new int[5];
    static int[] setup88_49 = new int[5];
    static int[] setup88_50 = new int[5];
    static int[] setup88_51 = new int[5];
    static int[] setup88_52 = new int[5];
    static int[] setup88_53 = new int[5];
    static int[] setup88_54 = new int[5];
    static int[] setup88_55 = new int[5];
    static int[] setup88_56 = new int[5];
    static int[] setup88_57 = new int[5];
    static int[] setup88_58 = new int[5];
    static int[] setup88_59 = new int[5];
    static int[] setup88_60 = new int[5];
    static int[] setup88_61 = new int[5];
    static int[] setup88_62 = new int[5];
    static int[] setup88_63 = new int[5];
    static int[] setup88_64 = new int[5];
    static int[] setup88_65 = new int[5];
    static int[] setup88_66 = new int[5];
    static int[] setup88_67 = new int[5];
    static int[] setup88_68 = new int[5];
    static int[] setup88_69 = new int[5];
    static int[] setup88_70 = new int[5];
    static int[] setup88_71 = new int[5];
    static int[] setup88_72 = new int[5];
    static int[] setup88_73 = new int[5];
    static int[] setup88_74 = new int[5];
    static int[] setup88_75 = new int[5];
    static int[] setup88_76 = new int[5];
    static int[] setup88_77 = new int[5];
    static int[] setup88_78 = new int[5];
    static int[] setup88_79 = new int[5];
    static int[] setup88_80 = new int[5];
    static int[] setup88_81 = new int[5];
    static int[] setup88_82 = new int[5];
    static int[] setup88_83 = new int[5];
    static int[] setup88_84 = new int[5];
    static int[] setup88_85 = new int[5];
    static int[] setup88_86 = new int[5];
    static int[] setup88_87 = new int[5];
    static int[] setup88_88 = new int[5];
    static int[] setup88_89 = new int[5];
    static int[] setup88_90 = new int[5];
    static int[] setup88_91 = new int[5];
    static int[] setup88_92 = new int[5];
    static int[] setup88_93 = new int[5];
    static int[] setup88_98 = new int[5];
    static int[] setup88_99 = new int[5];
    /**
     * Controls one or two displayed alarm lines: when it is 1, getDSP clears line two and
     * mRunnableStatus shows only line one in alarmActivity.
     */
    static int setup89 = 1;

    /**
     * Set on every getClientData call and used by the Runnables (through RtoString) and by the
     * file write in DATA parameter 56; it stays null until the first message arrives.
     */
    static Context context = null;
    /**
     * When true, the READY branch also copies the version text into sitedataActivity.consoleVer.
     */
    static boolean console = false;

    /**
     * Version text from the last READY message, written to the database by sqlVersion.
     */
    static String version = "";

    /**
     * Restores every panel field to its declaration default. context, console, version and the
     * Runnables are left unchanged, and gsm becomes "" rather than its initial null.
     */
    public static void resetvalue() {
        swich = "";
        alarm1 = "";
        sensor1 = "";
        alarm2 = "";
        sensor2 = "";
        switchesOn = "";
        intTemperature = 0;
        extTemperature = 0;
        gsm = "";
        openZones = "";
        user = 1;
        setup00 = "";
        // Arrays are replaced with new instances, not cleared, so code that kept a reference to an
        // old array keeps seeing the old contents; code in this class always re-reads the field,
        // so it sees the new array.
        setup20 = new String[]{"0000", "1111", "", "", "", "", "", "", "", ""};
        setup21 = new boolean[84];
        setup22 = 30;
        setup23 = 5;
        setup26 = "";
        setup35 = 60;
        setup37 = "";
        setup38 = "";
        setup40 = new String[]{"", "", "", "", "", "", "", "", "", ""};
        setup41 = 3;
        setup43 = 3;
        setup44 = "0000";
        setup45 = "Contract ID";
        setup46 = new int[]{4, 4};
        setup47 = "";
        setup48 = 0;
        setup49 = "ALARM";
        setup50 = "";
        setup51 = "";
        setup52 = "";
        setup53 = "";
        setup54 = "";
        setup55 = "";

        setup56 = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        setup60 = new String[]{"2400", "2400", "2400", "2400", "2400", "2400"};
        setup61 = new boolean[]{false, true, true, true, true, true, false};
        setup62 = "";
        setup68 = "";
        setup69 = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        setup70 = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        setup71 = new String[]{"", "", "", "", "", "", "", "", ""};
        setup73 = new String[]{"2400", "2400", "2400", "2400"};
        setup74 = 0;
        setup75 = 30;
        setup76 = 16;
        setup77 = 4;
        setup78 = 16;
        setup79 = 4;
        setup80 = 0;
        setup81 = 12;
        setup82 = 4;
        setup86 = new String[]{"", "", "", ""};
        setup87 = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};

        setup88_20 = new int[5];
        setup88_21 = new int[5];
        setup88_22 = new int[5];
        setup88_23 = new int[5];
        setup88_24 = new int[5];
        setup88_25 = new int[5];
        setup88_26 = new int[5];
        setup88_27 = new int[5];
        setup88_28 = new int[5];
        setup88_29 = new int[5];
        setup88_30 = new int[5];
        setup88_31 = new int[5];
        setup88_32 = new int[5];
        setup88_33 = new int[5];
        setup88_34 = new int[5];
        setup88_35 = new int[5];
        setup88_36 = new int[5];
        setup88_37 = new int[5];
        setup88_38 = new int[5];
        setup88_39 = new int[5];
        setup88_40 = new int[5];
        setup88_41 = new int[5];
        setup88_42 = new int[5];
        setup88_43 = new int[5];
        setup88_44 = new int[5];
        setup88_45 = new int[5];
        setup88_46 = new int[5];
        setup88_47 = new int[5];
        setup88_48 = new int[5];
        setup88_49 = new int[5];
        setup88_50 = new int[5];
        setup88_51 = new int[5];
        setup88_52 = new int[5];
        setup88_53 = new int[5];
        setup88_54 = new int[5];
        setup88_55 = new int[5];
        setup88_56 = new int[5];
        setup88_57 = new int[5];
        setup88_58 = new int[5];
        setup88_59 = new int[5];
        setup88_60 = new int[5];
        setup88_61 = new int[5];
        setup88_62 = new int[5];
        setup88_63 = new int[5];
        setup88_64 = new int[5];
        setup88_65 = new int[5];
        setup88_66 = new int[5];
        setup88_67 = new int[5];
        setup88_68 = new int[5];
        setup88_69 = new int[5];
        setup88_70 = new int[5];
        setup88_71 = new int[5];
        setup88_72 = new int[5];
        setup88_73 = new int[5];
        setup88_74 = new int[5];
        setup88_75 = new int[5];
        setup88_76 = new int[5];
        setup88_77 = new int[5];
        setup88_78 = new int[5];
        setup88_79 = new int[5];
        setup88_80 = new int[5];
        setup88_81 = new int[5];
        setup88_82 = new int[5];
        setup88_83 = new int[5];
        setup88_84 = new int[5];
        setup88_85 = new int[5];
        setup88_86 = new int[5];
        setup88_87 = new int[5];
        setup88_88 = new int[5];
        setup88_89 = new int[5];
        setup88_90 = new int[5];
        setup88_91 = new int[5];
        setup88_92 = new int[5];
        setup88_93 = new int[5];
        setup88_98 = new int[5];
        setup88_99 = new int[5];
        setup89 = 1;

    }

    /**
     * Looks up a string resource by id; c must be non-null, which for the Runnables means
     * getClientData has already stored context.
     */
    public static String RtoString(Context c, int value) {
        return c.getResources().getString(value);
    }

    /**
     * Builds the result by prefixing every character with "003" through asciinumber; for example
     * "AB" gives "003A003B", and an empty message gives "".
     */
    public static String getASCII(String msg) {
        String ascii = "";
        char[] array = msg.toCharArray();
        for (int i = 0; i < array.length; i++) {
            ascii += asciinumber(array[i]);
        }
        return ascii;

    }

    /**
     * Returns "003" followed by the character itself; the character is not converted to a number.
     */
    public static String asciinumber(char num) {
        return "003" + num;
    }

    /**
     * Same as getASCII but with the "004" prefix from asciinumber2; "AB" gives "004A004B".
     */
    public static String getASCII2(String msg) {
        String ascii = "";
        char[] array = msg.toCharArray();
        for (int i = 0; i < array.length; i++) {
            ascii += asciinumber2(array[i]);
        }
        return ascii;

    }

    /**
     * Returns "004" followed by the character unchanged.
     */
    public static String asciinumber2(char num) {
        return "004" + num;
    }

    /**
     * XORs all characters of the message together and returns the result as uppercase hex. An
     * empty message throws at charAt(0). Example: "AB" is 0x41 ^ 0x42 = 0x03, which gives "03".
     */
    public static String xor(String message) {
        char chksm = message.charAt(0); // 取得字串位置0的
        for (int i = 0; i < message.length() - 1; i++) {// 從頭開使取key值互斥運算
            char t = message.charAt(i + 1);
            chksm = (char) (t ^ chksm);
        }

        // The XOR is done on 16-bit chars, so ASCII input yields at most two hex digits and gets a
        // leading zero when only one; characters above 0xFF can make the result longer than two
        // digits.
        String hexchksm = Integer.toHexString(chksm).toUpperCase();
        if (hexchksm.length() == 1) {
            hexchksm = "0" + hexchksm;
        }
        return hexchksm;

    }

    /**
     * Encodes each character as four uppercase hex digits, high byte first; "A" becomes "0041" and
     * "AB" becomes "00410042". A null input is treated as empty and gives "".
     */
    public static String convert(String str) {
        if (str == null) {
            str = "";
        }
        StringBuffer sb = new StringBuffer(1000);
        sb.setLength(0);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The high and low bytes are each padded to two digits so that every character takes
            // exactly four digits, which revert relies on when it reads fixed groups of four.
            int j = c >>> 8;
            String tmp = Integer.toHexString(j);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
            tmp = Integer.toHexString(c & 0XFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return (new String(sb)).toUpperCase();
    }

    /**
     * Decodes what convert produces: each group of four hex digits becomes one character, so
     * "00410042" gives "AB". The length must be a multiple of four, otherwise the last substring
     * throws; a null input throws at toLowerCase.
     */
    public static String revert(String str) {

        String s = str.toLowerCase();
        StringBuffer sb = new StringBuffer(1000);
        // Input is lower-cased first, so both "00A9" and "00a9" decode the same way, because the
        // switch below only lists lowercase letters.
        for (int i = 0; i < s.length(); i = i + 4) {
            String value = s.substring(i, i + 4);
            int c = 0;

            int j;
            for (j = 0; j < value.length(); j++) {
                char tempChar = value.charAt(j);
                int t = 0;
                switch (tempChar) {
                    case 'a':
                        t = 10;
                        break;
                    case 'b':
                        t = 11;
                        break;
                    case 'c':
                        t = 12;
                        break;
                    case 'd':
                        t = 13;
                        break;
                    case 'e':
                        t = 14;
                        break;
                    case 'f':
                        t = 15;
                        break;
                    default:
                        // Digits map to 0 to 9 by subtracting the code of '0'; any other character
                        // is not rejected and simply adds whatever value that subtraction gives.
                        t = tempChar - 48;
                        break;
                }
                // Positional weighting: for "0041", digit 4 has weight 16 and digit 1 weight 1,
                // giving 65, the character 'A'.
                c += t * (int) Math.pow(16, (value.length() - j - 1));
            }
            sb.append((char) c);
        }
        return (sb.toString());
    }


    /**
     * Wraps the String(byte[], int, int) constructor, which decodes the bytes with the platform
     * default charset; bounds outside the array throw IndexOutOfBoundsException.
     */
    public static String Substring(int startIndex, int length, byte[] Value) {
        return new String(Value, startIndex, length);
    }

    /**
     * Dispatches one message by searching for markers in a fixed order, and only the first
     * matching branch runs. A message containing both "DATA" and "OPEN" therefore goes to getDATA.
     * Messages with no marker are ignored. Only the $DSP branch catches exceptions, so malformed
     * input in any other branch propagates to the caller.
     */
    public static void getClientData(String msgClient, Context c) {
        // The context must be stored before any parsing, because the posted Runnables and the file
        // write for parameter 56 read it later.
        context = c;
        Log.i("checkpoint", "check:" + msgClient);
        if (msgClient.indexOf("$DSP") != -1) {
            try {
                // The payload starts at character 5 and ends before the first '*'; a missing '*'
                // (indexOf returns -1) or a short payload throws, and the catch discards that
                // message silently.
                getDSP(msgClient.substring(5, msgClient.indexOf("*")));
            } catch (Exception e) {

            }
        } else if (msgClient.indexOf("$STB") != -1) {
            // The status payload is exactly the eight characters at positions 5 to 12; a message
            // shorter than 13 characters throws StringIndexOutOfBoundsException.
            getSTB(msgClient.substring(5, 13));
        } else if (msgClient.indexOf("DATA") != -1) {
            Log.i("checkpoint", "check-data");
            getDATA(msgClient);
        } else if (msgClient.indexOf("READY") != -1) {
            // The version text runs from character 9 to the first '*' and is stored both here and
            // in socketService.version; the database write is deferred to sqlVersion on the
            // Handler.
            version = msgClient.substring(9, msgClient.indexOf("*"));
            socketService.version = msgClient.substring(9, msgClient.indexOf("*"));
            if (console) {
                sitedataActivity.consoleVer = msgClient.substring(9, msgClient.indexOf("*"));
            }
            handler.post(sqlVersion);
        } else if (msgClient.indexOf("OPEN") != -1) {
            getOPEN(msgClient);
        } else if (msgClient.indexOf("FIRST") != -1) {
            Log.i("first", "checkpoint");
            // Layout: two decimal digits at 7-8 give alarm type 1, 10-11 give sensor 1, 13-14 give
            // alarm type 2 and 16-17 give sensor 2. Types 1 and 2 use label setup56[1], types 3
            // and 4 use setup56[2], and anything else uses setup56[0].
            int alarmType1 = Integer.valueOf(msgClient.substring(7, 9));
            int alarmType2 = Integer.valueOf(msgClient.substring(13, 15));

            if (alarmType1 == 1 || alarmType1 == 2) {
                alarm1 = setup56[1];
            } else if (alarmType1 == 3 || alarmType1 == 4) {
                alarm1 = setup56[2];
            } else {
                alarm1 = setup56[0];
            }
            // The parity picks the suffix: odd types add "1" and even types add "2". Type 3
            // therefore yields setup56[2] + "1", the same text getAlarmType gives for code "03".
            if (alarmType1 % 2 == 1) {
                alarm1 += "1";
            } else {
                alarm1 += "2";
            }
            if (alarmType2 == 1 || alarmType2 == 2) {
                alarm2 = setup56[1];
            } else if (alarmType2 == 3 || alarmType2 == 4) {
                alarm2 = setup56[2];
            } else {
                alarm2 = setup56[0];
            }
            if (alarmType2 % 2 == 1) {
                alarm2 += "1";
            } else {
                alarm2 += "2";
            }
            // The sensor numbers are kept as the two raw characters, unlike getDSP, which converts
            // its sensor field from hex.
            sensor1 = msgClient.substring(10, 12);
            sensor2 = msgClient.substring(16, 18);

            Log.i("alarm1", alarm1);
            Log.i("sensor1", sensor1);
            Log.i("alarm2", alarm2);
            Log.i("sensor2", sensor2);

            // mRunnableFirst writes into alarmActivity's views without a null test, so that
            // screen's views must exist by the time this runs.
            handler.post(mRunnableFirst);

        } else if (msgClient.indexOf("$GSM") != -1) {
            getGSM(msgClient);
        }
    }

    /**
     * Keeps the text between the first ',' and the first '*'; if either is missing, or the '*'
     * comes before the ',', substring throws.
     */
    public static void getGSM(String msgClient) {
        gsm = msgClient.substring(msgClient.indexOf(",") + 1, msgClient.indexOf("*"));
        handler.post(mRunnableGsm);
    }

    /**
     * Characters 7-8 hold the decimal parameter number, and for most parameters the payload runs
     * from character 10 to the first '*'. Each case stores the decoded value in its setupNN field
     * and, for parameters shown on the setup screen, posts the matching Runnable afterwards.
     * Unknown numbers are ignored. Parse errors are not caught here.
     */
    public static void getDATA(String msgClient) {
        // Integer.valueOf on these two characters throws NumberFormatException if they are not
        // digits, and the exception leaves getClientData.
        int index = Integer.valueOf(msgClient.substring(7, 9));
        Log.i("index", "index:" + index);
        switch (index) {
            case 0:
                // The payload is hex text as produced by convert, decoded back into characters
                // with revert.
                setup00 = revert(msgClient.substring(10, msgClient.indexOf("*")));
                break;
            case 20:
                // Splits ten comma-separated fields: the first nine are cut up to each comma and
                // the tenth takes the rest. At least nine commas are needed; with fewer, indexOf
                // returns -1 and substring(0, -1) throws.
                String s = msgClient.substring(10, msgClient.indexOf("*"));
                Log.i("test", s.indexOf(",") + "");

                for (int i = 0; i < 10; i++) {
                    Log.i("test", s);
                    if (i < 9) {
                        // A non-empty field is cut off after its comma; an empty field stores ""
                        // and drops the leading comma. For "12,,34..." slot 0 gets "12", the rest
                        // becomes ",34...", slot 1 gets "", and the rest becomes "34...".
                        if (s.substring(0, s.indexOf(",")).length() > 0) {
                            setup20[i] = s.substring(0, s.indexOf(","));
                            s = s.substring(s.indexOf(",") + 1);
                        } else {
                            setup20[i] = "";
                            s = s.replaceFirst(",", "");
                        }
                    } else {
                        setup20[i] = s;
                    }

                    Log.i("" + i, i + ";" + setup20[i]);
                    // The post sits inside the loop, so mRunnable20 is queued ten times per
                    // message; each run shows whatever slots 0 and 1 hold at that moment.
                    handler.post(mRunnable20);
                }
                break;
            case 21:
                // Each number from 10 to 93 is tested with a plain substring search on the
                // payload, so "1234" sets the flags for 12, 23 and 34 and clears all others. No
                // Runnable is posted.
                String temp20 = msgClient.substring(10, msgClient.indexOf("*"));
                for (int i = 10; i < 94; i++) {
                    if (temp20.indexOf(String.valueOf(i)) != -1) {
                        setup21[i - 10] = true;
                    } else {
                        setup21[i - 10] = false;
                    }
                }

                break;
            case 22:
                // Integer.valueOf accepts a leading sign and leading zeros, so "030" stores 30;
                // any non-numeric payload throws.
                setup22 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable22);
                break;
            case 23:
                setup23 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable23);
                break;
            case 26:
                // For this flag 0 means OFF and any other number means ON; parameters 37 and 68
                // follow the same rule, while parameters 50 to 55 and 62 treat only 1 as ON, so a
                // value of 2 reads ON here but OFF there.
                int alarmMode = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                if (alarmMode == 0) {
                    setup26 = "OFF";
                } else {
                    setup26 = "ON";
                }

                handler.post(mRunnable26);
                break;
            case 35:
                setup35 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable35);
                break;
            case 37:
                int sensorLoss = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                if (sensorLoss == 0) {
                    setup37 = "OFF";
                } else {
                    setup37 = "ON";
                }

                handler.post(mRunnable37);
                break;
            case 38:
                // Zero selects "AC" and every other value "Battery"; mRunnable38 compares against
                // "AC" only.
                int powertype = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                if (powertype == 0) {
                    setup38 = "AC";
                } else {
                    setup38 = "Battery";
                }

                handler.post(mRunnable38);
                break;
            // Same comma split as parameter 20, but with nine fields and eight commas needed; slot
            // 9 of the ten-slot array is never written here.
            case 40:
                String s40 = msgClient.substring(10, msgClient.indexOf("*"));

                for (int i = 0; i < 9; i++) {
                    if (i < 8) {
                        if (s40.substring(0, s40.indexOf(",")).length() > 0) {
                            setup40[i] = s40.substring(0, s40.indexOf(","));
                            s40 = s40.substring(s40.indexOf(",") + 1);
                        } else {
                            setup40[i] = "";
                            s40 = s40.replaceFirst(",", "");
                        }
                    } else {
                        setup40[i] = s40;
                    }

                    Log.i("test-setup40", "test-setup40-" + i + "-" + setup40[i] + " " + s40);
                }

                break;
            case 41:
                setup41 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable41);
                break;
            case 43:
                setup43 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable43);
                break;
            case 44:
                setup44 = msgClient.substring(10, msgClient.indexOf("*"));
                handler.post(mRunnable44);
                break;
            case 45:
                int dataformat = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                // Only 1 gives "FRONTI"; every other value falls back to the same "Contract ID"
                // text used as the default.
                if (dataformat == 1) {
                    setup45 = "FRONTI";
                } else {
                    setup45 = "Contract ID";
                }

                handler.post(mRunnable45);
                break;
            case 46:
                // Two single digits at characters 10 and 11, not a '*'-terminated payload;
                // mRunnable46 shows them as the mic and speaker values.
                setup46[0] = Integer.valueOf(msgClient.substring(10, 11));
                setup46[1] = Integer.valueOf(msgClient.substring(11, 12));
                handler.post(mRunnable46);
                break;
            case 47:
                int dialerMode = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                if (dialerMode == 1) {
                    setup47 = "PSTN";
                } else {
                    setup47 = "GSM";
                }

                handler.post(mRunnable47);
                break;
            case 48:
                setup48 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable48);
                break;
            case 49:
                int alarmevent = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (alarmevent == 1) {
                    setup49 = "ALARM";
                } else {
                    setup49 = "ALL";
                }

                handler.post(mRunnable49);
                break;
            case 50:
                // Only 1 means ON here; 0, 2 or any other number means OFF.
                int tamperAlarm = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (tamperAlarm == 1) {
                    setup50 = "ON";
                } else {
                    setup50 = "OFF";
                }

                handler.post(mRunnable50);
                break;
            case 51:
                int phonelind = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (phonelind == 1) {
                    setup51 = "ON";
                } else {
                    setup51 = "OFF";
                }
                handler.post(mRunnable51);
                break;
            case 52:
                int keypad = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (keypad == 1) {
                    setup52 = "ON";
                } else {
                    setup52 = "OFF";
                }
                handler.post(mRunnable52);
                break;
            case 53:
                int delaysound = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (delaysound == 1) {
                    setup53 = "ON";
                } else {
                    setup53 = "OFF";
                }
                handler.post(mRunnable53);
                break;
            case 54:
                int keytone = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (keytone == 1) {
                    setup54 = "ON";
                } else {
                    setup54 = "OFF";
                }
                handler.post(mRunnable54);
                break;
            case 55:
                int workingMode = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (workingMode == 1) {
                    setup55 = "ON";
                } else {
                    setup55 = "OFF";
                }
                handler.post(mRunnable55);
                break;
            case 56:
                // Characters 10-11 give the label number N and the hex text from character 13 up
                // to '*' is the label. The whole raw message is also saved to a file before the
                // label is decoded.
                int setup56sub = Integer.valueOf(msgClient.substring(10, 12));
                try {
                    // getFilesDir needs the context stored by getClientData; a null context throws
                    // NullPointerException, which the IOException catch does not cover.
                    File root = context.getFilesDir();
                    File deleteFile = new File(root, "tempDSP.txt");
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                    // FileWriter without the append flag truncates any existing file, so each
                    // label number keeps only its latest message; the name uses the parsed number,
                    // so "07" writes tempmsg7.txt.
                    FileWriter fileWriter = new FileWriter(new File(root, "tempmsg" + setup56sub + ".txt"));
                    Log.i("file", root.getPath() + "/tempmsg" + setup56sub + ".txt-" + msgClient);
                    BufferedWriter bw = new BufferedWriter(fileWriter);
                    bw.write(msgClient + "\n");

                    bw.newLine();

                    bw.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // Only numbers 1 to 40 are stored, at index N-1; other numbers are written to the
                // file but do not change setup56.
                if (setup56sub >= 1 && setup56sub <= setup56.length) {
                    setup56[setup56sub - 1] = revert(msgClient.substring(13, msgClient.indexOf("*")));
                    Log.i("name", setup56sub + ":" + setup56[setup56sub - 1]);
                }
                break;
            case 60:
                // Group i is read from characters 10+4i to 13+4i, so the six groups span
                // characters 10 to 33 and the message must be at least 34 characters long.
                for (int i = 0; i < 6; i++) {
                    setup60[i] = msgClient.substring(10 + 4 * i, 14 + 4 * i);
                }
                break;
            case 61:
                // Index 0 is taken from character 16 and indexes 1 to 6 from characters 10 to 15;
                // a character other than '0' or '1' leaves that flag as it was.
                for (int i = 0; i < 7; i++) {
                    if (i == 0) {
                        if (msgClient.substring(16, 17).equals("1")) {
                            setup61[i] = true;
                        } else if (msgClient.substring(16, 17).equals("0")) {
                            setup61[i] = false;
                        }
                    } else {
                        // The "* 1" keeps one character per flag: i = 1 reads character 10 and i =
                        // 6 reads character 15.
                        if (msgClient.substring(10 + (i - 1) * 1, 11 + (i - 1) * 1).equals("1")) {
                            setup61[i] = true;
                        } else if (msgClient.substring(10 + (i - 1) * 1, 11 + (i - 1) * 1).equals("0")) {
                            setup61[i] = false;
                        }
                    }
                    Log.i("", i + ":" + setup61[i]);
                }
                handler.post(mRunnable61);
                break;
            case 62:
                int timerworking = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));

                if (timerworking == 1) {
                    setup62 = "ON";
                } else {
                    setup62 = "OFF";
                }
                handler.post(mRunnable62);
                break;
            case 68:
                int setup68option = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                if (setup68option == 0) {
                    setup68 = "OFF";
                } else {
                    setup68 = "ON";
                }

                handler.post(mRunnable68);
                break;
            case 69:
                // Label numbers 20 to 93 map to indexes 0 to 73, and higher numbers are shifted by
                // 24 instead, so 98 lands at 74 and 99 at 75; anything outside 0 to 75 is skipped
                // by the bounds test.
                int setup69sub = Integer.valueOf(msgClient.substring(10, 12));
                int setup69index = setup69sub < 94 ? setup69sub - 20 : setup69sub - 24;
                if (setup69index >= 0 && setup69index < setup69.length) {
                    setup69[setup69index] = revert(msgClient.substring(13, msgClient.indexOf("*")));
                }

                break;
            case 70:
                // Numbers above 93 are reduced by 74 before the usual N-1 index; for example 96
                // becomes 22 and lands at index 21.
                int setup70sub = Integer.valueOf(msgClient.substring(10, 12));
                if (setup70sub > 93) {
                    setup70sub = setup70sub - 74;
                }
                // An index outside the 23 slots, or a bad payload, throws inside this try and the
                // label is dropped without notice.
                try {
                    setup70[setup70sub - 1] = revert(msgClient.substring(13, msgClient.indexOf("*")));
                } catch (Exception e) {
                }
                break;
            case 71:
                // Nine fields with eight commas needed, split in the same way as parameter 20; no
                // Runnable is posted.
                String s71 = msgClient.substring(10, msgClient.indexOf("*"));
                Log.i("test", s71.indexOf(",") + "");
                for (int i = 0; i < 9; i++) {
                    if (i < 8) {
                        if (s71.substring(0, s71.indexOf(",")).length() > 0) {
                            setup71[i] = s71.substring(0, s71.indexOf(","));
                            s71 = s71.substring(s71.indexOf(",") + 1);
                        } else {
                            setup71[i] = "";
                            s71 = s71.replaceFirst(",", "");
                        }
                    } else {
                        setup71[i] = s71;
                    }


                }
                break;
            case 73:
                // Fixed offsets, not a separator search: the first two groups are adjacent,
                // character 18 is skipped, and the last two follow, so the message needs at least
                // 27 characters.
                setup73[0] = msgClient.substring(10, 14);
                setup73[1] = msgClient.substring(14, 18);
                setup73[2] = msgClient.substring(19, 23);
                setup73[3] = msgClient.substring(23, 27);
                break;
            case 74:
                setup74 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable74);
                break;
            case 75:
                setup75 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable75);
                break;
            case 76:
                // Character 10 is the sign flag and characters 11-12 the magnitude; "015" at
                // offset 10 gives -15, while "115" gives +15. Parameters 77 to 79 decode the same
                // way.
                int plus76 = Integer.valueOf(msgClient.substring(10, 11));
                setup76 = Integer.valueOf(msgClient.substring(11, 13));
                if (plus76 == 0) {
                    setup76 = setup76 * -1;
                }
                handler.post(mRunnable76);
                break;
            case 77:
                int plus77 = Integer.valueOf(msgClient.substring(10, 11));
                setup77 = Integer.valueOf(msgClient.substring(11, 13));
                if (plus77 == 0) {
                    setup77 = setup77 * -1;
                }
                handler.post(mRunnable77);
                break;
            case 78:
                int plus78 = Integer.valueOf(msgClient.substring(10, 11));
                setup78 = Integer.valueOf(msgClient.substring(11, 13));
                if (plus78 == 0) {
                    setup78 = setup78 * -1;
                }
                handler.post(mRunnable78);
                break;
            case 79:
                int plus79 = Integer.valueOf(msgClient.substring(10, 11));
                setup79 = Integer.valueOf(msgClient.substring(11, 13));
                if (plus79 == 0) {
                    setup79 = setup79 * -1;
                }
                handler.post(mRunnable79);
                break;
            case 80:
                setup80 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable80);
                break;
            case 81:
                setup81 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable81);
                break;
            case 82:
                setup82 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable82);
                break;
            case 86:
                // Four fields with three commas needed, using the same split rule as parameter 20.
                String s86 = msgClient.substring(10, msgClient.indexOf("*"));

                for (int i = 0; i < 4; i++) {
                    if (i < 3) {
                        if (s86.substring(0, s86.indexOf(",")).length() > 0) {
                            setup86[i] = s86.substring(0, s86.indexOf(","));
                            s86 = s86.substring(s86.indexOf(",") + 1);
                        } else {
                            setup86[i] = "";
                            s86 = s86.replaceFirst(",", "");
                        }
                    } else {
                        setup86[i] = s86;
                    }

                    Log.i("test-setup86", "test-setup86-" + i + "-" + setup86[i] + " " + s86);
                }
                break;
            case 87:
                // Reads one digit every two characters, at offsets 10, 12, ..., 54; the characters
                // in between are not read, and a message shorter than 55 characters throws.
                for (int i = 0; i < 23; i++) {
                    setup87[i] = Integer.valueOf(msgClient.substring(10 + 2 * i, 11 + 2 * i));
                }
                break;
            case 88:
                // Characters 10-11 select which setup88_NN array receives the five digits; numbers
                // without an array (94 to 97 and anything outside 20 to 99) fall to the default
                // and are ignored.
                int sub88 = Integer.valueOf(msgClient.substring(10, 12));
                switch (sub88) {
                    case 20:
                        swich88(msgClient, setup88_20);
                        break;
                    case 21:
                        swich88(msgClient, setup88_21);
                        break;
                    case 22:
                        swich88(msgClient, setup88_22);
                        break;
                    case 23:
                        swich88(msgClient, setup88_23);
                        break;
                    case 24:
                        swich88(msgClient, setup88_24);
                        break;
                    case 25:
                        swich88(msgClient, setup88_25);
                        break;
                    case 26:
                        swich88(msgClient, setup88_26);
                        break;
                    case 27:
                        swich88(msgClient, setup88_27);
                        break;
                    case 28:
                        swich88(msgClient, setup88_28);
                        break;
                    case 29:
                        swich88(msgClient, setup88_29);
                        break;
                    case 30:
                        swich88(msgClient, setup88_30);
                        break;
                    case 31:
                        swich88(msgClient, setup88_31);
                        break;
                    case 32:
                        swich88(msgClient, setup88_32);
                        break;
                    case 33:
                        swich88(msgClient, setup88_33);
                        break;
                    case 34:
                        swich88(msgClient, setup88_34);
                        break;
                    case 35:
                        swich88(msgClient, setup88_35);
                        break;
                    case 36:
                        swich88(msgClient, setup88_36);
                        break;
                    case 37:
                        swich88(msgClient, setup88_37);
                        break;
                    case 38:
                        swich88(msgClient, setup88_38);
                        break;
                    case 39:
                        swich88(msgClient, setup88_39);
                        break;
                    case 40:
                        swich88(msgClient, setup88_40);
                        break;
                    case 41:
                        swich88(msgClient, setup88_41);
                        break;
                    case 42:
                        swich88(msgClient, setup88_42);
                        break;
                    case 43:
                        swich88(msgClient, setup88_43);
                        break;
                    case 44:
                        swich88(msgClient, setup88_44);
                        break;
                    case 45:
                        swich88(msgClient, setup88_45);
                        break;
                    case 46:
                        swich88(msgClient, setup88_46);
                        break;
                    case 47:
                        swich88(msgClient, setup88_47);
                        break;
                    case 48:
                        swich88(msgClient, setup88_48);
                        break;
                    case 49:
                        swich88(msgClient, setup88_49);
                        break;
                    case 50:
                        swich88(msgClient, setup88_50);
                        break;
                    case 51:
                        swich88(msgClient, setup88_51);
                        break;
                    case 52:
                        swich88(msgClient, setup88_52);
                        break;
                    case 53:
                        swich88(msgClient, setup88_53);
                        break;
                    case 54:
                        swich88(msgClient, setup88_54);
                        break;
                    case 55:
                        swich88(msgClient, setup88_55);
                        break;
                    case 56:
                        swich88(msgClient, setup88_56);
                        break;
                    case 57:
                        swich88(msgClient, setup88_57);
                        break;
                    case 58:
                        swich88(msgClient, setup88_58);
                        break;
                    case 59:
                        swich88(msgClient, setup88_59);
                        break;
                    case 60:
                        swich88(msgClient, setup88_60);
                        break;
                    case 61:
                        swich88(msgClient, setup88_61);
                        break;
                    case 62:
                        swich88(msgClient, setup88_62);
                        break;
                    case 63:
                        swich88(msgClient, setup88_63);
                        break;
                    case 64:
                        swich88(msgClient, setup88_64);
                        break;
                    case 65:
                        swich88(msgClient, setup88_65);
                        break;
                    case 66:
                        swich88(msgClient, setup88_66);
                        break;
                    case 67:
                        swich88(msgClient, setup88_67);
                        break;
                    case 68:
                        swich88(msgClient, setup88_68);
                        break;
                    case 69:
                        swich88(msgClient, setup88_69);
                        break;
                    case 70:
                        swich88(msgClient, setup88_70);
                        break;
                    case 71:
                        swich88(msgClient, setup88_71);
                        break;
                    case 72:
                        swich88(msgClient, setup88_72);
                        break;
                    case 73:
                        swich88(msgClient, setup88_73);
                        break;
                    case 74:
                        swich88(msgClient, setup88_74);
                        break;
                    case 75:
                        swich88(msgClient, setup88_75);
                        break;
                    case 76:
                        swich88(msgClient, setup88_76);
                        break;
                    case 77:
                        swich88(msgClient, setup88_77);
                        break;
                    case 78:
                        swich88(msgClient, setup88_78);
                        break;
                    case 79:
                        swich88(msgClient, setup88_79);
                        break;
                    case 80:
                        swich88(msgClient, setup88_80);
                        break;
                    case 81:
                        swich88(msgClient, setup88_81);
                        break;
                    case 82:
                        swich88(msgClient, setup88_82);
                        break;
                    case 83:
                        swich88(msgClient, setup88_83);
                        break;
                    case 84:
                        swich88(msgClient, setup88_84);
                        break;
                    case 85:
                        swich88(msgClient, setup88_85);
                        break;
                    case 86:
                        swich88(msgClient, setup88_86);
                        break;
                    case 87:
                        swich88(msgClient, setup88_87);
                        break;
                    case 88:
                        swich88(msgClient, setup88_88);
                        break;
                    case 89:
                        swich88(msgClient, setup88_89);
                        break;
                    case 90:
                        swich88(msgClient, setup88_90);
                        break;
                    case 91:
                        swich88(msgClient, setup88_91);
                        break;
                    case 92:
                        swich88(msgClient, setup88_92);
                        break;
                    case 93:
                        swich88(msgClient, setup88_93);
                        break;
                    case 98:
                        swich88(msgClient, setup88_98);
                        break;
                    case 99:
                        swich88(msgClient, setup88_99);
                        break;

                    default:
                        break;
                }
                break;
            case 89:
                setup89 = Integer.valueOf(msgClient.substring(10, msgClient.indexOf("*")));
                handler.post(mRunnable89);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the given array in place with the single digits at characters 13, 15, 17, 19 and 21.
     * Because the caller passes the field's current array, the field sees the update without
     * reassignment. The message needs at least 22 characters.
     */
    public static void swich88(String msg, int[] swich) {
        for (int i = 0; i < 5; i++) {

            swich[i] = Integer.valueOf(msg.substring(13 + 2 * i, 14 + 2 * i));
            Log.i(i + "", swich[i] + "");
        }
    }

    /**
     * Decodes the eight-character status block. Character 1 is a hex digit whose bits mark
     * switches 1 to 4, character 0 is switch 5 (only when it equals 1), characters 4-5 hold the
     * internal temperature and 6-7 the external one. Example "1B001AF6": B = 1011 gives "124", the
     * leading 1 appends "5", and the temperatures are 26 and -10.
     */
    public static void getSTB(String stbclient) {
        char[] stb = stbclient.toCharArray();
        int switches1to4 = to10(String.valueOf(stb[1]));
        int switch5 = to10(String.valueOf(stb[0]));
        switchesOn = "";

        // Bits are tested from high to low with division and remainder. "4" is appended, lower
        // switches are prepended, so the text ends up in ascending order whichever bits are set.
        for (int i = 4; i > 0; i--) {
            if (i == 4) {
                if (switches1to4 / 8 == 1) {
                    switchesOn += "4";
                }
                switches1to4 = switches1to4 % 8;
            }
            if (i == 3) {
                if (switches1to4 / 4 == 1) {
                    switchesOn = "3" + switchesOn;
                }
                switches1to4 = switches1to4 % 4;
            }
            if (i == 2) {
                if (switches1to4 / 2 == 1) {
                    switchesOn = "2" + switchesOn;
                }
                switches1to4 = switches1to4 % 2;
            }
            if (i == 1) {
                if (switches1to4 == 1) {
                    switchesOn = "1" + switchesOn;
                }
            }
        }
        // Only the exact value 1 turns switch 5 on; a leading digit such as 3 adds nothing.
        if (switch5 == 1) {
            switchesOn += "5";
        }
        // substring(6) takes everything after character 5, which for the eight-character block is
        // the last two characters; both temperatures are posted together with the switches via
        // mRunnableStatus.
        intTemperature = getTemperature(stbclient.substring(4, 6));
        extTemperature = getTemperature(stbclient.substring(6));
        handler.post(mRunnableStatus);
    }

    /**
     * Reads two hex digits as one signed value. A first digit of 9 to F subtracts 256, so results
     * range from -112 to 143. Examples: "F6" is 246 - 256 = -10, "1A" is 26, and "9C" is -100,
     * which mRunnableStatus shows as blank because it is below -99. Lowercase hex digits make to10
     * throw.
     */
    public static int getTemperature(String msg) {
        int temperature = 0;
        // The test covers first digits 9 to F only, so a first digit of 8 stays positive: "80"
        // gives 128.
        if (msg.substring(0, 1).equals("9") || msg.substring(0, 1).equals("A") || msg.substring(0, 1).equals("B") || msg.substring(0, 1).equals("C")
                || msg.substring(0, 1).equals("D") || msg.substring(0, 1).equals("E") || msg.substring(0, 1).equals("F")) {
            temperature = (to10(msg.substring(0, 1)) * 16 + to10(msg.substring(1))) - 256;
        } else {
            temperature = to10(msg.substring(0, 1)) * 16 + to10(msg.substring(1));
        }
        return temperature;
    }

    /**
     * Reads nine hex bytes starting at character 6 (the last spans 22-23), turns each into an
     * 8-bit string and lets openArray append the zones whose bits are 1. openZones is cleared
     * first, so the text reflects only this message.
     */
    public static void getOPEN(String msgClient) {
        openZones = "";
        String[] array = new String[]{"", "", "", "", "", "", "", "", ""};
        String[] num8 = new String[]{"", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < 9; i++) {
            array[i] = msgClient.substring(6 + 2 * i, 8 + 2 * i);

            // Each nibble is expanded separately by to2, most significant bit first: "81" becomes
            // "10000001".
            num8[i] = to2(array[i].substring(0, 1)) + to2(array[i].substring(1));
            openArray(num8[i], i);
        }
        handler.post(mRunnableStatus);
    }

    /**
     * Decodes one event record. Characters 0-1 are the type code, 2-3 the sensor in hex, and 4 to
     * 11 four hex pairs printed as "aa/bb cc:dd". An optional number after a comma comes from
     * character 13 on. The record is added to minitorActivity.alarmlist. For types 01 to 06, one
     * of the two alarm lines is updated before the status refresh is posted.
     */
    public static void getDSP(String dspClient) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getAlarmType(dspClient.substring(0, 2)));
        // The sensor is hex, zero-padded to two decimal digits: "0A" becomes "10".
        map.put("sensor", String.format("%02d", chartoNum(dspClient.substring(2, 4))));
        // Each pair is converted from hex and printed with two digits; "0C1F0A05" at offset 4
        // gives "12/31 10:05".
        map.put("time", String.format("%02d", chartoNum(dspClient.substring(4, 6))) + "/" + String.format("%02d", chartoNum(dspClient.substring(6, 8))) + " " + String.format("%02d", chartoNum(dspClient.substring(8, 10))) + ":" + String.format("%02d", chartoNum(dspClient.substring(10, 12))));
        Log.i("dspClient", dspClient + ":" + dspClient.indexOf(","));
        // The number is read from character 13, which assumes the comma sits at character 12;
        // chartoNum on a non-hex character there throws, and getClientData's catch drops the whole
        // record, including the list entry.
        if (dspClient.indexOf(",") > -1) {
            map.put("dspNumber", "" + chartoNum(dspClient.substring(13)));
        } else {
            map.put("dspNumber", "");
        }

        // The map is added to the list directly on the calling thread; only the widget refresh
        // goes through the Handler.
        minitorActivity.alarmlist.add(map);
        // In single-line mode line two is blanked before the type test, so an even type arriving
        // afterwards can still fill it.
        if (setup89 == 1) {
            sensor2 = "";
            alarm2 = "";

        }
        // Odd codes 01, 03 and 05 fill line one with suffix "1", even codes 02, 04 and 06 fill
        // line two with suffix "2", using the same labels as getAlarmType; other codes leave both
        // lines unchanged.
        if ((dspClient.substring(0, 2)).equals("03")) {

            alarm1 = setup56[2] + "1";
            sensor1 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        } else if ((dspClient.substring(0, 2)).equals("01")) {

            alarm1 = setup56[1] + "1";
            sensor1 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        } else if ((dspClient.substring(0, 2)).equals("05")) {

            alarm1 = setup56[0] + "1";
            sensor1 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        } else if ((dspClient.substring(0, 2)).equals("04")) {

            alarm2 = setup56[2] + "2";
            sensor2 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        } else if ((dspClient.substring(0, 2)).equals("02")) {

            alarm2 = setup56[1] + "2";
            sensor2 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        } else if ((dspClient.substring(0, 2)).equals("06")) {

            alarm2 = setup56[0] + "2";
            sensor2 = String.format("%02d", chartoNum(dspClient.substring(2, 4)));
        }
        // Posted for every record, even one whose type changed neither line.
        handler.post(mRunnableStatus);


    }

    /**
     * Maps an uppercase two-character type code from "01" to "27" to a label from setup56. Codes
     * 01 to 06 add the "1" or "2" suffix, and codes 0C to 11 all share setup56[15]. Any other
     * string, including lowercase hex such as "0a", returns null, which getDSP stores as the map's
     * "type" value.
     */
    public static String getAlarmType(String type) {
        return (type).equals("01") ? setup56[1] + "1" :
                (type).equals("02") ? setup56[1] + "2" :
                        (type).equals("03") ? setup56[2] + "1" :
                                (type).equals("04") ? setup56[2] + "2" :
                                        (type).equals("05") ? setup56[0] + "1" :
                                                (type).equals("06") ? setup56[0] + "2" :
                                                        (type).equals("07") ? setup56[6] :
                                                                (type).equals("08") ? setup56[7] :
                                                                        (type).equals("09") ? setup56[8] :
                                                                                (type).equals("0A") ? setup56[4] :
                                                                                        (type).equals("0B") ? setup56[9] :
                                                                                                (type).equals("0C") ? setup56[15] :
                                                                                                        (type).equals("0D") ? setup56[15] :
                                                                                                                (type).equals("0E") ? setup56[15] :
                                                                                                                        (type).equals("0F") ? setup56[15] :
                                                                                                                                (type).equals("10") ? setup56[15] :
                                                                                                                                        (type).equals("11") ? setup56[15] :
                                                                                                                                                (type).equals("12") ? setup56[16] :
                                                                                                                                                        (type).equals("13") ? setup56[19] :
                                                                                                                                                                (type).equals("14") ? setup56[20] :
                                                                                                                                                                        (type).equals("15") ? setup56[3] :
                                                                                                                                                                                (type).equals("16") ? setup56[22] :
                                                                                                                                                                                        (type).equals("17") ? setup56[17] :
                                                                                                                                                                                                (type).equals("18") ? setup56[24] :
                                                                                                                                                                                                        (type).equals("19") ? setup56[5] :
                                                                                                                                                                                                                (type).equals("1A") ? setup56[26] :
                                                                                                                                                                                                                        (type).equals("1B") ? setup56[29] :
                                                                                                                                                                                                                                (type).equals("1C") ? setup56[30] :
                                                                                                                                                                                                                                        (type).equals("1D") ? setup56[18] :
                                                                                                                                                                                                                                                (type).equals("1E") ? setup56[23] :
                                                                                                                                                                                                                                                        (type).equals("1F") ? setup56[33] :
                                                                                                                                                                                                                                                                (type).equals("20") ? setup56[34] :
                                                                                                                                                                                                                                                                        (type).equals("21") ? setup56[31] :
                                                                                                                                                                                                                                                                                (type).equals("22") ? setup56[32] :
                                                                                                                                                                                                                                                                                        (type).equals("23") ? setup56[35] :
                                                                                                                                                                                                                                                                                                (type).equals("24") ? setup56[36] :
                                                                                                                                                                                                                                                                                                        (type).equals("25") ? setup56[37] :
                                                                                                                                                                                                                                                                                                                (type).equals("26") ? setup56[38] :
                                                                                                                                                                                                                                                                                                                        (type).equals("27") ? setup56[39] :
                                                                                                                                                                                                                                                                                                                                null;
    }

    /**
     * Converts an uppercase hex string to an int by summing each digit times a power of 16; "1F"
     * gives 1*16 + 15 = 31 and "" gives 0.
     */
    public static int chartoNum(String charNum) {
        int number = 0;
        char[] num = charNum.toCharArray();

        for (int i = 0; i < charNum.length(); i++) {
            // Math.pow returns a double; the compound assignment narrows the running sum back to
            // int after each step.
            number += (to10(String.valueOf(num[i])) * (Math.pow(16, charNum.length() - 1 - i)));
        }
        return number;
    }

    /**
     * Expands one hex digit into four binary characters, most significant first, by repeated
     * division by 8, 4 and 2; "A" gives 10, which becomes "1010", and "3" becomes "0011".
     */
    public static String to2(String num16) {
        String num2 = "";
        int num = to10(num16);
        num2 += num / 8;
        num = num % 8;
        num2 += num / 4;
        num = num % 4;
        num2 += num / 2;
        num = num % 2;
        num2 += num;
        return num2;
    }

    /**
     * Accepts only uppercase A to F as letters; anything else goes to Integer.valueOf, so "a" or
     * "G" throws NumberFormatException, while a multi-digit decimal string such as "12" returns
     * 12.
     */
    public static int to10(String num16) {
        int num10 = 0;
        if ((num16).equals("A")) {
            num10 = 10;
        } else if ((num16).equals("B")) {
            num10 = 11;
        } else if ((num16).equals("C")) {
            num10 = 12;
        } else if ((num16).equals("D")) {
            num10 = 13;
        } else if ((num16).equals("E")) {
            num10 = 14;
        } else if ((num16).equals("F")) {
            num10 = 15;
        } else {
            num10 = Integer.valueOf(num16);
        }

        return num10;
    }

    /**
     * Turns one 8-bit string into zone numbers. For bytes 0 to 7, bit i (leftmost first) of byte
     * index maps to zone index*8 + 20 + i, covering zones 20 to 83. Byte 8 maps bits 0 to 5 to
     * zones 84 to 89, bit 6 to 98 and bit 7 to 99. The string must have at least eight characters.
     */
    public static void openArray(String msg, int index) {
        char[] array = msg.toCharArray();
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                for (int i = 0; i < 8; i++) {
                    if (String.valueOf(array[i]).equals("1")) {
                        // Example: byte index 1 with bit 2 set gives 1*8 + 20 + 2 = 22.
                        openZones = openZones + (index * 8 + 20 + i) + " ";
                    }
                }

                break;
            // The last byte continues at 84 after the 64 zones of the first eight bytes, then
            // jumps to 98 and 99 for its top two bits: "00000011" adds "98 99 ".
            case 8:
                for (int i = 0; i < 8; i++) {
                    if (String.valueOf(array[i]).equals("1")) {
                        if (i < 6) {
                            openZones = openZones + (i + 84) + " ";
                        } else if (i == 6) {
                            openZones = openZones + "98" + " ";
                        } else {
                            openZones = openZones + "99" + " ";
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the Handler after a READY message and stores the version text against the row whose
     * IP equals baseActivity.ip; bound arguments keep the text out of the SQL string.
     */
    static Runnable sqlVersion = new Runnable() {

        @Override
        public void run() {
            try {
                String sql = "UPDATE ADDRESS SET VERSION=? WHERE IP=?";

                baseActivity.database.execSQL(sql, new Object[]{version, baseActivity.ip});
                // The shared handle is closed right after this one update; any exception,
                // including one from a null or already closed handle, is swallowed, so a failed
                // write leaves no trace.
                baseActivity.database.close();
            } catch (Exception e) {
            }

        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that runs this class's static
     * initialization, so the class must first be touched on a thread with a Looper, such as the
     * main thread, or this line throws. Every post below runs on that thread.
     */
    static Handler handler = new Handler() {
    };
    /**
     * The setup-screen Runnables share one pattern: skip when setupActivity's button is null,
     * otherwise set its text to the resource title, a newline and the current value read at run
     * time.
     */
    static Runnable mRunnable55 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton55 != null) {
                if ((setup55).equals("ON")) {
                    setupActivity.setButton55.setText(RtoString(context, R.string.setup55) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton55.setText(RtoString(context, R.string.setup55) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable54 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton54 != null) {
                if ((setup54).equals("ON")) {
                    setupActivity.setButton54.setText(RtoString(context, R.string.setup54) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton54.setText(RtoString(context, R.string.setup54) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable53 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton53 != null) {
                if (setup53.equals("ON")) {
                    setupActivity.setButton53.setText(RtoString(context, R.string.setup53) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton53.setText(RtoString(context, R.string.setup53) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable52 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton52 != null) {
                if ((setup52).equals("ON")) {
                    setupActivity.setButton52.setText(RtoString(context, R.string.setup52) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton52.setText(RtoString(context, R.string.setup52) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable51 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton51 != null) {
                if ((setup51).equals("ON")) {
                    setupActivity.setButton51.setText(RtoString(context, R.string.setup51) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton51.setText(RtoString(context, R.string.setup51) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable50 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton50 != null) {
                if ((setup50).equals("ON")) {
                    setupActivity.setButton50.setText(RtoString(context, R.string.setup50) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton50.setText(RtoString(context, R.string.setup50) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable49 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton49 != null) {
                if ((setup49).equals("ALARM")) {
                    setupActivity.setButton49.setText(RtoString(context, R.string.setup49) + "\n" + RtoString(context, R.string.alarm) + RtoString(context, R.string.AlarmorAll));
                } else {
                    setupActivity.setButton49.setText(RtoString(context, R.string.setup49) + "\n" + RtoString(context, R.string.all) + RtoString(context, R.string.AlarmorAll));
                }
            }
        }

    };

    /**
     * Zero (and any negative value) is shown as the OFF text instead of the number, with the
     * "(0-9)" range hint kept after it.
     */
    static Runnable mRunnable48 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton48 != null) {
                if (setup48 > 0) {
                    setupActivity.setButton48.setText(RtoString(context, R.string.setup48) + "\n" + setup48 + "(0-9) " + RtoString(context, R.string.times));
                } else {
                    setupActivity.setButton48.setText(RtoString(context, R.string.setup48) + "\n" + RtoString(context, R.string.OFF) + "(0-9) " + RtoString(context, R.string.times));
                }
            }
        }

    };

    static Runnable mRunnable47 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton47 != null) {
                if ((setup47).equals("PSTN")) {
                    setupActivity.setButton47.setText(RtoString(context, R.string.setup47) + "\n" + RtoString(context, R.string.pstn) + RtoString(context, R.string.PSTNorGSM));
                } else {
                    setupActivity.setButton47.setText(RtoString(context, R.string.setup47) + "\n" + RtoString(context, R.string.gsm) + RtoString(context, R.string.PSTNorGSM));
                }
            }
        }

    };

    /**
     * Shows both digits stored by parameter 46, labelled with the mic and sp resource texts.
     */
    static Runnable mRunnable46 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton46 != null) {
                setupActivity.setButton46.setText(RtoString(context, R.string.setup46) + "\n" + RtoString(context, R.string.mic) + ":" + setup46[0] + " " + RtoString(context, R.string.sp) + ":" + setup46[1]);
            }
        }

    };

    static Runnable mRunnable45 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton45 != null) {
                setupActivity.setButton45.setText(RtoString(context, R.string.setup45) + "\n" + setup45);
            }
        }

    };

    static Runnable mRunnable44 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton44 != null) {
                setupActivity.setButton44.setText(RtoString(context, R.string.setup44) + "\n" + setup44 + "");
            }
        }

    };

    static Runnable mRunnable43 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton43 != null) {
                setupActivity.setButton43.setText(RtoString(context, R.string.setup43) + "\n" + setup43 + "(1-6) " + RtoString(context, R.string.times));
            }
        }

    };

    static Runnable mRunnable41 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton41 != null) {
                setupActivity.setButton41.setText(RtoString(context, R.string.setup41) + "\n" + setup41 + "(1-6) " + RtoString(context, R.string.times));
            }
        }

    };

    static Runnable mRunnable38 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton38 != null) {
                if (setup38.equals("AC")) {
                    setupActivity.setButton38.setText(RtoString(context, R.string.setup38) + "\n" + RtoString(context, R.string.AC) + RtoString(context, R.string.ACorBattery));
                } else {
                    setupActivity.setButton38.setText(RtoString(context, R.string.setup38) + "\n" + RtoString(context, R.string.Battery) + RtoString(context, R.string.ACorBattery));
                }
            }
        }

    };

    static Runnable mRunnable37 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton37 != null) {
                if ((setup37).equals("ON")) {
                    setupActivity.setButton37.setText(RtoString(context, R.string.setup37) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton37.setText(RtoString(context, R.string.setup37) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable35 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton35 != null) {
                setupActivity.setButton35.setText(RtoString(context, R.string.setup35) + "\n" + setup35 + "(1-499) " + RtoString(context, R.string.seconds));
            }
        }

    };

    static Runnable mRunnable26 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton26 != null) {
                if ((setup26).equals("ON")) {
                    setupActivity.setButton26.setText(RtoString(context, R.string.setup26) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton26.setText(RtoString(context, R.string.setup26) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable23 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton23 != null) {
                setupActivity.setButton23.setText(RtoString(context, R.string.setup23) + "\n" + setup23 + "(1-199) " + RtoString(context, R.string.seconds));
            }
        }

    };

    static Runnable mRunnable22 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton22 != null) {
                setupActivity.setButton22.setText(RtoString(context, R.string.setup22) + "\n" + setup22 + "(1-199) " + RtoString(context, R.string.seconds));
            }
        }

    };

    /**
     * Shows only slots 0 and 1 of setup20; with the defaults this reads "(0:0000,1:1111)" after
     * the title.
     */
    static Runnable mRunnable20 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton20 != null) {
                setupActivity.setButton20.setText(RtoString(context, R.string.setup20) + "\t(0:" + setup20[0] + ",1:" + setup20[1] + ")");
            }
        }

    };

    /**
     * Refreshes the status area of both swichActivity and alarmActivity from the current alarm,
     * temperature, open-zone and switch fields; it is posted by getSTB, getOPEN and getDSP.
     */
    static Runnable mRunnableStatus = new Runnable() {

        @Override
        public void run() {
            // Only the six views named here are tested for null, while textSetup3 to textSetup5
            // are written without a test, so those must exist whenever these six do.
            if (swichActivity.textSetup != null && alarmActivity.textSetup != null && swichActivity.textSetup1 != null && alarmActivity.textSetup1 != null && swichActivity.textSetup2 != null && alarmActivity.textSetup2 != null) {
                swichActivity.textSetup1.setText(alarm1 + "-" + sensor1);
                swichActivity.textSetup2.setText(alarm2 + "-" + sensor2);
                alarmActivity.textSetup1.setText(alarm1 + "-" + sensor1 + "\n" + alarm2 + "-" + sensor2);
                alarmActivity.textSetup2.setText(alarm2 + "-" + sensor2);
                // Single-line mode overwrites the two-line text set just above with line one only;
                // textSetup2 of alarmActivity still shows line two.
                if (setup89 == 1) {
                    alarmActivity.textSetup1.setText(alarm1 + "-" + sensor1 + "\n");
                }

                // Temperatures outside -99 to 99 are shown as a blank, for example -100 from a
                // "9C" reading.
                if (intTemperature <= 99 && intTemperature >= -99) {
                    swichActivity.textSetup3.setText("INT:" + intTemperature + "");
                    alarmActivity.textSetup3.setText("INT:" + intTemperature + "");
                } else {
                    swichActivity.textSetup3.setText(" ");
                    alarmActivity.textSetup3.setText(" ");
                }
                if (extTemperature <= 99 && extTemperature >= -99) {
                    swichActivity.textSetup4.setText("EXT:" + extTemperature + "");
                    alarmActivity.textSetup4.setText("EXT:" + extTemperature + "");
                } else {
                    swichActivity.textSetup4.setText(" ");
                    alarmActivity.textSetup4.setText(" ");
                }
                // An empty zone list shows a single space instead of the "D/W OPEN.: " prefix on
                // the switch screen.
                if (openZones.length() == 0) {
                    swichActivity.textSetup5.setText(" ");
                    alarmActivity.textSetup5.setText(" ");
                } else {
                    swichActivity.textSetup5.setText("D/W OPEN.: " + openZones);
                    alarmActivity.textSetup5.setText("" + openZones);
                }
                swichActivity.textSetup.setText("AC Power ON:" + switchesOn + "\n");
                alarmActivity.textSetup.setText("AC Power :" + switchesOn);
            }
        }

    };

    /**
     * Lists the set flags as digits: indexes 1 to 6 in order, then "7" when index 0 is set; the
     * defaults give "(12345)".
     */
    static Runnable mRunnable61 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton61 != null) {
                String temp = "";
                for (int i = 1; i < 7; i++) {
                    if (setup61[i]) {
                        temp += i;
                    }
                }
                if (setup61[0]) {
                    temp += "7";
                }

                setupActivity.setButton61.setText(RtoString(context, R.string.setup61) + "\n(" + temp + ")");
            }
        }

    };

    static Runnable mRunnable62 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton62 != null) {
                if ((setup62).equals("ON")) {
                    setupActivity.setButton62.setText(RtoString(context, R.string.setup62) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton62.setText(RtoString(context, R.string.setup62) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    static Runnable mRunnable68 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton68 != null) {
                if ((setup68).equals("ON")) {
                    setupActivity.setButton68.setText(RtoString(context, R.string.setup68) + "\n" + RtoString(context, R.string.ON) + RtoString(context, R.string.ONorOFF));
                } else {
                    setupActivity.setButton68.setText(RtoString(context, R.string.setup68) + "\n" + RtoString(context, R.string.OFF) + RtoString(context, R.string.ONorOFF));
                }
            }
        }

    };

    /**
     * Any value above zero is printed as the number; zero or less shows "00:" plus the OFF text.
     */
    static Runnable mRunnable74 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton74 != null) {
                if (setup74 > 0) {
                    setupActivity.setButton74.setText(RtoString(context, R.string.setup74) + "\n" + setup74 + "(01-99)" + RtoString(context, R.string.hour));
                } else {
                    setupActivity.setButton74.setText(RtoString(context, R.string.setup74) + "\n00:" + RtoString(context, R.string.OFF) + " (01-99)" + RtoString(context, R.string.hour));
                }
            }
        }

    };

    static Runnable mRunnable75 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton75 != null) {
                setupActivity.setButton75.setText(RtoString(context, R.string.setup75) + "\n" + setup75 + "(00-99)" + RtoString(context, R.string.minute) + "00:" + RtoString(context, R.string.OFF));
            }
        }

    };

    /**
     * Negative values print "-" with the magnitude, zero and positive values print "+", so 0 shows
     * "+0"; mRunnable77 to mRunnable79 do the same.
     */
    static Runnable mRunnable76 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton76 != null) {
                if (setup76 < 0) {
                    setupActivity.setButton76.setText(RtoString(context, R.string.setup76) + "\n-" + setup76 * -1 + "");
                } else {
                    setupActivity.setButton76.setText(RtoString(context, R.string.setup76) + "\n+" + setup76 + "");
                }
            }
        }

    };

    static Runnable mRunnable77 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton77 != null) {
                if (setup77 < 0) {
                    setupActivity.setButton77.setText(RtoString(context, R.string.setup77) + "\n-" + setup77 * -1 + "");
                } else {
                    setupActivity.setButton77.setText(RtoString(context, R.string.setup77) + "\n+" + setup77 + "");
                }
            }
        }

    };

    static Runnable mRunnable78 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton78 != null) {
                if (setup78 < 0) {
                    setupActivity.setButton78.setText(RtoString(context, R.string.setup78) + "\n-" + setup78 * -1 + "");
                } else {
                    setupActivity.setButton78.setText(RtoString(context, R.string.setup78) + "\n+" + setup78 + "");
                }
            }
        }

    };

    static Runnable mRunnable79 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton79 != null) {
                if (setup79 < 0) {
                    setupActivity.setButton79.setText(RtoString(context, R.string.setup79) + "\n-" + setup79 * -1 + "");
                } else {
                    setupActivity.setButton79.setText(RtoString(context, R.string.setup79) + "\n+" + setup79 + "");
                }
            }
        }

    };

    /**
     * For zero the text is a fixed English string rather than a resource lookup, so it is not
     * localized like the nonzero case.
     */
    static Runnable mRunnable80 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton80 != null) {
                if (setup80 == 0) {
                    setupActivity.setButton80.setText("Temperature level send SMS time" + "\n" + "0:OFF (0-24)hours");
                } else {
                    setupActivity.setButton80.setText(RtoString(context, R.string.setup80) + "\n" + setup80 + " (0-24)" + RtoString(context, R.string.hour));
                }
            }
        }

    };

    /**
     * The value is printed with a "+" prefix whatever its sign; mRunnable82 does the same.
     */
    static Runnable mRunnable81 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton81 != null) {
                setupActivity.setButton81.setText(RtoString(context, R.string.setup81) + "\n+" + setup81 + "");
            }
        }

    };

    static Runnable mRunnable82 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton82 != null) {
                setupActivity.setButton82.setText(RtoString(context, R.string.setup82) + "\n+" + setup82 + "");
            }
        }

    };

    /**
     * Shows setup89 followed by the oneortwo and partion resource texts.
     */
    static Runnable mRunnable89 = new Runnable() {

        @Override
        public void run() {
            if (setupActivity.setButton89 != null) {
                setupActivity.setButton89.setText(RtoString(context, R.string.setup89) + "\n" + setup89 + RtoString(context, R.string.oneortwo) + RtoString(context, R.string.partion));
            }
        }

    };
    /**
     * Posted by the FIRST branch; it writes both alarm lines into alarmActivity without testing
     * the views for null, and does not apply the setup89 single-line rule used by mRunnableStatus.
     */
    static Runnable mRunnableFirst = new Runnable() {

        @Override
        public void run() {
            Log.i("first", alarm1 + "-" + sensor1 + "\n" + alarm2 + "-" + sensor2);
            alarmActivity.textSetup1.setText(alarm1 + "-" + sensor1 + "\n" + alarm2 + "-" + sensor2);
            alarmActivity.textSetup2.setText(alarm2 + "-" + sensor2);
        }

    };

    /**
     * Shows the text from the last $GSM message; it is skipped when the view is null, and gsm is
     * printed as "null" if no message has set it yet.
     */
    static Runnable mRunnableGsm = new Runnable() {

        @Override
        public void run() {
            if (alarmActivity.textSetup6 != null) {
                alarmActivity.textSetup6.setText("" + gsm);

            }
        }

    };

}
