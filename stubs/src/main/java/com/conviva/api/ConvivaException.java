// Stand-in for Conviva's legacy exception.
package com.conviva.api;

public class ConvivaException extends Exception {
    public ConvivaException(String message) { super(message); }
}
