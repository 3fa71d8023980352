package com.google.gson;

import com.google.gson.reflect.TypeToken;

/**
 * Implementations return a TypeAdapter for the given Gson and type token.
 */
public interface x {
    TypeAdapter a(Gson context, TypeToken type);
}
