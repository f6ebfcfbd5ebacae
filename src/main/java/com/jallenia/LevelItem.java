/*
 * Declares an empty LevelItem type with no fields or behavior.
 */
package com.jallenia;

public class LevelItem {
}
