/*
 * Reads a value with b, writes one with c, and a() wraps this adapter in TypeAdapter$1.
 */
package com.google.gson;

public abstract class w {
    public abstract Object b(h2.b input);

    public abstract void c(h2.c_2 output, Object value);

    public final w a() {
        return new TypeAdapter$1(this);
    }
}
