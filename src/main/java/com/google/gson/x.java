package com.google.gson;

import com.google.gson.reflect.TypeToken;

/**
 * Implementations return a w for the given context and type token.
 */
public interface x {
    w a(i_2 context, TypeToken type);
}
