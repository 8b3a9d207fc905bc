/*
 * Edit dialog for a MyCard's gender, constellation and age. The three text fields are disabled and
 * change only when an item is picked from a dropdown list, opened by tapping one of three triangle
 * buttons. A triangle rotated 180 degrees marks its list as open, and opening one list closes the
 * open one. Save copies the fields back into mc and calls mc.refreshTextFieldData. Cancel, save
 * and back all run setGoneAction, which closes any open list and re-shows the card dialog. Each
 * list is an ItemsGroup created on first open, reused afterwards and clipped to its own box.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public class EditMyInfo extends Group implements OnClickBackListener {
	private static final int GENDER_INDEX = 0;
	private static final int CONSTELLATION_INDEX = 1;
	private static final int AGE_INDEX = 2;
	private Image imgBg, imgCancel, imgSave, imgTriangles[] = new Image[3];
	private TextureRegion trDivide;
	/** 屏幕的x,y坐标，用于从小变大的动画 */
	private float x, y;
	/**
	 * Null until that list is first opened; closing only detaches the group, so its scroll
	 * position survives reopening.
	 */
	private ItemsGroup itemsGroup[] = new ItemsGroup[3];
	private MyCard mc;
	private TextField tfGender, tfConstellation, tfAge;

	public EditMyInfo(MyCard mc) {
		this.mc = mc;
		initWidgets();
		initPosition();
		addClickListener();
		addToGroup();
	}

	public void setShowUpAction() {
		Action showUp = Tools.getDialogShowUpAction(x, y);
		addAction(showUp);
	}

	public void setGoneAction() {
		Action moveUp = Tools.getDialogMoveUpAction(x);
		Action runAct = Actions.run(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < itemsGroup.length; i++) {
					removeItemsGroupByIndex(i);
				}
				// Raises the card dialog's target y by 50 when its check mark is visible, giving
				// 191 or 241.
				int MyCard_bg_y=EditMyInfo.this.mc.imgCheckMark.isVisible()?50:0;
				/**
				 * 校准会员卡对话框的位置
				 */
				EditMyInfo.this.mc.addAction(Tools.getDialogShowUpAction(18, 191+MyCard_bg_y));
			}
		});
		// The lists are removed only after the move-up animation, so they leave together with the
		// dialog.
		addAction(Actions.sequence(moveUp, runAct));
	}

	private void addClickListener() {
		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				setGoneAction();
			}
		});
		imgSave.addListener(new MyClickListener(imgSave) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				/**
				 * 保存数据
				 */
				mc.gender = tfGender.getText();
				mc.constellation = tfConstellation.getText();
				// Drops the last character, the "岁" suffix that refreshTextFieldData and the age
				// list append: "25岁" becomes "25", parsed as 25.
				mc.age = Integer.parseInt(tfAge.getText().substring(0, tfAge.getText().length() - 1));
				
				mc.refreshTextFieldData();
				
				setGoneAction();
			}
		});
		// Tapping the open list's triangle closes that list; tapping another triangle closes the
		// open list and opens the tapped one. With nothing open, current_index is -1, which
		// removeItemsGroupByIndex ignores.
		for (int i = 0; i < imgTriangles.length; i++) {
			final int index = i;
			imgTriangles[i].addListener(new MyClickListener(imgTriangles[i]) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					int current_index = getUpwardTriangle();
					if (current_index == index) {
						removeItemsGroupByIndex(index);
					} else {
						removeItemsGroupByIndex(current_index);
						addItemsGroupByIndex(index);
					}
				}
			});
		}
	}

	/**
	 * 获取向上的三角形的索引值
	 */
	private int getUpwardTriangle() {
		int i = 0;
		// Returns the first triangle with non-zero rotation, or -1 when every triangle is at 0,
		// meaning no list is open.
		for (i = 0; i < imgTriangles.length; i++) {
			if (imgTriangles[i].getRotation() != 0) {
				break;
			}
		}
		if (i >= imgTriangles.length) {
			i = -1;
		}
		return i;
	}

	private void removeItemsGroupByIndex(int index) {
		// A negative index or a list never built is a no-op; resetting the rotation to 0 marks the
		// list closed for getUpwardTriangle.
		if (index >= 0 && itemsGroup[index] != null) {
			itemsGroup[index].remove();
			imgTriangles[index].setRotation(0);
		}
	}

	private void addItemsGroupByIndex(int index) {
		// List sizes: gender 84x68 (two entries), constellation 192x102 and age 84x102, where 102
		// shows three rows of 34.
		if (itemsGroup[index] == null) {
			float height = 68;
			float width = 84;
			switch (index) {
			case GENDER_INDEX:
				height = 68;
				width = 84;
				break;
			case CONSTELLATION_INDEX:
				height = 102;
				width = 64 * 3;
				break;
			case AGE_INDEX:
				height = 102;
				width = 84;
				break;
			}

			itemsGroup[index] = new ItemsGroup(width, height, index);
			// Puts the list's right edge at 70% of the triangle's width, so the list extends left
			// under the row.
			itemsGroup[index].setX(imgTriangles[index].getX() - itemsGroup[index].getWidth()
					+ imgTriangles[index].getWidth() * 0.7f);
			// Hangs the list down from 3 pixels above the triangle's bottom edge.
			itemsGroup[index].setY(imgTriangles[index].getY() - itemsGroup[index].getHeight() + 3);
		}
		addActor(itemsGroup[index]);
		// addActor puts the list on top, so these lines lift the listed buttons and triangles
		// above it again, keeping them drawn and hit over the larger lists.
		switch (index) {
		case CONSTELLATION_INDEX:
			imgSave.setZIndex(itemsGroup[index].getZIndex() + 1);
			imgCancel.setZIndex(itemsGroup[index].getZIndex() + 1);
			imgTriangles[0].setZIndex(itemsGroup[index].getZIndex() + 1);
			break;
		case AGE_INDEX:
			imgTriangles[0].setZIndex(itemsGroup[index].getZIndex() + 1);
			imgTriangles[1].setZIndex(itemsGroup[index].getZIndex() + 1);
			break;
		}
		// Set last, after the list is attached, so getUpwardTriangle reports this index as open.
		imgTriangles[index].setRotation(180);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgSave);

		addActor(tfGender);
		addActor(tfConstellation);
		addActor(tfAge);

		for (int i = 0; i < imgTriangles.length; i++) {
			addActor(imgTriangles[i]);
		}
	}

	private void initPosition() {
		// Starts the group at y 850 with x already final. Children are placed at screen
		// coordinates minus (x, y), so they land at those screen spots once the group sits at (x,
		// y); for example cancel appears at (104, 238).
		setPosition(x, 850);
		imgCancel.setPosition(104 - x, 238 - y);
		imgSave.setPosition(257 - x, 238 - y);
		for (int i = 0; i < imgTriangles.length; i++) {
			imgTriangles[i].setPosition(340 - x, 500 - y - i * 80);
		}

		tfGender.setPosition(209 - x, 507 - y);
		tfConstellation.setPosition(209 - x, 428 - y);
		tfAge.setPosition(209 - x, 351 - y);
	}

	private void initWidgets() {
		imgBg = new Image(mc.atlas.findRegion("edit_info/edit_info_bg"));
		// Computes the dialog origin that centres the background on (240, 425); initPosition
		// depends on it, so this must run first.
		x = 240 - imgBg.getWidth() / 2;
		y = 425 - imgBg.getHeight() / 2;

		imgCancel = new Image(mc.atlas.findRegion("edit_info/btn_cancel"));
		imgSave = new Image(mc.atlas.findRegion("edit_info/btn_save"));
		trDivide = mc.atlas.findRegion("textview_bg");

		for (int i = 0; i < imgTriangles.length; i++) {
			imgTriangles[i] = new Image(mc.atlas.findRegion("edit_info/triangle_down"));
			// Centring the origin lets the 180-degree rotation flip the triangle in place instead
			// of swinging it around its corner.
			imgTriangles[i].setOrigin(imgTriangles[i].getWidth() * 0.5f, imgTriangles[i].getHeight() * 0.5f);
		}
		initTextField();
	}

	/**
	 * 初始化独立于地图的文本显示框
	 */
	private void initTextField() {
		BitmapFont bitmapFont = Loader.loader.getBitmapFont("font/edit_info.fnt");
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = bitmapFont;
		style.fontColor = bitmapFont.getColor();
		tfGender = new TextField("", style);
		tfConstellation = new TextField("", style);
		tfAge = new TextField("", style);
		// Disabled fields take no keyboard input, so the lists are the only way to change them.
		tfGender.setDisabled(true);
		tfConstellation.setDisabled(true);
		tfAge.setDisabled(true);

	}

	public void refreshTextFieldData() {
		tfGender.setText(mc.gender);
		tfConstellation.setText(mc.constellation);
		// Must run before save, which expects this "岁" suffix on the age text.
		tfAge.setText(mc.age + "岁");
	}

	@Override
	public boolean onClickBack() {
		setGoneAction();
		return true;
	}

	public class ItemsGroup extends Group {
		private TextureRegion trWhiteBg;
		private float width, height;
		private int itemType;// 性别，星座，年龄
		private Group[] itemsGroupList;

		public ItemsGroup(float width, float height) {
			this(width, height, GENDER_INDEX);
		}

		public ItemsGroup(float width, float height, int itemType) {
			this.width = width;
			this.height = height;
			this.itemType = itemType;

			// Cuts a width x height region from the white background's corner; the age list reuses
			// it as the backdrop of every row.
			trWhiteBg = new TextureRegion(mc.atlas.findRegion("edit_info/white_bg"), 0, 0, (int) width, (int) height);

			setSize(width, height);

			Image imgBg = new Image(trWhiteBg);
			imgBg.setColor(new Color(1, 1, 1, 1));
			addActor(imgBg);
			setItemsGroupList();
		}

		/**
		 * 初始化list列表
		 */
		private void setItemsGroupList() {
			// Constellation and age get three stacked copies of the same items plus drag
			// scrolling. Gender gets one static group with a divider drawn across its middle.
			if (itemType != GENDER_INDEX) {
				itemsGroupList = new Group[3];
				for (int i = 0; i < itemsGroupList.length; i++) {
					itemsGroupList[i] = new Group();
					addActor(itemsGroupList[i]);
				}
				setScrollListener();
			} else {
				itemsGroupList = new Group[1];
				itemsGroupList[0] = new Group() {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						batch.draw(trDivide, 0, height / 2 - trDivide.getRegionHeight() / 2, width,
								trDivide.getRegionHeight());
					}
				};
				addActor(itemsGroupList[0]);
			}
			addItems();
		}

		/**
		 * 增加列表项
		 */
		private void addItems() {
			switch (itemType) {
			case GENDER_INDEX:
				addGenderItems();
				break;
			case CONSTELLATION_INDEX:
				addConstellationItems();
				break;
			case AGE_INDEX:
				addAgeItems();
				break;
			}
		}

		/**
		 * 增加星座列表项
		 */
		private void addConstellationItems() {
			String[] constellationStr = new String[] { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
					"天秤座", "天蝎座", "射手座", "摩羯座" };
			final Image[][] imgCons = new Image[itemsGroupList.length][constellationStr.length];

			final float itemHeight = height / 3;
			for (int j = 0; j < itemsGroupList.length; j++) {
				final int finalJ = j;
				// Each copy is 12 rows x 34 = 408 tall. Copy 0 sits at y 102, just above the
				// 102-high box; copy 1 at -306, whose top three rows fill the box; copy 2 at -714,
				// below it.
				itemsGroupList[j].setY(height - constellationStr.length * itemHeight * j);
				itemsGroupList[j].setSize(width, constellationStr.length * itemHeight);
				itemsGroupList[finalJ].addListener(new MyClickListener(itemsGroupList[finalJ]) {
					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						// A tap re-stacks the other two copies directly below and above the tapped
						// one, so scrolling in either direction always finds another copy.
						// Example: if copy 1 is at -306, copy 2 moves to -714 and copy 0 to 102.
						itemsGroupList[(finalJ + 1) % itemsGroupList.length].setY(itemsGroupList[finalJ].getY()
								- itemHeight * constellationStr.length);
						itemsGroupList[(finalJ + 2) % itemsGroupList.length].setY(itemsGroupList[finalJ].getY()
								+ itemHeight * constellationStr.length);
					}
				});
				for (int i = 0; i < constellationStr.length; i++) {
					final int index = i;
					imgCons[j][i] = new Image(mc.atlas.findRegion("edit_info/constellations/c" + i)) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// The y is in the copy's own coordinates, so the divider lies along
							// this item's bottom edge across the full list width.
							batch.draw(trDivide, 0, imgCons[finalJ][index].getY() - trDivide.getRegionHeight() / 2, width,
									trDivide.getRegionHeight());
						}
					};
					imgCons[j][i].addListener(new MyClickListener(imgCons[j][i]) {

						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							// Centre of the item in list coordinates; a pick counts only while
							// that centre is inside the visible 0..height box. Example: copy 1 at
							// -306, item 0 at 374 gives 85, which lies between 0 and 102.
							float absY = imgCons[finalJ][index].getParent().getY() + imgCons[finalJ][index].getY()
									+ itemHeight / 2;
							if (absY > 0 && absY < height) {
								tfConstellation.setText(constellationStr[index]);
								removeItemsGroupByIndex(CONSTELLATION_INDEX);
							}
						}
					});
					// Item 0 is the top row of each copy and item 11 the bottom.
					imgCons[j][i].setY((constellationStr.length - 1 - i) * itemHeight);
					itemsGroupList[j].addActor(imgCons[j][i]);
				}
			}
		}

		/**
		 * 增加年龄列表项
		 */
		private void addAgeItems() {
			// 58 rows of 34 make each copy 1972 tall; the same row-picking and re-stacking rules
			// as the constellation list apply.
			int[] ages = new int[22 + 36];
			final Image[][] imgAges = new Image[itemsGroupList.length][ages.length];

			final float itemHeight = height / 3;

			Sprite[] numbers = new Sprite[10];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = new Sprite(mc.atlas.findRegion("edit_info/numbers/" + i));
			}
			for (int j = 0; j < itemsGroupList.length; j++) {
				itemsGroupList[j].setY(height - ages.length * itemHeight * j);
				final int finalJ = j;
				itemsGroupList[j].addListener(new MyClickListener(itemsGroupList[j]) {
					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						itemsGroupList[(finalJ + 1) % itemsGroupList.length].setY(itemsGroupList[finalJ].getY()
								- itemHeight * ages.length);
						itemsGroupList[(finalJ + 2) % itemsGroupList.length].setY(itemsGroupList[finalJ].getY()
								+ itemHeight * ages.length);
					}
				});
				// The values run 16 to 30 for rows 0 to 14, 8 to 15 for rows 15 to 22, and 31 to
				// 65 for rows 23 to 57. Each copy refills the same values.
				int age = 16;
				for (int i = 0; i < ages.length; i++, age++) {
					ages[i] = age;
					final int finalI = i;
					imgAges[j][i] = new Image(trWhiteBg) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// Draws the age centred horizontally, with its baseline 10 pixels
							// above the row's bottom.
							Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, ages[finalI],
									imgAges[finalJ][finalI].getWidth() / 2,
									imgAges[finalJ][finalI].getY() + 10);
							batch.draw(trDivide, 0, imgAges[finalJ][finalI].getY() - trDivide.getRegionHeight() / 2,
									width, trDivide.getRegionHeight());

						}
					};
					imgAges[j][i].addListener(new MyClickListener(imgAges[j][i]) {

						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							float absY = imgAges[finalJ][finalI].getParent().getY() + imgAges[finalJ][finalI].getY()
									+ itemHeight / 2;
							if (absY > 0 && absY < height) {
								tfAge.setText(ages[finalI] + "岁");
								removeItemsGroupByIndex(AGE_INDEX);
							}
						}
					});
					imgAges[j][i].setHeight(itemHeight);
					imgAges[j][i].setY((ages.length - 1 - i) * itemHeight);
					itemsGroupList[j].addActor(imgAges[j][i]);
					if (i == 14) {
						// 16-30之后接8-15
						age = 7;
					} else if (i == 22) {
						// 8-15之后从31继续
						age = 30;
					}
				}
			}
		}

		/**
		 * 增加男女列表项
		 */
		private void addGenderItems() {
			Image imgMale = new Image(mc.atlas.findRegion("edit_info/text_male"));
			Image imgFemale = new Image(mc.atlas.findRegion("edit_info/text_female"));
			// Female sits directly above male, so the two fill the 68-high box.
			imgFemale.setY(imgFemale.getHeight());
			imgMale.addListener(new MyClickListener(imgMale) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					tfGender.setText("男");
					removeItemsGroupByIndex(GENDER_INDEX);
				}
			});
			imgFemale.addListener(new MyClickListener(imgFemale) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					tfGender.setText("女");
					removeItemsGroupByIndex(GENDER_INDEX);
				}
			});

			itemsGroupList[0].addActor(imgFemale);
			itemsGroupList[0].addActor(imgMale);
		}

		/**
		 * 设置滚动监听
		 */
		private void setScrollListener() {
			addListener(new ClickListener() {
				Rectangle rect = new Rectangle(0, 0, width, height);
				private boolean isTouchDownRight;
				private float dynamicY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0) {
						return false;
					}
					// Only a press that starts inside the list's box and uses the first pointer
					// starts a drag; all later drag events check this flag.
					isTouchDownRight = rect.contains(x, y);
					dynamicY = y;
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					if (pointer > 0 || !isTouchDownRight) {
						return;
					}
					// Every copy moves in the finger's direction by 1.5 times its movement since
					// the last event, so a 10-pixel drag moves the copies 15. Movement has no
					// limit; only the tap listeners re-stack the copies.
					float move_distance = Math.abs(y - dynamicY) * 1.5f;

					if (y > dynamicY) {
						for (int i = 0; i < itemsGroupList.length; i++) {
							itemsGroupList[i].setY(itemsGroupList[i].getY() + move_distance);
						}
					} else {
						for (int i = 0; i < itemsGroupList.length; i++) {
							itemsGroupList[i].setY(itemsGroupList[i].getY() - move_distance);
						}
					}
					dynamicY = y;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (pointer > 0 || !isTouchDownRight) {
						return;
					}
					isTouchDownRight = false;
				}

			});
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch is flushed before the scissor clip starts and again before it ends.
			// Otherwise earlier dialog sprites would be clipped, or list sprites would draw
			// unclipped. The clip box is the list's own rectangle in the dialog's coordinates.
			batch.end();
			clipBegin(getX(), getY(), width, height);
			batch.begin();

			super.draw(batch, parentAlpha);

			batch.end();
			clipEnd();
			batch.begin();
		}
	}
}
