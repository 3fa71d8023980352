package app.codec;

import app.serial.SerializationStrategy;
import app.serial.modules.SerializersModule;

import serial.descriptors.SerialDescriptor;

public interface Encoder {
    /**
     * The element count is passed up front, so size must be known before any element is written.
     */
    StructureEncoder beginCollection(SerialDescriptor descriptor, int size);

    StructureEncoder beginStructure(SerialDescriptor descriptor);

    void encodeBoolean(boolean value);

    void encodeByte(byte value);

    void encodeChar(char value);

    void encodeDouble(double value);

    /**
     * Enums are written by index into enumDescriptor, not by name.
     */
    void encodeEnum(SerialDescriptor enumDescriptor, int index);

    void encodeFloat(float value);

    Encoder encodeInline(SerialDescriptor inlineDescriptor);

    void encodeInt(int value);

    void encodeLong(long value);

    void encodeNotNullMark();

    void encodeNull();

    void encodeSerializableValue(SerializationStrategy serializationStrategy, Object value);

    void encodeShort(short value);

    void encodeString(String value);

    SerializersModule getSerializersModule();
}
