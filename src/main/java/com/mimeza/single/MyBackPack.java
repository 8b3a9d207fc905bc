/*
 * Builds a backpack dialog that shows nine prop icons in a 3x3 grid, each with a count badge, and
 * slides it down into view when created. The constructor must run its steps in order: counts are
 * loaded first, then the images, which draw those counts. Layout comes next and sets the rectangle
 * that the clipped grid group and the drag listener read. Click handlers come last, because they
 * need the icons. A vertical drag inside the grid moves the icons with damping and springs them
 * back on release. exit() slides the dialog back up, removes it and calls the abstract onClose.
 * The static field points at the most recently built instance, and the handlers use it to close.
 */
package com.mimeza.single;

import static com.badlogic.gdx.math.Interpolation.linear;
import static com.badlogic.gdx.math.Interpolation.swingIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

/**
 * 我的背包
 */
public abstract class MyBackPack extends BaseGroup implements OnClickBackListener {
	public static MyBackPack myBackpack;
	private TextureAtlas atlas;
	private Image imgBg, imgClose;
	private Image[] imgProps = new Image[9];
	private int[] prop_quantity = new int[9];
	private TextureRegion trRedPointBg, trMoreThan99;
	private Group propsGroup;
	private Rectangle rect;
	private static final float duration = 0.3f;
	private Image imgMallMask;// 商店界面遮罩

	private TextureRegion[] numbers = new TextureRegion[10];

	public MyBackPack() {
		myBackpack = this;
		initData();
		initImages();
		initPosition();
		addToGroup();
		addClickListener();

		addAction(Tools.getDialogShowUpAction(25, 154));

		this.addListener(new ClickListener() {
			// Last touch y, so that each drag event moves the grid only by the distance since the
			// previous event.
			float dynamicY;
			// Counts the drag events since touch-down; it grows the damping power, so a long drag
			// slows down.
			int exponent;
			boolean touchDownRight;
			float baseNum = 0.95f;
			float back_duration = 0.1f;

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first finger is handled, so a second finger can neither start nor steer
				// a scroll.
				if (pointer > 0) {
					return false;
				} else {
					// Dragging scrolls only when the press landed inside the grid rectangle.
					touchDownRight = rect.contains(x, y);
					dynamicY = y;
					exponent = 1;
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer <= 0 && touchDownRight) {
					// For example, a 10-pixel step is scaled to 12, then multiplied by 0.95 on the
					// first event (11.4) and by 0.95^3 on the third (about 10.29).
					float move_distance = (y - dynamicY) * 1.2f;
					move_distance = (float) (move_distance * Math.pow(baseNum, exponent++));
					propsGroup.setY(propsGroup.getY() + move_distance);
					dynamicY = y;
				}
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer <= 0) {
					// On release the grid always returns to its rest offset (0,0), whatever the
					// drag distance.
					propsGroup.addAction(moveTo(0, 0, back_duration, linear));
				}
			}
		});
	}

	private void initData() {
		// Slots 6 to 8 hold owned item counts, and the leading slots hold use counts. If
		// props_use_times is longer than 6, the loop below overwrites those three.
		prop_quantity[6] = Properties.myMushroom;
		prop_quantity[7] = Properties.myKey;
		prop_quantity[8] = Properties.myHolyWaterBottle;
		for (int i = 0; i < Properties.props_use_times.length; i++) {
			prop_quantity[i] = Properties.props_use_times[i];
		}
	}

	private void addClickListener() {
		imgClose.addListener(new MyClickListener(imgClose) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				myBackpack.exit();
			}
		});

		final String isBackPush = SdkProxy.getAppInfo(".", "isBackPush");
		for (int i = 0; i < prop_quantity.length; i++) {
			// Slot 6 gets no handler, so tapping it does nothing.
			if (i == 6) {
				continue;
			} else if (i == 8) {
				imgProps[i].addListener(new MyClickListener(imgProps[i]) {
					public void onTouchUp() {
						if (MyBackPack.this.getParent() instanceof Mall) {
							myBackpack.exit();
							Mall.mall.goToLibao();
						} else {
							goToLibao();
						}
					}
				});
			} else if (i == 7) {
				imgProps[i].addListener(new MyClickListener(imgProps[i]) {
					public void onTouchUp() {
						if (MyBackPack.this.getParent() instanceof Mall) {
							myBackpack.exit();
							Mall.mall.goToGoldenKey();
						} else {
							myBackpack.exit();
							// The mask goes onto the stage before the Mall, so the Mall draws
							// above it, and the Mall's cancel callback removes the mask.
							imgMallMask = Widgets.getImgMask();
							MyBackPack.this.getStage().addActor(imgMallMask);
							Mall mall = new Mall(Mall.CurrentPanel.GOLDEN_KEY) {
								public void onCancel() {
									MyBackPack.this.imgMallMask.remove();
								}
							};
							// The new Mall is registered as the rest screen's current base group.
							Rest.rest.restGroup.baseGroup = mall;
							MyBackPack.this.getStage().addActor(mall);
						}
					}
				});
			} else {
				// Slots 0 to 5 get no handler when the app info value "isBackPush" is the string
				// "false".
				if ("false".equals(isBackPush))
					continue;
				imgProps[i].addListener(new MyClickListener(imgProps[i]) {
					public void onTouchUp() {
						myBackpack.exit();
						RunnableAction goToLibao = run(new Runnable() {
							@Override
							public void run() {
								final Image imgMask = Widgets.getImgMask();
								final GiftBagOfAll libao = new GiftBagOfAll(imgMask, 0, "72") {
									public void onCancel() {
										imgMask.remove();
									}
								};
								MyBackPack.this.getStage().addActor(imgMask);
								libao.addAction();
								// Opened over a Mall, the gift bag goes into giftBagOverMall and
								// baseGroup keeps the Mall.
								if (MyBackPack.this.getParent() instanceof Mall) {
									Rest.rest.restGroup.giftBagOverMall = libao;
								} else {
									Rest.rest.restGroup.baseGroup = libao;
								}
								MyBackPack.this.getStage().addActor(libao);
							}
						});
						// The gift bag opens only after a delay equal to the exit slide duration.
						// The delay runs on the first icon.
						imgProps[0].addAction(delay(duration, goToLibao));
					}
				});
			}
		}
	}

	/**
	 * Same flow as the golden-key branch, but it opens the Mall on its gift panel.
	 */
	private void goToLibao() {
		myBackpack.exit();
		imgMallMask = Widgets.getImgMask();
		getStage().addActor(imgMallMask);
		Mall mall = new Mall(Mall.CurrentPanel.GIFT) {
			public void onCancel() {
				MyBackPack.this.imgMallMask.remove();
			}
		};
		Rest.rest.restGroup.baseGroup = mall;
		getStage().addActor(mall);
	}

	@Override
	public void exit() {
		// Slides back to (25, 850), the start position set in initPosition, so exit undoes the
		// show-up motion.
		Action moveUp = moveTo(25, 850, duration, swingIn);
		Action afterMoveUp = run(new Runnable() {
			@Override
			public void run() {
				// Removal happens before onClose, so the callback sees the dialog already
				// detached.
				remove();
				onClose();
			}
		});
		addAction(sequence(moveUp, afterMoveUp));
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgClose);

		propsGroup = new Group() {
			public void draw(Batch batch, float parentAlpha) {
				// The batch is flushed before and after the scissor is set, so the clip applies
				// only to the icons.
				batch.end();
				// Height gets an extra third of a badge, so top-row badges that rise above the
				// icons are not cut. The clip uses fixed coordinates, so icons dragged outside it
				// are hidden.
				clipBegin(rect.x, rect.y, 480, rect.height + trRedPointBg.getRegionHeight() / 3);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
		for (int i = 0; i < imgProps.length; i++) {
			propsGroup.addActor(imgProps[i]);
		}
		addActor(propsGroup);
	}

	private void initPosition() {
		setPosition(25, 850);
		imgClose.setX(imgBg.getWidth() / 2 - imgClose.getWidth() / 2);
		imgClose.setY(imgClose.getHeight() * 0.8f);
		float first_prop_x = 53, first_prop_y = 332;
		// Icons are placed row by row from the top. Index = 3*row + col, x = 53 + (w+32)*col and y
		// = 332 - (h+12)*row, so index 5 is row 1, column 2.
		for (int index = 0, i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				imgProps[index++].setPosition((imgProps[0].getWidth() + 32) * j + first_prop_x,
						first_prop_y - (imgProps[0].getHeight() + 12) * i);
			}
		}
		// Index 6 is the bottom-left icon, so this rectangle spans the whole grid: three icons
		// plus two 32-pixel gaps wide, and three plus two 12-pixel gaps high.
		rect = new Rectangle(imgProps[6].getX(), imgProps[6].getY(),
				imgProps[6].getWidth() * 3 + 32 * 2, imgProps[6].getHeight() * 3 + 12 * 2);
	}

	private void initImages() {
		atlas = Loader.loader.getLoad("imgs/others/backpack.pack");
		imgBg = new Image(atlas.findRegion("backpack_bg"));
		imgClose = new Image(atlas.findRegion("btn_close"));
		Array<Sprite> props = atlas.createSprites("props_prop");
		trRedPointBg = atlas.findRegion("red_point");
		trMoreThan99 = atlas.findRegion("plenty");
		for (int i = 0; i < numbers.length; i++) {
			// Digit regions numbers0 to numbers9, indexed by digit, for DrawNum.
			numbers[i] = atlas.findRegion("numbers" + i);
		}
		for (int i = 0; i < imgProps.length; i++) {
			final int index = i;
			imgProps[i] = new Image(props.get(i)) {
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// A zero count draws no badge. A count of 1 to 99 draws the red dot with the
					// number centred on it. A count of 100 or more draws the "plenty" image in the
					// same spot.
					if (prop_quantity[index] == 0)
						return;
					if (prop_quantity[index] < 100) {
						// The badge sits at the icon's top-right corner, pulled in by 80% of the
						// badge size.
						batch.draw(trRedPointBg, imgProps[index].getX() + imgProps[0].getWidth()
								- trRedPointBg.getRegionWidth() * 0.8f, imgProps[index].getY()
								+ imgProps[0].getHeight() - trRedPointBg.getRegionHeight() * 0.8f);
						DrawNum.drawIntegerNumberFromCenter(prop_quantity[index], imgProps[index].getX()
								+ imgProps[0].getWidth() - trRedPointBg.getRegionWidth() * 0.8f
								+ trRedPointBg.getRegionWidth() / 2, imgProps[index].getY() + imgProps[0].getHeight()
								- trRedPointBg.getRegionHeight() * 0.8f + trRedPointBg.getRegionHeight() / 2, -1,
								numbers, batch);
					} else {
						batch.draw(trMoreThan99, imgProps[index].getX() + imgProps[0].getWidth()
								- trRedPointBg.getRegionWidth() * 0.8f, imgProps[index].getY() + imgProps[0].getHeight()
								- trRedPointBg.getRegionHeight() * 0.8f);
					}
				}
			};
		}
	}

	public abstract void onClose();

	@Override
	public boolean onClickBack() {
		myBackpack.exit();
		return true;
	}

}
