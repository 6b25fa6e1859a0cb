/*
 * Declares the terms presenter type, which holds no fields, methods or behavior.
 */
package io.velvato.ui.terms;

public class TermsPresenter {
}
