/*
 * Turns vocabulary XML into a VocabularyModel in one pass. parse() finds the root element, then
 * adds one Word per word element that has a non-empty code. Missing language, alphabet and
 * abbreviation attributes become empty strings, as does a null text content. A missing root throws
 * ParseException; parse() declares Exception, so whatever ParserUtils throws passes straight to
 * the caller.
 */
package com.renrovo.divaandroidlib.parsers;

import com.renrovo.divaandroidlib.models.VocabularyModel;

import org.w3c.dom.Node;

/**
 * Parses a vocabulary document:
 * {@code <vocabulary language="en" alphabet="latin"><word code="diva_live" abbreviation="">LIVE</word>…</vocabulary>}.
 * Element and attribute names are matched ignoring case; words without a code are skipped.
 */
public class VocabularyParser implements Parser<VocabularyModel> {

    private final String xml;

    public VocabularyParser(String xml) {
        this.xml = xml;
    }

    @Override
    public VocabularyModel parse() throws Exception {
        Node root = ParserUtils.findIgnoreCase(ParserUtils.getDocument(xml), "vocabulary");
        if (root == null) throw new ParseException("vocabulary element missing");

        VocabularyModel model = new VocabularyModel(
                ParserUtils.getAttributeOrElse(root, "language", ""),
                ParserUtils.getAttributeOrElse(root, "alphabet", ""));
        for (Node word : ParserUtils.findIgnoreCaseAll(root, "word")) {
            String code = ParserUtils.getAttribute(word, "code");
            if (code == null || code.isEmpty()) continue;
            String text = ParserUtils.textContent(word);
            model.addWord(new VocabularyModel.Word(code, ParserUtils.getAttributeOrElse(word, "abbreviation", ""),
                    text == null ? "" : text));
        }
        return model;
    }
}
