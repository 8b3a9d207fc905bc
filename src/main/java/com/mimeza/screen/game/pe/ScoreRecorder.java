/*
 * Shows rising score numbers and adds their values to MyGameView.score. init loads eleven sprites
 * from atlas regions named 0 to 10, publishes the instance in sr, resets the list and adds the
 * actor to the stage. add plays sound 12 for a negative value, queues a floating number and
 * updates the score at once.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.ArrayList;

public class ScoreRecorder extends Actor{

	private TextureAtlas atlas;
	private Sprite[] numbers = new Sprite[11];
	public static final int plus = 0;
	public static ScoreRecorder sr;
	public void init(Stage stage, InputMultiplexer input){
		atlas = Loader.loader.getLoad("imgs/others/score_numbers.pack");
		for(int i=0;i<numbers.length;i++){
			numbers[i] = new Sprite(atlas.findRegion(i+""));
		}
		sr = this;
		if(moveList==null)moveList = new ArrayList<move>();
		else moveList.clear();
		stage.addActor(this);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		for(int i=0;i<moveList.size();i++)
			if(moveList.get(i).isOpen)moveList.get(i).draw(batch, parentAlpha);
			else moveList.remove(i--);
			
	}
	
	public void add(int ScoreValue, int State, float x, float y){
		if(ScoreValue<0){
			MyMusic.getMusic().playSound(12);
		}
		moveList.add(new move(ScoreValue, State, x, y));
		MyGameView.score+=ScoreValue;
	}
	
	public ArrayList<move>moveList;
	class move{
		int ThisNumb;
		float x;
		float y;
		int State;
		float OFFY;
		boolean isOpen=true;
		int alpha;
		public move(int number, int state, float posX, float posY){
			ThisNumb = number;
			State = state;
			OFFY = 10;
			alpha = 15;
			x = posX;
			y = posY;
		}
		public void draw(Batch batch, float parentAlpha){
			if(isOpen){
				// OFFY starts at 10, drops 0.3 per draw and is added to y each time. The number
				// rises about 162 pixels over 33 draws, then OFFY clamps to 0 on the 34th draw and
				// fading begins.
				OFFY-=0.3f;
				if(OFFY<=0){
					OFFY = 0;
					if(Def.Times%3==0){
						// alpha is an int, so this truncates 15 - 0.1 to 14. Each step removes a
						// whole 1, and the entry closes after 15 steps, every third tick.
						alpha-=0.1f;
						if(alpha<=0)isOpen = false;
					}
				}
				y+=OFFY;
				// Only State plus draws anything; other states still rise and age out unseen
				// before removal.
				switch(State){
				case plus:
					Tools.drawNumForMiddleBit(batch, parentAlpha, numbers, numbers[10], ThisNumb, x, y);
					break;
				default:
					break;
				}
			}
		}
	}

}
