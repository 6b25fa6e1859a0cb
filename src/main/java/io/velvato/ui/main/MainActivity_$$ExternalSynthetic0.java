/*
 * Declares an empty public class with no fields or methods.
 */
package io.velvato.ui.main;

public class MainActivity_$$ExternalSynthetic0
{
}
