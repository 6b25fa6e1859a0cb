/*
 * Declares the terms contract type, which holds no fields, methods or behavior.
 */
package io.velvato.ui.terms;

public class TermsContract {
}
