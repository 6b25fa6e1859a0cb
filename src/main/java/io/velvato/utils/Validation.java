package io.velvato.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The sign-up form's format checks.
 */
public class Validation {
    /**
     * 8 to 20 characters with at least one letter and one digit.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9]).{8,20}$");

    public static boolean isValidationEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidationPasswrod(String password) {
        return PASSWORD.matcher(password).matches();
    }

    public static boolean isEqualPassword(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }
}
