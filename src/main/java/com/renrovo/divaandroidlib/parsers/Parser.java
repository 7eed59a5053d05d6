package com.renrovo.divaandroidlib.parsers;

/** Parses one document or section into a model. */
public interface Parser<T> {
    T parse() throws Exception;
}
