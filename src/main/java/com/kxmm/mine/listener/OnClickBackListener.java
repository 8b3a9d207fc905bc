package com.kxmm.mine.listener;

/** An actor that handles the back key; MyGame asks the topmost one first. */
public interface OnClickBackListener {
	/** @return true when the back press was handled */
	boolean onClickBack();
}
