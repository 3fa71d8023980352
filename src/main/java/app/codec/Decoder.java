/*
 * Decoding contract mirroring the kotlinx.serialization decoder. It reads primitives, enums, nulls
 * and inline values, or opens a CompositeDecoder for structured data. decodeNotNullMark tells
 * whether a nullable value is present before calling decodeNull or a typed read.
 */
package app.codec;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

public interface Decoder {
    CompositeDecoder beginStructure(SerialDescriptor descriptor);

    boolean decodeBoolean();

    byte decodeByte();

    char decodeChar();

    double decodeDouble();

    int decodeEnum(SerialDescriptor enumDescriptor);

    float decodeFloat();

    Decoder decodeInline(SerialDescriptor inlineDescriptor);

    int decodeInt();

    long decodeLong();

    boolean decodeNotNullMark();

    Void decodeNull();

    Object decodeSerializableValue(DeserializationStrategy deserializationStrategy);

    short decodeShort();

    String decodeString();
}
