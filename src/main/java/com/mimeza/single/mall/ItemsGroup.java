/*
 * Builds the rows of one shop panel from the mall atlas and draws them through a clip window.
 * initItems clears the group and stacks rows downward: 14 for DIAMOND and GOLDEN_KEY, 6 for
 * TREASURY and 3 for GIFT. It then records the last row and the scroll limit that Mall's drag
 * listener reads. scrollToGoldenKey measures the imgItemBg that initItems leaves behind, so
 * initItems must run first.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

public class ItemsGroup extends Group {
	private static final String DIAMOND_ITEM_FORMAT = "diamond/diamond_item%d";
	private static final String DIAMOND_BTN_BUY_KEY_FORMAT = "diamond/btn_buy_key%d";
	private static final String DIAMOND_KEY_ITEM_FORMAT = "diamond/key_item%d";
	private static final String DIAMOND_PROP_ITEM_FORMAT = "diamond/prop_item%d";
	private static final String DIAMOND_BTN_BUY_PROP_FORMAT = "diamond/btn_buy_prop%d";
	private static final String TREASURY_PROP_ITEM_FORMAT = "treasury/treasury_prop_item%d";
	
	private static final String GIFT_ITEM_BG_FORMAT = "gift/gift_item%d";
	private static final String GIFT_ITEM_BTN_FORMAT = "gift/gift_item_btn%d";
	
	
	private TextureAtlas atlasMall;
	
	public int bottomItemIndex;
	
	/**
	 * Largest Y the group may be dragged to; at that Y the last row sits at BOTTOM_Y. It is forced
	 * to zero for GIFT, so that list always springs back to the top.
	 */
	public float scroll_distance;
	
	public static float BOTTOM_Y = 120f;
	
	Image imgItemBg,ibtnBuy;
	
	public ItemsGroup() {
		this(Mall.CurrentPanel.DIAMOND);
	}
	
	public ItemsGroup(Mall.CurrentPanel cp) {
		initItems(cp);
	}

	public void initItems(Mall.CurrentPanel cp){
		if (atlasMall == null){
			atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
		}
		
		this.clearChildren();
		
		int i = 0;
		switch (cp) {
			case DIAMOND:case GOLDEN_KEY:
				// Rows 0-1 use diamond_item2 and diamond_item3 with one shared buy button, rows
				// 2-7 use key_item0-5 and rows 8-13 use prop_item0-5, each with its matching
				// button.
				for (i = 0; i < 14; i++) {
					if (i < 2) {
						imgItemBg = new Image(atlasMall.findRegion(String
								.format(DIAMOND_ITEM_FORMAT, i + 2)));
						ibtnBuy = new Image(atlasMall
								.findRegion("diamond/btn_buy_diamond"));
					} else if (i < 8) {
						imgItemBg = new Image(atlasMall.findRegion(String
								.format(DIAMOND_KEY_ITEM_FORMAT, i - 2)));
						ibtnBuy = new Image(atlasMall.findRegion(String
								.format(DIAMOND_BTN_BUY_KEY_FORMAT, i - 2)));
					} else {
						imgItemBg = new Image(atlasMall.findRegion(String
								.format(DIAMOND_PROP_ITEM_FORMAT, i - 8)));
						ibtnBuy = new Image(atlasMall.findRegion(String
								.format(DIAMOND_BTN_BUY_PROP_FORMAT, i - 8)));
					}
					ibtnBuy.setName(i + "");
					Group item = new DiamondItem(imgItemBg, ibtnBuy);
					// Rows stack downward from y=572 with a 6 px gap; with a 100 px tall row, row
					// 13 lands at 572 - 106*13 = -806.
					item.setPosition(37, 572 - (imgItemBg.getHeight() + 6) * i);
					
					addActor(item);
				}
				
				break;

			case TREASURY:
				for (i = 0; i < 6; i++) {
					imgItemBg = new Image(atlasMall.findRegion(String
							.format(TREASURY_PROP_ITEM_FORMAT, i)));
					ibtnBuy = new Image(atlasMall.findRegion("treasury/btn_buy_treasury"));
					ibtnBuy.setName(i + "");
					Group item = new TreasuryItem(imgItemBg, ibtnBuy);
					item.setPosition(37, 572 - (imgItemBg.getHeight() + 6) * i);
					addActor(item);
				}
				break;

			case GIFT:
				for (i = 0; i < 3; i++) {
					imgItemBg = new Image(atlasMall.findRegion(String
							.format(GIFT_ITEM_BG_FORMAT, i)));
					ibtnBuy = new Image(atlasMall.findRegion(String
							.format(GIFT_ITEM_BTN_FORMAT, i)));
					ibtnBuy.setName(i + "");
					Group item = new GiftItem(imgItemBg, ibtnBuy);
					item.setPosition(48, 500 - (imgItemBg.getHeight() + 14) * i);
					addActor(item);
				}
				break;

			default:
				break;
		}
		
		// Each loop leaves i equal to its row count, so i - 1 is the last child added.
		bottomItemIndex = i - 1;
		Actor cell_actor = getChildren().get(bottomItemIndex);
		float bottomItemY = cell_actor.getY();
		// Raising the group by this much brings the bottom row up to BOTTOM_Y; with the -806
		// above, 120 - (-806) = 926.
		scroll_distance = BOTTOM_Y - bottomItemY;
		if (cp == Mall.CurrentPanel.GIFT){
			//礼包默认不滑动
			scroll_distance = 0;
		}
		// Resets the shared field to diamond_item0, so scrollToGoldenKey measures that row height
		// whichever panel was built.
		imgItemBg = new Image(atlasMall.findRegion(String.format(DIAMOND_ITEM_FORMAT, 0)));
		if (cp == Mall.CurrentPanel.GOLDEN_KEY){
			//如果是金钥匙，滚动到金钥匙
			scrollToGoldenKey();
		}
	}
	
	public void scrollToGoldenKey(){
		// Lifts the list by two row steps, so row 2 (the first key row) takes row 0's place when
		// diamond_item0 matches the row height.
		this.setPosition(0, (imgItemBg.getHeight() + 6) * 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch is flushed before the scissor clip starts and again before it ends, so only
		// these rows are cut to the 480x560 window whose bottom edge is BOTTOM_Y. The batch is
		// then reopened for the parent.
		batch.end();
		
		this.clipBegin(0, BOTTOM_Y, 480, 560);
		batch.begin();
		
		super.draw(batch, parentAlpha);
		batch.end();
		this.clipEnd();
		batch.begin();
	}
}
