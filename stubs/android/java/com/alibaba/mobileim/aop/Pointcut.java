package com.alibaba.mobileim.aop;

/** Stand-in for the IM SDK's pointcut: a place of the kit's screens where the app binds its own UI. */
public class Pointcut {
	/** The chat screen's title bar. */
	public static final Pointcut CHATTING_PAGE = new Pointcut();
	private Object advice;

	public void bind(Object advice) {
		this.advice = advice;
	}

	public Object getAdvice() {
		return advice;
	}
}
