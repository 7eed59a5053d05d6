/*
 * Body for SRM items holding two sides' scores, aggregate scores and opponent names, short names
 * and codes, all as strings. PlayByPlayParser requires every field except the aggregate scores,
 * which become empty strings when absent.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import java.util.Objects;

public class PlayByPlayBodySrm extends PlayByPlayBody {
    public final String scoreA;
    public final String scoreB;
    public final String aggregateScoreA;
    public final String aggregateScoreB;
    public final String opponentNameA;
    public final String opponentNameB;
    public final String opponentShortNameA;
    public final String opponentShortNameB;
    public final String opponentCodeA;
    public final String opponentCodeB;

    public PlayByPlayBodySrm(String scoreA, String scoreB, String aggregateScoreA, String aggregateScoreB, String opponentNameA, String opponentNameB,
                             String opponentShortNameA, String opponentShortNameB, String opponentCodeA, String opponentCodeB) {
        this.scoreA = scoreA;
        this.scoreB = scoreB;
        this.aggregateScoreA = aggregateScoreA;
        this.aggregateScoreB = aggregateScoreB;
        this.opponentNameA = opponentNameA;
        this.opponentNameB = opponentNameB;
        this.opponentShortNameA = opponentShortNameA;
        this.opponentShortNameB = opponentShortNameB;
        this.opponentCodeA = opponentCodeA;
        this.opponentCodeB = opponentCodeB;
    }
    @Override
    public int hashCode() {
        // Hashes all ten fields, replacing the base class hashCode, which throws; PlayByPlay calls
        // this when hashing and therefore when comparing items with equals.
        return Objects.hash(scoreA, scoreB, aggregateScoreA, aggregateScoreB, opponentNameA, opponentNameB, opponentShortNameA, opponentShortNameB,
                opponentCodeA, opponentCodeB);
    }

}
