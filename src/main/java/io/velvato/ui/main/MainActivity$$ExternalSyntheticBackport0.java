/*
 * Declares an empty public final class with no members.
 */
package io.velvato.ui.main;

public final class MainActivity$$ExternalSyntheticBackport0 {
}
