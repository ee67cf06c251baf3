package com.alibaba.mobileim.contact;

/** Stand-in for the IM SDK's contact: a user of the IM service (the backend's username). */
public interface IYWContact {
	String getUserId();
}
