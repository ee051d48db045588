/*
 * Prints a demo license key to standard output for an evaluation user, issued now with a fixed
 * expiry parsed by date and a limit of 5 users, wrapped the same way as DemoKeyGen.prettyPrint.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.com.garrivik.tracker.license.KeyType;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;

public class KeyGen {
    public static void main(String[] args) {
        LicenseKey licenseKey = new LicenseKey(
                "Unknown (evaluation version)",
                new Date(),
                date("01.01.2007"),
                5,
                KeyType.DEMO);
        prettyPrint(LicenseKeySerializer.toString(licenseKey));
    }

    // Prints the serialized key broken into lines of fixed width
    static void prettyPrint(String key) {
        int idx = 0;
        for (char ch : key.toCharArray())
        {
            if (++idx == 61)
            {
                System.out.println();
                idx = 0;
            }
            System.out.print(ch);
        }
    }

    /**
     * Parses a dd.MM.yyyy string in the default time zone; a ParseException is rethrown unchecked
     * so callers need no try block.
     */
    static Date date(String date) {
        try {
            return new SimpleDateFormat("dd.MM.yyyy").parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
