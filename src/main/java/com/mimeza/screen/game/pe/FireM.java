/*
 * Singleton actor that spawns and draws a short burst of fireworks. init clears the list, sets
 * Def.isGameTouch and adds the actor to the stage. act advances each firework and spawns new ones,
 * and draw renders open fireworks and drops closed ones.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.utils.Def;

import java.util.ArrayList;

/**
 * 烟火
 *
 */
public class FireM extends Actor {
	
	private float scale;
	ArrayList<FireWorks>fireList;
	public static FireM fireM;

	public static FireM getFireM(){
		if(fireM==null)fireM=new FireM();
		return fireM;
	}
	private int Count;
	public void init(Stage stage){
		Def.isGameTouch = true;
		scale = 0f;
		if(fireList == null)fireList = new ArrayList<FireWorks>();
		else fireList.clear();
		stage.addActor(this);
		Count = 0;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		scale += 0.05f;
		if(scale>=1)scale=1;
		for(int i=0;i<fireList.size();i++){
			if(fireList.get(i).isOpen) {
				fireList.get(i).draw(batch, parentAlpha);
			}
			else fireList.remove(i--);
		}
	}

	@Override
	public void act(float delta) {
		for(int i=0;i<fireList.size();i++) {
			fireList.get(i).act(delta);
		}
		// Count rises each time Def.Times is a multiple of 15. Hits 1 to 14 each add a firework
		// and from 15 on nothing is added, so one init spawns at most 14.
		if (Def.Times % 15 == 0) {
			Count++;
			if (Count >= 15) {
				if (fireList.isEmpty()) {
				}
			} else {
				fireList.add(new FireWorks());
			}
		}
	}
}
