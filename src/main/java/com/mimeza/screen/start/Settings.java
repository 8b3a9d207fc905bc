/*
 * A corner settings menu for the start screen: one settings button fans five buttons upward and
 * folds them back, and a slider sets the music volume. StartNew raises the static isAction flag
 * once loading ends; act() sees it on the next frame and plays a delayed pop-in on the settings
 * button. Opening the fan shows the buttons at once. Closing first slides them back and hides them
 * only after the same 0.3-second delay. Closing the fan always closes the volume slider too. The
 * About and Service pop-ups each add a fresh mask image that both the mask's click handler and the
 * pop-up's cancel callback reach through the imgMask field.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.single.Knob;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.single.settings.MyCard;
import com.mimeza.single.settings.Redeem;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

public class Settings extends MyGroup {

	/**
	 * Tags passed to getGroupMask so one mask listener knows which pop-up to close.
	 */
	private static final int ABOUT_US = 0;
	private static final int MY_CARD = 1;
	
	/**
	 * Set by the constructor, so it always holds the most recently built instance.
	 */
	public static Settings settings;
	private Image btnSetting;// 设置
	private Image btnVolume;// 声音大小
	private Image btnSound;// 音乐

	// 显示设置信息
	private Image btnAbout;// 关于我们
	private Image btnService;// 客服
	private Image btnExcode;// 兑换码

	/**
	 * The flags start true to match initWidget, which creates the fan buttons and the slider
	 * hidden.
	 */
	private boolean collapse_btns = true;// btns 是否闭合

	private boolean collapse_volume = true;// volume 是否闭合

	private float initX;
	private float initY;

	/**
	 * Replaced by getGroupMask on each pop-up, so onCancel removes only the newest mask.
	 */
	Image imgMask = Widgets.getImgMask();
	private Slider slider;
	private TextureRegion slider_knob;
	private TextureRegion slider_background;

	private Knob pinkBg;
	private TextureRegion trPinkBg;
	/**
	 * Shared by the fan movement, the delayed hide and the pop-in, so the hide fires when the
	 * slide-back ends.
	 */
	private final float swing_duration=0.3f;

	public Settings() {
		settings = this;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The flag is cleared after one use, so the pop-in runs once per loading finish, not every
		// frame.
		if (StartNew.isAction) {
			// Scale starts at 0 and the origin moves to the centre, so the button grows outward
			// from its middle.
			btnSetting.setScale(0);
			btnSetting.setOrigin(btnSetting.getWidth() / 2, btnSetting.getHeight() / 2);
			btnSetting.addAction(Actions.delay(swing_duration, Actions.scaleTo(1, 1,swing_duration,Interpolation.swingOut)));
			StartNew.isAction = false;
		}
	}

	@Override
	public void setWidgetListeners() {

		btnSetting.addListener(new MyClickListener(btnSetting, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				setCollapse_btns(!isCollapse_btns());
			}

		});
		btnVolume.addListener(new MyClickListener(btnVolume, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				setCollapse_volume(!isCollapse_volume());
			}

		});

		btnSound.addListener(new MyClickListener(btnSound, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				if (MyMusic.getMusic().getIsOpen()) {

					MyMusic.getMusic().setPlayMusic(false);

					// The region ending in 1 marks music off, matching the choice made in
					// initWidget.
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn_zhuye1")));
				} else {

					MyMusic.getMusic().setPlayMusic(true);

					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn_zhuye")));

				}
			}

		});

		btnAbout.addListener(new MyClickListener(btnAbout, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The mask is added before the pop-up, so it sits below the pop-up and catches
				// clicks outside it.
				getStage().addActor(getGroupMask(ABOUT_US));
				getStage().addActor(new AboutUs() {
					@Override
					public void onCancel() {
						imgMask.remove();
					}

				});

			}

		});

		btnService.addListener(new MyClickListener(btnService, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				getStage().addActor(getGroupMask(MY_CARD));//半透明背景
				getStage().addActor(new MyCard() {
					@Override
					public void onCancel() {
						imgMask.remove();
					}

				});
			}

		});

		btnExcode.addListener(new MyClickListener(btnExcode, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Unlike the other two pop-ups, the redeem panel gets no mask.
				getStage().addActor(new Redeem());
			}

		});

	}

	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.addListener(new MyClickListener(imgMask, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case ABOUT_US:
					// Closes the pop-up through its static reference, which must point at the
					// panel just added.
					AboutUs.aboutUs.exit();
					break;

				case MY_CARD:
					// The card closes from an outside click only while its y is below 425.
					if (MyCard.myCard.getY() < 425) {
						MyCard.myCard.exit();
					}
					
					break;
				default:
					break;

				}
			}
		});
		return imgMask;
	}

	public boolean isCollapse_btns() {
		return collapse_btns;
	}

	public boolean isCollapse_volume() {
		return collapse_volume;
	}

	public void setCollapse_btns(boolean collapse) {
		this.collapse_btns = collapse;
		// Collapsing moves the buttons back at once but hides them only after the slide, through a
		// delayed action on this group.
		if (collapse) {
			swingIn();
			setCollapse_volume(true);
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					setBtnVisible(false);
				}

			});
			addAction(Actions.delay(swing_duration, run));
		} else {
			// Drops a pending delayed hide, so reopening within 0.3 seconds doesn't hide the
			// buttons just shown.
			clearActions();
			swingOut();
			setBtnVisible(true);
		}
	}

	public void setCollapse_volume(boolean collapse) {
		this.collapse_volume = collapse;
		if (collapse) {
			setVolumeVisible(false);

		} else {
			setVolumeVisible(true);
		}
	}

	public void setBtnVisible(boolean visible) {
		btnVolume.setVisible(visible);
		btnSound.setVisible(visible);
		btnAbout.setVisible(visible);
		btnService.setVisible(visible);
		btnExcode.setVisible(visible);
	}

	private void swingIn() {
		btnVolume.addAction(Actions.moveTo(initX, initY, swing_duration,Interpolation.swingIn));
		btnSound.addAction(Actions.moveTo(initX, initY, swing_duration,Interpolation.swingIn));
		btnAbout.addAction(Actions.moveTo(initX, initY, swing_duration,Interpolation.swingIn));
		btnService.addAction(Actions.moveTo(initX, initY, swing_duration,Interpolation.swingIn));
		btnExcode.addAction(Actions.moveTo(initX, initY, swing_duration,Interpolation.swingIn));

	}

	private void swingOut() {

		// Each button k (1 to 5) goes to settingY + k*h + 50 + 10k, where h is the volume button's
		// height. With h = 40 and settingY = 20, the volume button lands at 120 and the sound
		// button at 170, spaced h + 10 apart.
		btnVolume.addAction(Actions.moveTo(btnSetting.getX() + 15, btnSetting.getY() + btnVolume.getHeight() + 60,
				swing_duration,Interpolation.swingOut));
		btnSound.addAction(Actions.moveTo(btnSetting.getX() + 15, btnSetting.getY() + btnVolume.getHeight() * 2 + 70,
				swing_duration,Interpolation.swingOut));
		btnAbout.addAction(Actions.moveTo(btnSetting.getX() + 15, btnSetting.getY() + btnVolume.getHeight() * 3 + 80,
				swing_duration,Interpolation.swingOut));
		btnService.addAction(Actions.moveTo(btnSetting.getX() + 15, btnSetting.getY() + btnVolume.getHeight() * 4 + 90,
				swing_duration,Interpolation.swingOut));
		btnExcode.addAction(Actions.moveTo(btnSetting.getX() + 15, btnSetting.getY() + btnVolume.getHeight() * 5 + 100,
				 swing_duration,Interpolation.swingOut));

	}

	private void createVolumeSlider() {
		// The fill bar is a Knob whose width follows the slider value. It starts at width 0
		// whatever the current volume is.
		trPinkBg = new TextureRegion(atlas.findRegion("plan"));
		pinkBg = new Knob(trPinkBg);
		// Both x positions depend on btnVolume, so btnVolume must be created first, and the bar
		// and slider sit at fixed heights of 149 and 144.
		pinkBg.setPosition(btnVolume.getX() + btnVolume.getWidth() + 35, 149);
		final int width = trPinkBg.getRegionWidth();
		System.out.println("width:" + width);
		pinkBg.setKnobWidth(0);
		slider_background = new TextureRegion(atlas.findRegion("bg_plan"));
		slider_knob = new TextureRegion(atlas.findRegion("drag"));
		Slider.SliderStyle ss = new Slider.SliderStyle();
		ss.background = new TextureRegionDrawable(slider_background);
		ss.knob = new TextureRegionDrawable(slider_knob);
		// The range is 0 to 1 in steps of 0.1, so the value passes straight to the music volume.
		slider = new Slider(0, 1, 0.1f, false, ss);
		slider.setPosition(btnVolume.getX() + btnVolume.getWidth() + 35, 144);
		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				MyMusic.getMusic().setVolume(slider.getValue());
				// The fill is region width times value: a 200-pixel region at 0.3 fills 60 pixels.
				pinkBg.setKnobWidth(width * slider.getValue());
			}

		});

	}

	private void setVolumeVisible(boolean visible) {
		slider.setVisible(visible);
		pinkBg.setVisible(visible);
	}

	@Override
	public void initWidget() {
		btnSetting = new Image(atlas.findRegion("settings_btn_zhuye"));
		btnVolume = new Image(atlas.findRegion("voice"));
		btnSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn_zhuye" : "music_btn_zhuye1"));
		btnAbout = new Image(atlas.findRegion("info_btn_zhuye"));
		btnService = new Image(atlas.findRegion("service"));
		btnExcode = new Image(atlas.findRegion("excode_btn_zhuye"));

		createVolumeSlider();

		setBtnVisible(false);
		setVolumeVisible(false);

	}

	@Override
	public void initPos() {
		btnSetting.setPosition(15, 20);
		// Centres the smaller buttons on the settings button. A width of 80 and a volume width of
		// 40 give initX = 15 + (40 - 20) = 35. This needs the images from initWidget.
		initX = btnSetting.getX() + (btnSetting.getWidth() / 2 - this.btnVolume.getWidth() / 2);
		initY = btnSetting.getY() + (btnSetting.getHeight() / 2 - this.btnVolume.getHeight() / 2);

		btnVolume.setPosition(initX, initY);
		btnSound.setPosition(initX, initY);
		btnAbout.setPosition(initX, initY);
		btnService.setPosition(initX, initY);
		btnExcode.setPosition(initX, initY);

	}

	@Override
	public void addToCurrGroup() {
		// Later actors draw on top, so the settings button covers the folded buttons stacked
		// beneath it, and the slider covers the fill bar.
		addActor(btnExcode);
		addActor(btnService);
		addActor(btnAbout);
		addActor(btnSound);
		addActor(btnVolume);
		addActor(btnSetting);
		addActor(pinkBg);
		addActor(slider);

	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/setting_btns.pack";
	}

}
