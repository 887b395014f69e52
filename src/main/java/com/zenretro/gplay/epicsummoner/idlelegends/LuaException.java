/*
 * Checked exception that prints itself during construction and records no stack frames.
 */
package com.zenretro.gplay.epicsummoner.idlelegends;

class LuaException extends Exception {

	public LuaException(String msg) {
		super(msg);

	}

	@Override
	public Throwable fillInStackTrace() {

		this.printStackTrace();
		return this;

	}
}
