package com.mimeza.screen.mmgame.pe;

/**
 * The level's score recorder: it adds to the score MMGameView shares with MyGameView, and
 * MMGameView puts the score on the top bar.
 */
public class ScoreRecorder extends com.mimeza.screen.game.pe.ScoreRecorder {
}
