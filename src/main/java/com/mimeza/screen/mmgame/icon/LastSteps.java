/*
 * Animates one light spot per selected icon. The spots start hidden at a fixed corner and leave
 * one after another, 0.2 s apart. Each flies to its icon and there triggers that icon's change.
 * Each departure plays a sound and takes one step through MMMap, so n icons cost n steps. The spot
 * that leaves last also finishes last, so its sequence also removes this group and calls
 * eliminateSE.
 */
package com.mimeza.screen.mmgame.icon;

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
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.utils.Tools;

import java.util.List;

/**
 * LastSteps类：剩余步数依次转化为光点飞向图标的动画组
 *
 */
public class LastSteps extends Group {
	/**
	 * 相邻光点出发的时间间隔
	 */
	float timeSpan = 0.2f;
	/**
	 * 中间参数，对边与邻边长度，旋转角度参数
	 */
	float opposite, adjacent, rotate_angle;

	private Array<Sprite> spLight;

	private List<MMIcon> selectedIcons;

	public LastSteps(List<MMIcon> selectedIcons) {
		this.selectedIcons = selectedIcons;
		// The array must exist before createSpots fills it, and setActions needs the filled spots.
		// With an empty list nothing is scheduled and the group never removes itself.
		lightSpots = new Group[selectedIcons.size()];
		createSpots();
		setActions();
	}

	private void setActions() {
		for (int i = 0;i < selectedIcons.size();i++) {
			// Every spot runs the same 1.2 s after its delay, so the last one ends last. For
			// example, with 3 icons it finishes at 0.4 + 1 + 0.2 = 1.6 s.
			if (i == selectedIcons.size()-1) {
				Action finalAct =  Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						MMIconM.iconM.eliminateSE();
					}
				});
				lightSpots[i]	.addAction(Actions.sequence(getLightSpotSequenceAction(lightSpots[i],selectedIcons.get(i),i*timeSpan),finalAct));
			}else {
				lightSpots[i].addAction(getLightSpotSequenceAction(lightSpots[i],selectedIcons.get(i),i*timeSpan));
			}
		}
	}

	private Action getLightSpotSequenceAction(final Group lightSpot, final MMIcon icon, float timeSpan) {
		//图标相对于固定点的偏移
		opposite = 328 - icon.x;
		adjacent = 780 - icon.y;
		rotate_angle = Math.abs((float)Math.atan(opposite/adjacent));
		//光点移动到图标位置
		Action jet = Actions.moveTo(
				icon.x + 30 - lightSpots[0].getWidth() / 2 + 10 ,
				icon.y + 30 - lightSpots[0].getHeight() / 2 + 5 , 1f,Interpolation.pow5Out);
		//旋转角度
		Actions.rotateBy(-(rotate_angle*100));
		//播放音效并减少条件计数
		RunnableAction run = Actions.run(new Runnable() {
			@Override
			public void run() {
				MyMusic.getMusic().playSound(76);
				MyMap.condition[0]--;
			}
		});
		//光点隐藏
		Actions.run(new Runnable() {
			@Override
			public void run() {
				lightSpot.setVisible(false);
			}
		});
		Actions.parallel(Actions.delay(0.2f,run));
		// The target centres the spot on the icon using the first spot's size plus a small offset.
		// For example, icon.x = 100 and width 40 give 100 + 30 - 20 + 10 = 120. After arriving,
		// turnToSE runs at once and the spot hides 0.2 s later.
		return Actions.sequence(Actions.delay(timeSpan),Actions.visible(true),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						MyMusic.getMusic().playSound(76);
						MMMap.myMap.decreaseSteps();
					}
				}),
				jet,Actions.parallel(Actions.delay(0.2f,Actions.visible(false)),Actions.run(new Runnable() {
					@Override
					public void run() {
						MMIconM.iconM.turnToSE(icon);
					}
				})));
	}
	/**
	 * 光点集合
	 */
	private Group lightSpots[];

	private void createSpots() {
		for (int i = 0;i < lightSpots.length;i++) {
			lightSpots[i] = Tools.createEffectGroup("imgs/screen/game/pe/pe_sybs", new String[]{"imgs/screen/game/pe/pe_surplus0.png"});
			lightSpots[i].setVisible(false);
			lightSpots[i].setOrigin(lightSpots[i].getWidth()/2,lightSpots[i].getHeight()/2);
			lightSpots[i].setColor(new Color(1, 1, 1, 0));
			// Each spot waits hidden at (28, 813), the point from which the move later carries it.
			lightSpots[i].setPosition(28,813);
			addActor(lightSpots[i]);
		}
	}


}
