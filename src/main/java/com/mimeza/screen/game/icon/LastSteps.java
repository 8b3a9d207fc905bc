/*
 * Flies one light spot from a shared start point to each selected icon in turn, then removes
 * itself and starts the group elimination effect. The constructor sizes the spot array to the icon
 * list and builds each spot hidden and transparent at (328, 780). It then gives spot i an action
 * sequence delayed by i times timeSpan. Each spot plays a sound and decrements MyMap.condition[0]
 * as it launches, and hands its icon to IconM.iconM.turnToSE when it lands.
 */
package com.mimeza.screen.game.icon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.MyMap;
import com.mimeza.utils.Tools;

import java.util.List;

public class LastSteps extends Group{
	
	/**
	 * Stagger between launches: spot i waits i times this, so the third icon's spot (i = 2) starts
	 * after 0.4 seconds.
	 */
	float timeSpan = 0.2f;
	
	private List<MyIcon> selectedIcons;
	
	private Group[] lightSpots;
	
	private Array<Sprite> spLight; //一个图标销毁时产生的白色动画区域
	
	float opposite;//对边
	float adjacent;//邻边
	float rotate_angle;//旋转的角度
		
	public LastSteps(List<MyIcon> selectedIcons){
		this.selectedIcons=selectedIcons;
		lightSpots = new Group[selectedIcons.size()];
		createSpots();
		setActions();
	}
		
	private void setActions(){
		for(int i=0;i<selectedIcons.size();i++){
			// Only the last spot gets the trailing removal. It starts latest and every sequence
			// has the same length, so the removal runs after all spots have landed. With an empty
			// list no spot exists and neither call happens.
			if(i==selectedIcons.size()-1){
				Action finalAct = Actions.run(new Runnable(){
					@Override
					public void run() {
						LastSteps.this.remove();
						IconM.iconM.eliminateSE();
					}
				});
				lightSpots[i].addAction(Actions.sequence(getLightSpotSequenceAction(lightSpots[i], selectedIcons.get(i), i*timeSpan), finalAct));
			}else{
				lightSpots[i].addAction(getLightSpotSequenceAction(lightSpots[i], selectedIcons.get(i), i*timeSpan));
			}
		}
	}
	
	private Action getLightSpotSequenceAction(final Group lightSpot, final MyIcon icon, float timeSpan){
		opposite = 328f-icon.x;
		adjacent = 780f-icon.y;
		rotate_angle = (float) Math.abs(Math.atan(opposite/adjacent));
		// Puts the spot's centre at (icon.x + 40, icon.y + 35), using the first spot's size for
		// every spot. pow5Out makes the 1 second flight fast at first and slow on arrival.
		Action jet = Actions.moveTo(icon.x+30-lightSpots[0].getWidth()/2+10,
				icon.y+30-lightSpots[0].getHeight()/2+5, 1f, Interpolation.pow5Out);
		Action rotate = Actions.rotateBy(-(rotate_angle*100));
		RunnableAction targetArrev = Actions.run(new Runnable(){
			@Override
			public void run() {
				MyMusic.getMusic().playSound(76);
				MyMap.condition[0]--;
			}
		});
		Action disVisible = Actions.run(new Runnable(){
			@Override
			public void run() {
				lightSpot.setVisible(false);				
			}	
		});
		Action fadeOut = Actions.parallel(Actions.delay(0.2f, targetArrev));
		return Actions.sequence(Actions.delay(timeSpan), Actions.visible(true), 
				Actions.run(new Runnable(){
			@Override
			public void run() {
				MyMusic.getMusic().playSound(76);
				MyMap.condition[0]--;
			}
		}), jet, Actions.parallel(Actions.delay(0.2f, Actions.visible(false)), 
				Actions.run(new Runnable(){
			@Override
				public void run() {
					// turnToSE starts as soon as the flight ends, while the spot stays visible
					// over the icon for another 0.2 seconds.
					IconM.iconM.turnToSE(icon);
					
				}
			}) ));

	}
	
	private void createSpots(){
		for(int i=0;i<lightSpots.length;i++){
			lightSpots[i] = Tools.createEffectGroup("imgs/screen/game/pe/pe_sybs", 
					new String[]{"imgs/screen/game/pe/pe_surplus0.png"});
			lightSpots[i].setVisible(false);
			// A centred origin makes any rotation or scaling pivot on the spot's middle.
			lightSpots[i].setOrigin(lightSpots[i].getWidth()/2f, lightSpots[i].getHeight()/2f);
			lightSpots[i].setColor(new Color(1f, 1f, 1f, 0f));
			lightSpots[i].setPosition(328f, 780f);
			addActor(lightSpots[i]);
		}
	}
	
}
