/*
 * Plain holder for a named equalizer preset: a name and five integer levels, each set and read on
 * its own, with no range check.
 */
package com.belnora.player.datas;

/**
 * com.belnora.player.datas
 * An equalizer preset: its name and the levels of the five bands in millibels.
 */
public class PresetEqualizer {
	private String name;
	/**
	 * Levels are stored exactly as set; any level never set reads back as 0, and an unset name as
	 * null.
	 */
	private int arg1, arg2, arg3, arg4, arg5;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public int getArg3() {
		return arg3;
	}

	public void setArg3(int arg3) {
		this.arg3 = arg3;
	}

	public int getArg4() {
		return arg4;
	}

	public void setArg4(int arg4) {
		this.arg4 = arg4;
	}

	public int getArg5() {
		return arg5;
	}

	public void setArg5(int arg5) {
		this.arg5 = arg5;
	}
}
