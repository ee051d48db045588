/*
 * Builds a demo license key valid from now until the given number of days later, serializes it
 * with LicenseKeySerializer and returns the text wrapped into lines by prettyPrint.
 */
package utils;

import java.util.Calendar;
import java.util.Date;

import ua.com.garrivik.tracker.license.KeyType;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;

public class DemoKeyGen {
    public static final int UNLIMITED_USERS_COUNT = 1000000;
    public static String generateDemoLicense(String userName, int userCount, int days) {
        Date currentDate = new Date();
        LicenseKey licenseKey = new LicenseKey(
                userName,
                currentDate,
                daysAfter(currentDate, days),
                UNLIMITED_USERS_COUNT,
                KeyType.DEMO);
        return prettyPrint(LicenseKeySerializer.toString(licenseKey));
    }

    /**
     * Calendar.add carries overflow into the month and year, so 40 days from the 25th lands in a
     * later month; a negative count moves backward.
     */
    private static Date daysAfter(Date currentDate, int days) {
        Calendar expectedDate = Calendar.getInstance();
        expectedDate.setTime(currentDate);
        expectedDate.add(Calendar.DAY_OF_MONTH, days);
        return expectedDate.getTime();
    }

    // Breaks the serialized key into lines of fixed width
    static String prettyPrint(String key) {
        int idx = 0;
        StringBuffer sb = new StringBuffer();
        for (char ch : key.toCharArray())
        {
            // A newline goes in before the 61st character and the counter restarts at zero, so a
            // 130-character key becomes lines of 60, 61 and 9 characters, with no trailing
            // newline.
            if (++idx == 61)
            {
                sb.append("\n");
                idx = 0;
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}
