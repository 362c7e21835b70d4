/*
 * Lists the two serializer choices; the enum carries no behavior.
 */
package com.evtevia.ami.common.bean;

public enum SerializerMode {
    ProtoStuff, FastJson;
}
