/*
 * Runs one row of the mall that sells goods for the myMoney balance, or sells diamonds through
 * SdkProxy.pay, and gives its buy button a looping squash-and-stretch scale. A touch reads the
 * button's name as an item index. Indices 0 and 1 start a paid purchase whose success callback is
 * posted to the render thread. Indices 2 to 13 deduct a price from diamond_needs and add keys or
 * prop uses to the shared Properties state. Each purchase saves, puts an animation into Mall.mall
 * (setting animBuy and scrollSwitch, raising ibtnCancel above it) and later adds a RisingStuff to
 * the stage.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.RisingStuff.Stuff;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public class DiamondItem extends Group{
	private Image ibtnBuy;
	/**
	 * 各商品所需钻石，下标为按钮名称
	 */
	int[] diamond_needs = {0, 0, 1500*1, 2500*1, 5000*1, 10000*1, 15000*1, 20000*1,  450*1, 750*1, 1250*1, 1000, 1500, 2500};
	
	/**
	 * Places the buy button 10 units in from the background's right edge and centres it
	 * vertically, in this group's coordinates. The button's name must hold the item index before
	 * it is touched.
	 */
	public DiamondItem(Image imgItemBg, Image ibtnBuy) {
		this.ibtnBuy = ibtnBuy;
		this.addActor(imgItemBg);
		ibtnBuy.setPosition(imgItemBg.getWidth()-ibtnBuy.getWidth()-10,imgItemBg.getHeight()/2 - ibtnBuy.getHeight()/2);
		this.addActor(ibtnBuy);
		setIbtnBuy();
	}

	private void setIbtnBuy() {
		// With the origin at the centre, the scale steps in act stretch the button about its
		// middle rather than its lower-left corner.
		ibtnBuy.setOrigin(ibtnBuy.getWidth()*0.5f, ibtnBuy.getHeight()*0.5f);
		ibtnBuy.addListener(new MyClickListener(ibtnBuy) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				System.out.println("DiamondItem: " + ibtnBuy.getName());
				// The name must parse as a decimal integer; 0 to 13 are the values handled below.
				int id = Integer.parseInt(ibtnBuy.getName());
				
				// Paid purchases (0 and 1) play the buy sound twice, each after 0.7 s; the others
				// play it once after 0.7 s, whether or not the balance covers the price.
				Action delay = Actions.delay(0.7f, Mall.mall.buySoundAction());
				Action repeat = Actions.repeat(2, delay);
				
				if(id <= 1){
					addAction(repeat);
				}else{
					addAction(Actions.delay(0.7f, Mall.mall.buySoundAction()));
				}
				
				// A negative id also takes this branch but matches no case, so only the sounds
				// play.
				if(id <= 1){
					// 前两项为付费购买钻石
					switch(id){
					case 0:
						buyDiamond("59");
						break;
					case 1:
						buyDiamond("60");
						break;
					}
				}else{
					// Entries 0 and 1 of diamond_needs are 0 because those items are paid through
					// the SDK. For example, id 3 costs 2500, so a balance of 3000 drops to 500 and
					// myKey grows by 3.
					if(Properties.myMoney < diamond_needs[id]){
						Tools.showToast("钻石不足");
					}else{
						Properties.myMoney -= diamond_needs[id];
						
						int quantity = 0;
						// Every id from 2 to 13 overwrites this default.
						Stuff stuff = Stuff.DIAMOND;
						switch(id){
						case 2:
							quantity = 1;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 3:
							quantity = 3;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 4:
							quantity = 4;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 5:
							quantity = 5;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 6:
							quantity = 6;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 7:
							quantity = 8;
							Properties.myKey += quantity;
							stuff = Stuff.GOLDEN_KEY;
							break;
						case 8:
							quantity = 1;
							Properties.props_use_times[0] += quantity;
							stuff = Stuff.PROP0;
							break;
						case 9:
							quantity = 1;
							Properties.props_use_times[1] += quantity;
							stuff = Stuff.PROP1;
							break;
						case 10:
							quantity = 1;
							Properties.props_use_times[2] += quantity;
							stuff = Stuff.PROP2;
							break;
						case 11:
							quantity = 1;
							Properties.props_use_times[3] += quantity;
							stuff = Stuff.PROP3;
							break;
						case 12:
							quantity = 1;
							Properties.props_use_times[4] += quantity;
							stuff = Stuff.PROP4;
							break;
						case 13:
							quantity = 1;
							Properties.props_use_times[5] += quantity;
							stuff = Stuff.PROP5;
							break;
						}
						// The new balance and goods are persisted before any animation is
						// scheduled.
						Properties.saveData();
						MyPreferences.Finish();
						
						SingleStuff ss = new SingleStuff(stuff);
						Mall.mall.addActor(ss);
						Mall.mall.animBuy = ss;
						Mall.mall.scrollSwitch = true;
						// One z-step above the new actor keeps the cancel button drawn over it and
						// reachable by touch.
						Mall.mall.ibtnCancel.setZIndex(ss.getZIndex()+1);
						// Copies are needed because stuff and quantity are reassigned in the
						// switch, and the anonymous Runnable can only capture effectively final
						// locals.
						final Stuff finalStuff = stuff;
						final int finalQuantity = quantity;
						Action risingStuff = Actions.run(new Runnable() {
							@Override
							public void run() {
								getStage().addActor(new RisingStuff(finalStuff, finalQuantity, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10));
							}
						});
						// The RisingStuff appears 0.9 s after ss starts acting, starting 10 units
						// below the top of the backpack button.
						ss.addAction(Actions.delay(0.9f, risingStuff));
					}
				}
			}
		});
	}
	/**
	 * The payment is started on the Android UI thread through runOnUiThread. payId must parse as
	 * an int, because the listener converts it when it is created.
	 */
	private void buyDiamond(final String payId) {
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {
					// 59 maps to 15000 below and 60 to 60000; any other id gives 0.
					int pay_id = Integer.parseInt(payId);
					@Override
					public void onPaySuccess() {
						// The store answers on the phone's UI thread: the purchase changes the game and the scene
						// on the render thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								int quantity = 0;
								switch(pay_id){
								case 59:
									quantity = 15000;
									break;
								case 60:
									quantity = 60000;
									break;
								}
								Properties.setMoney(quantity);
								DiamondBunch db = new DiamondBunch();
								Mall.mall.animBuy = db;
								Mall.mall.addActor(db);
								Mall.mall.ibtnCancel.setZIndex(db.getZIndex()+1);
								Mall.mall.scrollSwitch = true;
								final int finalQuantity = quantity;
								Action run = Actions.run(new Runnable() {
									@Override
									public void run() {
										getStage().addActor(new RisingStuff(Stuff.DIAMOND, finalQuantity, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY()+Mall.mall.imgDiamondFrame.getHeight()-10));
									}
								});
								// The rising diamonds are scheduled on this item, not on the
								// bunch, and start 2.4 s later near the top of imgDiamondFrame.
								addAction(Actions.delay(2.4f, run));
								// Stores the updated myMoney under the key shown, then calls
								// Finish.
								MyPreferences.putInt("金钱",Properties.myMoney);
								MyPreferences.Finish();
						
								Tools.showToast("购买成功");
							}
						});
					}
					
					@Override
					public void onPayFailure(int arg0, String arg1) {
						Tools.showToast("购买失败");
					}
					
					@Override
					public void onPayCanceled() {
						Tools.showToast("用户取消");
					}
				});
			}
		});
	}
	
	int count;
	boolean isAbleToSetScale = true;
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// 购买按钮的呼吸式缩放动画
		if(isAbleToSetScale){
			// count runs from 0 to 19. type = count / 5 picks one of four phases, and index =
			// count % 5 picks the step 0.002*(index+1). Each phase therefore moves scaleX by 0.03
			// in total (0.002+0.004+…+0.010) and scaleY by the opposite amount. The phases move X
			// by +, −, −, + and return it to its start every cycle. For example, count 7 is phase
			// 1 with step 0.006, so scaleY rises and scaleX falls by 0.006.
			int type = count / 5;
			int index = count % 5;
			float scaleX = ibtnBuy.getScaleX();
			float scaleY = ibtnBuy.getScaleY();
			switch(type){
			case 0:
				scaleX += 0.002f*(index+1);
				scaleY -= 0.002f*(index+1);
				break;
			case 1:
				scaleY += 0.002f*(index+1);
				scaleX -= 0.002f*(index+1);
				break;
			case 2:
				scaleY += 0.002f*(index+1);
				scaleX -= 0.002f*(index+1);
				break;
			case 3:
				scaleX += 0.002f*(index+1);
				scaleY -= 0.002f*(index+1);
				break;
			}
			ibtnBuy.setScale(scaleX, scaleY);
		
			// Clearing the flag allows only one scale step per value of count.
			isAbleToSetScale = false;
		}
		// count advances by one, wrapping from 19 to 0, on each act call where Def.Times is a
		// multiple of 10, and this re-arms the next step.
		if(Def.Times%10 == 0){
			count = ++count % 20;
			isAbleToSetScale = true;
		}
			
		
	}
	
	
}
