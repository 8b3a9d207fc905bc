/*
 * Shows the level's goal panel when a level starts. It reads the current level's row of
 * MapData.conditions and picks one goal kind: wood, ice, mushroom, score, or a set of element
 * kinds. It builds the matching images and schedules scene2d actions that wobble the icons, fly
 * copies of them upward and squash the caption. After 4.3 s the panel slides out and is removed.
 * While it shows, Def.isGameStop and Def.isGameTouch are true. The removal step runs guide, which
 * may start a per-level tutorial and then clears both flags and Def.isLevelOpening.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

public class LevelTarget extends Group{
	public Image imgBackground,target_text, target_image,
			move_target_image;
	public Image[] img_target,move_img_target, img_bg;
	public Image target_bg;
	public TextureAtlas atlas;
	public TextureRegion trScore;
	int count = 0;

	public void init(Stage stage, InputMultiplexer input) {
		// Play is paused and touches are blocked until guide clears these flags.
		Def.isGameStop = true;
		Def.isGameTouch = true;
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_target.pack");
		initTexture();
		addActor(imgBackground);
		// judgeTarget adds the element-goal actors itself, so it runs after imgBackground is added
		// so that they draw above it.
		judgeTarget();
		// Columns 1 to 3 are the wood, ice and mushroom goals, judging by the regions judgeTarget
		// loads, and column 5 is score. If none of 1 to 3 is set, a score goal gets its caption
		// and icons. An element goal only gets its caption here, because judgeTarget has already
		// added its images.
		if (MapData.conditions[Properties.gid][1] == -1
				&& MapData.conditions[Properties.gid][2] == -1
				&& MapData.conditions[Properties.gid][3] == -1) {
			if (MapData.conditions[Properties.gid][5] != -1) {
				addActor(target_text);
				addActor(target_image);
				addActor(move_target_image);
				// The flying copy stays hidden until the wobble finishes and addTarget_woodAction
				// shows it.
				move_target_image.setVisible(false);
			} else
				addActor(target_text);
		} else {
			addActor(target_bg);
			addActor(target_text);
			addActor(target_image);
			addActor(move_target_image);
			move_target_image.setVisible(false);
		}
		stage.addActor(this);
		addThisTarget_image();
		addThisWindowActions();
		addThisTarget_text();
	}

	private void addThisTarget_image() {
		if (target_image != null) {
			addTarget_woodAction(target_image);
		}
	}

	private void addThisTarget_text() {
		target_text.setOrigin(target_text.getWidth() / 2,
				target_text.getHeight() / 2);
		if (target_text != null) {
			addTarget_textAction(target_text);
		}
	}

	private void addThisWindowActions() {
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				thisRemove();
				MyGameView.imgBlank.remove();
			}
		});
		// The timing matches the wood icon: 3 s delay plus 0.8 s of turns plus the 0.5 s flight
		// ends at 4.3 s. Then the panel leaves and MyGameView's blank overlay is removed.
		addAction(Actions.sequence(Actions.delay(4.3f, runAct)));
	}

	private void addTarget_textAction(Image img) {
		// Starts after 2 s. From the default scale of 1, the first step gives 1.1 x 0.9 over 1 s
		// and the second ends at 1.0 x 1.2.
		Action actLeftRight = Actions.scaleBy(0.1f, -0.1f, 1f);
		Action actUpDown = Actions.scaleBy(-0.1f, 0.3f, 1f);
		SequenceAction sequence = Actions.sequence(Actions.delay(2f),
				actLeftRight, actUpDown);
		img.addAction(sequence);
	}

	private void addTarget_woodAction(Image img) {
		// Rotation is about the center. The turns of +30, -65 and +35 degrees add up to zero, so
		// the icon ends upright after 0.8 s.
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		RotateByAction rotationRight = Actions.rotateBy(30f, .3f);
		RotateByAction rotationLeft = Actions.rotateBy(-65f, .3f);
		RotateByAction rotateBy = Actions.rotateBy(35f, .2f);
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				move_target_image.setVisible(true);
				// The hidden copy appears where the icon is and moves 200 left and 390 up in 0.5
				// s.
				move_target_image.addAction(Actions.moveBy(-200, 200 + 190,.5f));
			}
		});
		SequenceAction sequence = Actions.sequence(Actions.delay(3f),
				rotationRight, rotationLeft, rotateBy, runAct);
		img.addAction(sequence);
	}

	private void move_add_target_elementActions(final Image img,int nums) {
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.setVisible(true);
			}
		});
		// Each element copy flies to its own slot at x = 33 + 83 * index, y = 1308. For example,
		// index 1 lands at x 116. The flight starts after 4 s.
		Action moveBy = Actions.moveTo(
				33+nums*83, 1308, .4f);
		SequenceAction sequence = Actions.sequence(Actions.delay(4f),
				runAct, moveBy);
		img.addAction(sequence);
	}
	/**
	 * Same wobble as the wood icon but with no copy launched; the element copies are moved by
	 * move_add_target_elementActions.
	 */
	private void addTarget_elementActions(Image img,int nums) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		RotateByAction rotationRight = Actions.rotateBy(30f, .3f);
		RotateByAction rotationLeft = Actions.rotateBy(-65f, .3f);
		RotateByAction rotateBy = Actions.rotateBy(35f, .2f);
		SequenceAction sequence = Actions.sequence(Actions.delay(3f),
				rotationRight, rotationLeft, rotateBy);
		img.addAction(sequence);
	}

	/**
	 * Returns, without attaching, a drop of 525 in 0.3 s with a swing-out overshoot, run in
	 * parallel with a 1 s fade-in.
	 */
	public Action createEnterAction() {
		Action moveDown = Actions.moveBy(0, -525,.3f,Interpolation.swingOut);
		Action fadeIn = Actions.fadeIn(1f);
		ParallelAction parallel = Actions.parallel(moveDown, fadeIn);
		return parallel;
	}

	private void initTexture() {
		trScore = new TextureRegion(atlas.findRegion("score"));
		imgBackground = new Image(atlas.findRegion("bg"));
		// Centers the panel on a 480-wide layout at y = 850.
		imgBackground.setPosition(480 / 2 - imgBackground.getWidth() / 2, 1700 / 2);
	}

	private void judgeTarget() {

		// Only the first set column among 1, 2, 3 and 5 decides the panel; later set columns are
		// not shown.
		if (MapData.conditions[Properties.gid][1] != -1) {
			target_bg=new Image(atlas.findRegion("ele_bg"));
			target_bg.setPosition(220, 1760/2);
			target_text = new Image(atlas.findRegion("allOfWood"));
			target_text.setPosition(180 + 20, 1940 / 2);
			target_image = new Image(atlas.findRegion("target_wood"));
			target_image.setPosition(220 + 10, 1780 / 2);
			move_target_image = new Image(atlas.findRegion("target_wood"));
			move_target_image.setPosition(220 + 10, 1780 / 2);

		} else if (MapData.conditions[Properties.gid][2] != -1) {
			target_bg=new Image(atlas.findRegion("ele_bg"));
			target_bg.setPosition(220, 1760/2);
			target_text = new Image(atlas.findRegion("allOfIce"));
			target_text.setPosition(180 + 20, 1940 / 2);
			target_image = new Image(atlas.findRegion("target_ice"));
			target_image.setPosition(220 + 10, 1780 / 2);
			move_target_image = new Image(atlas.findRegion("target_ice"));
			move_target_image.setPosition(220 + 10, 1780 / 2);

		} else if (MapData.conditions[Properties.gid][3] != -1) {
			target_bg=new Image(atlas.findRegion("ele_bg"));
			target_bg.setPosition(220, 1760/2);
			target_text = new Image(atlas.findRegion("allOfMushroom"));
			target_text.setPosition(180 + 20, 1940 / 2);
			target_image = new Image(atlas.findRegion("target_mushroom"));
			target_image.setPosition(220 + 10, 1780 / 2);
			move_target_image = new Image(atlas.findRegion("target_mushroom"));
			move_target_image.setPosition(220 + 10, 1780 / 2);

		} else if (MapData.conditions[Properties.gid][5] != -1) {			
			target_text = new Image(atlas.findRegion("allOfScore"));
			target_text.setPosition(180 + 0, 1940 / 2);
			target_image = new Image(atlas.findRegion("target_score"));
			target_image.setPosition(284 + 16, 1740 / 2 + 5);
			move_target_image = new Image(atlas.findRegion("target_score"));
			move_target_image.setPosition(284 + 16, 1740 / 2 + 5);

		} else {
			target_text = new Image(atlas.findRegion("allOfEll"));
			target_text.setPosition(150 + 15, 1940 / 2);
			// collect the element kinds the level asks for
			int[] ele_id = new int[5];
			int item = 0;
			int i = 0;
			for (i = 0; i <  5; i++) {
				if (MapData.conditions[Properties.gid][i + 6] != -1) {
					item++;
					ele_id[i] = 1;
				}
			}
			// The arrays are sized to the number of set kinds, and index packs them. For example,
			// kinds 1 and 3 fill slots 0 and 1 with ele1 and ele3.
			img_target = new Image[item];
			img_bg = new Image[item];
			move_img_target = new Image[item];
			int index = 0;
			for (int j = 0; j < 5; j++) {
				if (ele_id[j] == 1) {
					img_target[index] = new Image(atlas.findRegion("ele" + j));
					move_img_target[index] = new Image(atlas.findRegion("ele" + j));
					img_bg[index] = new Image(atlas.findRegion("ele_bg"));
					addActor(img_bg[index]);
					addActor(img_target[index]);
					addActor(move_img_target[index]);
					// Hidden until its delayed action shows it and starts its flight.
					move_img_target[index].setVisible(false);
					if (move_img_target[index] != null) {
						move_add_target_elementActions(move_img_target[index],index);
					}
					if (img_target[index] != null) {
						addTarget_elementActions(img_target[index], index);
					}
					index++;
				}
			}
			// center the row of targets depending on how many there are
			for(i = 0; i < img_target.length; i++){
				// Icons sit 80 apart from x 170. The row shifts right by 80 for one icon and by 40
				// for two, so two kinds land at x 210 and 290. With four or five kinds no case
				// matches, and no position is set here.
				switch(item){
					case 1: 
						img_target[i].setPosition(i*80 + 170 + 80, 1770 / 2);
						img_bg[i].setPosition(i*80 + 170 - 10 + 80, 1750 / 2);
						move_img_target[i].setPosition(i*80 + 170 + 80, 1770 / 2);
						break;
					case 2: 
						img_target[i].setPosition(i*80 + 170 + 40, 1770 / 2);
						img_bg[i].setPosition(i*80 + 170 - 10 + 40, 1750 / 2);
						move_img_target[i].setPosition(i*80 + 170 + 40, 1770 / 2);
						break;
					case 3: 
						img_target[i].setPosition(i*80 + 170, 1770 / 2);
						img_bg[i].setPosition(i*80 + 170 - 10, 1750 / 2);
						move_img_target[i].setPosition(i*80 + 170, 1770 / 2);
						break;
					 
				}
			}
		}
	}
	public void thisRemove() {
		// Rises by 425 minus half the background height while fading for 0.3 s. The run step then
		// clears the click flag, starts any tutorial, removes the panel and ends loading.
		Action moveUp = Actions.moveBy(0, 425 - imgBackground.getHeight() / 2,
				.3f,Interpolation.swingIn);
		AlphaAction fadeOut = Actions.fadeOut(.3f);
		Action remove = Actions.run(new Runnable() {
			@Override
			public void run() {
				MyGameView.isClick = false;
				guide();
				remove();
				MyGame.setLoading(false);
			}
		});
		ParallelAction parallel = Actions.parallel(moveUp, fadeOut);
		addAction(Actions.sequence(parallel,remove));
	}

	private void guide() {
		// Only the listed level ids have a tutorial, each shown while its Guidance flag is false;
		// other ids skip straight to clearing the flags.
		switch (Properties.gid) {
		case 0:
			if (!Guidance.guideGame1) 
				MyGameView.mView.guideGame1();
			break;
		case 1:
			if (!Guidance.guideGame2) 
				MyGameView.mView.guideEliminate();
			break;
		case 2:
			if (!Guidance.guideGame3) 
				MyGameView.mView.guideEliminate();
			break;
		case 3:
			if (!Guidance.guideGame4) 
				MyGameView.mView.guideEliminate();
			break;
		case 4:
			if (!Guidance.guideGame5) 
				MyGameView.mView.guideEliminate();
			break;
		case 5:
			if (!Guidance.guideGame6) 
				MyGameView.mView.guideEliminate();
			break;
		case 6:
			if (!Guidance.guideGame7) 
				MyGameView.mView.guideEliminate();
			break;
		case 7:
			if (!Guidance.guideGame8) 
				MyGameView.mView.guideEliminate();
			break;
		case 8:
			if (!Guidance.guideGame9) 
				MyGameView.mView.guideRock();
			break;
		case 11:
			if (!Guidance.guideGame12) 
				MyGameView.mView.guideTime();
			break;
		case 12:
			if (!Guidance.guideGame13) 
				MyGameView.mView.guideDoubleIce();
			break;
		case 13:
			if (!Guidance.guideGame14) 
				MyGameView.mView.guideSnow();
			break;
		case 15:
			if (!Guidance.guideGame16) 
				MyGameView.mView.guide23Snow(2);
			break;
			
		case 16:
			if (!Guidance.guideGame17) 
				MyGameView.mView.guide23Snow(3);
			break;
		}
		// Cleared after the tutorial call, whether or not a tutorial was started.
		Def.isGameStop = false;
		Def.isGameTouch = false;
		Def.isLevelOpening = false;
	}
}
