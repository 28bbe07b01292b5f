// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

public class Verification {

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobile(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
