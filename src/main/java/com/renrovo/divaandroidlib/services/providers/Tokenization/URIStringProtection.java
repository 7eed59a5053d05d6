package com.renrovo.divaandroidlib.services.providers.Tokenization;

/** Turns a stream URL into a protected (tokenized) one. */
public interface URIStringProtection {
    String protect(String urlToToken);
}
