/*
 * Encoding contract matching the kotlinx.serialization encoder. It writes primitives, enums and
 * nulls, hands serializable values to a strategy, and opens a CompositeEncoder for structures or
 * collections of known size. encodeNotNullMark precedes a present nullable value, while encodeNull
 * marks its absence. getSerializersModule supplies the module used to look up contextual
 * serializers.
 */
package app.codec;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.modules.SerializersModule;

public interface Encoder {
    CompositeEncoder beginCollection(SerialDescriptor descriptor, int size);

    CompositeEncoder beginStructure(SerialDescriptor descriptor);

    void encodeBoolean(boolean value);

    void encodeByte(byte value);

    void encodeChar(char value);

    void encodeDouble(double value);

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
