package app.codec;

import app.serial.DeserializationStrategy;

import serial.descriptors.SerialDescriptor;

/**
 * Methods pair with Encoder's; decodeEnum returns an int, matching the index that encodeEnum
 * takes.
 */
public interface Decoder {
    CredentialAuthCallback beginStructure(SerialDescriptor descriptor);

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
