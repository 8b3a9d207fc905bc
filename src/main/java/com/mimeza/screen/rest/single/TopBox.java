/*
 * Draws the top status bar with live star, diamond and golden-key counts plus a button beside
 * each, with background and button images chosen by typeId 1 or 2. The constructor loads textures,
 * then positions, adds and wires the children in that order. The diamond and key buttons open a
 * Mall over one shared mask that the Mall's onCancel removes; on the typeId 2 bar the star button
 * opens a GameBeforeGkTarget.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

public class TopBox extends Group {
	/**
	 * Points at the most recently built typeId 2 bar.
	 */
	public static TopBox tb;
	private TextureAtlas atlas;
	private TextureAtlas gkMapAtlas;
	private Image imgBg;

	public Image ibtnKey;
	public Image ibtnMoney, imgMoney;
	public Image ibtnStar, imgStar;
	public Image imgKey;

	/**
	 * One mask instance serves both Mall buttons; adding it again moves it to the top of the stage
	 * rather than duplicating it.
	 */
	private Image translucent1 = Widgets.getImgMask();
	private TextureAtlas numbersAtlas;
	private Sprite[] numbers;

	private TextureRegion trUp;

	/**
	 * addDiamondFrame re-adds these at the end of the child list, so they then draw above the
	 * other children.
	 */
	public void removeDiamondFrame() {
		imgMoney.remove();
		ibtnMoney.remove();
	}

	public void addDiamondFrame() {
		this.addActor(imgMoney);
		this.addActor(ibtnMoney);

	}

	/**
	 * 顶部框
	 */
	public TopBox(int typeId) {
		// The shared reference is the map's bar (type 2); the wheel's own bar must not replace it.
		if (typeId == 2)
			tb = this;
		initTexture(typeId);
		setPosition();
		addToGroup();
		addListener(typeId);
	}

	public void initTexture(final int typeId) {
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		atlas = Loader.loader
				.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		// Only 1 and 2 assign trUp and the three buttons; any other typeId leaves them null and
		// the setOrigin calls below throw.
		if (typeId == 1) {
			trUp = new TextureRegion(gkMapAtlas.findRegion("dazhuanpan_bg"));
			ibtnStar = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnKey = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnMoney = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
		} else if (typeId == 2) {
			trUp = new TextureRegion(gkMapAtlas.findRegion("ditu_bg"));
			ibtnStar = new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnKey = new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnMoney = new Image(gkMapAtlas.findRegion("ditu_more"));
		}

		imgBg = new Image(trUp);
		imgBg.setPosition(0, 785);

		// Counts are read from the shared statics at draw time, so changes show on the next frame
		// without any refresh call.
		imgStar = new Image(gkMapAtlas.findRegion("star")) {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
						RestGroup.myStar, 373, 809);
			}
		};

		ibtnStar.setOrigin(ibtnStar.getWidth() / 2, ibtnStar.getHeight() / 2);
		ibtnKey.setOrigin(ibtnKey.getWidth() / 2, ibtnKey.getHeight() / 2);

		imgMoney = new Image(gkMapAtlas.findRegion("diamond")) {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);

				// From 10000 up the amount is shown in units of 10000 followed by RestGroup.trWan,
				// so 123456 shows 12 and the marker, with the remainder dropped. The digits are
				// centered half a marker width left of x=94 and the marker starts at their right
				// edge, so digits and marker together center on x=94.
				if (Properties.myMoney < 10000) {
					Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
							Properties.myMoney, 104, 810);

				} else {
					int thisMoney = Properties.myMoney / 10000;
					DrawNum.drawIntegerNumberFromMiddle(
							thisMoney,
							94 - RestGroup.trWan.getRegionWidth() / 2, 810,
							numbers, batch);
					batch.draw(
							RestGroup.trWan,
							94
									- RestGroup.trWan.getRegionWidth()
									/ 2
									+ DrawNum.getIntegerNumberWidth(thisMoney,
											0, numbers) / 2, 810);

				}

			}

		};

		ibtnMoney.setOrigin(ibtnMoney.getWidth() / 2, ibtnMoney.getHeight() / 2);

		imgKey = new Image(atlas.findRegion("jinyaoshi")) {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);

				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
						Properties.myKey, 240, 810);

			}

		};
		// The draw overrides above read this field only while drawing, so it just needs filling
		// before the first frame.
		numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(numbersAtlas.findRegion(i + ""));

		}
	}

	private void setPosition() {
		imgBg.setPosition(0, 850 - imgBg.getHeight());
		imgStar.setPosition(310, 795);
		ibtnStar.setPosition(400, 805);
		ibtnKey.setPosition(262, 802);
		imgMoney.setPosition(24, 796);
		ibtnMoney.setPosition(128, 805);
		imgKey.setPosition(170, 796);
	}

	/**
	 * Background first and buttons last, so buttons draw on top and receive touches before the
	 * images under them.
	 */
	private void addToGroup() {
		this.addActor(imgBg);
		this.addActor(imgKey);
		this.addActor(imgMoney);
		this.addActor(imgStar);
		this.addActor(ibtnKey);
		this.addActor(ibtnMoney);
		this.addActor(ibtnStar);

	}

	private void addListener(final int typeId) {
		ibtnMoney.addListener(new MyClickListener(ibtnMoney) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				getStage().addActor(translucent1);
				Mall mall = new Mall() {

					@Override
					public void onCancel() {
						translucent1.remove();
					}
				};
				// Records the open Mall on the rest group.
				Rest.rest.restGroup.topBoxMall = mall;
				getStage().addActor(mall);

			}
		});
		ibtnKey.addListener(new MyClickListener(ibtnKey) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				getStage().addActor(translucent1);
				// Same as the diamond button, but the Mall opens on its GOLDEN_KEY panel.
				Mall mall = new Mall(Mall.CurrentPanel.GOLDEN_KEY) {

					@Override
					public void onCancel() {
						translucent1.remove();
					}
				};
				Rest.rest.restGroup.topBoxMall = mall;
				getStage().addActor(mall);

			}
		});

		ibtnStar.addListener(new MyClickListener(ibtnStar) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (typeId) {
				case 2:
					// A new target is built only when none exists or the last one has no parent,
					// so repeated taps while one is shown do nothing.
					if (Rest.rest.target == null) {

						Rest.rest.target = new GameBeforeGkTarget();
						Rest.rest.target.init(MyGame.myStage,
								Properties.getCurrentGQ(), false);
						Rest.rest.restGroup.baseGroup = Rest.rest.target;

					} else {
						if (!Rest.rest.target.hasParent()) {
							Rest.rest.target = new GameBeforeGkTarget();
							Rest.rest.target.init(MyGame.myStage,
									Properties.getCurrentGQ(), false);
							Rest.rest.restGroup.baseGroup = Rest.rest.target;

						}
					}
					break;
				// On the typeId 1 bar a tap only plays the sound.
				case 1:

					break;
				}
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
