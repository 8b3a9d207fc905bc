package com.mimeza.screen.game.icon;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyGameFail;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.screen.game.SuccessOfConfirm;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The board: makes, acts and draws every MyIcon, takes the player's swipe, refills from the spawn row (row 0) and
 * through warp gates, moves bosses, hints after idling, shuffles a board with no move left and ends a move level.
 */
public class IconM extends Actor implements InputProcessor {
	/** Ticks the board must stay still before it counts as settled. */
	protected static final int STILL = 8;
	/** Settled, playable ticks before a hint shows. */
	protected static final int TIP_TICKS = 300;
	/** Shuffle steps (two cells) for MyIcon.MOVE_UP..MOVE_RIGHT_DOWN, and each one's opposite. */
	protected static final int[][] SHUFFLE_STEP = { { -2, 0 }, { 0, 2 }, { 2, 0 }, { 0, -2 }, { -2, -2 }, { -2, 2 },
			{ 2, -2 }, { 2, 2 } };
	protected static final int[] SHUFFLE_BACK = { 3, 4, 1, 2, 8, 7, 6, 5 };

	public static IconM iconM;
	public static boolean isOpenTip;
	public static int count;
	/** Cascade matches since the last swipe. */
	public static int num;

	public Stage stage;
	public List<MyIcon> iconList;
	public List<Group> peSE;
	public Array<Sprite> oneVine;
	public MyIcon touchDownIcon, touchUpIcon;
	public int seExType;
	public boolean isAbleToCountSteps, icon_moved, isAbleToMoveBoss, specialElementCleanDirection, lastStepsFlag;

	protected float energy;
	protected int stillTicks;
	protected MyIcon pressed;
	protected float downX, downY;
	protected MyIcon[] tip;
	/** A player swipe is under way; bonusFired: the bonus phase has fired its specials. */
	protected boolean swiped, bonusFired, isEnd, failShown, movesChecked, bossesPlaced;
	/** Columns owed a mushroom by createOneMushroom. */
	protected List<Integer> mrCols = new ArrayList<Integer>();
	/** Per exit cell (row * cols + col): the entrance icon the slot above it copies (or copied last). */
	protected MyIcon[] gateFrom;
	/** The board before the last swipe that matched (for the undo prop), and before the swipe under way. */
	protected State revokeState, pendingState;
	private final Vector2 v = new Vector2();

	public void init(Stage stage, InputMultiplexer input) {
		iconM = this;
		this.stage = stage;
		iconList = new ArrayList<MyIcon>();
		isOpenTip = false;
		count = num = 0;
		oneVine = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack").createSprites("vine");
		stage.addActor(this);
		int cols = MyMap.layout[0].length;
		for (int r = 0; r < MyMap.layout.length; r++) {
			for (int c = 0; c < cols; c++) {
				if (isOpen(r, c)) {
					int id = MyMap.icon_array[r][c];
					iconList.add(new MyIcon(r, c, id >= 0 ? id : randomColour(r, c), 0));
				}
			}
		}
		gateFrom = new MyIcon[MyMap.layout.length * cols];
		input.addProcessor(this);
	}

	/** A cell that holds an icon: on the map and free of stone, ice flower, siye and cotton. */
	protected static boolean isOpen(int r, int c) {
		return MyMap.layout[r][c] != -1 && MyMap.stone_array[r][c] != 1 && MyMap.icef_array[r][c] <= 0
				&& MyMap.siye_array[r][c] <= 0 && MyMap.mianhua_array[r][c] < 100;
	}

	/** A random id of the level's spawn ids that does not complete a line with the two icons to the left or above. */
	protected int randomColour(int r, int c) {
		int id, tries = 0;
		do {
			id = MyMap.spawn_ids[MathUtils.random(MyMap.spawn_ids.length - 1)];
		} while (tries++ < 20 && r > 0
				&& (isColour(r, c - 1, id) && isColour(r, c - 2, id) || isColour(r - 1, c, id) && isColour(r - 2, c, id)));
		return id;
	}

	private boolean isColour(int r, int c, int id) {
		MyIcon icon = getIcon(r, c);
		return r > 0 && MyMap.checkPos(r, c) && (MyMap.siye_array[r][c] == id + 1 || icon != null && icon.iconID == id);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!bossesPlaced) {
			// Put on once MyGameView exists (MyIcon.setBoss reads it).
			bossesPlaced = true;
			for (MyIcon icon : iconList) {
				if (MyMap.boss_array[icon.Row][icon.Col] > 0) {
					icon.bossLevel = MyMap.boss_array[icon.Row][icon.Col];
					icon.setBoss();
				}
			}
		}
		if (MyMap.condition[5] != -1 && MyGameView.readyState == -1 && !Def.isLevelOpening && !Guidance.isGuiding) {
			MyGameView.readyState = 0;
		}
		if (Def.isGameStop) {
			return;
		}
		refill();
		MyIcon[] icons = iconList.toArray(new MyIcon[0]);
		for (MyIcon icon : icons) {
			icon.act(delta);
		}
		for (final MyIcon icon : icons) {
			if (icon.isShiver && icon.imgBoss != null) {
				// A hit big boss shakes, then shrinks to a small one.
				icon.isShiver = false;
				icon.imgBoss.addAction(Actions.sequence(Actions.moveBy(3, 0, 0.05f), Actions.moveBy(-6, 0, 0.1f),
						Actions.moveBy(3, 0, 0.05f), Actions.run(new Runnable() {
							@Override
							public void run() {
								if (icon.bossNeedTurnToSmall) {
									icon.bossNeedTurnToSmall = false;
									icon.updateCurrBoss();
								}
							}
						})));
			}
		}
		if (iconList.removeIf(icon -> icon.isDied) && pendingState != null) {
			revokeState = pendingState;
			pendingState = null;
		}
		// Swaps of two specials, or of candy, fire without a match size, so the move is charged here.
		if (swiped && isAbleToCountSteps && (touchDownIcon.isUse || touchUpIcon.isUse)) {
			MyMap.condition[0]--;
			isAbleToCountSteps = false;
		}
		stillTicks = isStill() ? stillTicks + 1 : 0;
		if (stillTicks == 0) {
			// The board changes: the hint is looked for again once it settles.
			movesChecked = isOpenTip = false;
			count = 0;
		} else if (stillTicks >= STILL) {
			settled();
		}
	}

	protected boolean isStill() {
		for (MyIcon icon : iconList) {
			if (icon.isCome || icon.myState != MyIcon.STATE_STAY || icon.imgBoss != null && icon.imgBoss.hasActions()) {
				return false;
			}
		}
		return !PropClickListener.isUsingProp;
	}

	/** New icons in the empty spawn cells of row 0, and behind each warp exit a copy of its entrance's icon. */
	protected void refill() {
		int cols = MyMap.layout[0].length;
		for (int c = 0; c < cols; c++) {
			if (isOpen(0, c) && getIcon(0, c) == null) {
				iconList.add(new MyIcon(0, c, mrCols.remove((Integer) c) ? MyIcon.ID.mushroom : randomColour(0, c), 1));
			}
		}
		for (int r = 1; r < MyMap.layout.length; r++) {
			for (int c = 0; c < cols; c++) {
				int wg = MyMap.warp_gate_array[r][c];
				if (MyMap.getWgTypeByWgValue(wg) != 2 || MyMap.layout[r - 1][c] != -1) {
					continue;
				}
				int[] in = MyMap.getWgPos(MyMap.getWgGroupIdByWgValue(wg), 1);
				MyIcon inIcon = in == null ? null : getIcon(in[0], in[1]);
				if (inIcon == null || inIcon.vineNum > 0) {
					continue;
				}
				// The copy in the slot stands for the entrance's icon (MyIcon syncs its id when it drops); once it
				// has dropped, that icon leaves through the gate and is not copied again.
				int k = r * cols + c;
				if (getIcon(r - 1, c) == null && gateFrom[k] != inIcon) {
					iconList.add(new MyIcon(r - 1, c, inIcon.iconID, 1));
				}
				gateFrom[k] = inIcon;
			}
		}
	}

	/** The board has been still for a while: end the level, move a boss, shuffle or hint. */
	protected void settled() {
		isAbleToCountSteps = icon_moved = swiped = false;
		pendingState = null;
		if (isEnd) {
			return;
		}
		if (lastStepsFlag) {
			if (bonusFired) {
				if (hasSpecial()) {
					eliminateSE();
				} else {
					win();
				}
			}
			return;
		}
		if (isAbleToMoveBoss) {
			isAbleToMoveBoss = false;
			moveBoss();
			return;
		}
		if (energy >= 100) {
			// A full energy meter gives a special.
			energy = 0;
			List<MyIcon> normal = normalIcons();
			if (!normal.isEmpty()) {
				turnToSE(normal.get(0));
			}
			return;
		}
		if (num > 1) {
			praise();
		}
		num = 0;
		if (MyMap.condition[0] != -1) {
			if (goalsMet()) {
				lastSteps();
				return;
			}
			if (MyMap.condition[0] <= 0) {
				if (!failShown) {
					failShown = true;
					final Image mask = new Image(Tools.getTexture("imgs/translucent.png"));
					stage.addActor(mask);
					stage.addActor(new MyGameFail(mask) {
						@Override
						public void onCancel() {
							mask.remove();
						}
					});
				}
				return;
			}
			failShown = false;
		}
		if (!movesChecked) {
			movesChecked = true;
			tip = findMove();
			if (tip == null) {
				shuffle();
				return;
			}
		}
		if (!isOpenTip && !Guidance.isGuiding && !Def.isGameTouch && (MyMap.condition[5] == -1 || MyGameView.ready)
				&& ++count >= TIP_TICKS) {
			isOpenTip = true;
		}
	}

	/** Every wood, ice, mushroom and element goal the level sets is met (a level with none: the score goal). */
	protected boolean goalsMet() {
		boolean any = false;
		for (int i : new int[] { 1, 2, 3, 6, 7, 8, 9, 10 }) {
			if (MyMap.condition[i] > 0) {
				return false;
			}
			any |= MyMap.condition[i] != -1;
		}
		return any || MyGameView.score >= MyMap.condition[4];
	}

	/** Goals met: one light spot per move left turns an icon into a special, then they all fire. */
	protected void lastSteps() {
		List<MyIcon> normal = normalIcons();
		List<MyIcon> selected = normal.subList(0, Math.max(0, Math.min(MyMap.condition[0], normal.size())));
		if (selected.isEmpty()) {
			win();
		} else {
			lastStepsFlag = true;
			stage.addActor(new LastSteps(new ArrayList<MyIcon>(selected)));
		}
	}

	protected void win() {
		isEnd = true;
		Image mask = new Image(Tools.getTexture("imgs/translucent.png"));
		stage.addActor(mask);
		stage.addActor(new SuccessOfConfirm(mask));
	}

	/** Plain colour icons in random order (not in row 0, not under a vine or a boss). */
	protected List<MyIcon> normalIcons() {
		List<MyIcon> list = new ArrayList<MyIcon>();
		for (MyIcon icon : iconList) {
			if (icon.Row > 0 && icon.iconID < MyIcon.ID.dumpling && icon.vineNum == 0 && icon.bossLevel == 0 && !icon.isDied
					&& !icon.isSiye) {
				list.add(icon);
			}
		}
		Collections.shuffle(list);
		return list;
	}

	protected void praise() {
		Image img = new Image(Loader.loader.getLoad("imgs/screen/game/praise.pack")
				.findRegion("praise" + Math.min((num - 2) / 2, 2)));
		img.setPosition(240 - img.getWidth() / 2, 425 - img.getHeight() / 2);
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		img.setScale(0);
		img.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.delay(0.6f), Actions.fadeOut(0.3f),
				Actions.removeActor()));
		stage.addActor(img);
	}

	/** One boss goes over to a free neighbour. */
	protected void moveBoss() {
		List<MyIcon> bosses = new ArrayList<MyIcon>();
		for (MyIcon icon : iconList) {
			if (icon.bossLevel > 0 && icon.imgBoss != null) {
				bosses.add(icon);
			}
		}
		Collections.shuffle(bosses);
		for (MyIcon boss : bosses) {
			MyIcon to = boss.getNextBossIcon();
			if (to != null) {
				to.bossLevel = boss.bossLevel;
				to.imgBoss = boss.imgBoss;
				boss.bossLevel = 0;
				boss.imgBoss = null;
				to.imgBoss.addAction(Actions.moveTo(to.x, to.y, 0.4f));
				return;
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < iconList.size(); i++) {
			iconList.get(i).draw(batch, parentAlpha);
		}
		if (isOpenTip && tip != null) {
			// The hint: both icons of a possible swap pulse.
			for (MyIcon icon : tip) {
				Sprite sp = icon.fa_icon.get(0);
				sp.setScale(1.1f + 0.1f * MathUtils.sinDeg(Def.Times * 12));
				sp.setPosition(icon.x + 30 - sp.getWidth() / 2, icon.y + 30 - sp.getHeight() / 2);
				sp.draw(batch, parentAlpha);
				sp.setScale(1);
			}
		}
	}

	// ******************************** members MyIcon, MyGameView and LastSteps use ********************************

	/** The live icon in that cell, or null (also for cells off the grid). */
	public MyIcon getIcon(int row, int col) {
		for (int i = 0; i < iconList.size(); i++) {
			MyIcon icon = iconList.get(i);
			if (icon.Row == row && icon.Col == col && !icon.isDied) {
				return icon;
			}
		}
		return null;
	}

	public boolean isIconExFinished() {
		return touchDownIcon.myState == MyIcon.STATE_EX_FINISHED && touchUpIcon.myState == MyIcon.STATE_EX_FINISHED;
	}

	/** Both swapped icons are specials (candy too); seExType becomes their pair code, smaller digit first. */
	public boolean getSeExType() {
		int a = touchDownIcon.iconID / 100, b = touchUpIcon.iconID / 100;
		seExType = 10 * Math.min(a, b) + Math.max(a, b);
		return a > 0 && b > 0;
	}

	public boolean isAllCandy(List<MyIcon> list) {
		for (MyIcon icon : list) {
			if (icon.iconID != MyIcon.ID.candy) {
				return false;
			}
		}
		return true;
	}

	/** An icon is in a swap, a swap's bounce or a shuffle: nothing falls meanwhile. */
	public boolean ifAnyIconMove() {
		for (int i = 0; i < iconList.size(); i++) {
			int s = iconList.get(i).myState;
			if (s == MyIcon.STATE_MOVE || s == MyIcon.STATE_PREPARE_TO_BACK || s == MyIcon.STATE_BACK
					|| s == MyIcon.STATE_EX_FINISHED || s == MyIcon.STATE_BAN_EX || s == MyIcon.STATE_SHUFFLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The empty cell (row, col) stays empty: going up its column a blocker comes before any icon, spawn cell or
	 * warp exit.
	 */
	public boolean checkUpIfItShouldBeEmpty(int row, int col) {
		for (int r = row; r > 0; r--) {
			if (r != row && getIcon(r, col) != null || MyMap.getWgTypeByWgValue(MyMap.warp_gate_array[r][col]) == 2) {
				return false;
			}
			if (MyMap.unableToDrop(r - 1, col)) {
				return true;
			}
		}
		return false;
	}

	public void addEnergy(float e) {
		energy = Math.min(100, energy + e);
	}

	public float getEnergy() {
		return energy;
	}

	/** In a mushroom level a death owes its column a mushroom while fewer are out than still needed. */
	public void createOneMushroom(int col) {
		if (MyMap.condition[3] <= 0) {
			return;
		}
		int out = mrCols.size();
		for (MyIcon icon : iconList) {
			if (icon.iconID == MyIcon.ID.mushroom && !icon.isDied) {
				out++;
			}
		}
		if (out < MyMap.condition[3]) {
			if (MyMap.layout[0][col] == -1) {
				do {
					col = MathUtils.random(MyMap.layout[0].length - 1);
				} while (MyMap.layout[0][col] == -1);
			}
			mrCols.add(col);
		}
	}

	/** A mushroom reached the bottom: count it and take it off the board (MyIcon parks it on the last row). */
	public void getOneMr() {
		if (MyMap.condition[3] > 0) {
			MyMap.condition[3]--;
		}
		Properties.myMushroom++;
		iconList.removeIf(icon -> icon.iconID == MyIcon.ID.mushroom && icon.Row == MyMap.layout.length - 1
				&& icon.myState == MyIcon.STATE_STAY);
	}

	/** That icon becomes a random line or bomb special of its colour. */
	public void turnToSE(MyIcon icon) {
		int i = iconList.indexOf(icon);
		if (i >= 0 && !icon.isDied) {
			int[] basis = { MyIcon.ID.basis_nod, MyIcon.ID.basis_not, MyIcon.ID.basis_bomb };
			iconList.set(i, new MyIcon(icon.Row, icon.Col, icon.iconID % 100 + basis[MathUtils.random(2)], 1));
		}
	}

	/** Fires every special on the board. */
	public void eliminateSE() {
		bonusFired = true;
		for (MyIcon icon : iconList.toArray(new MyIcon[0])) {
			if (icon.Row > 0 && icon.iconID >= 100 && !icon.isUse && !icon.isDied) {
				fire(icon);
			}
		}
	}

	protected boolean hasSpecial() {
		for (MyIcon icon : iconList) {
			if (icon.Row > 0 && icon.iconID >= 100 && !icon.isUse) {
				return true;
			}
		}
		return false;
	}

	/** Fires a special by itself; a candy takes the colour of a random plain icon. */
	public void fire(MyIcon icon) {
		touchDownIcon = touchUpIcon = icon;
		if (icon.iconID == MyIcon.ID.candy) {
			List<MyIcon> normal = normalIcons();
			if (!normal.isEmpty()) {
				touchUpIcon = normal.get(0);
			}
		}
		icon.singleSe();
	}

	/** The mallet's hit: a special fires, another icon dies (a boss or vine takes the hit instead). */
	public void hit(MyIcon icon) {
		touchDownIcon = touchUpIcon = icon;
		if (icon.iconID >= 100) {
			fire(icon);
		} else {
			icon.goingToDie(0);
		}
	}

	public void initEveryIconsBeforeGuide() {
		for (MyIcon icon : iconList) {
			icon.guideToMove = icon.guideToShowUp = icon.blink = false;
		}
	}

	/** The board is busy (or in the bonus phase): no swipe, no prop, no help. */
	public boolean isBanTouch() {
		return stillTicks < STILL || lastStepsFlag;
	}

	// ******************************** swipe ********************************

	protected boolean canTouch() {
		return !Def.isGameTouch && !Def.isGameStop && !isEnd && !PropClickListener.isUsingProp
				&& !PropClickListener.disable && !isBanTouch() && (MyMap.condition[5] == -1 || MyGameView.ready);
	}

	protected MyIcon iconAt(float x, float y) {
		for (MyIcon icon : iconList) {
			if (icon.Row > 0 && !icon.isDied && !icon.isSiye && icon.rectangle.contains(x, y)) {
				return icon;
			}
		}
		return null;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer > 0 || !canTouch()) {
			return false;
		}
		stage.screenToStageCoordinates(v.set(screenX, screenY));
		MyIcon icon = iconAt(v.x, v.y);
		if (icon == null) {
			return false;
		}
		if (PropClickListener.currentPropId == 0 || PropClickListener.currentPropId == 4) {
			PropClickListener.useOn(icon);
		} else {
			pressed = icon;
			icon.isBePressed = true;
			downX = v.x;
			downY = v.y;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer > 0 || pressed == null) {
			return false;
		}
		stage.screenToStageCoordinates(v.set(screenX, screenY));
		float dx = v.x - downX, dy = v.y - downY;
		if (Math.abs(dx) >= 30 || Math.abs(dy) >= 30) {
			MyIcon icon = pressed;
			release();
			if (canTouch()) {
				swipe(icon, Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? MyIcon.MOVE_RIGHT : MyIcon.MOVE_LEFT)
						: (dy > 0 ? MyIcon.MOVE_UP : MyIcon.MOVE_DOWN));
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer <= 0) {
			release();
		}
		return false;
	}

	private void release() {
		if (pressed != null) {
			pressed.isBePressed = false;
			pressed = null;
		}
	}

	/** Swaps the icon with its neighbour that way; with the exchange prop chosen the swap is forced. */
	public void swipe(MyIcon a, int dir) {
		int row = a.Row + (dir == MyIcon.MOVE_DOWN ? 1 : dir == MyIcon.MOVE_UP ? -1 : 0);
		int col = a.Col + (dir == MyIcon.MOVE_RIGHT ? 1 : dir == MyIcon.MOVE_LEFT ? -1 : 0);
		MyIcon b = row > 0 ? getIcon(row, col) : null;
		if (b == null || b.isSiye || a.vineNum > 0 || b.vineNum > 0 || a.bossLevel > 0 || b.bossLevel > 0) {
			return;
		}
		if (Guidance.isGuiding && !(a.guideToMove && b.guideToMove)) {
			MyGameView.mView.addGuideTip();
			return;
		}
		touchDownIcon = a;
		touchUpIcon = b;
		specialElementCleanDirection = dir == MyIcon.MOVE_LEFT || dir == MyIcon.MOVE_RIGHT;
		isOpenTip = false;
		count = num = 0;
		if (PropClickListener.currentPropId == 1) {
			a.isForcedMovement = b.isForcedMovement = true;
			PropClickListener.exchange(a, b);
		} else {
			pendingState = new State(this);
			isAbleToCountSteps = MyMap.condition[0] != -1;
			icon_moved = swiped = true;
			PropClickListener.isAfterUsingProp = false;
		}
		a.setMove(dir);
		b.setMove(dir > 2 ? dir - 2 : dir + 2);
	}

	// ******************************** moves, shuffle, undo ********************************

	/** Two neighbours whose swap does something, or null. */
	public MyIcon[] findMove() {
		MyIcon[][] g = grid();
		int[] m = findMove(values(g), g);
		return m == null ? null : new MyIcon[] { g[m[0]][m[1]], g[m[2]][m[3]] };
	}

	/** The icons a swipe can move, by cell (not in row 0, not under a vine or a boss). */
	protected MyIcon[][] grid() {
		MyIcon[][] g = new MyIcon[MyMap.layout.length][MyMap.layout[0].length];
		for (MyIcon icon : iconList) {
			if (icon.Row > 0 && !icon.isDied && !icon.isSiye && icon.vineNum == 0 && icon.bossLevel == 0
					&& MyMap.checkPos(icon.Row, icon.Col)) {
				g[icon.Row][icon.Col] = icon;
			}
		}
		return g;
	}

	/** Icon ids by cell (a siye counts as its colour; -9 nothing). */
	protected static int[][] values(MyIcon[][] g) {
		int[][] v = new int[g.length][g[0].length];
		for (int r = 0; r < g.length; r++) {
			for (int c = 0; c < g[r].length; c++) {
				v[r][c] = g[r][c] != null ? g[r][c].iconID : MyMap.siye_array[r][c] > 0 ? MyMap.siye_array[r][c] - 1 : -9;
			}
		}
		return v;
	}

	/** {row, col, row2, col2} of two swappable neighbours (cells with an icon in g) whose swap acts, or null. */
	protected static int[] findMove(int[][] v, MyIcon[][] g) {
		for (int r = 1; r < v.length; r++) {
			for (int c = 0; c < v[r].length; c++) {
				for (int d = 0; d < 2; d++) {
					int r2 = r + d, c2 = c + 1 - d;
					if (r2 >= v.length || c2 >= v[r].length || g[r][c] == null || g[r2][c2] == null
							|| !MyMap.isAbleToMove(r, c, d == 0 ? MyIcon.MOVE_RIGHT : MyIcon.MOVE_DOWN)) {
						continue;
					}
					int a = v[r][c], b = v[r2][c2];
					boolean acts = a >= 100 && b >= 100 || a == MyIcon.ID.candy && isCandyPartner(b)
							|| b == MyIcon.ID.candy && isCandyPartner(a);
					v[r][c] = b;
					v[r2][c2] = a;
					acts |= isLine(v, r, c) || isLine(v, r2, c2);
					v[r][c] = a;
					v[r2][c2] = b;
					if (acts) {
						return new int[] { r, c, r2, c2 };
					}
				}
			}
		}
		return null;
	}

	private static boolean isCandyPartner(int id) {
		return id >= 0 && id != MyIcon.ID.dumpling && id != MyIcon.ID.diamond && id != MyIcon.ID.envelope
				&& id != MyIcon.ID.mushroom;
	}

	/** The colour an id matches as, or -1. */
	private static int base(int id) {
		return id < 0 || id == MyIcon.ID.candy || id == MyIcon.ID.diamond || id == MyIcon.ID.envelope
				|| id == MyIcon.ID.mushroom ? -1 : id % 100;
	}

	/** The cell is in a line of three or more (row 0 never counts). */
	protected static boolean isLine(int[][] v, int r, int c) {
		int b = base(v[r][c]);
		return b >= 0 && (run(v, r, c, 0, 1, b) + run(v, r, c, 0, -1, b) >= 2
				|| run(v, r, c, 1, 0, b) + run(v, r, c, -1, 0, b) >= 2);
	}

	private static int run(int[][] v, int r, int c, int dr, int dc, int b) {
		int n = 0;
		for (r += dr, c += dc; r > 0 && r < v.length && c >= 0 && c < v[r].length && base(v[r][c]) == b; r += dr, c += dc) {
			n++;
		}
		return n;
	}

	/** Swaps plain icons two cells apart (MyIcon.shuffle), no swap making a line, until a move exists. */
	public void shuffle() {
		MyIcon[][] all = grid(), g = new MyIcon[all.length][all[0].length];
		List<MyIcon> free = normalIcons();
		for (MyIcon icon : free) {
			g[icon.Row][icon.Col] = icon;
		}
		for (int t = 0; t < 30; t++) {
			Collections.shuffle(free);
			List<int[]> pairs = new ArrayList<int[]>();
			boolean[][] used = new boolean[g.length][g[0].length];
			int[][] v = values(all);
			for (MyIcon a : free) {
				for (int d = MathUtils.random(7), k = 0; k < 8 && !used[a.Row][a.Col]; k++, d = (d + 1) % 8) {
					int r = a.Row + SHUFFLE_STEP[d][0], c = a.Col + SHUFFLE_STEP[d][1];
					if (MyMap.checkPos(r, c) && g[r][c] != null && !used[r][c]) {
						swap(v, r, c, a.Row, a.Col);
						if (isLine(v, r, c) || isLine(v, a.Row, a.Col)) {
							swap(v, r, c, a.Row, a.Col);
						} else {
							used[r][c] = used[a.Row][a.Col] = true;
							pairs.add(new int[] { a.Row, a.Col, r, c, d + 1 });
						}
					}
				}
			}
			if (findMove(v, all) != null) {
				for (int[] p : pairs) {
					MyIcon a = g[p[0]][p[1]], b = g[p[2]][p[3]];
					a.isMoved = b.isMoved = true;
					a.shuffle(p[4]);
					b.shuffle(SHUFFLE_BACK[p[4] - 1]);
				}
				return;
			}
		}
	}

	private static void swap(int[][] v, int r, int c, int r2, int c2) {
		int x = v[r][c];
		v[r][c] = v[r2][c2];
		v[r2][c2] = x;
	}

	/** The undo prop: puts the board back as it was before the last swipe that matched. */
	public boolean revoke() {
		State s = revokeState;
		if (s == null) {
			return false;
		}
		revokeState = null;
		for (MyIcon icon : iconList) {
			if (icon.effectGroup != null) {
				icon.effectGroup.remove();
			}
			if (icon.imgBoss != null) {
				icon.imgBoss.remove();
			}
		}
		iconList.clear();
		MyMap.floor_array = copy(s.layers[0]);
		MyMap.icef_array = copy(s.layers[1]);
		MyMap.mianhua_array = copy(s.layers[2]);
		MyMap.siye_array = copy(s.layers[3]);
		MyMap.vine_array = copy(s.layers[4]);
		MyMap.condition = s.condition.clone();
		MyGameView.score = s.score;
		energy = s.energy;
		for (int[] i : s.icons) {
			MyIcon icon = new MyIcon(i[0], i[1], i[2], 1, i[3]);
			icon.vineNum = i[4];
			iconList.add(icon);
		}
		return true;
	}

	private static int[][] copy(int[][] a) {
		int[][] b = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			b[i] = a[i].clone();
		}
		return b;
	}

	/** What the undo prop restores. */
	protected static class State {
		final List<int[]> icons = new ArrayList<int[]>();
		final int[][][] layers = { copy(MyMap.floor_array), copy(MyMap.icef_array), copy(MyMap.mianhua_array),
				copy(MyMap.siye_array), copy(MyMap.vine_array) };
		final int[] condition = MyMap.condition.clone();
		final int score = MyGameView.score;
		final float energy;

		State(IconM m) {
			energy = m.energy;
			for (MyIcon icon : m.iconList) {
				if (!icon.isDied && !icon.isSiye) {
					icons.add(new int[] { icon.Row, icon.Col, icon.iconID, icon.bossLevel, icon.vineNum });
				}
			}
		}
	}

	// ******************************** the rest of InputProcessor ********************************

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
