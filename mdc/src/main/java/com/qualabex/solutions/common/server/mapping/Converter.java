/*
 * Turns a raw string into a typed value of T.
 */
package com.qualabex.solutions.common.server.mapping;

public interface Converter<T> {

    T convert(String value);
}
