package com.mimeza.screen.reden.pojo;

/** The server's answer to a rob: the player's id and the income of the round, in yuan. */
public class RedenRob {
	public String uid;
	public float money;
}
