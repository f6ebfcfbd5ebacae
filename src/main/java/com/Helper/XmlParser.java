/*
 * Declares an empty class with no fields or methods.
 */
package com.Helper;

public class XmlParser
{
}
