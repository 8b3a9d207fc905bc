package com.mimeza.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.single.SinglePropShop;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;

/**
 * A tap on one of the six props of a level: 0 mallet (breaks the icon tapped next), 1 exchange (the next swipe
 * swaps without a match), 2 undo, 3 shuffle, 4 vary (the icon tapped next becomes a special), 5 five more moves.
 * Uses bought for this play (temp_use_times) go before the owned ones; with none the prop's shop opens.
 */
public class PropClickListener extends ClickListener {
	public static int[] temp_use_times = new int[6];
	public static boolean isRevokeActive, isAfterUsingProp, isUsingProp, disable, isProp;
	/** The prop waiting for its target (0, 1 or 4), or -1. */
	public static int currentPropId = -1;
	private static Actor selected;

	private final int propId;
	private final Stage stage;

	public PropClickListener(int propId, Stage stage) {
		this.propId = propId;
		this.stage = stage;
	}

	public static void initRevoke() {
		isRevokeActive = false;
	}

	public static void initTempUseTimes() {
		java.util.Arrays.fill(temp_use_times, 0);
	}

	/** A level starts: no prop chosen or at work. */
	public static void reset() {
		select(-1, null);
		isUsingProp = isAfterUsingProp = disable = isProp = false;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		final IconM m = IconM.iconM;
		if (Def.isGameStop || Def.isGameTouch || Guidance.isGuiding || disable || isUsingProp || m.isBanTouch()) {
			return;
		}
		MyMusic.getMusic().playSound(15);
		if (currentPropId == propId || propId == 2 && !isRevokeActive) {
			select(-1, null);
			return;
		}
		if (temp_use_times[propId] + Properties.props_use_times[propId] <= 0) {
			select(-1, null);
			disable = isProp = true;
			stage.addActor(new SinglePropShop(propId));
			return;
		}
		switch (propId) {
		case 2:
			play("revoke", 240, 425, new Runnable() {
				@Override
				public void run() {
					m.revoke();
					used(2);
				}
			});
			break;
		case 3:
			play("shuffle", 240, 425, new Runnable() {
				@Override
				public void run() {
					m.shuffle();
					used(3);
				}
			});
			break;
		case 5:
			play("add_steps", 328, 780, new Runnable() {
				@Override
				public void run() {
					MyMap.condition[0] += 5;
					used(5);
				}
			});
			break;
		default:
			select(propId, event.getListenerActor());
		}
	}

	private static void select(int id, Actor actor) {
		if (selected != null) {
			selected.setColor(Color.WHITE);
		}
		currentPropId = id;
		selected = actor;
		if (actor != null) {
			actor.setColor(0.6f, 1, 0.6f, 1);
		}
	}

	/** The mallet or vary prop chosen and an icon tapped. */
	public static void useOn(final MyIcon icon) {
		final int id = currentPropId;
		if (icon.isImmortal() || id == 4 && (icon.iconID >= MyIcon.ID.dumpling || icon.bossLevel > 0)) {
			return;
		}
		play(id == 0 ? "mallet" : "vary", icon.x + 30, icon.y + 30, new Runnable() {
			@Override
			public void run() {
				if (id == 0) {
					IconM.iconM.hit(icon);
				} else {
					IconM.iconM.turnToSE(icon);
				}
				used(id);
			}
		});
	}

	/** The exchange prop chosen and two icons swiped: they wait (MyIcon.moving) until the animation ends. */
	public static void exchange(MyIcon a, MyIcon b) {
		play("exchange", (a.x + b.x) / 2 + 30, (a.y + b.y) / 2 + 30, new Runnable() {
			@Override
			public void run() {
				used(1);
			}
		});
	}

	/** One use spent. The undo no longer reaches back past a prop. */
	private static void used(int id) {
		if (temp_use_times[id] > 0) {
			temp_use_times[id]--;
		} else {
			Properties.props_use_times[id]--;
			MyRms.rms.saveData();
		}
		select(-1, null);
		isAfterUsingProp = true;
		isRevokeActive = false;
		MyGameView.mView.props[2].setDrawable(MyGameView.mView.getDrawableRevokeGray());
	}

	/** Plays the prop's frames (atlas imgs/others/prop/frame_anim/fa_NAME.pack) centred on (x, y), then end. */
	private static void play(String name, float x, float y, final Runnable end) {
		isUsingProp = true;
		final Array<Sprite> frames = Loader.loader.getLoad("imgs/others/prop/frame_anim/fa_" + name + ".pack")
				.createSprites(name);
		Actor anim = new Actor() {
			int index;

			@Override
			public void act(float delta) {
				if (Def.Times % 5 == 0 && ++index >= frames.size) {
					remove();
					isUsingProp = false;
					end.run();
				}
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				Sprite sp = frames.get(index);
				sp.setPosition(getX() - sp.getWidth() / 2, getY() - sp.getHeight() / 2);
				sp.draw(batch, parentAlpha);
			}
		};
		anim.setPosition(x, y);
		IconM.iconM.stage.addActor(anim);
	}
}
