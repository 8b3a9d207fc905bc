package com.mimeza.screen.mmgame.pe;

/**
 * The level's obstacle effects; MMMap sets the OFFSET_Y they are placed by.
 */
public class Zhuan extends com.mimeza.screen.game.pe.Zhuan {
}
