package com.bradevo.android.listener;

/**
 * Declares no fields or methods of its own.
 */
public class StaticListenerBody {
}
