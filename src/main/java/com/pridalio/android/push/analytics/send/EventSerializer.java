/*
 * Converts AnalyticsEvent objects to bytes and back with Java object serialization, so each queue
 * entry is the stream form of one event. The untyped Serializer methods cast and delegate to the
 * typed ones, so passing any other object throws ClassCastException.
 */
package com.pridalio.android.push.analytics.send;

import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.queue.ObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EventSerializer implements ObjectQueue.Serializer {
    @Override
    public byte[] serialize(Object object) throws IOException {
        return serialize((AnalyticsEvent) object);
    }

    @Override
    public Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        return deserializeEvent(bytes);
    }

    public byte[] serialize(AnalyticsEvent event) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(event);
        return bos.toByteArray();
    }

    public AnalyticsEvent deserializeEvent(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        // Bytes that hold a different serialized class are read, then fail this cast with
        // ClassCastException.
        return (AnalyticsEvent) ois.readObject();
    }
}
