/*
 * Holds one JSON scalar value (a Boolean, a Number or a String) and converts it on demand to
 * whatever type a caller asks for. The constructors reject null, so field a always holds one of
 * those three kinds. n() presents the value as a Number and parses stored text lazily. The getAs
 * methods either unwrap the value directly or parse the text from getAsString. In equals, two
 * integral numbers compare by their long values, any other pair of numbers compares by double, and
 * everything else falls back to the stored objects' own equals.
 */
package com.google.gson;

import com.google.gson.internal.LazilyParsedNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class q_2 extends JsonElement {
    public final Serializable a;

    public q_2(Boolean bool) {
        Objects.requireNonNull(bool);
        this.a = bool;
    }

    /**
     * Returns true only for BigInteger or an integral boxed type. A String of digits such as "5"
     * returns false here.
     */
    public static boolean o(q_2 primitive) {
        Serializable serializable = primitive.a;
        if (!(serializable instanceof Number)) {
            return false;
        }
        Number number = (Number) serializable;
        return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte);
    }

    @Override // com.google.gson.JsonElement
    public final q_2 deepCopy() {
        // Returns this same instance instead of a copy; field a is final and cannot be reassigned.
        return this;
    }

    @Override // com.google.gson.JsonElement
    public final boolean getAsBoolean() {
        Object obj = this.a;
        // A non-Boolean value goes through Boolean.parseBoolean on its string form, which is true
        // only for "true" in any letter case. So the number 1 becomes "1" and yields false.
        return obj instanceof Boolean ? ((Boolean) obj).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        q_2 other = (q_2) obj;
        Serializable serializable = this.a;
        Serializable serializable2 = other.a;
        if (serializable == null) {
            return serializable2 == null;
        }
        // When both values are integral, the longs are compared, so Integer 5 equals Long 5.
        if (o(this) && o(other)) {
            return n().longValue() == other.n().longValue();
        }
        // If either value is not a Number, the stored objects' equals decides, so the String "1"
        // never equals Integer 1.
        if (!(serializable instanceof Number) || !(serializable2 instanceof Number)) {
            return serializable.equals(serializable2);
        }
        // Any remaining pair of numbers compares as doubles, so Integer 1 equals Double 1.0. NaN
        // is accepted as equal to NaN, whereas == on doubles would say false.
        double doubleValue = n().doubleValue();
        double doubleValue2 = other.n().doubleValue();
        return doubleValue == doubleValue2 || (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2));
    }

    @Override // com.google.gson.JsonElement
    public final int getAsInt() {
        // A Number narrows through intValue. A String is parsed with Integer.parseInt, so "1.5",
        // or a Boolean via its text "true", throws NumberFormatException.
        return this.a instanceof Number ? n().intValue() : Integer.parseInt(getAsString());
    }

    @Override
    public final int hashCode() {
        long doubleToLongBits;
        Serializable serializable = this.a;
        if (serializable == null) {
            return 31;
        }
        // Integral values hash their long value. Other numbers hash the bit pattern of their
        // double.
        if (o(this)) {
            doubleToLongBits = n().longValue();
        } else {
            if (!(serializable instanceof Number)) {
                return serializable.hashCode();
            }
            doubleToLongBits = Double.doubleToLongBits(n().doubleValue());
        }
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves. For example, 5
        // hashes to 5.
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    @Override // com.google.gson.JsonElement
    public final long getAsLong() {
        return this.a instanceof Number ? n().longValue() : Long.parseLong(getAsString());
    }

    @Override // com.google.gson.JsonElement
    public final String getAsString() {
        Serializable serializable = this.a;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            // A stored Number is returned by n() unchanged, so its own toString is used; Double
            // 1.0 gives "1.0".
            return n().toString();
        }
        if (!(serializable instanceof Boolean)) {
            // The constructors accept only Boolean, Number or String, so reaching this line means
            // that invariant was broken.
            throw new AssertionError("Unexpected value type: " + String.valueOf(serializable.getClass()));
        }
        return ((Boolean) serializable).toString();
    }

    public q_2(Number number) {
        Objects.requireNonNull(number);
        this.a = number;
    }

    /**
     * Returns a stored Number as it is. A String is wrapped in LazilyParsedNumber, so its text is
     * parsed only when a numeric value is requested. A Boolean throws here.
     */
    public final Number n() {
        Serializable serializable = this.a;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (!(serializable instanceof String)) {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
        return new LazilyParsedNumber((String) serializable);
    }

    public q_2(String str) {
        Objects.requireNonNull(str);
        this.a = str;
    }
}
