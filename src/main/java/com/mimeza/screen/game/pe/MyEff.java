/*
 * Draws the board's warp gate animation and short frame-by-frame elimination effects on grid
 * cells. init loads one atlas into eleven sprite arrays indexed by effect id, resets the effect
 * queue, builds background masks for warp gate cells and adds the group to the stage. init must
 * run before addEFF or draw, because both use the queue it creates. Each draw renders the warp
 * gates first and then every open effect, so effects appear on top.
 */
package com.mimeza.screen.game.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.MyMap;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.List;

public class MyEff extends Group {
	
	public static final int EFF_DJ0 = 1;
	public static final int EFF_DJ1 = 2;
	public static final int EFF_QZ  =	4;
	public static final int EFF_TS  =	5;//动画为:>>>——==—— ※
	public static final int EFF_HY	=	8;//动画为黄月亮
	public static final int EFF_CANDYLT = 9;//糖果六连消的动画
	public static final int EFF_LD =	7;//动画为蓝钻
	public static final int EFF_TWOCANDY= 10;
	public static final int fa_normal=0;//动画为花
	public static final int fa_bomb = 3;//动画为散开的多个色块，慢慢消失
	public static final int fa_candy = 6;//动画为糖果
	
	public static Array<Sprite>myList[];
	
	public static MyEff myEff;
	
	public void addEFF(int row, int col, int eff_id){
		// Effects requested for row 0 are dropped.
		if(row!=0)
			palyList.add(new effect(row, col, eff_id));
	}
	
	//动画的最大帧数
	private int[]maxIndexs={
	         5,    				7,			6,		8,		4,		5,		6,  6,			6,7,8	
	};
	
	ArrayList<effect>palyList;
	
	public void init(Stage stage, InputMultiplexer input){
		myEff = this;
		if(atlas == null)atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		myList = new Array[11];
		myList[0] = atlas.createSprites("xc");
		myList[1] = atlas.createSprites("zs");
		myList[2] = atlas.createSprites("bz");
		myList[3] = atlas.createSprites("sd");
		myList[4] = atlas.createSprites("qz");
		myList[5] = atlas.createSprites("teshu");
		myList[6] = atlas.createSprites("ty");
		myList[7] = atlas.createSprites("ld");
		myList[8] = atlas.createSprites("hy");
		myList[9] = atlas.createSprites("five-lt");
		myList[10] = atlas.createSprites("candy-candy");
		stage.addActor(this);
		palyList = new ArrayList<effect>();
		initGridMasks();
	}
	
	private TextureAtlas atlas;
	
	private Sprite spWg;
	private TextureAtlas atlasWg;
	private List<Sprite> gridMasks;
	private Array<Sprite> faWg;
	private int fa_wg_index;
	
	private void initGridMasks() {
		for(int i=0;i<MyMap.warp_gate_array.length;i++){
    		for(int j=0;j<MyMap.warp_gate_array[i].length;j++){
				int wg_value = MyMap.warp_gate_array[i][j];
    			// A mask is built only for cells whose warp value maps to gate type 1. The gate
    			// atlas is loaded when the first such cell is found, so both stay null on boards
    			// without one.
    			if(wg_value!=0 && MyMap.getWgTypeByWgValue(wg_value)==1){
    				float x = j * 60 + 30;
    				float y = 790-MyMap.OFFSET_Y-(i+1)*60;
    				// The region's y, 850 - y - 60, flips the cell's screen y into a texture row
    				// counted from the top, taking the 60 by 60 piece of trBg for that cell.
    				Sprite spMask =  new Sprite(new TextureRegion(GameScreen.gs.myMap.trBg, (int)x, (int)(850-y-60), 60, 60));
    				spMask.setPosition(x, y);
    				if(gridMasks==null)gridMasks = new ArrayList<Sprite>();
    				if(atlasWg==null){
    					atlasWg = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
    					faWg = atlasWg.createSprites("transfer");
    				}
    				gridMasks.add(spMask);
    			}
    		}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawWarpGate(batch);
		for(int i=0;i<palyList.size();i++)
			if(palyList.get(i).isOpen){
				palyList.get(i).draw(batch, parentAlpha);
			}else palyList.remove(i--);
	}
	
	private void drawWarpGate(Batch batch) {
		if(faWg!=null)//传送门的动画按帧计数同步，每10帧换一帧
		{
			if(Def.Times%10==0)
				fa_wg_index = (fa_wg_index+1)%faWg.size;
			spWg = faWg.get(fa_wg_index);
		}
		
		// spWg is set whenever faWg exists, and faWg is loaded in the same branch that creates
		// gridMasks, so spWg is non-null inside this block.
		if(gridMasks!=null)
		{
			//绘制传送门的动画
			for(int i=0;i<MyMap.warp_gate_array.length;i++){
	    		for(int j=0;j<MyMap.warp_gate_array[i].length;j++){
					int wg_value = MyMap.warp_gate_array[i][j];
	    			int wgType=MyMap.getWgTypeByWgValue(wg_value);
	    			if(wgType==2)//出口
	    			{
	    				
	    				float wx = j * 60 + 30-3;
	    				// Type 2 cells draw the sprite 3 pixels left of the cell, with its bottom
	    				// at 790 - OFFSET_Y - (i - 1) * 60, two rows higher than the mask formula
	    				// gives for the same row.
	    				float wy = 790-MyMap.OFFSET_Y-(i-1)*60;
	    				spWg.setPosition(wx, wy);
	    				spWg.draw(batch);
	    			}
	    		}
			}
			
			//绘制蒙版
			for(Sprite spMask : gridMasks)
			{
				spMask.draw(batch);
				// After each mask repaints its cell, the gate sprite is drawn over it, 3 pixels to
				// the left and with its top edge on the cell's top.
				spWg.setX(spMask.getX()-3);
				spWg.setY(spMask.getY()+60-spWg.getHeight());
				spWg.draw(batch);
			}
		}
	}

	class effect{
		Array<Sprite>thisList;
		int Row;
		int Col;
		int index;
		int maxIndex;
		boolean isOpen=true;
		public effect(int row, int col, int id){
			// Each effect gets its own copy of the frame array, but the sprites are shared, which
			// is why the position is set right before every draw.
			thisList = new Array<Sprite>(myList[id]);
			Row = row;
			Col = col;	
			index = 0;
			maxIndex = maxIndexs[id];//不同物体不同
		}
		
		public void draw(Batch batch, float parentAlpha){
			if(isOpen) {
				// Centres the frame on the cell at x = Col * 60 + 60 and y = 820 - OFFSET_Y - Row
				// * 60; column 2, for example, is centred at x = 180.
				thisList.get(index).setPosition(Col*60+30+30-thisList.get(index).getWidth()/2, 850-MyMap.OFFSET_Y-60-Row*60+30-thisList.get(index).getHeight()/2);
				thisList.get(index).draw(batch, parentAlpha);
				// The frame advances whenever Def.Times is a multiple of 5. For fa_bomb (id 3)
				// maxIndex is 8, so frames 0 to 7 show and the effect closes on the eighth
				// advance.
				if(Def.Times%5==0){
					index++;
					if(index>=maxIndex)
						isOpen = false;
				}
			}
		}
	}
}
