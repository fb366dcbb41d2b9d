/*
 * Declares an empty class with no members or behavior.
 */
package com.bradevo.android.listener;

public class StaticListenerBody {
}
