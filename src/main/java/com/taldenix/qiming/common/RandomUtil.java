/*
 * Returns length random lowercase letters a–z; a non-positive length gives an empty string.
 */
package com.taldenix.qiming.common;

public class RandomUtil {

    public static String randomLetters(int length) {
        String output = "";
        for (int i = 0; i < length; i++) {
            output += (char)(Math.random() * 26 + 97);
        }
        return output;
    }
}
