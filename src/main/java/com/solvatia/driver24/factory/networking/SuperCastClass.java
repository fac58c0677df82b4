/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.solvatia.driver24.factory.networking;

public class SuperCastClass
{
}
