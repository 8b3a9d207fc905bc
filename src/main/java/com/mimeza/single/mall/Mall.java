/*
 * Shop screen that slides in from above, shows a tabbed item list and slides out on exit. The
 * constructor builds the actors, lays them out, wires the listeners, adds the actors in draw order
 * and starts the entry animation. The diamond, treasury and gift tabs all refill the one
 * ItemsGroup through initItems and reset its Y. A listener on the whole shop drags that group's Y
 * between 0 and its scroll_distance. The static mall points at the newest instance, and subclasses
 * supply onCancel, which runs once the exit animation ends.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public abstract class Mall extends BaseGroup implements OnClickBackListener {

	public enum CurrentPanel {
		DIAMOND, TREASURY, GIFT, GOLDEN_KEY
	}

	private CurrentPanel cp;
	private Rectangle itemsRect;
	/**
	 * While this group has a parent, exit only removes it and does not close the shop.
	 */
	public Group animBuy;
	/**
	 * While true, touches neither start nor move list scrolling; it is set while the backpack is
	 * open and cleared when the backpack or animBuy closes.
	 */
	public boolean scrollSwitch;
	public boolean isDragging; //标记是否正在拖动

	private Image imgTopMask, imgBottomMask;

	/**
	 * Newest constructed shop; the cancel, backpack and back-key handlers go through it rather
	 * than through this.
	 */
	public static Mall mall;
	private Drawable drawable_diamond_selected, drawable_diamond_usual,
			drawable_treasury_selected, drawable_treasury_usual,
			drawable_gift_usual, drawable_gift_selected;
	public ImageButton ibtnCancel;
	private Image imgDiamond, imgTreasury, imgGift;

	public Image imgDiamondFrame;

	public Image ibtnBackpack;
	public Image imgBg;
	private TextureAtlas atlasMall;

	private Sprite[] numbers;

	private ItemsGroup itemsGroup;

	private Image imgBackpackMask;

	public static Group mallGroup;

	public MyBackPack myBackpack;

	private TextureAtlas numbersAtlas;

	private List<MyClickListener> listeners = new ArrayList<MyClickListener>();

	public Mall() {
		this(CurrentPanel.DIAMOND);
	}

	/**
	 * The steps run in this order because layout, listeners and adding to the group all need the
	 * actors that init creates.
	 */
	public Mall(CurrentPanel cp) {
		mall = this;
		this.cp = cp;
		init(cp);
		setPosition();
		addClickListener();
		addToGroup();
		addShowUpAction();
	}

	/**
	 * The shop starts 850 units up and transparent, then slides down to y=0 in 0.3 s while fading
	 * in over 0.4 s.
	 */
	public void addShowUpAction() {
		setY(850);
		setColor(new Color(1, 1, 1, 0));
		Action fadeIn = Actions.fadeIn(0.4f, Interpolation.linear);
		Action moveDown = Actions.moveBy(0, -850, 0.3f, Interpolation.linear);
		addAction(Actions.parallel(moveDown, fadeIn));
	}

	public Action buySoundAction() {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				MyMusic.getMusic().playSound(75);
			}
		});
	}

	private void init(CurrentPanel cp) {
		// Drags only scroll the list when the press started inside this rectangle, given in the
		// shop's local coordinates.
		itemsRect = new Rectangle(35, 115, 410, 575);
		atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");

		imgBg = new Image(atlasMall.findRegion("bg"));
		imgDiamondFrame = new Image(atlasMall.findRegion("diamond_frame")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The money is redrawn from the digit sprites every frame, so it follows
				// Properties.myMoney with no update call; numbers is filled later in init, before
				// any draw.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
						Properties.myMoney, imgDiamondFrame.getX() + 90,
						imgDiamondFrame.getY() + 20);
			};
		};
		imgDiamondFrame.setOrigin(imgDiamondFrame.getWidth() / 2, imgDiamondFrame.getHeight() / 2);

		ibtnCancel = Tools.createImageButton(atlasMall
				.findRegion("btn_exit"));
		
		ibtnBackpack = new Image(atlasMall.findRegion("backpack"));
		ibtnBackpack.setOrigin(ibtnBackpack.getWidth()/2, ibtnBackpack.getHeight()/2);

		initTopButtonDrawable();
		// GOLDEN_KEY marks the diamond tab as selected, since it lists the same rows.
		imgDiamond = new Image(cp == CurrentPanel.DIAMOND
				|| cp == CurrentPanel.GOLDEN_KEY ? drawable_diamond_selected
				: drawable_diamond_usual);
		imgTreasury = new Image(cp == CurrentPanel.TREASURY ? drawable_treasury_selected : drawable_treasury_usual );
		imgGift = new Image(cp == CurrentPanel.GIFT ? drawable_gift_selected : drawable_gift_usual);

		// The list is built with the starting panel, so a GOLDEN_KEY shop opens already scrolled
		// to the keys.
		itemsGroup = new ItemsGroup(cp);
		//初始化数字
		numbers = new Sprite[10];
		for (int i =0 ; i < numbers.length; i++){
			numbers[i] = new Sprite(numbersAtlas.findRegion(i + ""));
		}
		imgTopMask = Widgets.getBlankMask(480, 158);
		imgBottomMask = Widgets.getBlankMask(480, 125);
	}

	private void setPosition() {
		imgDiamondFrame.setPosition(74, 36);
		BitmapFont bf = new BitmapFont();
		bf.getData();
		bf.dispose();
		ibtnCancel.setPosition(480 - ibtnCancel.getWidth() - 20, 850 - ibtnCancel.getHeight()
				- 20);
		ibtnBackpack.setPosition(350, 40);
		imgDiamond.setPosition(50, 691);
		imgTreasury.setPosition(50 + 13 + imgDiamond.getWidth(), 691);
		imgGift.setPosition(50 + (13 + imgDiamond.getWidth()) * 2, 691);
		imgTopMask.setY(850 - imgTopMask.getHeight());
	}


	private void showDiamondList(boolean isPlus) {
		if (cp != CurrentPanel.DIAMOND) {
			goToDiamondPanel();
		}
	}

	/**
	 * Rebuilds the list and returns it to the top. It does nothing when cp is already DIAMOND.
	 */
	public void goToDiamondPanel() {
		if (cp != CurrentPanel.DIAMOND) {
			cp = CurrentPanel.DIAMOND;
			imgDiamond.setDrawable(drawable_diamond_selected);
			imgTreasury.setDrawable(drawable_treasury_usual);
			imgGift.setDrawable(drawable_gift_usual);
			setTopButtonSize();
			itemsGroup.initItems(cp);
			itemsGroup.setPosition(0, 0);
		}
	}

	/**
	 * On DIAMOND the rows already exist and only the scroll changes. Otherwise the tab switches
	 * and the list is rebuilt first, because scrollToGoldenKey needs initItems to have run. A shop
	 * opened on GOLDEN_KEY also takes this second path.
	 */
	public void goToGoldenKey() {
		if (cp == CurrentPanel.DIAMOND){
			itemsGroup.scrollToGoldenKey();
		}else{
			cp = CurrentPanel.DIAMOND;
			imgDiamond.setDrawable(drawable_diamond_selected);
			imgTreasury.setDrawable(drawable_treasury_usual);
			imgGift.setDrawable(drawable_gift_usual);
			setTopButtonSize();
			itemsGroup.initItems(cp);
			itemsGroup.scrollToGoldenKey();
		}

	}

	@Override
	public void exit() {
		// A showing animBuy is closed first and scrolling is re-enabled; only a later exit slides
		// the shop away.
		if (animBuy != null && animBuy.hasParent()){
			animBuy.remove();
			scrollSwitch = false;
		} else {
			MyMusic.getMusic().playSound(3);
			Action moveUp = Actions.moveBy(0, 850, 0.3f, Interpolation.linear);
			// Runs after the 850-unit slide up: the shop leaves its parent, the subclass hook
			// fires, then the money frame and backpack button are detached too.
			Action afterMoveUp = Actions.run(new Runnable() {
				@Override
				public void run() {
					Mall.this.remove();
					onCancel();
					imgDiamondFrame.remove();
					ibtnBackpack.remove();
				}
			});
			addAction(Actions.sequence(moveUp, afterMoveUp));
		}
		
	}

	private void addClickListener() {
		// 设置滑动监听事件
		addScrollListener();

		MyClickListener cancelClickListener = new MyClickListener(ibtnCancel) {
			public void onTouchUp() {
				mall.exit();
			};
		};
		ibtnCancel.addListener(cancelClickListener);

		MyClickListener imgDiamondClickListener = new MyClickListener(
				imgDiamond) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				showDiamondList(false);
			}
		};
		imgDiamond.addListener(imgDiamondClickListener);
		this.listeners.add(imgDiamondClickListener);

		MyClickListener imgTreasuryClickListener = new MyClickListener(
				imgTreasury) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Same switch as goToDiamondPanel: swap the tab art, resize the tabs, rebuild the
				// six treasury rows and reset the scroll.
				if (cp != CurrentPanel.TREASURY) {
					cp = CurrentPanel.TREASURY;
					imgTreasury.setDrawable(drawable_treasury_selected);
					imgDiamond.setDrawable(drawable_diamond_usual);
					imgGift.setDrawable(drawable_gift_usual);
					setTopButtonSize();
					itemsGroup.initItems(cp);
					itemsGroup.setPosition(0, 0);
				}
			}
		};
		imgTreasury.addListener(imgTreasuryClickListener);
		this.listeners.add(imgTreasuryClickListener);

		MyClickListener imgGiftClickListener = new MyClickListener(imgGift) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				goToLibao();
			}
		};
		imgGift.addListener(imgGiftClickListener);
		this.listeners.add(imgGiftClickListener);

		this.listeners.add(imgGiftClickListener);

		MyClickListener backpackClickListener = new MyClickListener(ibtnBackpack) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Scrolling is blocked while the backpack is open; its onClose unblocks scrolling
				// and removes the shared mask.
				mall.scrollSwitch = true;
				imgBackpackMask = getImgMask();
				Mall.this.getStage().addActor(imgBackpackMask);
				myBackpack = new MyBackPack() {
					public void onClose() {
						mall.scrollSwitch = false;
						imgBackpackMask.remove();
					}
				};
				Mall.this.getStage().addActor(myBackpack);
			};
		};
		ibtnBackpack.addListener(backpackClickListener);
		this.listeners.add(backpackClickListener);

	}

	public void goToLibao() {
		if (cp != CurrentPanel.GIFT) {
			cp = CurrentPanel.GIFT;
			imgGift.setDrawable(drawable_gift_selected);
			imgDiamond.setDrawable(drawable_diamond_usual);
			imgTreasury.setDrawable(drawable_treasury_usual);
			setTopButtonSize();
			itemsGroup.initItems(cp);
			itemsGroup.setPosition(0, 0);
		}
	}

	/**
	 * Creates the full-height mask once and reuses it every time the backpack opens.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	private void addScrollListener() {
		this.addListener(new ClickListener() {
			float baseNum = 0.95f;
			float back_duration = 0.1f;
			int exponent;
			float dynamicY;
			float distance_valve;
			boolean touchDownRight;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boolean touchDown = false;
				// Only the first pointer scrolls. Returning false while blocked means this
				// listener gets no drag or release events for that touch.
				if (pointer <= 0 && !scrollSwitch) {
					touchDownRight = itemsRect.contains(x, y);
					dynamicY = y;
					exponent = 1;
					distance_valve = 0;
					isDragging = false;
					touchDown = super.touchDown(event, x, y, pointer, button);
				}
				return touchDown;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer <= 0 && !scrollSwitch && touchDownRight) {
					// Each drag step moves the list 1.2 times the finger travel. distance_valve
					// sums that travel, and isDragging turns true once the sum reaches 5; for
					// example, a single 5-unit step adds 6.
					float move_distance = 1.2f * Math.abs(y - dynamicY);
					distance_valve += Math.abs(move_distance);
					if (distance_valve >= 5) {
						isDragging = true;
					} else {
						isDragging = false;
					}
					if (y > dynamicY) {
						// Past either end the step is damped by 0.95 raised to a count that grows
						// with each damped step and resets only on touch down. A 10-unit finger
						// step moves 12, then 11.4, 10.83, 10.29.
						if (itemsGroup.getY() >= itemsGroup.scroll_distance) {
							move_distance *= Math.pow(baseNum, exponent++);
						}
						itemsGroup.setY(itemsGroup.getY() + move_distance);
					} else {
						if (itemsGroup.getY() <= 0) {
							move_distance *= Math.pow(baseNum, exponent++);
						}
						itemsGroup.setY(itemsGroup.getY() - move_distance);
					}
					dynamicY = y;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer <= 0 && !scrollSwitch) {
					// On release, a list left outside its range springs back within 0.1 s, either
					// to 0 (the top) or to scroll_distance (the last row at the bottom edge).
					if (itemsGroup.getY() < 0) {
						itemsGroup.addAction(Actions.moveTo(0, 0, back_duration));
					} else if (itemsGroup.getY() > itemsGroup.scroll_distance) {
						itemsGroup.addAction(Actions.moveTo(0, itemsGroup.scroll_distance,
								back_duration));
					}
				}
			}
		});
	}

	/**
	 * setDrawable keeps the old actor size, so each tab is resized to the minimum size of its new
	 * art.
	 */
	private void setTopButtonSize() {
		imgDiamond.setSize(imgDiamond.getDrawable().getMinWidth(), imgDiamond
				.getDrawable().getMinHeight());
		imgTreasury.setSize(imgTreasury.getDrawable().getMinWidth(), imgTreasury
				.getDrawable().getMinHeight());
		imgGift.setSize(imgGift.getDrawable().getMinWidth(), imgGift
				.getDrawable().getMinHeight());
	}

	/**
	 * Add order is draw order: the two masks are drawn over the list, and the frame, buttons and
	 * tabs are drawn over the masks.
	 */
	private void addToGroup() {
		addActor(imgBg);

		addActor(itemsGroup);
		addActor(imgTopMask);
		addActor(imgBottomMask);

		addActor(imgDiamondFrame);
		addActor(ibtnCancel);
		addActor(ibtnBackpack);

		addActor(imgDiamond);
		addActor(imgTreasury);
		addActor(imgGift);
	}

	private void initTopButtonDrawable() {
		drawable_diamond_selected = Tools
				.ForDrawable(atlasMall.findRegion("diamond_selected"));
		drawable_diamond_usual = Tools
				.ForDrawable(atlasMall.findRegion("diamond_usual"));
		drawable_treasury_selected = Tools.ForDrawable(atlasMall
				.findRegion("treasury_selected"));
		drawable_treasury_usual = Tools.ForDrawable(atlasMall
				.findRegion("treasury_usual"));
		drawable_gift_selected = Tools.ForDrawable(atlasMall
				.findRegion("gift_selected"));
		drawable_gift_usual = Tools.ForDrawable(atlasMall
				.findRegion("gift_usual"));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Called by exit after the shop has slid away and left its parent.
	 */
	public abstract void onCancel();
	@Override
	public boolean onClickBack() {
		mall.exit();
		return true;
	}
}
