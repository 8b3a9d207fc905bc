/*
 * Runs one gift-pack row in the mall whose buy button starts a payment through SdkProxy.pay and,
 * on success, grants the pack's contents. A touch maps the button name 0, 1 or 2 to a payment id,
 * and the payment starts on the Android UI thread. The success callback is posted to the render
 * thread, where it changes the shared Properties state, saves through MyRms.rms and plays purchase
 * animations inside Mall.mall. Each animation sets Mall.mall.animBuy and scrollSwitch and raises
 * ibtnCancel above itself; the prop animation sets scrollSwitch back to false when it removes
 * itself. act gives the buy button the same looping squash-and-stretch scale as DiamondItem.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.RisingStuff.Stuff;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public class GiftItem extends Group{
	private Image itemBg;
	private Image btnBuy;
	/**
	 * Holds the button's index parsed from its name (0 to 2), not the id sent to the SDK; buyGift
	 * takes that id as its own payId string.
	 */
	private int payId;
	public GiftItem(Image imgGiftItemBg, Image imgGiftBuy) {
		itemBg = imgGiftItemBg;
		btnBuy = imgGiftBuy;
		// Fixed offset inside this group, independent of the background's size.
		imgGiftBuy.setPosition(260, 8);
		this.addActor(imgGiftItemBg);
		this.addActor(imgGiftBuy);
		
		setBtnBuy();
	}

	
	private void setBtnBuy() {
		// Both origins are centred, though only btnBuy is scaled in this class.
		itemBg.setOrigin(itemBg.getWidth() * 0.5f, itemBg.getHeight() * 0.5f);
		btnBuy.setOrigin(btnBuy.getWidth()*0.5f, btnBuy.getHeight()*0.5f);
		btnBuy.addListener(new MyClickListener(btnBuy) {
			@Override
			public void onTouchUp() {
				// A touch that ends a scroll drag of the list is ignored, so dragging does not
				// buy.
				if (!Mall.mall.isDragging) {
					// The buy sound plays twice, each after 0.7 s, before the payment outcome is
					// known.
					Action delay = Actions.delay(0.7f, Mall.mall.buySoundAction());
					Action repeat = Actions.repeat(2, delay);
					addAction(repeat);
					// 判断点击的是哪一项
					MyMusic.getMusic().playSound(15);
					payId = Integer.parseInt(btnBuy.getName());
					// Names 0, 1 and 2 map to payment ids 65, 62 and 58. Any other number plays
					// the sounds and starts no payment.
					switch (payId) {
					case 0:
						buyGift("65");
						break;
					case 1:
						buyGift("62");
						break;
					case 2:
						buyGift("58");
						break;
					}
				}
			}
		});
	}
	private void buyGift(final String payId) {
		// Parsed once here so the success callback can switch on an int.
		final int pay_id = Integer.parseInt(payId);
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {
					@Override
					public void onPaySuccess() {
						// The store answers on the phone's UI thread: the purchase changes the game and the scene
						// on the render thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// Case 58 breaks to the shared save after the switch, while 62 and
								// 65 save and return on their own, so each success saves once. An
								// unmatched id saves without granting anything.
								switch(pay_id){
								case 58:
									// Passes 30, and the RisingStuff below shows the same 30.
									Properties.setHolyWaterBottle(30);
							
									Stuff stuff = Stuff.HOLY_BOTTLE;
									SingleStuff ss = new SingleStuff(stuff);
									Mall.mall.addActor(ss);
									Mall.mall.animBuy = ss;
									Mall.mall.scrollSwitch = true;
									Mall.mall.ibtnCancel.setZIndex(ss.getZIndex()+1);
									final Stuff finalStuff = stuff;
									Action risingStuff = Actions.run(new Runnable() {
										@Override
										public void run() {
											getStage().addActor(new RisingStuff(finalStuff, 30, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10));
										}
									});
									ss.addAction(Actions.delay(0.9f, risingStuff));
							
							
									break;
								case 62:
									// Adds 30000 directly to myMoney; the rising diamonds follow
									// 2.4 s later, scheduled on this GiftItem.
									Properties.myMoney += 30000;
									DiamondBunch db = new DiamondBunch();
									Mall.mall.animBuy = db;
									Mall.mall.addActor(db);
									Mall.mall.ibtnCancel.setZIndex(db.getZIndex()+1);
									Mall.mall.scrollSwitch = true;
									Action run = Actions.run(new Runnable() {
										@Override
										public void run() {
											getStage().addActor(new RisingStuff(Stuff.DIAMOND, 30000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY()+Mall.mall.imgDiamondFrame.getHeight()-10));
										}
									});
									addAction(Actions.delay(2.4f, run));
							
							
							
									// A second group with a blank mask then replaces the bunch as
									// Mall.mall.animBuy and gets ibtnCancel raised above it. The
									// bunch itself stays in Mall.mall.
									Group anim = new Group();
									anim.addActor(Widgets.getBlankMask());
									Mall.mall.addActor(anim);
									Mall.mall.animBuy = anim;
									Mall.mall.scrollSwitch = true;
									Mall.mall.ibtnCancel.setZIndex(anim.getZIndex()+1);
									// Every entry of props_use_times gains 5, matching the 5 shown
									// on each rising prop.
									for(int i=0; i<Properties.props_use_times.length; i++){
										Properties.props_use_times[i] += 5;
									}
							
									// 依次展示每种道具，随后飘向背包
									RisingStuff[] rsa = new RisingStuff[6];
									SingleStuff[] sss = new SingleStuff[6];
									Stuff[] props = {Stuff.PROP0, Stuff.PROP1, Stuff.PROP2, Stuff.PROP3, Stuff.PROP4, Stuff.PROP5};
									SequenceAction sequence = Actions.sequence();
									// Step i adds sss[i] to anim at 0.2*i s. Its own 0.9 s delay
									// only counts once it is in anim and acting, so its
									// RisingStuff appears at 0.2*i+0.9 s, the last one at 1.9 s.
									// The six steps take 1.2 s in all.
									for(int i=0; i<rsa.length; i++){
										// A per-iteration copy of i, because the anonymous
										// Runnables can only capture effectively final locals.
										final int index = i;
										sss[i] = new SingleStuff(props[i], false);
										rsa[i] = new RisingStuff(props[i], 5, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10);
										Action run1 = Actions.run(new Runnable() {
											@Override
											public void run() {
												// The RisingStuff goes onto the stage rather than
												// into anim, so removing anim does not cut it short.
												getStage().addActor(rsa[index]);
											}
										});
										sss[i].addAction(Actions.delay(0.9f, run1));
								
										Action addSingleStuff = Actions.run(new Runnable() {
											@Override
											public void run() {
												anim.addActor(sss[index]);
											}
										});
										sequence.addAction(Actions.sequence(addSingleStuff, Actions.delay(0.2f)));
									}
							
									Action remove = Actions.run(new Runnable() {
										@Override
										public void run() {
											anim.remove();
											Mall.mall.scrollSwitch = false;
										}
									});
									// remove fires 1.0 s after the 1.2 s sequence, at 2.2 s and
									// after the last rising prop at 1.9 s. It takes anim and its
									// mask off and lets the mall scroll again.
									anim.addAction(Actions.sequence(sequence, Actions.delay(1.0f, remove)));
							
							
									MyRms.rms.saveData();
									return;
								case 65:
									// Same flow as case 62, but with 80000 diamonds and 10 of each
									// prop.
									Properties.myMoney += 80000;
							
							
									DiamondBunch db1 = new DiamondBunch();
									Mall.mall.animBuy = db1;
									Mall.mall.addActor(db1);
									Mall.mall.ibtnCancel.setZIndex(db1.getZIndex()+1);
									Mall.mall.scrollSwitch = true;
									Action run1 = Actions.run(new Runnable() {
										@Override
										public void run() {
											getStage().addActor(new RisingStuff(Stuff.DIAMOND, 80000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY()+Mall.mall.imgDiamondFrame.getHeight()-10));
										}
									});
									addAction(Actions.delay(2.4f, run1));
							
							
							
							
									Group anim1 = new Group();
									anim1.addActor(Widgets.getBlankMask());
									Mall.mall.addActor(anim1);
									Mall.mall.animBuy = anim1;
									Mall.mall.scrollSwitch = true;
									Mall.mall.ibtnCancel.setZIndex(anim1.getZIndex()+1);
									for(int i=0; i<Properties.props_use_times.length; i++){
										Properties.props_use_times[i] += 10;
									}
							
									RisingStuff[] rsa1 = new RisingStuff[6];
									SingleStuff[] sss1 = new SingleStuff[6];
									Stuff[] props1 = {Stuff.PROP0, Stuff.PROP1, Stuff.PROP2, Stuff.PROP3, Stuff.PROP4, Stuff.PROP5};
									SequenceAction sequence1 = Actions.sequence();
									// With the same timing as case 62, prop i appears at 0.2*i s
									// and rises at 0.2*i+0.9 s, and anim is removed at 2.2 s.
									for(int i=0; i<rsa1.length; i++){
										final int index = i;
										sss1[i] = new SingleStuff(props1[i], false);
										rsa1[i] = new RisingStuff(props1[i], 10, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY()+Mall.mall.ibtnBackpack.getHeight()-10);
										Action run2 = Actions.run(new Runnable() {
											@Override
											public void run() {
												getStage().addActor(rsa1[index]);
											}
										});
										sss1[i].addAction(Actions.delay(0.9f, run2));
								
										Action addSingleStuff = Actions.run(new Runnable() {
											@Override
											public void run() {
												anim1.addActor(sss1[index]);
											}
										});
										sequence1.addAction(Actions.sequence(addSingleStuff, Actions.delay(0.2f)));
									}
							
									Action remove1 = Actions.run(new Runnable() {
										@Override
										public void run() {
											anim1.remove();
											Mall.mall.scrollSwitch = false;
										}
									});
									anim1.addAction(Actions.sequence(sequence1, Actions.delay(1.0f, remove1)));
							
							
									MyRms.rms.saveData();
									return;
						
								}
								// Reached only from case 58 or an unmatched id.
								MyRms.rms.saveData();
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
			// Same stepping as DiamondItem.act: count 0 to 19 forms four phases of five steps of
			// 0.002*(index+1). Each phase moves scaleX by 0.03 (up, down, down, up) and scaleY by
			// the opposite amount. For example, count 12 is phase 2 with step 0.006, so scaleY
			// rises and scaleX falls by 0.006.
			int type = count / 5;
			int index = count % 5;
			float scaleX = btnBuy.getScaleX();
			float scaleY = btnBuy.getScaleY();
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
			btnBuy.setScale(scaleX, scaleY);
		
			isAbleToSetScale = false;
		}
		// count advances and wraps from 19 to 0 on each act call where Def.Times is a multiple of
		// 10, and this re-arms the next step.
		if(Def.Times%10 == 0){
			count = ++count % 20;
			isAbleToSetScale = true;
		}
			
		
	}
}
