package com.seldevik.web.utils;

import java.util.StringTokenizer;

public class StringUtils {

    /**
     * The method makes the first letter of text upper case (other words are not changed).
     *         An example: hello there => Hello there.
     * If text ="" the result will text also ""
     * if text = null the result will also null
     * @param text the text, may be null or "".
     * @return the text with its first letter in upper case
     */
    public static String capitalizeFirstLetter(String text) {
        return changeFirstLetter(text, true);
    }

    /**
     * The method makes the first letter of text lower case (other words are not changed).
     *         An example: Hello there => hello there.
     * If text ="" the result will text also ""
     * if text = null the result will also null
     * @param text the text, may be null or "".
     * @return the text with its first letter in lower case
     */
    public static String decapitalizeFirstLetter(String text) {
        return changeFirstLetter(text, false);
    }
    
    
    public static String decapitalizeFirstLetters(String classPart, String delims) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(classPart, delims, true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            sb.append(decapitalizeFirstLetter(token));
        }
        return sb.toString();
    }    

    private static String changeFirstLetter(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        if ("".equals(text)) {
            return "";
        }
        char firstLetter;
        if (upperCase) {
            firstLetter = Character.toUpperCase(text.charAt(0));
        } else {
             firstLetter = Character.toLowerCase(text.charAt(0));
        }
        if (text.length() < 1) {
            return String.valueOf(firstLetter);
        }
        return (String.valueOf(firstLetter) + text.substring(1));
    }

    public static boolean isBlankOrNull(String s) {
        if (s == null || "".equals(s)) {
            return true;
        } else {
            return false;
        }
    }

}
